/*
 * Base class for the animators of a FloatingActionMenu: the menu is attached through setMenu, and
 * both animate methods throw if it is still missing. layoutItem moves an item from animated
 * transforms to fixed layout margins. For opening, it places the item at its own x and y. For
 * closing, it centres the item on the action view and then removes it from its container.
 * LastAnimationListener turns a subclass's animating flag on when an animation starts or repeats,
 * and off when it ends or is cancelled.
 */
package com.fentezo.animation;

import android.graphics.Point;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fentezo.FloatingActionMenu;
import com.nineoldandroids.animation.Animator;

public abstract class MenuAnimationHandler {

    public enum ActionType {
        OPENING, CLOSING
    }

    /**
     * Stays null until setMenu is called, and layoutItem dereferences it without a check.
     */
    protected FloatingActionMenu menu;

    public void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public void animateMenuOpening(Point center) {
        if (menu == null)
            throw new NullPointerException("MenuAnimationHandler cannot animate without a valid FloatingActionMenu.");
    }

    public void animateMenuClosing(Point center) {
        if (menu == null)
            throw new NullPointerException("MenuAnimationHandler cannot animate without a valid FloatingActionMenu.");

    }

    /**
     * Assumes the item's view already carries FrameLayout params, because both branches cast them;
     * any other ActionType value leaves only the transform reset.
     */
    protected final void layoutItem(FloatingActionMenu.Item item, ActionType type) {
        ViewGroup.LayoutParams params = item.view.getLayoutParams();

        // These transform properties exist only from Honeycomb onward; resetting them leaves the
        // margins as the item's only position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            item.view.setTranslationX(0);
            item.view.setTranslationY(0);
            item.view.setRotation(0);
            item.view.setScaleX(1);
            item.view.setScaleY(1);
            item.view.setAlpha(1);
        }
        if (type == ActionType.OPENING) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            if (menu.isSystemOverlay()) {
                WindowManager.LayoutParams containerParams = (WindowManager.LayoutParams) menu.getOverlayContainer().getLayoutParams();

                // Item coordinates are screen-based while the overlay window sits at
                // containerParams.x/y, so they are shifted: item.x 300 with container x 200 gives
                // margin 100.
                layoutParams.setMargins(item.x - containerParams.x, item.y - containerParams.y, 0, 0);
            } else
                layoutParams.setMargins(item.x, item.y, 0, 0);

            item.view.setLayoutParams(layoutParams);
        } else if (type == ActionType.CLOSING) {
            Point actionViewCenter = menu.getActionViewCenter();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            if (menu.isSystemOverlay()) {
                WindowManager.LayoutParams containerParams = (WindowManager.LayoutParams) menu.getOverlayContainer().getLayoutParams();

                // The margin is the top-left corner that puts the item's centre on the action
                // view's centre: centre x 500, container x 0, width 60 gives 470.
                layoutParams.setMargins(actionViewCenter.x - containerParams.x - item.width / 2, actionViewCenter.y - containerParams.y - item.height / 2, 0, 0);
            } else {
                layoutParams.setMargins(actionViewCenter.x - item.width / 2, actionViewCenter.y - item.height / 2, 0, 0);
            }
            item.view.setLayoutParams(layoutParams);
            menu.removeViewFromCurrentContainer(item.view);

            // Once the last item leaves an overlay container, the container window itself is
            // detached.
            if (menu.isSystemOverlay() && menu.getOverlayContainer().getChildCount() == 0)
                menu.detachOverlayContainer();
        }
    }

    protected abstract void setAnimating(boolean value);

    public abstract boolean isAnimating();

    public static class LastAnimationListener implements Animator.AnimatorListener {

        final MenuAnimationHandler handler;

        public LastAnimationListener(MenuAnimationHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            handler.setAnimating(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            handler.setAnimating(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            handler.setAnimating(false);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            handler.setAnimating(true);
        }
    }
}
