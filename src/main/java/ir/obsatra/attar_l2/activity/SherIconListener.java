/*
 * Click listener for the Sher icon that starts SherActivity from GlobalVariable.RM with
 * FAVORATES_SHOW as the "bid" extra. If RM is a ContentActivity or SherActivity, RM finishes after
 * the launch. Otherwise FLAG_ACTIVITY_CLEAR_TOP is set, so an existing instance is reused and the
 * activities above it close.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.view.View;

import ir.obsatra.attar_l2.util.GlobalVariable;

final class SherIconListener implements View.OnClickListener {
    private final FavorateActivity activity;

    SherIconListener(FavorateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(GlobalVariable.RM,
                SherActivity.class);
        intent.putExtra("bid", GlobalVariable.FAVORATES_SHOW);
        if (GlobalVariable.RM instanceof ContentActivity || GlobalVariable.RM instanceof SherActivity) {
            GlobalVariable.RM.startActivity(intent);
            GlobalVariable.RM.finish();
        } else {
            intent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GlobalVariable.RM.startActivity(intent);
        }
    }
}
