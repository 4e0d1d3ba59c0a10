package app.model;

/**
 * Simple model for passing around
 */
public class IndexHolder {
    /**
     * Package-private, so code outside app.model reads it through getIndex.
     */
    int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
