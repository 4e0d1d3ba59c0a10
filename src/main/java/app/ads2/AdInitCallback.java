package app.ads2;

public class AdInitCallback {
    /**
     * Called after init completes successfully.
     */
    public void onComplete() {
        throw null;
    }
}
