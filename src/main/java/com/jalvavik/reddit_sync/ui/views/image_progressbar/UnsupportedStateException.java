/*
 * Unchecked exception whose message carries a state number that ImageProgressBar.setState does not
 * handle.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

class UnsupportedStateException extends RuntimeException {
    UnsupportedStateException(int state) {
        super("This state is not supported: " + state);
    }
}
