/*
 * Builds the popup layout in code, hosts the two chooser fragments and turns their pending picks
 * into the selected font. onCreate seeds the pending values, builds a scroll view with two
 * fragment containers and a button row, and adds the fragments only on first creation. The confirm
 * button calls changeFont, the same method the choosers reach through ChangeFontListener.
 * changeFont copies the pending values and calls saveChanges, which ends the popup with RESULT_OK.
 */
package com.nineoldandroids.mygs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The font popup: a font type chooser above a font size chooser, with confirm and cancel
 * buttons. Picks are kept in MainGlobalVariable.T_FONT_TYPE and T_FONT_SIZE; confirming (or a
 * long press on a choice) copies them into SELECTED_FONT_TYPE and SELECTED_FONT_SIZE and calls
 * saveChanges. Cancel leaves the selected font as it was.
 */
public class MainFontPopUpActivity extends FragmentActivity implements ChangeFontListener {

    /**
     * Fixed ids for the two fragment containers, so fragments restored after a configuration
     * change find theirs again. They lie outside the range aapt gives the app's resources.
     */
    private static final int FONT_TYPE_CONTAINER_ID = 0x00f0a001;
    /**
     * Must differ from each other and from every other view id in this layout, or a fragment could
     * land in the wrong container.
     */
    private static final int FONT_SIZE_CONTAINER_ID = 0x00f0a002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The choosers start at the current choice, so confirming without a pick keeps it.
        if (savedInstanceState == null) {
            // After recreation the pending pick is left as it was, so a pick made before a
            // rotation survives.
            MainGlobalVariable.T_FONT_TYPE = MainGlobalVariable.SELECTED_FONT_TYPE;
            MainGlobalVariable.T_FONT_SIZE = MainGlobalVariable.SELECTED_FONT_SIZE;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        // The type chooser is added first, so it sits above the size chooser.
        FrameLayout fontTypeContainer = new FrameLayout(this);
        fontTypeContainer.setId(FONT_TYPE_CONTAINER_ID);
        content.addView(fontTypeContainer, matchWidth());

        FrameLayout fontSizeContainer = new FrameLayout(this);
        fontSizeContainer.setId(FONT_SIZE_CONTAINER_ID);
        content.addView(fontSizeContainer, matchWidth());

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button confirm = new Button(this);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFont();
            }
        });
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the result at the default RESULT_CANCELED; the pending values stay
                // until the next onCreate overwrites them.
                finish();
            }
        });
        // Zero width with equal weight gives each button half the row.
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons, matchWidth());

        // A ScrollView takes a single child, hence the one LinearLayout; it lets the popup scroll
        // when it is taller than the screen.
        ScrollView root = new ScrollView(this);
        root.addView(content);
        // The containers exist once this returns, which both the fragments added below and those
        // restored by the fragment manager need.
        setContentView(root);

        // After recreation the fragment manager restores the fragments into the containers with
        // these ids, so adding them again would double them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(FONT_TYPE_CONTAINER_ID, new FontTypeConfigFragment())
                    .add(FONT_SIZE_CONTAINER_ID, new FontSizeConfigFragment())
                    .commit();
        }
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes the pending choice the selected font, then saves it.
     */
    @Override
    public void changeFont() {
        // Copied before saveChanges, which works on the selected values.
        MainGlobalVariable.SELECTED_FONT_TYPE = MainGlobalVariable.T_FONT_TYPE;
        MainGlobalVariable.SELECTED_FONT_SIZE = MainGlobalVariable.T_FONT_SIZE;
        saveChanges();
    }

    /**
     * Here the choice only lives in MainGlobalVariable and the popup closes with RESULT_OK; a
     * subclass that stores settings overrides this.
     */
    public void saveChanges() {
        // The result is set before finish, so the calling activity receives it.
        setResult(RESULT_OK);
        finish();
    }
}
