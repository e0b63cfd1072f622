/*
 * Image view that recolors its image from a color state list whenever its drawable state, such as
 * pressed or selected, changes. The list comes from the first attribute of the TintableImageView
 * styleable when inflated from XML, or from setColorFilter(ColorStateList) in code.
 */
package ir.obsatra.attar_l2.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ir.obsatra.attar_l2.R;

public class TintableImageView extends AppCompatImageView {

    private ColorStateList tintList;

    /**
     * Reads no attributes, so no tint applies until setColorFilter(ColorStateList) is called.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTintAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readTintAttributes(context, attrs, defStyleAttr);
    }

    private void readTintAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        tintList = attributeArray.getColorStateList(0);
        attributeArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list with one color is not stateful and is skipped here, so it takes effect only
        // through setColorFilter(ColorStateList).
        if (tintList != null && tintList.isStateful()) {
            // States with no match fall back to 0, a fully transparent color.
            final int newColor = tintList.getColorForState(getDrawableState(), 0);
            setColorFilter(newColor);
        }
    }

    /**
     * tint must be non-null. The new color is applied at once, not only on the next state change.
     */
    public void setColorFilter(ColorStateList tint) {
        tintList = tint;
        final int color = tintList.getColorForState(getDrawableState(), 0);
        super.setColorFilter(color);
    }
}
