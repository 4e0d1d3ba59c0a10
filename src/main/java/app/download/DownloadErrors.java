/*
 * Maps numeric download and playback error codes to message strings shown to the user.
 * getErrorMessage compares the code with each known value in turn and returns the text of the
 * matching branch. Any code without a branch falls through to a generic message that includes the
 * number. That covers gaps such as 4, 5, 13, 17 and 38, and also zero and negative values.
 */
package app.download;

public final class DownloadErrors {
    /**
     * The method keeps no state, and each known code returns a string literal. Each tested value
     * appears only once, so the branch order (2 before 1, for example) cannot make an earlier
     * branch hide a later one. For example, getErrorMessage(9) returns "403 (Forbidden)" and
     * getErrorMessage(40) returns "Error connecting to Calbevex".
     */
    public static String getErrorMessage(int type) {
        if (type == 2) {
            return "404 File not found";
        } else if (type == 1) {
            return "Failed to download image";
        } else if (type == 3) {
            return "Invalid MIME type";
        } else if (type == 6) {
            return "Could not open the downloaded GIF";
        } else if (type == 7) {
            return "Could not open the downloaded image";
        } else if (type == 8) {
            return "Could not find the downloaded image";
        } else if (type == 9) {
            return "403 (Forbidden)";
        } else if (type == 10) {
            return "Could not decode bitmap (try refreshing)";
        } else if (type == 11) {
            return "Image was too large (>50MB)";
        } else if (type == 12) {
            return "Could not load Streamable link";
        } else if (type == 14) {
            return "Could not load video";
        } else if (type == 15) {
            return "Image was actually a web page!";
        } else if (type == 16) {
            return "Gfycat removed this file due to a copyright claim";
        } else if (type == 18) {
            return "Could not load vid.me link";
        } else if (type == 19) {
            return "File not found";
        } else if (type == 20) {
            return "EOFException";
        } else if (type == 21) {
            return "Image download size mismatch";
        } else if (type == 22) {
            return "Error connecting to Gfycat";
        } else if (type == 23) {
            return "Error connecting to Eroshare";
        } else if (type == 24) {
            return "SSL exception (are you on a public network?)";
        } else if (type == 25) {
            return "The file has been moved with no redirect given";
        } else if (type == 26) {
            return "This request has timed out";
        } else if (type == 27) {
            return "Unknown host";
        } else if (type == 28) {
            return "IO Exception";
        } else if (type == 29) {
            return "Illegal Argument (bad URL?)";
        } else if (type == 30) {
            return "streaming videos are not compatible with the legacy player";
        } else if (type == 31) {
            return "Error loading Tumblr post";
        } else if (type == 32) {
            return "Error decoding video (unknown issue)";
        } else if (type == 33) {
            return "Error decoding video (renderer issue)";
        } else if (type == 34) {
            return "Error decoding video (source issue)";
        } else if (type == 35) {
            return "Error decoding video (unexpected issue)";
        } else if (type == 36) {
            return "The image host has disabled hotlinking";
        } else if (type == 37) {
            return "Glide failed to grab this image";
        } else if (type == 39) {
            return "Missing URL?";
        } else if (type == 40) {
            return "Error connecting to Calbevex";
        }
        // Only unmapped codes reach this line, and the number is appended so it stays visible. For
        // example, 13 becomes "Unknown error (13)" and 41 becomes "Unknown error (41)".
        return "Unknown error (" + type + ")";
    }
}
