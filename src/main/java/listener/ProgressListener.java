package listener;

import widget.ProgressHandle;

/**
 * A progress dialog, seen from the dialog's side: it receives the progress calls of the
 * {@link ProgressHandle} it was returned as.
 */
public interface ProgressListener extends ProgressHandle {
}
