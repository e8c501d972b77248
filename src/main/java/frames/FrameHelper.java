package frames;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries on the frame list of the resource server.
 */
public final class FrameHelper {

    /**
     * Never instantiated; only the static queries are used.
     */
    private FrameHelper() {
    }

    /**
     * True when the frame can be used without a download: it has no archive on the server, so
     * its artwork comes with the app.
     */
    public static boolean isAvailable(FrameBean.Frame frame) {
        // A null frame counts as unavailable rather than failing.
        return frame != null && !frame.hasDownload();
    }

    /** The frames of one type, in list order. */
    public static List<FrameBean.Frame> framesOfType(FrameBean frameBean, int type) {
        List<FrameBean.Frame> result = new ArrayList<>();
        // A null frameBean throws here. No match gives an empty list, never null.
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (frame.getType() == type) {
                result.add(frame);
            }
        }
        return result;
    }
}
