package event;

/**
 * The view-as mode (grid or list) of the private space changed.
 */
public class PrivacyViewAsEvent {
}
