/*
 * Shows a static help screen. onCreate inflates the layout, looks up the OK button and ten text
 * views, and gives all of them the medium font through FontUtil. finishHelp takes a View so it can
 * act as a layout click handler that closes the screen. Launching another activity from here and
 * pressing back both swap in slide transitions.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Sher;

public class HelpActivity extends AppCompatActivity
{
    Sher sher;

    public Sher getSher()
    {
        return sher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        AppCompatButton ok = (AppCompatButton) findViewById(R.id.help_ok_textview);

        AppCompatTextView h1 = (AppCompatTextView) findViewById(R.id.help_1_textview);
        AppCompatTextView h2 = (AppCompatTextView) findViewById(R.id.help_2_textview);
        AppCompatTextView h3 = (AppCompatTextView) findViewById(R.id.help_3_textview);
        AppCompatTextView h4 = (AppCompatTextView) findViewById(R.id.help_4_textview);
        AppCompatTextView h5 = (AppCompatTextView) findViewById(R.id.help_5_textview);
        AppCompatTextView h6 = (AppCompatTextView) findViewById(R.id.help_6_textview);
        AppCompatTextView h7 = (AppCompatTextView) findViewById(R.id.help_7_textview);
        AppCompatTextView h8 = (AppCompatTextView) findViewById(R.id.help_8_textview);
        AppCompatTextView h9 = (AppCompatTextView) findViewById(R.id.help_9_textview);
        AppCompatTextView h10 = (AppCompatTextView) findViewById(R.id.help_10_textview);

       // All eleven views go through a single call so they share one medium face; each must exist
       // in help_activity for its lookup above to return a view.
       FontUtil.getInstance().setMediumFont(ok, h1, h2, h3, h4, h5, h6, h7, h8, h9, h10);

    }

    public void finishHelp(View view) {
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly so it replaces the
        // default animation for this launch.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so finish alone closes the screen. The transition
        // override comes after finish because Android applies it to the call just made.
        finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }


}
