/*
 * Wires an activity's previous and next header buttons to step
 * GlobalVariable.HEADER_CURENT_POSITION around the header images, saving each step and then asking
 * the activity to redraw through changeHeader. The activity must implement GlobalMenuListener and
 * contain the right and left views.
 */
package ir.obsatra.attar_l2.fragments;

import android.app.Activity;
import android.view.View;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class HeaderImage {
    private static HeaderImage instance = null;
    /**
     * Read once when the singleton is created; the index wraps within 0..imageCount-1.
     */
    int imageCount = GlobalVariable.imageHeaderResourceID.length;

    private HeaderImage() {

    }

    public static HeaderImage getInstance() {
        if (instance == null) {
            synchronized (HeaderImage.class) {
                instance = new HeaderImage();
            }
        }
        return instance;
    }

    public void initHeaderViewPager(final Activity activity) {
        View pagerNext = activity.findViewById(R.id.right);
        View pagerPervious = activity.findViewById(R.id.left);
        final GlobalMenuListener listener = ((GlobalMenuListener) activity);
        pagerPervious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 5 images, previous from 0 goes to 4, and next from 4 goes to 0.
                if (GlobalVariable.HEADER_CURENT_POSITION > 0) {
                    GlobalVariable.HEADER_CURENT_POSITION--;
                } else {
                    GlobalVariable.HEADER_CURENT_POSITION = imageCount - 1;
                }
                saveChanges(activity);
                listener.changeHeader();
            }
        });
        pagerNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (GlobalVariable.HEADER_CURENT_POSITION < imageCount - 1) {
                    GlobalVariable.HEADER_CURENT_POSITION++;
                } else {
                    GlobalVariable.HEADER_CURENT_POSITION = 0;
                }
                saveChanges(activity);
                listener.changeHeader();
            }
        });
    }

    /**
     * Saves the IMAGE_CHANGE group, which writes the background position along with the header
     * position.
     */
    public void saveChanges(Activity activity) {
        SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
    }
}
