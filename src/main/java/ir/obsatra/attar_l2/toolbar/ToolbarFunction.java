/*
 * Static actions shared by both toolbar variants. Most of them cast the current activity
 * GlobalVariable.RM to GlobalMenuListener and forward the call, so RM must implement that
 * interface or a ClassCastException is thrown. The two open methods instead compare the caller's
 * position with a GlobalVariable marker, and on a match they show a toast rather than navigate.
 */
package ir.obsatra.attar_l2.toolbar;

import android.content.Intent;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.FavorateActivity;
import ir.obsatra.attar_l2.db.OpenAsyncRecent;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ToolbarFunction {
    protected static void takeScreenShot() {
        ((GlobalMenuListener) GlobalVariable.RM).takeScreenShot();
    }

    protected static void changeFont() {
        ((GlobalMenuListener) GlobalVariable.RM).changeFont();
    }

    protected static void changeBrightness() {
        ((GlobalMenuListener) GlobalVariable.RM).changeBrightness();
    }

    protected static void changeConfig() {
        ((GlobalMenuListener) GlobalVariable.RM).changeConfig();
    }

    protected static void shareMesra() {
        ((GlobalMenuListener) GlobalVariable.RM).shareMesra();
    }

    protected static boolean toggleFavorite() {
        // The returned flag chooses the star icon in ToolbarLAPI.
        return ((GlobalMenuListener) GlobalVariable.RM).togglefavor();
    }

    protected static void openFavorites(int position) {
        if (GlobalVariable.FAVORATES_SHOW == position) {
            CustomToast.getInstance().ShowToast(GlobalVariable.RM, R.string.nofavsher, R.drawable.ic_sira);
        } else {
            Intent intent = new Intent(GlobalVariable.RM, FavorateActivity.class);
            GlobalVariable.RM.startActivity(intent);
        }
    }

    protected static void openRecent(int position) {
        // Checks run in order: first the marker match, then an empty recent-id list, and only
        // otherwise the async load. Both toasts use the ic_invite icon.
        if (GlobalVariable.RECENTS_SHOW == position) {
            CustomToast.getInstance().ShowToast(GlobalVariable.RM, R.string.nofavsher, R.drawable.ic_invite);
        } else if (GlobalVariable.recentListShersId.size() == 0) {
            CustomToast.getInstance().ShowToast(GlobalVariable.RM, R.string.nosher, R.drawable.ic_invite);
        } else {
            new OpenAsyncRecent().execute();
        }
    }
}
