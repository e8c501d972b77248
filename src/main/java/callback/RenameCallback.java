package callback;

/**
 * Told the new name once a rename succeeded.
 */
public interface RenameCallback {

    /**
     * Receives the new name; a failed rename has no method here.
     */
    void onSuccess(String name);
}
