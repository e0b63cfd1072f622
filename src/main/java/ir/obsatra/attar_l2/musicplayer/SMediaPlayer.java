/*
 * Process-wide MediaPlayer subclass, reached only through getInstance. The first call creates it
 * and sets the music stream, and later calls return the stored instance.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class SMediaPlayer extends MediaPlayer {
    private static SMediaPlayer instance;

    private SMediaPlayer() {
    }

    public static SMediaPlayer getInstance() {
        if (instance == null) {
            synchronized (SMediaPlayer.class) {
                instance = new SMediaPlayer();

                instance.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }

        return instance;
    }
}
