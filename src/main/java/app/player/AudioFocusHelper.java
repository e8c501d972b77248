/*
 * Wraps the system AudioManager in a lazily created singleton that handles the media stream's
 * volume and audio focus. requestFocus registers this object as the focus listener, so a later
 * focus loss arrives in onAudioFocusChange, which stops playback through the PlaybackController
 * singleton. setVolume always runs the reflective disableSafeMediaVolume call first and swallows
 * any failure from it.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import util.AppContext;

import java.lang.reflect.Method;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private static AudioFocusHelper instance;
    /**
     * Set to SystemClock.elapsedRealtime() on each handled focus loss; that clock keeps counting
     * through deep sleep and ignores wall-clock changes.
     */
    private long lastFocusLostTime;

    private AudioFocusHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioFocusHelper getInstance() {
        if (instance == null) {
            synchronized (AudioFocusHelper.class) {
                if (instance == null) {
                    instance = new AudioFocusHelper(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void disableSafeMediaVolume() {
        try {
            // getDeclaredMethod only finds a method declared on AudioManager itself; if it is
            // absent, inaccessible or throws, the exception is dropped and the caller carries on.
            Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
            method.setAccessible(true);
            method.invoke(audioManager);
        } catch (Exception ignored) {

        }
    }

    public int getVolume() {
        // Reads the same stream index as getMaxVolume, so the two values can be combined as a
        // fraction.
        return this.audioManager.getStreamVolume(3);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(3);
    }

    public boolean requestFocus() {
        int check;
        boolean success = true;
        if (Build.VERSION.SDK_INT >= 26) {
            // Delayed gain is accepted, so the system may answer AUDIOFOCUS_REQUEST_DELAYED; that
            // answer, like a refusal, makes this method return false.
            AudioFocusRequest request = AudioFocusRequestFactory.newBuilder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
            check = audioManager.requestAudioFocus(request);
        } else {
            check = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        boolean result;
        // success is never changed from true, so the result depends only on whether the request
        // was granted.
        if (check != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            result = false;
        }else {
            result = success;
        }
        return result;
    }


    public void setVolume(int volume) {
        // Runs before every volume change; when the reflective call fails, the new volume is still
        // applied.
        disableSafeMediaVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 8);
    }

    @Override
    public void onAudioFocusChange(int change) {
        // Only permanent and transient losses are handled; a loss that allows ducking and any gain
        // fall through, so regaining focus does not restart playback here.
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            lastFocusLostTime = SystemClock.elapsedRealtime();
            PlaybackController.getInstance().stopPlayback();
        }
    }
}
