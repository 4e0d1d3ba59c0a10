package app.model2;

import java.io.Serializable;

/**
 * One inbox item (a private message, comment reply or mention) as MessageListRequest reads it from
 * a listing: kind is the thing type (1 comment, 4 message), subject is reddit's subject line
 * ("comment reply", "post reply", "username mention" or the message's own), isNew is the unread
 * flag and depth the reply level (0, 2, 4…) inside a conversation.
 */
public class Message implements Serializable {
   private static final long serialVersionUID = 1L;

   public int kind;
   public String id;
   public String name;
   public String created;
   public String author;
   public String destination;
   public String subreddit;
   public String subject;
   public String title;
   public String subtitle;
   public String rawBody;
   public String body;
   public boolean isNew;
   public String after;
   public String linkTitle;
   public String context;
   public int depth;
   public int count;
   public int numRecipients;
   public boolean viaSubreddit;
   public boolean isModeratorMessage;

   @Override
   public String toString() {
      return "Message{kind=" + kind + ", id='" + id + "', author='" + author + "', subject='" + subject + "', new=" + isNew + '}';
   }
}
