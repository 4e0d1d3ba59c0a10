/*
 * An empty class with no state, so instances differ only by their type and identity.
 */
package app.model;

public class Cue {
}
