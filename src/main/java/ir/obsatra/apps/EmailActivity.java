/*
 * Lets the user write a support message and send it through an email app of their choice. onCreate
 * binds the subject and body fields and applies a font. btnSendonClick checks the body length,
 * then builds a mailto ACTION_VIEW Intent whose text is the user's message followed by the app
 * name, device and build details, the app version, stored keys and tokens, permission flags and a
 * date, and opens a chooser. btnBackonClick just closes the screen.
 */
package ir.obsatra.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class EmailActivity extends AppCompatActivity {

    AppCompatTextView aboutText;
    EditText mail_subject_Text;
    EditText mail_content_Text ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_eamil);

        aboutText = (AppCompatTextView) findViewById(R.id.about_text);

        mail_subject_Text = (EditText) findViewById(R.id.mail_subject);
        mail_content_Text = (EditText) findViewById(R.id.mail_content);


        FontUtil.getInstance().setMediumFont(aboutText ,mail_subject_Text,mail_content_Text );


    }


    public void btnSendonClick(View view) {

        // The body needs more than 10 characters, so a body of exactly 10 characters falls through
        // to the toast below.
        if (mail_content_Text.length() > 10) {

            // A mailto data URI aims the Intent at mail clients, and the recipient address is
            // fixed here.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);

            emailIntent.setData(Uri.parse("mailto:support@apps.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mail_subject_Text.getText());


            StringBuilder text = new StringBuilder();
            text.append(mail_content_Text.getText());
            text.append(GlobalVariable.ROOT_Application.getString(R.string.app_name));
            // Everything in this block is best effort: an exception anywhere stops the remaining
            // lines from being appended, with no message, and keeps what was already added.
            try {
                text.append("IMEI=" + GlobalFanction.getIMEI() + "market=" + GlobalVariable.MBuy.getMarketPackage() + GlobalFanction.getID());
                text.append("\n");
                text.append("ir.obsatra.attar_l2");
                // A missing package entry only drops the version line, and the rest of the report
                // continues.
                try {
                    PackageInfo pInfo = GlobalVariable.ROOT_Application.getPackageManager().getPackageInfo(GlobalVariable.ROOT_Application.getPackageName(), 0);
                    String versionName = pInfo.versionName;
                    text.append("  " + versionName);
                    text.append("\n");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                text.append("dKey=" + GlobalVariable.dKey);
                text.append("\n");
                text.append("tokenALL=" + GlobalVariable.tokenALL);
                text.append("\n");
                text.append("tokenSub1=" + GlobalVariable.tokenSub);
                text.append("\n");
                text.append("tokenSub2=" + GlobalVariable.tokenSub2);
                text.append("\n");
                text.append("ISA_" + GlobalVariable.havePermission + GlobalVariable.HAVE_PERMISSION4 + GlobalVariable.HAVE_PERMISSION5);
                text.append("\n");
                text.append("SDK_INT=" + Build.VERSION.SDK_INT + " RELEASE=" + Build.VERSION.RELEASE);
                text.append("\n");
                text.append("DEVICE=" + Build.DEVICE + " MODEL=" + Build.MODEL);
                text.append("\n");
                text.append("Build.MANUFACTURER=" + Build.MANUFACTURER + " PRODUCT=" + Build.PRODUCT);
                text.append("\n");


            } catch (Exception ex) {
            }
            // This runs outside the try, so the date and the saved permission flag are appended
            // even when the details above failed. The flag defaults to false when unset.
            SharedPreferences lastLogin = GlobalVariable.ROOT_Application.getSharedPreferences("Config", Context.MODE_PRIVATE);
            text.append(GlobalFanction.pDate() + lastLogin.getBoolean("permission", false));
            text.append("\n\n");
            emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            // The chooser lets the user pick a mail client each time, titled with the
            // choose_email_client string.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_email_client)));

        }

        else {
              CustomToast.getInstance().ShowToast(this, R.string.email_text_short, R.drawable.ic_mail_black_24dp);
        }

    }


    public void btnBackonClick(View view) {
        finish();
    }


}
