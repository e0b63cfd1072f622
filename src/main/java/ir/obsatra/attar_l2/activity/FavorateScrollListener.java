/*
 * Click listener that passes every click to FavorateActivity.ScrollToLine; that activity attaches
 * it to its hide-keyboard button.
 */
package ir.obsatra.attar_l2.activity;

import android.view.View;

final class FavorateScrollListener implements View.OnClickListener {
    private final FavorateActivity activity;

    FavorateScrollListener(FavorateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.ScrollToLine();
    }
}
