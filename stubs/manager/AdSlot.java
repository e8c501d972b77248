// Stand-in for the ad library's ad slot (manager.AdSlot); no ad SDK is bundled.
package manager;

/**
 * The state of one ad slot: 0 no ad, 1 an ad is ready, 2 an ad is ready once a permission is
 * given.
 */
public class AdSlot implements result.ValueCallback {

    public static final int STATE_NONE = 0;

    private final int type;
    private final int state;

    public AdSlot(int type, int state) {
        this.type = type;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "AdSlot{type=" + type + ", state=" + state + "}";
    }
}
