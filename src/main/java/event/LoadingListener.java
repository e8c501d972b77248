package event;

/**
 * A loading indicator driven from outside: progress updates and a request to close it.
 */
public interface LoadingListener {

    /**
     * Progress in percent, 0 to 100.
     */
    void onProgressChanged(int progress);

    /**
     * The work is over; the indicator should close.
     */
    void onDismissRequest();
}
