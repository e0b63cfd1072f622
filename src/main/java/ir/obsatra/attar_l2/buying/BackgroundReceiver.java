/*
 * Reloads the stored preference changes on every broadcast it receives, then starts
 * BackgroundService with an intent that carries both an action string and the explicit service
 * class.
 */
package ir.obsatra.attar_l2.buying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.obsatra.attar_l2.db.SharedPriferencesHelper;

public class BackgroundReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPriferencesHelper.getInstance().loadChange();

        Intent serviceIntent= new Intent("ir.obsatra.attar_l2.buying.BackgroundService");
        serviceIntent.setClass(context, BackgroundService.class);
        context.startService(serviceIntent);
    }
}
