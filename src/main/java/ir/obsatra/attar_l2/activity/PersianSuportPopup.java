/*
 * Shows a full-screen OK/Cancel popup that works in one of two modes, chosen by the fromSound
 * extra. In sound mode, OK opens a store page for the id passed as dtitle, and both buttons then
 * close the popup. Otherwise the buttons update shared GlobalVariable flags and return RESULT_OK
 * with an isCorrect boolean: true for OK, false for Cancel. Both buttons go through the single
 * onClick, which tells them apart by view id.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class PersianSuportPopup extends Activity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the dtitle extra, which is null when the launcher did not put one.
     */
    String downloadId="";
    /**
     * Defaults to false, so a launch without the extra takes the result-returning path.
     */
    boolean fromSound=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or Android throws, so it comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_persian_suport_popup);
        // Stretch the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fromSound=getIntent().getBooleanExtra("fromSound",false);
        // The store id that showSoundDialog hands over; OK opens its page.
        downloadId=getIntent().getStringExtra("dtitle");
        // set action listener

        AppCompatButton mCancelButton = (AppCompatButton) findViewById(R.id.popup_adjust_button_cancel);
        mCancelButton.setOnClickListener(this);
        AppCompatButton mOkButton = (AppCompatButton) findViewById(R.id.popup_adjust_button_ok);
        mOkButton.setOnClickListener(this);

        AppCompatTextView persianText = (AppCompatTextView) findViewById(R.id.old_persian_dialog_textview);
        persianText.setText(getString(R.string.persian_message));persianText.setText(getString(R.string.persian_message));
        mOkButton.setText(getString(R.string.yesButton));
        mCancelButton.setText(getString(R.string.cancelButton));
    }

    @Override
    public void onClick(View v) {
        // Sound mode handles its clicks and returns early, so the global flags below are left
        // untouched.
        if(fromSound) {
            switch (v.getId()) {
                case R.id.popup_adjust_button_ok:
                    download(downloadId);
                    finish();
                    break;
                case R.id.popup_adjust_button_cancel:
                    finish();
                    break;
            }
            return;
        }
        switch (v.getId()) {
            case R.id.popup_adjust_button_ok:
                // OK clears only PHONE_SUPPURT_ASK and leaves PHONE_SUPPURT_PERSIAN as it is; the
                // caller reads isCorrect=true.
                GlobalVariable.PHONE_SUPPURT_ASK = false;
                Intent result=new Intent();
                result.putExtra("isCorrect",true);
                setResult(Activity.RESULT_OK,result);
                finish();
                break;
            case R.id.popup_adjust_button_cancel:
                // Cancel clears both flags. The result code is still RESULT_OK, so a caller must
                // read isCorrect rather than the code to tell the buttons apart.
                GlobalVariable.PHONE_SUPPURT_PERSIAN = false;
                GlobalVariable.PHONE_SUPPURT_ASK = false;
                result=new Intent();
                result.putExtra("isCorrect",false);
                setResult(Activity.RESULT_OK,result);
                finish();
                break;
        }
    }

    public void download(String id){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The id is appended as it is; a null id turns into the text "null" through string
        // concatenation.
        intent.setData(Uri.parse("http://cafebazaar.ir/app/" + id));
        // startActivity throws ActivityNotFoundException if no installed app can view this URI.
        startActivity(intent);
    }
}
