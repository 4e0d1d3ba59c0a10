package app.model;

/**
 * A model for passing around a String
 */
public class TokenHolder {
    /**
     * Public and mutable; the constructor stores the token as given.
     */
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
