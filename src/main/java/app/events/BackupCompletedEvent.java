package app.events;

/**
 * Posted when a cloud operation on the account's data finished (a settings backup was uploaded,
 * or the user tags or paints were cleared), so the backup screen reloads its state.
 */
public class BackupCompletedEvent {
}
