/*
 * Turns a main view into a toggle that lays out sub-action views on an arc around it. The Builder
 * collects the views with their sizes, the arc and an optional animation handler. The constructor
 * installs the click listener on the main view and hands the menu to the handler. open computes
 * the main view's centre, writes each item's x and y, adds the views to the content view and lets
 * the handler move them. close either hands the views to the handler or removes them at once, and
 * both paths share the open flag and the item list.
 */
package com.fentezo;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentezo.animation.MenuAnimationHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A circular menu around a main action view. A click on the main view opens the menu: each
 * sub-action view is added to the activity's content view, placed on an arc from startAngle to
 * endAngle (degrees, clockwise from the right, so 180 to 360 is the upper half) at radius pixels
 * from the main view's centre. Closing removes them again. With an animation handler the items
 * move through it; without one they appear and go at once.
 */
public class FloatingActionMenu {

    private static final int DEFAULT_RADIUS_DP = 100;

    /**
     * The same content view that FloatingActionButton joins, so item margins and the centre from
     * getActionViewCenter share one origin.
     */
    private final ViewGroup container;
    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    /**
     * The builder's own list, passed without a copy; its order is the order of the items along the
     * arc.
     */
    private final List<Item> subActionItems;
    private final MenuAnimationHandler animationHandler;
    /**
     * Changes only at the end of open and close. While the handler is animating, both return
     * early, so a click during an animation does nothing.
     */
    private boolean open = false;

