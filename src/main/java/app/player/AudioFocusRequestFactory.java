/*
 * Returns a new AudioFocusRequest.Builder, a class that exists only from API 26.
 */
package app.player;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestFactory {

    public static AudioFocusRequest.Builder newBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

}
