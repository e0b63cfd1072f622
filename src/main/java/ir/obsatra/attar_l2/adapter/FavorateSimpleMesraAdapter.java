/*
 * Lists saved Mesra lines one per row with no header, so position p shows mesras[p]. Tapping a
 * row's text starts ContentActivity with the line's sid, id and content. Its remove button drops
 * the line from this list and calls the application's deleteFavMesra with its id. Each holder
 * keeps the Mesra it was last bound to, so both click listeners act on the row's current line.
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
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;
import ir.obsatra.attar_l2.util.TintableImageView;

import java.util.ArrayList;
import java.util.List;

public class FavorateSimpleMesraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, kept by reference and shrunk in place by removeItem.
     */
    private List<Mesra> mesras;
    private int lastPosition = 0;
    List<Mesra> searchResults;
    /**
     * Taken from the parent in onCreateViewHolder and used by the click handler to start
     * ContentActivity.
     */
    Context context;

    public FavorateSimpleMesraAdapter(List<Mesra> searchResultWords) {
        this.mesras = searchResultWords;
        searchResults = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.favorate_simple_mesra_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new SeartchResultContentViewHolder(this, view);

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

        ((SeartchResultContentViewHolder) holder).bindContent(mesras.get(position));

    }

    @Override
    public int getItemViewType(int position) {
        // Constant, because every row is the same kind.
        return 2;
    }

    @Override
    public int getItemCount() {

        return mesras.size();
    }


    public void removeItem(Mesra mesra) {
        // The index is taken before removal, because the item is gone from the list afterwards.
        // Only a row that was really removed is reported.
        int index = 0;
        // contains and indexOf both use Mesra.equals, so an equal but distinct object also matches
        // and is removed.
        if (mesras.contains(mesra)) {
            index = mesras.indexOf(mesra);
            mesras.remove(mesra);
            notifyItemRemoved(index);
        }
        // deleteFavMesra runs with the Mesra's id even when the line was not in this list.
        GlobalVariable.ROOT_Application.deleteFavMesra(mesra.id);

    }

    public static class SeartchResultContentViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Set on each bind and read by the listeners at click time, so a recycled holder acts on
         * its current line.
         */
        Mesra mesra;

        final FavorateSimpleMesraAdapter adapter;

        public AppCompatTextView mTextLabel;

        TintableImageView removeButton;

        public SeartchResultContentViewHolder(FavorateSimpleMesraAdapter favorateSimpleMesraAdapter, View view)
        {
            super(view);
            adapter = favorateSimpleMesraAdapter;
            mTextLabel = (AppCompatTextView)view.findViewById(R.id.mesra_content);
            FontUtil.getInstance().setDefaultFont(mTextLabel);


            mTextLabel.setClickable(true);
            mTextLabel.setOnClickListener(new android.view.View.OnClickListener() {
                public final void onClick(View v)
                {

                    Intent intent = new Intent(adapter.context, ContentActivity.class);
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sid", mesra.sid);
                    intent.putExtra("fromSeartch", true);
                    intent.putExtra("id", mesra.id);
                    intent.putExtra("seartchKey", "" + mesra.content);
                    adapter.context.startActivity(intent);
                }
            });
            // The remove button hands the holder's current Mesra to removeItem, which updates both
            // the list and the saved entries.
            removeButton =(TintableImageView)view.findViewById(R.id.removeSavedMesraButton);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeItem(mesra);
                }
            });
        }

        public void bindContent(Mesra mesra)
        {
            this.mesra =mesra;
            mTextLabel.setText(this.mesra.content);
        }
    }
}
