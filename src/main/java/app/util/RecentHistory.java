/*
 * Static in-memory list of recently viewed posts, newest first and capped at 15. Entries match by
 * post id, so revisiting a post moves it to the front.
 */
package app.util;

import java.util.ArrayList;

import app.post.Post;

import org.apache.commons.lang3.ObjectUtils;

public class RecentHistory {

    static ArrayList<Entry> history = new ArrayList<Entry>();

    public static void add(Post post) {
        if(post == null) {
            return;
        }

        Entry entry = new Entry(post);

        // Removal uses Entry.equals, which compares only the id, so an older entry with a changed
        // title is replaced.
        if(history.contains(entry)) {
            history.remove(entry);
        }

        history.add(0, entry);

        // The insert leaves at most one entry over the cap, so dropping the last one brings the
        // list back to 15.
        if(history.size() > 15) {
            history.remove(history.size() - 1);
        }
    }

    public static void clear() {
        history.clear();
    }

    public static ArrayList<Entry> getHistory() {
        return history;
    }

    public static class Entry {

        public Entry(Post post) {
            this.name = post.getId();
            this.subreddit = post.getSubreddit();
            this.title = post.getTitle();
        }

        @Override
        public boolean equals(Object object) {
            if(object instanceof Entry) {
                return ObjectUtils.equals(name, ((Entry) object).name);
            }
            return super.equals(object);
        }

        public String name;
        public String subreddit;
        public String title;
    }
}
