/*
 * Adds a separate flair text to Flair; it starts null and changes only through setFlairText.
 */
package app.flair;

public class EditableFlair extends Flair {
    private String flairText;

    public EditableFlair(String text, String css) {
        super(text, css);
    }

    public String getFlairText() {
        return flairText;
    }

    public void setFlairText(String flairText) {
        this.flairText = flairText;
    }
}
