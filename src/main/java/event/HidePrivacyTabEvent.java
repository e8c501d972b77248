package event;

/**
 * The setting that hides the privacy tab changed.
 */
public class HidePrivacyTabEvent {
}
