package app.model;

/**
 * A model for passing around a String
 */
public class UrlHolder {
    /**
     * Public and mutable; the constructor stores the URL as given.
     */
    public String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
