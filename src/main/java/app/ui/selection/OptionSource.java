package app.ui.selection;

/**
 * Exposes an option's name, hint, selected index and option count.
 */
public interface OptionSource {
    String getOptionName();
    String getOptionHint();
    int getSelectedIndex();
    int getOptionCount();
}
