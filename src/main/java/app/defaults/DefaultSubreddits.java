package app.defaults;

/**
 * Reddit's default subreddits (the set a logged-out user is shown). Offered as suggestions next to
 * the user's own subscriptions when picking a subreddit.
 */
public final class DefaultSubreddits {

    public static final String[] subreddits = {
            "announcements", "Art", "AskReddit", "askscience", "aww", "blog", "books", "creepy",
            "dataisbeautiful", "DIY", "Documentaries", "EarthPorn", "explainlikeimfive", "food",
            "funny", "Futurology", "gadgets", "gaming", "GetMotivated", "gifs", "history", "IAmA",
            "InternetIsBeautiful", "Jokes", "LifeProTips", "listentothis", "mildlyinteresting",
            "movies", "Music", "news", "nosleep", "nottheonion", "OldSchoolCool", "personalfinance",
            "philosophy", "photoshopbattles", "pics", "science", "Showerthoughts", "space", "sports",
            "television", "tifu", "todayilearned", "TwoXChromosomes", "UpliftingNews", "videos",
            "worldnews", "WritingPrompts"
    };

    private DefaultSubreddits() {
    }
}
