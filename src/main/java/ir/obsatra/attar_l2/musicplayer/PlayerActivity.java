/*
 * Depending on the boolean "stop" extra of its launch intent, a MainPlayerActivity subclass either
 * ends playback or posts a persistent notification. That notification has two actions: one opens
 * AllAppActivity and the other sends an attar_l2StopPlay broadcast. The playlist comes from a new
 * PlayerSongsManager on every request.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import ir.obsatra.apps.AllAppActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;

public class PlayerActivity extends MainPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, so a plain launch posts the notification.
        boolean stop = getIntent().getBooleanExtra("stop", false);

        if (stop) {
            onStopPlay();
        } else {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Id 12345 must match the id that onStopPlay cancels. Posting again with it replaces
            // the existing notification rather than adding a second one.
            mNotifyMgr.notify(12345, getPersistentNotification());
        }
    }

    @Override
    public ArrayList<Song> getPlayListItems() {
        // Because each call makes a new manager, the list starts empty and
        // GlobalVariable.ALL_SONG_SIZE is set again.
        return (new PlayerSongsManager()).getPlayList();
    }

    /**
     * The service is stopped first and the player notification removed. The shared player is then
     * stopped only while it is playing.
     */
    public void onStopPlay() {
        stopService(new Intent(PlayerActivity.this, MusicService.class));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(12345);

        SMediaPlayer mediaPlayer = SMediaPlayer.getInstance();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public Notification getPersistentNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AllAppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_success);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(getString(R.string.musicplay));
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        mBuilder.addAction(R.drawable.ic_about,
                getString(R.string.getapp), pendingIntent);

        // The stop action has an effect only if a receiver is registered for this action string.
        PendingIntent stopPendingIntent =
                PendingIntent.getBroadcast(GlobalVariable.ROOT_Application,
                        0, new Intent("attar_l2StopPlay"),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.addAction(R.drawable.ic_trash, getString(R.string.stopplay),
                stopPendingIntent);

        // No content intent is set, so tapping the body does nothing. With auto-cancel off, the
        // notification also stays in place.
        mBuilder.setAutoCancel(false);

        return mBuilder.build();
    }
}
