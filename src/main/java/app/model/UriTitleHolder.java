package app.model;

import android.net.Uri;

/**
 * A model for passing around a Uri and String
 */
public class UriTitleHolder {
    /**
     * Both fields are public and mutable and are stored as given.
     */
    public Uri uri;
    public String title;

    public UriTitleHolder(Uri uri, String title) {
        this.uri = uri;
        this.title = title;
    }
}
