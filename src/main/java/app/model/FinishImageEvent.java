package app.model;

/**
 * Posted when the image viewer closes itself to open the post's comments, so a shared-element
 * transition back to the list is not run.
 */
public class FinishImageEvent {
}
