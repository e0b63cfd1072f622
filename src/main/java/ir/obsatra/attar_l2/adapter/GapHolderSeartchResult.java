/*
 * Holds the leading row of the search result list; it keeps no child views, and binding leaves the
 * row unchanged.
 */
package ir.obsatra.attar_l2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GapHolderSeartchResult extends RecyclerView.ViewHolder {


    public GapHolderSeartchResult(View itemView) {
        super(itemView);
    }

    public void bindContent(int currentPosition) {
    }
}
