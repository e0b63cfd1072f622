/*
 * Click listener for the Mesra screen's search bar that opens ChangeSeartchOptionPopup for a
 * result; a RESULT_OK reply under changeSeartchModeRequestCode makes FavorateMesraActivity call
 * performSearch.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.view.View;

import ir.obsatra.attar_l2.util.GlobalVariable;

final class MesraSearchOptionListener implements View.OnClickListener {
    private final FavorateMesraActivity activity;

    MesraSearchOptionListener(FavorateMesraActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        final Intent intent = new Intent(activity,
                ChangeSeartchOptionPopup.class);

        activity.startActivityForResult(intent, GlobalVariable.changeSeartchModeRequestCode);
    }
}
