/*
 * Runnable posted by FavorateMesraActivity.changeHeader that sets the ImageSwitcher to the
 * imageHeaderResourceID entry at GlobalVariable.HEADER_CURENT_POSITION, reading the index when it
 * runs.
 */
package ir.obsatra.attar_l2.activity;

import android.widget.ImageSwitcher;

import ir.obsatra.attar_l2.util.GlobalVariable;

final class MesraHeaderUpdater implements Runnable {
    private final FavorateMesraActivity activity;
    private final ImageSwitcher switcher;

    MesraHeaderUpdater(FavorateMesraActivity activity, ImageSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
    }

    public final void run() {
        switcher.setImageResource(GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION]);
    }
}
