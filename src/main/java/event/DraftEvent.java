package event;

import com.prisario.photoeditor.model.draft.DraftEntity;

/**
 * A saved editor draft is being shared; the share screen takes {@link #draft} from this event.
 */
public class DraftEvent {

    public final DraftEntity draft;

    public DraftEvent(DraftEntity draft) {
        // The draft is kept by reference; null is accepted without a check.
        this.draft = draft;
    }
}
