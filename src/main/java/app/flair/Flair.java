/*
 * A serializable flair that holds its display text in a public field and a CSS class fixed at
 * construction.
 */
package app.flair;

import java.io.Serializable;

public class Flair implements Serializable {
    public String text;
    private String cssClass;

    public Flair(String text, String cssClass) {
        this.text = text;
        this.cssClass = cssClass;
    }

    public String getCssClass() {
        return cssClass;
    }
}
