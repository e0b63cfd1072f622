/*
 * Hosts the brightness-adjust fragment in a full-screen window with no title; the activity only
 * prepares the window and adds the fragment once.
 */
package ir.obsatra.attar_l2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.fragments.AdjustFragment;

public class AdjusPopup extends FragmentActivity {
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjus_popup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment itself, so adding only
        // when there is no saved state and no fragment under this tag keeps a second copy from
        // stacking in the container.
        if (savedInstanceState == null) {


            if (fragmentManager.findFragmentByTag("adjustConfigFragment") == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.container, new AdjustFragment(), "adjustConfigFragment");
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only the first launch.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }
}
