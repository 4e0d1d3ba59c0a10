package app.events;

/**
 * Posted when the Ultra broadcast arrives, i.e. the stored Ultra state may have changed; open
 * purchase sheets close on it.
 */
public class UltraStatusEvent {
}
