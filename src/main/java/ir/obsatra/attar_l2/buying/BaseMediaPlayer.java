/*
 * Holds one process-wide MediaPlayer, built on the first getInstance call with its output on the
 * music stream; the protected constructor permits subclasses while callers share the one instance.
 */
package ir.obsatra.attar_l2.buying;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class BaseMediaPlayer extends MediaPlayer {

    private static BaseMediaPlayer instance;

    protected BaseMediaPlayer() {

    }

    public static BaseMediaPlayer getInstance() {
        if (instance == null) {
            synchronized (BaseMediaPlayer.class) {
                instance = new BaseMediaPlayer();
                instance.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
        return instance;
    }
}
