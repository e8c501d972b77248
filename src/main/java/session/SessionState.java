package session;

/**
 * The state of the user's account session as {@link SessionManager} reports it.
 */
public final class SessionState {

    private final boolean loggedIn;

    /**
     * Package-private, so only the session package makes states.
     */
    SessionState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
