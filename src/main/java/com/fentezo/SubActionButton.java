/*
 * A clickable frame that holds one content view and is built through its Builder. It carries
 * optional layout params only so that FloatingActionMenu.Builder can read a width and height from
 * them. When the menu adds the button it gives the button new params of its own, so gravity or
 * margins set here have no effect there.
 */
package com.fentezo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One item of a floating menu, showing the view given to its builder. Its layout params give its
 * size; the menu places it.
 */
public class SubActionButton extends FrameLayout {

    private SubActionButton(Context context, View contentView, FrameLayout.LayoutParams params) {
        super(context);
        setClickable(true);
        // Without params the menu measures the button's content instead.
        if (params != null) setLayoutParams(params);
        if (contentView != null) {
            addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private FrameLayout.LayoutParams params;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            this.params = params;
            return this;
        }

        public SubActionButton build() {
            return new SubActionButton(context, contentView, params);
        }
    }
}
