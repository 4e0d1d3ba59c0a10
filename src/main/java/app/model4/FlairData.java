package app.model4;

import java.io.Serializable;

/**
 * The "about" data of a subreddit or a user (r/x/about.json, user/x/about.json) as
 * SubredditAboutRequest2 fills it into a StoredItem. Fields the response lacks keep their defaults.
 */
public class FlairData implements Serializable {
   public String id;
   public String name;
   public String displayName;

   // Users
   public String redditorAge;
   public String createdDate;
   public String joinedText;
   public int totalKarma;
   public int linkKarma;
   public int commentKarma;
   public boolean friend;

   // Subreddits
   public String description;
   public String publicDescription;
   public String keyColor;
   public String bannerBackgroundColor;
   public String bannerImage;
   public String communityIcon;
   public boolean over18;
   public boolean subscribed;
   public boolean favorited;
   public int subscribers;
   public int accountsActive;

   // The current user's flair in the subreddit
   public String flairTemplateId;
}
