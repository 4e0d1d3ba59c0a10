package notifications;

/**
 * Posted once the notification permission request has been answered (granted or not), so the views
 * that show the permission state read it again.
 */
public class NotificationPermissionEvent {
}
