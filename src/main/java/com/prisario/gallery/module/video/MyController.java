package com.prisario.gallery.module.video;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller of the simple video screen; it tells a listener when it shows and hides
 * so the screen can show its own bar along with it.
 */
public class MyController extends MediaController {

    private ControllerListener listener;

    public MyController(Context context) {
        super(context);
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (listener != null) {
            listener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (listener != null) {
            listener.hide();
        }
    }

    /**
     * Follows the controller's visibility.
     */
    public interface ControllerListener {
        void show();

        void hide();
    }
}
