/*
 * Font popup built on MainFontPopUpActivity that plays the popup show and hide transitions on each
 * resume. When the choice is saved, it records FONT_CHANGE through SharedPriferencesHelper,
 * returns RESULT_OK to the caller and closes.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;

import com.nineoldandroids.mygs.MainFontPopUpActivity;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class FontPopUpActivity extends MainFontPopUpActivity {
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.popup_show, R.anim.popup_hide);
    }

    @Override
    public void saveChanges() {

        SharedPriferencesHelper.getInstance()
                .saveChanges(GlobalVariable.FONT_CHANGE);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
