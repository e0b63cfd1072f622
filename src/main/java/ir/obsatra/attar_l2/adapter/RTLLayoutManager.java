/*
 * A StaggeredGridLayoutManager whose getLayoutDirection always reports right-to-left, whatever
 * direction the RecyclerView itself has, so spans are filled starting from the right edge.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class RTLLayoutManager extends StaggeredGridLayoutManager {

    public RTLLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * This constructor signature is the one used when the layout manager is named in an XML
     * layout.
     */
    public RTLLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutDirection() {
        return ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
