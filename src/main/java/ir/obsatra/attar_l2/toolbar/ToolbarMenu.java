/*
 * Chooses and builds the toolbar for an activity. getInstance stores the activity in
 * GlobalVariable.RM on every call, and setupmainmenu reads that stored activity, so getInstance
 * must run first for the activity being set up.
 */
package ir.obsatra.attar_l2.toolbar;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ToolbarMenu {
    private static ToolbarMenu instance;
    Toolbar toolbar;

    private ToolbarMenu() {
    }

    public static ToolbarMenu getInstance(AppCompatActivity activity) {
        GlobalVariable.RM = activity;
        if (instance == null) {
            synchronized (ToolbarMenu.class) {
                instance = new ToolbarMenu();
            }
        }
        return instance;
    }

    public void setupmainmenu(int mode) {
        // On Honeycomb or later with the floating-menu flag set, main_menuu is hidden and
        // ToolbarHapi is used; if that view is absent, no toolbar is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && GlobalVariable.FLOATING_MENUE) {
            View mainMenue = GlobalVariable.RM.findViewById(R.id.main_menuu);
            if (mainMenue != null) {
                mainMenue.setVisibility(View.GONE);
                toolbar = new ToolbarHapi();
                toolbar.initToolbar(mode);
            }
        } else {
            toolbar = new ToolbarLAPI();
            toolbar.initToolbar(mode);
        }
    }


}
