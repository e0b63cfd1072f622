/*
 * Singleton MediaPlayer: getInstance creates one instance on its first call, set to the music
 * audio stream, and returns that same object on later calls.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class DMediaPlayer extends MediaPlayer {
    private static DMediaPlayer instance;
    private DMediaPlayer() {
    }
    public static DMediaPlayer getInstance() {
        if (instance == null) {
            synchronized(DMediaPlayer.class) {
                instance =new DMediaPlayer();
                instance.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
        return instance;
    }
}
