/*
 * Loads the recent shers in the background, reorders them, then opens SherActivity in recents
 * mode. doInBackground calls loadRecent and rebuilds GlobalVariable.RECENT_LIST in the order given
 * by recentListShersId. onPostExecute then starts SherActivity from GlobalVariable.RM.
 */
package ir.obsatra.attar_l2.db;

import android.content.Intent;
import android.os.AsyncTask;

import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;

public class OpenAsyncRecent extends AsyncTask {


    @Override
    protected Object doInBackground(Object[] params) {


        GlobalVariable.ROOT_Application.loadRecent();

        // reorder RECENT_LIST to follow the order of recentListShersId
        if (GlobalVariable.RECENT_LIST.size() > 0) {


            //------------------------------------------ making of order from recent Shers
            ArrayList<Sher> orderedRecent = new ArrayList<Sher>();
            // Each id becomes a bare Sher that indexOf matches through Sher's equals. An id with
            // no match makes indexOf return -1, and get then throws.
            for (String sherId : GlobalVariable.recentListShersId) {

                Sher sher = new Sher();
                sher.id = Integer.valueOf(sherId);

                orderedRecent.add(GlobalVariable.RECENT_LIST.get(GlobalVariable.RECENT_LIST.indexOf(sher)));
            }
            GlobalVariable.RECENT_LIST = orderedRecent;

            //---------------------------------------

        }
        return null;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);


        Intent i = new Intent(GlobalVariable.RM, SherActivity.class);
        i.putExtra("bid", GlobalVariable.RECENTS_SHOW);
        // If RM is already ContentActivity or SherActivity, it is finished after the launch.
        // Otherwise the intent carries FLAG_ACTIVITY_CLEAR_TOP and RM is not finished here.
        if (GlobalVariable.RM instanceof ContentActivity || GlobalVariable.RM instanceof SherActivity) {
            GlobalVariable.RM.startActivity(i);
            GlobalVariable.RM.finish();
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GlobalVariable.RM.startActivity(i);
        }

    }
}