    private FloatingActionMenu(Activity activity, View mainActionView, int startAngle, int endAngle,
                               int radius, List<Item> subActionItems, MenuAnimationHandler animationHandler) {
        this.container = (ViewGroup) activity.findViewById(android.R.id.content);
        this.mainActionView = mainActionView;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.subActionItems = subActionItems;
        this.animationHandler = animationHandler;

        // Replaces any click listener on the main view. build needs attachTo first: with no action
        // view this call fails with NullPointerException.
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) close(true);
                else open(true);
            }
        });
        // The handler receives this menu only after all the other fields are set.
        if (animationHandler != null) animationHandler.setMenu(this);
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean animated) {
        if (open) return;
        // An animated request without a handler falls back to placing the items at once.
        boolean animate = animated && animationHandler != null;
        if (animate && animationHandler.isAnimating()) return;

        // Computed on every open, so the arc follows the main view if it has moved since the last
        // open.
        Point center = getActionViewCenter();
        calculateItemPositions(center);
        for (Item item : subActionItems) {
            // An animated item starts on the main view's centre and the handler moves it out.
            int left = animate ? center.x - item.width / 2 : item.x;
            // For a 50 by 50 item and a centre of (500, 800), an animated item starts at left 475
            // and top 775.
            int top = animate ? center.y - item.height / 2 : item.y;
            // Top-left gravity makes the margins plain offsets from the container's top-left
            // corner, the same origin as the centre.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height, Gravity.TOP | Gravity.LEFT);
            params.setMargins(left, top, 0, 0);
            // Each open adds the views again, so they must have left the container by then; close
            // removes them itself or leaves that to the handler.
            container.addView(item.view, params);
        }
        // The views are already in the container when the handler starts on them.
        if (animate) animationHandler.animateMenuOpening(center);
        open = true;
    }

    public void close(boolean animated) {
        if (!open) return;
        boolean animate = animated && animationHandler != null;
        if (animate && animationHandler.isAnimating()) return;

        if (animate) {
            // The handler removes each item when its animation ends.
            animationHandler.animateMenuClosing(getActionViewCenter());
        } else {
            for (Item item : subActionItems) {
                removeViewFromCurrentContainer(item.view);
            }
        }
        // The flag drops at once, even while closing items are still on screen.
        open = false;
    }

    /**
     * Spreads the items evenly over the arc. A full circle is divided into as many parts as there
     * are items, so the first and last do not meet; a shorter arc has an item at each end.
     */
    private void calculateItemPositions(Point center) {
        int count = subActionItems.size();
        int sweep = endAngle - startAngle;
        // Example: the default arc from 180 to 270 with 3 items has sweep 90 and divisions 2,
        // which gives 180, 225 and 270 degrees. An arc from 0 to 360 with 4 items has divisions 4,
        // which gives 0, 90, 180 and 270. A single item sits at startAngle, and with no items the
        // loop never divides.
        int divisions = (Math.abs(sweep) >= 360 || count <= 1) ? count : count - 1;
        for (int i = 0; i < count; i++) {
            Item item = subActionItems.get(i);
            // The int product is divided as a double, so no step is lost to truncation; a negative
            // sweep walks the arc anticlockwise.
            double angle = Math.toRadians(startAngle + sweep * i / (double) divisions);
            // Screen y grows downwards, so a positive sine is below the centre. With radius 200,
            // centre (500, 800) and a 50 by 50 item, 180 degrees gives x 275 and y 775, and 225
            // degrees gives x 334 and y 634 after -141.42 is rounded to -141.
            item.x = center.x + (int) Math.round(radius * Math.cos(angle)) - item.width / 2;
            item.y = center.y + (int) Math.round(radius * Math.sin(angle)) - item.height / 2;
        }
    }

    /**
     * Centre of the main action view in the coordinates of the content view that holds the items.
     */
    public Point getActionViewCenter() {
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        mainActionView.getLocationOnScreen(viewLocation);
        container.getLocationOnScreen(containerLocation);
        // Screen positions minus the container's screen position give container coordinates: a 100
        // by 100 view at (900, 1700) in a container at (0, 63) has its centre at (950, 1687). The
        // result means something only once both views are laid out.
        return new Point(viewLocation[0] - containerLocation[0] + mainActionView.getWidth() / 2,
                viewLocation[1] - containerLocation[1] + mainActionView.getHeight() / 2);
    }

    public void removeViewFromCurrentContainer(View view) {
        container.removeView(view);
    }

    /**
     * This menu always lives in the activity's content view, never in a system overlay window.
     */
    public boolean isSystemOverlay() {
        return false;
    }

    /**
     * There is no overlay window (see isSystemOverlay), so there is no overlay container.
     */
    public FrameLayout getOverlayContainer() {
        return null;
    }

    /**
     * Nothing to detach without an overlay window.
     */
    public void detachOverlayContainer() {
    }

    /**
     * A sub-action view with its size and, once the menu opens, its top-left place in the content
     * view.
     */
    public static class Item {
        public View view;
        /**
         * Written by calculateItemPositions on every open; width and height stay as the builder
         * found them.
         */
        public int x;
        public int y;
        public int width;
        public int height;

        public Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<Item> subActionItems = new ArrayList<>();
        private View actionView;
        /**
         * The default arc runs from straight left to straight up, a quarter circle.
         */
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;
        private MenuAnimationHandler animationHandler;

        public Builder(Activity activity) {
            this.activity = activity;
            // Dips to pixels, rounded: at density 1.5 this is 150.5, stored as 150.
            radius = (int) (DEFAULT_RADIUS_DP * activity.getResources().getDisplayMetrics().density + 0.5f);
        }

        /**
         * The view's layout params give the item's size; without them it is measured.
         */
        public Builder addSubActionView(View subActionView) {
            ViewGroup.LayoutParams params = subActionView.getLayoutParams();
            int width;
            int height;
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fail this test and the view is
            // measured instead.
            if (params != null && params.width > 0 && params.height > 0) {
                width = params.width;
                height = params.height;
            } else {
                // The mode constant passed as a whole spec means no limit, so the view reports its
                // natural size.
                subActionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = subActionView.getMeasuredWidth();
                height = subActionView.getMeasuredHeight();
            }
            subActionItems.add(new Item(subActionView, width, height));
            return this;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setAnimationHandler(MenuAnimationHandler animationHandler) {
            this.animationHandler = animationHandler;
            return this;
        }

        public FloatingActionMenu build() {
            // The angles, radius and list go in as they stand; the list is the builder's own.
            return new FloatingActionMenu(activity, actionView, startAngle, endAngle, radius,
                    subActionItems, animationHandler);
        }
    }
}
