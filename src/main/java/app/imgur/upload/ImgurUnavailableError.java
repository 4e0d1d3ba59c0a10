package app.imgur.upload;

import com.android.volley.VolleyError;

/**
 * An image upload that Imgur could not take right now (no client id set up, rate limited, or the
 * service down). Its message is meant to be shown to the user as it is.
 */
public class ImgurUnavailableError extends VolleyError {
    public ImgurUnavailableError(String message) {
        super(message);
    }
}
