/*
 * Draws three expanding, fading filled circles driven by a ValueAnimator. startAnimation builds
 * the animator from the current interpolator and duration. Each update stores the animated value
 * in progress and invalidates, and draw turns progress into ring sizes and alphas. A null progress
 * is the only signal that nothing should be drawn.
 */
package com.nineoldandroids;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Background of circles that grow from the centre of the bounds up to radius pixels while fading
 * out. startAnimation plays the waves once over duration ms; stopAnimation ends them early and
 * clears the drawing.
 */
public class WaveDrawable extends Drawable {

    /**
     * Rings drawn at once, a third of a wave apart.
     */
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int radius;
    private final long duration;
    private Interpolator waveInterpolator = new LinearInterpolator();
    /**
     * Non-null from startAnimation until stopAnimation; when the animator ends on its own,
     * progress keeps its last value and that frame stays drawn.
     */
    private ValueAnimator animator;
    /**
     * Progress of the animation as the interpolator gives it; null when nothing is running.
     */
    private Float progress;
    /**
     * Drawable alpha, 0 to 255, multiplied into the colour's own alpha.
     */
    private int alpha = 255;

    public WaveDrawable(int color, int radius, long duration) {
        this.color = color;
        this.radius = radius;
        this.duration = duration;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes effect at the next startAnimation.
     */
    public void setWaveInterpolator(Interpolator interpolator) {
        waveInterpolator = interpolator;
    }

    public void startAnimation() {
        // Stopping first means only one animator ever updates progress.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(waveInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        // Set before start, so a draw before the first update already shows rings.
        progress = 0f;
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = null;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (progress == null) return;
        Rect bounds = getBounds();
        // Interpolators such as the cycle one swing below zero, so only the size of the value
        // counts; each ring runs WAVES times over the whole animation.
        float phase = Math.abs(progress) * WAVES;
        for (int i = 0; i < WAVES; i++) {
            // The rings are a third of a cycle apart: at progress 0.5 the phase is 1.5 and the
            // fractions are 0.5, 0.833 and 0.167.
            float fraction = (phase + (float) i / WAVES) % 1f;
            paint.setColor(color);
            // Opacity falls as the ring grows. With an opaque colour, alpha 255 and fraction 0.5,
            // the paint alpha is 127.5, cut to 127; a full-size ring is invisible.
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction) * alpha / 255f));
            // With a radius of 300, the ring at fraction 0.5 is drawn with radius 150.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * fraction, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since every ring is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
