/*
 * Wraps a row view and keeps its contentSeprator child, which is looked up once at construction.
 */
package ir.obsatra.attar_l2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Mesra;

/************************     HeaderHolder        *********************************************/
public class HeaderHolder extends RecyclerView.ViewHolder {


    public View contentSeprator;

    public HeaderHolder(View itemView) {
        super(itemView);
        contentSeprator = itemView.findViewById(R.id.contentSeprator);

    }

    /**
     * The method body is empty, so binding a Mesra leaves the row exactly as it was inflated.
     */
    public void bindContent(Mesra mesra) {

    }
}
