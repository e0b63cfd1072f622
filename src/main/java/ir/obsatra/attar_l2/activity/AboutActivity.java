/*
 * Shows a fixed about text with large fonts and closes on back or on a button press, using custom
 * slide and scale transitions for the screens it opens and for its own exit.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Sher;

public class AboutActivity extends AppCompatActivity {
    Sher sher;

    public Sher getSher() {
        return sher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // replaceAll takes a regular expression, but an underscore is a literal there, so each one
        // becomes a line break; "a_b_c" shows as three lines.
        String  aboutInfo = getString(R.string.aboutInfo).replaceAll("_","\n");
        AppCompatTextView aboutText = (AppCompatTextView) findViewById(R.id.about_text);
        aboutText.setText(aboutInfo);

        FontUtil.getInstance().setLargeFont(aboutText,(Button)findViewById(R.id.back_btn));
    }
    /**
     * Takes a View so it can serve as a click handler; unlike onBackPressed it closes without
     * overriding the exit transition.
     */
    public void finishAbout(View view){
        finish();
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish so the closing screen uses the reversed pair of animations.
        overridePendingTransition(R.anim.activity_close_scale, R.anim.activity_open_translate);
    }
}
