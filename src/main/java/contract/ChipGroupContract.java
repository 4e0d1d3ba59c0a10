package contract;

/**
 * A row of toolbar chips built from its own layout.
 */
public interface ChipGroupContract {

    /**
     * The layout inflated into the group when it is built.
     */
    int getLayoutResId();
}
