/*
 * Click listener for the first order button; it asks FavorateMesraActivity for order 0, which does
 * nothing if that order is already shown.
 */
package ir.obsatra.attar_l2.activity;

import android.view.View;

final class FirstOrderListener implements View.OnClickListener {
    private final FavorateMesraActivity activity;

    FirstOrderListener(FavorateMesraActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.changeOrder(0);
    }
}
