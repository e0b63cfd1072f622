/*
 * Runnable posted by FavorateMesraActivity.ScrollToLine that smooth-scrolls the activity's list to
 * a position computed beforehand; if the scroll throws, it calls the activity's ShowError.
 */
package ir.obsatra.attar_l2.activity;

final class SmoothScrollRunnable implements Runnable {
    private final FavorateMesraActivity activity;
    private final int position;

    SmoothScrollRunnable(FavorateMesraActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void run() {
        try {
            activity.recyclerView.smoothScrollToPosition(position);
        } catch (Exception e) {
            activity.ShowError();
        }
    }
}
