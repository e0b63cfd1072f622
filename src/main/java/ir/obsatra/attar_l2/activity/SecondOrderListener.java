/*
 * Click listener for the second order button; it asks FavorateMesraActivity for order 1, which
 * does nothing if that order is already shown.
 */
package ir.obsatra.attar_l2.activity;

import android.view.View;

final class SecondOrderListener implements View.OnClickListener {
    private final FavorateMesraActivity activity;

    SecondOrderListener(FavorateMesraActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.changeOrder(1);
    }
}
