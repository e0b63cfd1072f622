/*
 * Holds the single title row of the book list: it looks up the headerTitle text view once and sets
 * its text when the adapter binds row 0.
 */
package ir.obsatra.attar_l2.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.obsatra.attar_l2.R;

public class GapHolder extends RecyclerView.ViewHolder {


    public AppCompatTextView headerTitle;

    public GapHolder(View itemView) {
        super(itemView);
        headerTitle = (AppCompatTextView) itemView.findViewById(R.id.headerTitle);
    }

    public void bindContent(String title) {
        headerTitle.setText(title);
    }
}
