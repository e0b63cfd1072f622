/*
 * Shows one poem (Sher) as a RecyclerView list. Position 0 is a gap row bound to the poem's title,
 * and each later position p shows contents[p - 1], as a header row when the line is exactly "x"
 * and as a content row otherwise. The selection state from BaseMesraAdapter is read by the content
 * holders to color selected rows, and the NotifyChange callbacks map straight onto RecyclerView
 * refresh calls. The book id picks between two content layouts, and GlobalVariable.LINES_SHOW_TYPE
 * decides whether gap and header rows span the full width.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;
import ir.obsatra.attar_l2.util.NotifyChange;

public class ContentAdapter extends BaseMesraAdapter implements NotifyChange {
    private final int TYPE_GAP = 0;
    private final int TYPE_HEADER = 1;
    private final int TYPE_CONTENT = 2;
    /**
     * Set to the application context on every onCreateViewHolder call.
     */
    Context context;
    String title;

    /**
     * The last position bound; the next bind compares against it to choose the animation argument.
     */
    private int lastPosition = 0;
    private int bookId = 0;
    /**
     * Books with an id below this value get mesra_content_tahamol_list and the others get the
     * _sample layout. For example, bookId 410 gets the first and 411 the second.
     */
    private int layoutThreshold = 411;

    /**
     * The poem's contents list is kept by reference as items, so later changes to it show up on
     * the next refresh.
     */
    public ContentAdapter(Sher sher) {
        this.bookId = sher.bid;
        this.items = sher.contents;
        this.title = sher.title;
        selectedPositions = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context=parent.getContext().getApplicationContext();
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // The gap case returns directly while the others fall through to the shared return. An
            // unknown view type yields null.
            case TYPE_GAP: {
                view = layoutInflater.inflate(R.layout.gap_mesra_layout, parent, false);
                viewHolder = new GapHolder(view);
                return viewHolder;
            }
            case TYPE_HEADER: {
                view = layoutInflater.inflate(R.layout.headder_sher_title, parent, false);
                viewHolder = new HeaderHolder(view);
                break;
            }
            case TYPE_CONTENT:
                if (bookId < layoutThreshold)
                    view = layoutInflater.inflate(R.layout.mesra_content_tahamol_list, parent, false);
                else
                    view = layoutInflater.inflate(R.layout.mesra_content_tahamol_list_sample, parent, false);

                // The holder gets this adapter so it can read selectedPositions when it binds.
                viewHolder = new ContentAdapterViewHolder(this, view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Passes true when this position is beyond the last one bound and false otherwise. For
        // example, binding 5 after 4 passes true, and binding 3 after 4 passes false.
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;

        switch (getItemViewType(position)) {
            case TYPE_GAP:
                GapHolder gapHolder = (GapHolder) holder;
                // Full span is set only when LINES_SHOW_TYPE is not 1, and the cast then requires
                // StaggeredGridLayoutManager layout params.
                if (GlobalVariable.LINES_SHOW_TYPE != 1)
                    ((StaggeredGridLayoutManager.LayoutParams) gapHolder.itemView.getLayoutParams()).setFullSpan(true);
                gapHolder.bindContent(title);
                break;
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                if (GlobalVariable.LINES_SHOW_TYPE != 1)
                    ((StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams()).setFullSpan(true);
                // The header row binds its own "x" Mesra, found at position - 1.
                headerHolder.bindContent(items.get(position - 1));
                break;
            case TYPE_CONTENT:
                ContentAdapterViewHolder contentAdapterViewHolder = (ContentAdapterViewHolder) holder;
                // Passes the adapter position rather than the item index, because selection keys
                // are adapter positions.
                contentAdapterViewHolder.bindContent(items.get(position - 1), position);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the gap row; a line consisting of a single "x" marks a header.
        if (position == 0) {
            return TYPE_GAP;
        } else if (items.get(position - 1).content.length() == 1) {
            if (items.get(position - 1).content.equals("x")) {
                return TYPE_HEADER;
            } else {
                return TYPE_CONTENT;
            }
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the gap row, so an empty contents list still shows that one row.
        return items.size() + 1;
    }


    @Override
    public void notifyChangeOneItem(int pos) {
        notifyItemChanged(pos);
    }

    @Override
    public void notifyChangeAllItem() {
        notifyDataSetChanged();
    }

    /**
     * Shows one line and highlights it when its adapter position is selected.
     */
    public static class ContentAdapterViewHolder extends RecyclerView.ViewHolder {

       final ContentAdapter adapter;

        public AppCompatTextView mTextLabel;
        View view;
        /**
         * The layout params as inflated, kept so that a holder which received the margin params
         * can be restored.
         */
        final ViewGroup.LayoutParams defaultParams;

        public ContentAdapterViewHolder(ContentAdapter contentadapter, View itemView)
        {
            super(itemView);
            adapter = contentadapter;
            view = itemView;
            defaultParams = itemView.getLayoutParams();
            mTextLabel = (AppCompatTextView)itemView.findViewById(R.id.mesra_content);
        }

        public void bindContent(Mesra item,int adapterPosition) {
            // With show type 3, the row at adapter position 2 gets a top margin of 50 pixels, because
            // setMargins takes pixels, not dp. Any exception from applying the params is ignored. A
            // holder recycled for another position gets its inflated params back.
            if(adapterPosition==2 && 3== GlobalVariable.LINES_SHOW_TYPE){
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2,50,2,2);
                try{
                view.setLayoutParams(layoutParams);
                }catch(Exception ex){}
            } else if (view.getLayoutParams() != defaultParams) {
                view.setLayoutParams(defaultParams);
            }
            // The font is reapplied on every bind.
            FontUtil.getInstance().setDefaultFont(mTextLabel);

            mTextLabel.setText(item.content);
            // A row at position p is highlighted when selectedPositions holds p. For example,
            // after toggleSelection(3) the row bound at position 3 takes SELECTED_SEND_ROW_COLOR.
            if (adapter.selectedPositions.get(adapterPosition, false)) {
                mTextLabel.setBackgroundColor(GlobalVariable.SELECTED_SEND_ROW_COLOR);
            } else {
                mTextLabel.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
