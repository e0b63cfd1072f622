/*
 * Lists saved Mesra lines under a single header row: position 0 is a header whose bind sets
 * nothing, and position p shows originalList[p - 1]. Tapping a line starts ContentActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, passing the line's sid, id and text and fromSeartch set to true. The
 * context used to start it is the one stored by the latest onCreateViewHolder call. The
 * constructor also makes a sorted copy of the list, while binding reads the list as given.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Word;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavorateMesraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Mesra> searchResults;
    boolean headerEnabled=true;
    private int lastPosition = 0;

    /**
     * The caller's list, kept by reference. Item count and binding read it directly, so it must
     * not shrink without a refresh, or position - 1 would run past its end.
     */
    private List<Mesra> originalList;
    /**
     * A copy of the given list sorted by Mesra's natural ordering; the caller's list is not
     * reordered.
     */
    private List<Mesra> sortedMesras;

    Context context;
    public FavorateMesraAdapter(List<Mesra> searchResultWords) {
        this.originalList = searchResultWords;
        searchResults = new ArrayList<>();
        sortedMesras =new ArrayList<>();
        sortedMesras.addAll(originalList);
        Collections.sort(sortedMesras);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here so that the click handlers can start ContentActivity from it.
        context=parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {

            // View type 0 is the header and 2 is a line; any other type yields a null holder.
            case 0: {
                view = layoutInflater.inflate(R.layout.favorate_mesra_content_list_headder, parent, false);
                viewHolder = new HeaderHolder(this, view);
                break;
            }

            case 2: {
                view = layoutInflater.inflate(R.layout.favorate_mesra_content_list, parent, false);
                viewHolder = new SeartchResultContentViewHolder(this, view);
                break;
            }
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes true when this position is beyond the last one bound and false otherwise.
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;
        switch (getItemViewType(position)) {

            case 0: {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.bindContent();
                break;
            }

            case 2: {
                SeartchResultContentViewHolder contentViewHolder = (SeartchResultContentViewHolder) holder;
                // The index position - 1 skips the header, so position 1 shows the first saved
                // line.
                contentViewHolder.bindContent(originalList.get(position-1));
                break;
            }
            default:
                break;
        }
    }
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 2;
        }
    }
    @Override
    public int getItemCount() {
        // The +1 is the header, so an empty list still shows the header alone.
        return originalList.size()+1;
    }


    public void removeItem(Word word){
    }
    public void removeItem(int position){

    }

    /**
     * Holds the header view; bindContent sets nothing, so the inflated layout is shown unchanged.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        final FavorateMesraAdapter adapter;

        public HeaderHolder(FavorateMesraAdapter adapter, View convertView) {
            super(convertView);
             this.adapter=adapter;
        }

        public void bindContent() {

        }
    }

    public static class SeartchResultContentViewHolder extends RecyclerView.ViewHolder
    {

        final FavorateMesraAdapter adapter;
        /**
         * id and sid are copied from the bound Mesra, so the click listener, set once in the
         * constructor, sends the current row's values.
         */
        public int id;
        public AppCompatTextView mTextLabel;
        public int sid;

        public SeartchResultContentViewHolder(FavorateMesraAdapter favorateMesraAdapter, View view)
        {
            super(view);
            adapter = favorateMesraAdapter;
            mTextLabel = (AppCompatTextView)view.findViewById(R.id.mesra_content);
            // The font is applied once per holder, not on each bind.
            FontUtil.getInstance().setDefaultFont(mTextLabel);

            mTextLabel.setClickable(true);
            mTextLabel.setOnClickListener(new android.view.View.OnClickListener() {
                public final void onClick(View v)
                {
                    Intent intent = new Intent(adapter.context, ContentActivity.class);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sid", sid);
                    intent.putExtra("fromSeartch", true);
                    intent.putExtra("id", id);
                    // seartchKey is the label's displayed text, turned into a String by
                    // concatenation.
                    intent.putExtra("seartchKey", "" + mTextLabel.getText());
                    adapter.context.startActivity(intent);
                }
            });
        }

        public void bindContent(Mesra mesra)
        {
            mTextLabel.setText(mesra.content);
            this.sid=mesra.sid;
            this.id=mesra.id;
        }
    }
}
