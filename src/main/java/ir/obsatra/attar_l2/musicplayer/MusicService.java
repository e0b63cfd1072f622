/*
 * Bound and started service that plays the app's bundled songs by index through one shared
 * MediaPlayer and keeps the playback state that screens read. It reads songs from
 * GlobalVariable.ALL_SONG and writes the current index, song, title and duration back to
 * GlobalVariable. The end of a track goes through onCompletion, which replays, picks a random
 * index or advances according to the repeat and shuffle flags; the toggles keep those flags
 * mutually exclusive. It also pauses for ringing or active calls and shuts down on the
 * attar_l2StopPlay broadcast; onCreate sets up these hooks and onDestroy removes them.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.IOException;
import java.util.Random;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Shared player obtained from SMediaPlayer.getInstance; this service installs itself as the
     * player's prepared, completion and error listener.
     */
    MediaPlayer mediaPlayer;
    /**
     * Fires on the attar_l2StopPlay broadcast registered in onCreate, and stops the service and
     * playback and removes the player notification.
     */
    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
            Intent mIntent = new Intent(context, MusicService.class);
            stopService(mIntent);
            // The player notification (PlayerActivity's id 12345) goes with the playback.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(12345);
            if (SMediaPlayer.getInstance().isPlaying()) {
                SMediaPlayer.getInstance().stop();
            }
        }
    };
    /**
     * Both ringing and off-hook pause the player, and a return to idle leaves it paused.
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {// Incoming call: Pause music
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {// Not in call: nothing to do

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {// A call is dialing, active or on hold
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private boolean shuffle = false;
    private boolean repeat = false;
    /**
     * Step in milliseconds used by forward and backward.
     */
    private final int seekForwardMs = 5000;
    private final int seekBackwardMs = 5000;
    /**
     * Handed to every client in onBind; clients call the service directly through it.
     */
    private final IBinder binder = new MusicBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(stopReceiver, new IntentFilter("attar_l2StopPlay"));
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call-state listening needs the telephony service and is skipped when none is
            // returned.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Hooks this service's callbacks onto the shared player once per service instance.
        if (mediaPlayer == null) {
            mediaPlayer = SMediaPlayer.getInstance();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    /**
     * Only records the index; nothing plays until playSong runs.
     */
    public void setSong(int songIndex) {
        GlobalVariable.songIndex = songIndex;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat is checked first. With neither flag set, 5 songs and index 4, playNext wraps to
        // index 0.
        if (repeat) {
            playSong(GlobalVariable.songIndex);
        } else if (shuffle) {
            // nextInt needs ALL_SONG_SIZE above 0 and may pick the same song again; with size 5 it
            // yields 0 to 4.
            GlobalVariable.songIndex = new Random().nextInt(GlobalVariable.ALL_SONG_SIZE);
            playSong(GlobalVariable.songIndex);
        } else {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, so a failed track goes
        // through the same repeat, shuffle or next logic.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // playSong never calls start, so playback begins here once the player is prepared.
        player.start();
    }

    public void playSong(int songIndex) {
        GlobalVariable.songIndex = songIndex;
        // Throws IndexOutOfBoundsException when songIndex is outside ALL_SONG. The globals are set
        // before loading starts, so callers already see the new title.
        GlobalVariable.playSong = GlobalVariable.ALL_SONG.get(songIndex);
        GlobalVariable.SONG_TITLE = GlobalVariable.playSong.getTitle();

        // Builds an android.resource URI in this app's package from the song's getRes value.
        Uri songUri = Uri.parse("android.resource://ir.obsatra.attar_l2/"
                + GlobalVariable.playSong.getRes());
        if (mediaPlayer != null) {
            // Pause then reset returns the player to its idle state, which setDataSource requires.
            mediaPlayer.pause();
            mediaPlayer.reset();
        } else {
            mediaPlayer = SMediaPlayer.getInstance();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        try {
            mediaPlayer.setDataSource(getApplicationContext(), songUri);
            mediaPlayer.prepare();
        } catch (IllegalStateException | IOException e) {
            mediaPlayer.prepareAsync();
        }

        // Read immediately after preparing, for the screen's progress display.
        GlobalVariable.Duration = getTotalDuration();
    }

    public void playSong() {
        // Without a loaded song, loads the stored index; otherwise resumes the existing player
        // from its paused position.
        if (null == GlobalVariable.playSong) {
            playSong(GlobalVariable.songIndex);
        } else {
            mediaPlayer.start();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void forward() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        // Clamped to the end: at 58000 ms of 60000, 58000 + 5000 exceeds 60000, so it seeks to
        // 60000.
        if (currentPosition + seekForwardMs <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(currentPosition + seekForwardMs);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    public void backward() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        // Clamped to the start: at 3000 ms, 3000 - 5000 is negative, so it seeks to 0.
        if (currentPosition - seekBackwardMs >= 0) {
            mediaPlayer.seekTo(currentPosition - seekBackwardMs);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    public void playNext() {
        // Wraps around: with 5 songs, index 4 goes to 0 and index 2 goes to 3.
        if (GlobalVariable.songIndex < (GlobalVariable.ALL_SONG_SIZE - 1)) {
            GlobalVariable.songIndex = GlobalVariable.songIndex + 1;
        } else {
            GlobalVariable.songIndex = 0;
        }
        playSong(GlobalVariable.songIndex);
    }

    public void playPrevious() {
        // Wraps backward: index 0 goes to ALL_SONG_SIZE - 1, which is 4 with 5 songs.
        if (GlobalVariable.songIndex > 0) {
            GlobalVariable.songIndex = GlobalVariable.songIndex - 1;
        } else {
            GlobalVariable.songIndex = GlobalVariable.ALL_SONG_SIZE - 1;
        }
        playSong(GlobalVariable.songIndex);
    }

    /**
     * Returns the new repeat state. Turning repeat on also turns shuffle off, and the screen
     * updates both icons from this result.
     */
    public boolean toggleRepeat() {
        if (repeat) {
            repeat = false;
            return false;
        } else {
            repeat = true;
            shuffle = false;
            return true;
        }
    }

    /**
     * Same contract as toggleRepeat with the roles swapped.
     */
    public boolean toggleShuffle() {
        if (shuffle) {
            shuffle = false;
            return false;
        } else {
            shuffle = true;
            repeat = false;
            return true;
        }
    }

    public int getTotalDuration() {
        // Both duration getters return 0 when no player exists, so the screen can poll before
        // anything is loaded.
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * These setters write the flag directly and do not clear the other mode the way the toggles
     * do.
     */
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            boolean playing = false;
            // isPlaying can throw IllegalStateException in some player states; any exception is
            // treated as not playing.
            try {
                playing = mediaPlayer.isPlaying();
            } catch (Exception ex) {
                ex.getMessage();
            }
            return playing;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate.
        unregisterReceiver(stopReceiver);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Local binder: clients in the same process get the service object itself through getService.
     */
    public static class MusicBinder extends Binder {
        final MusicService service;

        public MusicBinder(MusicService service) {
            this.service = service;
        }

        public MusicService getService() {
            return service;
        }
    }
}
