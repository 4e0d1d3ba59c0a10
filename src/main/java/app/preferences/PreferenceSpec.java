package app.preferences;

/**
 * A list preference whose summary shows the label of its stored value: the value is a decimal
 * index into the string array arrayRes, and defaultValue is used while nothing is stored.
 */
public class PreferenceSpec {
    public final String key;
    public final String defaultValue;
    public final int arrayRes;

    public PreferenceSpec(String key, String defaultValue, int arrayRes) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.arrayRes = arrayRes;
    }
}
