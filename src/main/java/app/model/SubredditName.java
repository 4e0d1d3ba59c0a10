package app.model;

import org.apache.commons.lang3.StringUtils;

import app.content.RedditSections;

public class SubredditName {
    public String subredditName;
    public boolean hidden;

    /**
     * For names starting with "u_", the leading "u_" is removed and the rest goes through
     * RedditSections.toProfileOverview. StringUtils.trim is null-safe, so a null name stays null.
     */
    public SubredditName(String subredditName) {
        if (StringUtils.startsWith(subredditName, "u_")) {
            this.subredditName = StringUtils.trim(RedditSections.toProfileOverview(subredditName.substring(2)));
        } else {
            this.subredditName = StringUtils.trim(subredditName);
        }
        this.hidden = false;
    }

    /**
     * Same conversion as the one-argument constructor, with hidden chosen by the caller.
     */
    public SubredditName(String subredditName, boolean hidden) {
        if (StringUtils.startsWith(subredditName, "u_")) {
            this.subredditName = StringUtils.trim(RedditSections.toProfileOverview(subredditName.substring(2)));
        } else {
            this.subredditName = StringUtils.trim(subredditName);
        }
        this.hidden = hidden;
    }
}
