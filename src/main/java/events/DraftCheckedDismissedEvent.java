package events;

/**
 * Posted when the discard-draft sheet is answered (draft kept or thrown away), so the editor that
 * asked can close.
 */
public class DraftCheckedDismissedEvent {
}
