package event;

/**
 * The slideshow mode changed; photo pages reload.
 */
public class SlideModeEvent {
}
