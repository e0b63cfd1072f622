/*
 * Lets the user set the light and dark background alpha with two seek bars and applies them only
 * on confirmation. Moving a bar only updates the pending static lightAlpha and darkAlpha; OK
 * copies them into GlobalVariable, calls GlobalFanction.updateSurfaceLight, saves the LIGHT_CHANGE
 * group and finishes the host activity with RESULT_OK. Cancel finishes with RESULT_CANCELED and
 * leaves the globals and stored values as they were. The view is built once and kept along with
 * the retained instance.
 */
package ir.obsatra.attar_l2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class AdjustFragment extends Fragment {

    /**
     * Static, so shared by every instance; the 40 only holds until onCreateView copies the current
     * globals in.
     */
    protected static int lightAlpha = 40;
    protected static int darkAlpha = 40;
    View rootView;
    private SeekBar lightSeekBar;
    private SeekBar darkSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained instance keeps rootView across recreation, so inflation, view lookups and
        // listener setup run only on the first call, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_adjust, container,
                    false);
            Button okButton = (Button) rootView.findViewById(R.id.button_BACK);
            Button cancelButton = (Button) rootView.findViewById(R.id.buttoncancel);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The globals must be set before saveChanges, which writes the LIGHT_CHANGE
                    // values from these fields.
                    GlobalVariable.BACKGROUND_ALPHA_LIGHT = lightAlpha;
                    GlobalVariable.BACKGROUND_ALPHA_DARK = darkAlpha;
                    GlobalFanction.updateSurfaceLight();
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.LIGHT_CHANGE);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing is copied back, so the pending values are dropped; they are reset
                    // from the globals the next time the view is built.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });

            FontUtil.getInstance().setLargeFont(okButton, cancelButton);

            lightSeekBar = (SeekBar) rootView.findViewById(R.id.LightAlphaSeekber);
            darkSeekBar = (SeekBar) rootView.findViewById(R.id.DarkAlphaSeekber);

            // The pending values start at the current ones, so OK without moving a bar keeps them.
            // Progress is set before the listeners are attached; they change when a bar moves.
            lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
            lightSeekBar
                    .setProgress(GlobalVariable.BACKGROUND_ALPHA_LIGHT);
            darkSeekBar.setProgress(GlobalVariable.BACKGROUND_ALPHA_DARK);

            lightSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Fires for user drags and programmatic changes alike; the value takes
                            // effect only when OK is pressed.
                            lightAlpha = progress;
                        }
                    });

            darkSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    darkAlpha = progress;
                }
            });

        }
        // Keeps this fragment object, and with it rootView, across configuration changes such as
        // rotation.
        setRetainInstance(true);
        return rootView;
    }
}
