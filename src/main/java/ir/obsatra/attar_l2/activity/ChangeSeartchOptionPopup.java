/*
 * Lets the user pick one of two search modes with radio buttons. The choice stays in the local
 * searchMode while the dialog is open. Only OK copies it into the global setting, persists it and
 * returns RESULT_OK. Cancel discards it and returns RESULT_CANCELED, so the caller can tell from
 * the result code alone whether anything changed.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ChangeSeartchOptionPopup extends Activity {

    /**
     * Copy of the global mode taken when the activity instance is created; 1 selects radio_phrase
     * and 2 selects radio_poem.
     */
    int searchMode = GlobalVariable.SEARTCH_MODE;
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_changesearchoption);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        AppCompatRadioButton radio_phrase = (AppCompatRadioButton) findViewById(R.id.radio_phrase);
        AppCompatRadioButton radio_poem = (AppCompatRadioButton) findViewById(R.id.radio_poem);

        // Any value other than 1 or 2 leaves both buttons unchecked. The toggle runs before the
        // listener is attached, so it is not reported as a change.
        switch (searchMode) {
            case 1:
                radio_phrase.toggle();
                break;
            case 2:
                radio_poem.toggle();
                break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than radio_phrase maps to 2.
                if (checkedId == R.id.radio_phrase)
                    searchMode = 1;
                else
                    searchMode = 2;
            }
        });


        FontUtil.getInstance().setLargeFont(radio_phrase,radio_poem);

        Button btnOk=(Button)findViewById(R.id.btn_ok);
        Button btnCancel=(Button)findViewById(R.id.btn_cancel);

        FontUtil.getInstance().setLargeFont(btnCancel,btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global is set before saveSearchChanges, which takes no arguments, so the
                // save runs with the new mode already in place.
                GlobalVariable.SEARTCH_MODE=searchMode;
                SharedPriferencesHelper.getInstance().saveSearchChanges();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
