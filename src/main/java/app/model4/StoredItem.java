package app.model4;

import java.io.Serializable;

import app.model2.KeyValue;

/**
 * What an about.json request returns for a subreddit or user: label is the name asked for,
 * position the API error code (0 when none), url the response kind ("t5", "t2"), details the
 * parsed data and mediaItems the trophies loaded for a profile.
 */
public class StoredItem implements Serializable {
   private static final long serialVersionUID = 1L;

   public String label;
   public int position;
   public String url;
   public FlairData details;
   public KeyValue[] mediaItems;
}
