/*
 * Turns touches on a RecyclerView into item click and long-click callbacks by feeding events to a
 * GestureDetector while never taking them over. A tap fires onItemClick from
 * onInterceptTouchEvent, and a long press fires onItemLongClick from the detector's callback. Both
 * report the child view under the touch and its position.
 */
package ir.obsatra.attar_l2.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener itemClickListener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView view, OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the finger-up of a tap as handled,
                // which is the signal onInterceptTouchEvent uses to fire onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = view.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && RecyclerItemClickListener.this.itemClickListener != null) {
                    RecyclerItemClickListener.this.itemClickListener.onItemLongClick(childView, view.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The detector is only fed events that land on a child while a listener is set, because
        // the condition short-circuits before calling it.
        if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(motionEvent)) {
            RecyclerItemClickListener.this.itemClickListener.onItemClick(childView, view.getChildPosition(childView));
        }
        // Returning false never intercepts, so scrolling and the children's own touch handling
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}
