package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no header row, so adapter positions equal list indices.
 */
public class FavorateSimpleMesraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Mesra> mesras;
    private int lastPosition = 0;
    List<Mesra> searchResults;
    Context context;

    public FavorateSimpleMesraAdapter(List<Mesra> searchResultWords) {
        // The caller's list is kept, not copied, so removeItem changes it too.
        this.mesras = searchResultWords;
        searchResults = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.favorate_simple_mesra_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new FavorateSimpleMesraAdapter$SeartchResultContentViewHolder(this, view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;

        ((FavorateSimpleMesraAdapter$SeartchResultContentViewHolder) holder).bindContent(mesras.get(position));

    }

    @Override
    public int getItemViewType(int position) {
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
        if (mesras.contains(mesra)) {
            index = mesras.indexOf(mesra);
            mesras.remove(mesra);
            notifyItemRemoved(index);
        }
        // The stored favourite is deleted by id whether or not the list still held the item.
        GlobalVariable.ROOT_Application.deleteFavMesra(mesra.id);

    }

}
