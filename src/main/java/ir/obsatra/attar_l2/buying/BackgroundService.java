/*
 * Receives push messages and passes the CBody value of any data payload to the application
 * object's handleData; a notification payload leads to no action. When the app's task is removed,
 * it arms a one-shot alarm that starts this same service again about five seconds later.
 */
package ir.obsatra.attar_l2.buying;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.obsatra.attar_l2.util.GlobalVariable;

public class BackgroundService extends FirebaseMessagingService{
    private int counter = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A data message without a CBody key gives null here, and that null goes on to
            // handleData.
            String data=remoteMessage.getData().get("CBody");
            GlobalVariable.ROOT_Application.handleData(data);
        }

        if (remoteMessage.getNotification() != null) {
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of this service shortly after the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, restartServiceIntent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so a sleeping device
        // runs the restart only once it wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 5000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

}
