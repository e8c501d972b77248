package app.engine;

/**
 * The last playback position and speed of the shared player, kept apart from the player core so
 * that readers such as the playback notification never wait on the core's lock.
 */
public class PlayerEngine {
    private static PlayerEngine instance;

    /**
     * Volatile, so other threads see the latest write without a lock. Position and speed are read
     * separately, never as one consistent pair.
     */
    private volatile int position;
    private volatile float speed = 1f;

    private PlayerEngine() {
    }

    public static PlayerEngine getInstance() {
        if (instance == null) {
            synchronized (PlayerEngine.class) {
                if (instance == null) {
                    instance = new PlayerEngine();
                }
            }
        }
        return instance;
    }

    /** Position in milliseconds. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Speed factor, 1 for normal speed. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
