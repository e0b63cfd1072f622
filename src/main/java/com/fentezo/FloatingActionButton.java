/*
 * A clickable frame that shows one content view and adds itself to the activity's content view as
 * soon as it is built, at the bottom right. The Builder collects the activity and the optional
 * content view. build runs the constructor, which both creates the button and attaches it, so
 * there is no separate show step. setPosition later moves the button to one of the eight edge
 * places by overwriting the gravity of the params it is given.
 */
package com.fentezo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The main button of a floating menu. It shows the view given to its builder and sits in the
 * activity's content view (android.R.id.content) at one of eight places along the edges.
 */
public class FloatingActionButton extends FrameLayout {

    /**
     * Gravity of each position, numbered clockwise from 1, top centre, to 8, top left; 5 is bottom
     * centre.
     */
    private static final int[] POSITION_GRAVITIES = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.RIGHT,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL,
            Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM | Gravity.LEFT,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            Gravity.TOP | Gravity.LEFT
    };

    private FloatingActionButton(Activity activity, View contentView) {
        super(activity);
        // Clickable, so touches on the button are consumed here and do not reach the views below
        // it.
        setClickable(true);
        if (contentView != null) {
            // The content fills the button; with no content view the button is an empty frame.
            addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Index 3 is position 4, bottom right; the button takes the size of its content.
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_GRAVITIES[3]));
    }

    /**
     * Moves the button to position (1 to 8, see POSITION_GRAVITIES) with the size in params.
     */
    public void setPosition(int position, FrameLayout.LayoutParams params) {
        // Position is one-based: position 5 reads index 4, bottom centre, and a value outside 1 to
        // 8 throws ArrayIndexOutOfBoundsException. The caller's params object is changed and kept
        // as the button's params.
        params.gravity = POSITION_GRAVITIES[position - 1];
        setLayoutParams(params);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * The button is added to the activity's content view at the bottom right.
         */
        public FloatingActionButton build() {
            return new FloatingActionButton(activity, contentView);
        }
    }
}
