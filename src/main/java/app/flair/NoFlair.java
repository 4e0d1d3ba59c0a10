/*
 * Flair with text "-1" and no CSS class, which presents itself as "No flair".
 */
package app.flair;

public class NoFlair extends Flair {
    public NoFlair() {
        super("-1", null);
    }

    public String getDisplayText() {
        return "No flair";
    }
}
