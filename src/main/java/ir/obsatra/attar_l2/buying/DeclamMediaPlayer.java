/*
 * Holds a second process-wide MediaPlayer, separate from BaseMediaPlayer's, built lazily on the
 * music stream so the two can play independently; the private constructor leaves getInstance as
 * the only way in.
 */
package ir.obsatra.attar_l2.buying;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class DeclamMediaPlayer extends MediaPlayer{
    private static DeclamMediaPlayer instance;
    private DeclamMediaPlayer() {

    }
    public static DeclamMediaPlayer getInstance() {
        if (instance == null) {
            synchronized (DeclamMediaPlayer.class) {
                instance = new DeclamMediaPlayer();
                instance.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
        return instance;
    }


}
