/*
 * Builds the guide entirely in code, with no layout file: a dimmed full-screen frame holding a
 * centered vertical column of white text, which is a title, the gesture lines and an OK line. A
 * tap on the frame or on the OK line calls close, which asks the host activity from the base class
 * to remove this fragment.
 */
package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;

import app.resources.R;

/**
 * The panel the full-screen player shows over the video on first use: it explains the player's
 * gestures and goes away on a tap.
 */
public class VideoMainFragment extends BaseDialogFragment<VideoPlayActivity> {

    /**
     * String ids of the gesture lines, shown in this order below the title; adding an id here adds
     * one more row.
     */
    private static final int[] LINES = {R.string.player_guide_brightness, R.string.player_guide_volume,
            R.string.player_guide_seek, R.string.player_guide_double_tap, R.string.player_guide_long_press};

    public static VideoMainFragment newInstance() {
        return new VideoMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        // Paddings are written in dp and multiplied by this density, so 24 dp at density 2.0 gives
        // 48 px.
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xCC000000);
        // Being clickable, the frame takes every touch, so touches do not pass to the views below
        // it.
        root.setClickable(true);
        root.setOnClickListener(v -> close());

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * density);
        list.setPadding(padding, padding, padding, padding);

        TextView title = text(activity.getString(R.string.player_guide_title), 20);
        list.addView(title);
        for (int line : LINES) {
            TextView item = text(activity.getString(line), 15);
            item.setPadding(0, (int) (12 * density), 0, 0);
            list.addView(item);
        }
        TextView ok = text(activity.getString(R.string.player_guide_ok), 16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, (int) (24 * density), 0, 0);
        ok.setOnClickListener(v -> close());
        list.addView(ok);

        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        // Sizes are in sp, so the text follows the user's font scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private void close() {
        // The activity reference may be null, for example once the fragment is detached; then the
        // tap does nothing.
        if (activity != null) {
            activity.removeFragment();
        }
    }
}
