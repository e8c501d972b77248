package event;

/**
 * The app came back to the foreground after an absence that requires the lock.
 */
public class ResumeEvent {
}
