/*
 * Click listener that passes every click to FavorateMesraActivity.ScrollToLine, which scrolls the
 * list to the typed position.
 */
package ir.obsatra.attar_l2.activity;

import android.view.View;

final class MesraScrollListener implements View.OnClickListener {
    private final FavorateMesraActivity activity;

    MesraScrollListener(FavorateMesraActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.ScrollToLine();
    }
}
