/*
 * Runnable posted by FavorateActivity.changeHeader that sets the ImageSwitcher to the
 * imageHeaderResourceID entry at GlobalVariable.HEADER_CURENT_POSITION, reading the index when it
 * runs rather than when it was posted.
 */
package ir.obsatra.attar_l2.activity;

import android.widget.ImageSwitcher;

import ir.obsatra.attar_l2.util.GlobalVariable;

final class FavorateHeaderUpdater implements Runnable {
    private final FavorateActivity activity;
    private final ImageSwitcher switcher;

    FavorateHeaderUpdater(FavorateActivity activity, ImageSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
    }

    public final void run() {
        switcher.setImageResource(GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION]);
    }
}
