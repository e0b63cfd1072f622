/*
 * Plays canned view animations: a colored wave background with a chosen interpolator, paired open
 * and close transforms on a view, and slide-in effects for RecyclerView item views. Each method
 * builds its animators, starts them at once and returns, so the caller gets no handle to cancel
 * them. Most methods use the nineoldandroids animator classes, while animate uses the framework
 * ObjectAnimator. OpenAnimateView and CloseAnimateView mirror each other: close leaves the view
 * rotated, shifted and stretched, and open starts from those same values and returns the view to
 * identity.
 */
package ir.obsatra.attar_l2.util;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.WaveDrawable;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Defines common animations used in views transitions.
 */
public class MyAnimationUtils extends AnimationUtils {

    /**
     * Replaces the view's background with a new wave drawable in a fixed color, sets its
     * interpolator from an index, starts it, then posts a stop after time milliseconds.
     */
    public static void backgroundAnimator(View v, int
            interpolator, int radius, long time) {
        // radius and time go straight to the drawable. time is also the delay before the wave is
        // stopped below.
        final WaveDrawable mWaveDrawable = new WaveDrawable(Color.parseColor("#145032"), radius, time);
        // Any earlier background is discarded, and the view keeps the wave drawable after it
        // stops.
        v.setBackgroundDrawable(mWaveDrawable);
        BaseInterpolator mWaveInterpolator;
        // Indices 0 to 8 pick an interpolator. default sits before case 0 and falls through, so
        // any other value, for example 9 or -1, gives linear timing.
        switch (interpolator) {
            default:
            case 0:
                mWaveInterpolator = new LinearInterpolator();
                break;
            case 1:
                mWaveInterpolator = new AccelerateDecelerateInterpolator();
                break;
            case 2:
                mWaveInterpolator = new AccelerateInterpolator();
                break;
            case 3:
                mWaveInterpolator = new AnticipateInterpolator();
                break;
            case 4:
                mWaveInterpolator = new AnticipateOvershootInterpolator();
                break;
            case 5:
                mWaveInterpolator = new BounceInterpolator();
                break;
            case 6:
                // 3f makes the curve run three full cycles over one animation pass.
                mWaveInterpolator = new CycleInterpolator(3f);
                break;
            case 7:
                mWaveInterpolator = new DecelerateInterpolator();
                break;
            case 8:
                mWaveInterpolator = new OvershootInterpolator();
                break;
        }
        mWaveDrawable.setWaveInterpolator(mWaveInterpolator);
        mWaveDrawable.startAnimation();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread, or the constructor throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaveDrawable.stopAnimation();
            }
        }, time);
    }

    public static void OpenAnimateView(final View view, int timemilisecond) {
        AnimatorSet animatorSet = new AnimatorSet();
        // All seven properties animate together over the same duration. Each starts at an offset
        // and ends at 0 or 1, the view's identity values; for example, scaleX shrinks from 1.5 to
        // 1.0 while scaleY grows from 0.5.
        animatorSet.playTogether(
                //scale
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.0f),
                //translation_eXY
                ObjectAnimator.ofFloat(view, "translationY", 90.0f, 0.0f),
                ObjectAnimator.ofFloat(view, "translationX", 90.0f, 0.0f),
                //rotation
                ObjectAnimator.ofFloat(view, "rotation", -90.0f, 0.0f),
                ObjectAnimator.ofFloat(view, "rotationY", 180.0f, 0.0f),
                ObjectAnimator.ofFloat(view, "rotationX", 360f, 0.0f)
        );
        animatorSet.setDuration(timemilisecond).start();
    }

    public static void CloseAnimateView(final View view, int timemilisecond) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The reverse of OpenAnimateView, plus an alpha dip from 1 to 0.25 and back. The view ends
        // fully opaque but still rotated, shifted by 90 px and scaled 1.5 by 0.5 until something
        // resets it.
        animatorSet.playTogether(
                //rotation
                ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f),
                ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 180f),
                ObjectAnimator.ofFloat(view, "rotation", 0.0f, -90.0f),
                //translation_eXY
                ObjectAnimator.ofFloat(view, "translationX", 0.0f, 90.0f),
                ObjectAnimator.ofFloat(view, "translationY", 0.0f, 90.0f),
                //scale
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.5f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f),

                ObjectAnimator.ofFloat(view, "alpha", 1f, 0.25f, 1f)
        );
        animatorSet.setDuration(timemilisecond).start();
    }


    /**
     * Slides the item view vertically into place over 1000 ms. It starts 200 px below its layout
     * position when goesDown is true, and 200 px above otherwise.
     */
    public static void animate(RecyclerView.ViewHolder holder, boolean goesDown) {
        android.animation.ObjectAnimator animatorTranslateY = android.animation.ObjectAnimator.ofFloat(holder.itemView, "translationY", goesDown ? 200 : -200, 0);
        animatorTranslateY.setDuration(1000);

        animatorTranslateY.start();
    }

    public static void animate2(RecyclerView.ViewHolder holder, boolean goesDown) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(holder.itemView, "translationY", goesDown ? 200 : -200, 0);
        // Seven keyframes are spaced evenly over 1000 ms, so each of the six swings takes about
        // 167 ms, shrinking from 30 to 0 px.
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(holder.itemView, "translationX", -30, 30, -20, 20, -5, 5, 0);
        animatorTranslateX.setDuration(1000);
        animatorTranslateY.setDuration(1000);
        // The set runs the wobble and the vertical slide side by side; durations are set on each
        // animator, not on the set.
        animatorSet.playTogether(animatorTranslateX, animatorTranslateY);
        animatorSet.start();
    }

}
