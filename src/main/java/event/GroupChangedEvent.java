package event;

/**
 * An album group was created, changed or removed; group lists reload.
 */
public class GroupChangedEvent {
}
