/*
 * Lists search hits under one leading placeholder row. Position 0 gets view type 0 and an empty
 * GapHolderSeartchResult; positions 1 to n get type 2 and show results.get(position - 1). The
 * context is taken from the parent view in onCreateViewHolder and later used by the click
 * listener. Tapping a hit opens ContentActivity with that hit's sid and id, a fromSeartch flag and
 * the search key given to the constructor.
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
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.List;

public class SeartchResultAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Mesra> results;
    private int lastPosition = 0;
    Context context;
    /**
     * Passed through unchanged as the "seartchKey" extra on every ContentActivity that a tap
     * opens.
     */
    String searchKey ;

    public SeartchResultAdapter(List<Mesra> sResult, String searchKey) {
        this.searchKey = searchKey ;
        this.results = sResult;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // View types come from getItemViewType, which returns only 0 or 2; any other value returns
        // null.
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.adapter_not_content_seartch_result, container,
                        false);
                return new GapHolderSeartchResult(view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.adapter_seartch_result_content, container,
                        false);
                return new SeartchResultContentViewHolder(view);
            }
        };
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((GapHolderSeartchResult) holder).bindContent(position-1);
                break;
            case 2:
                ((SeartchResultContentViewHolder) holder).bindContent(results.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 2;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the placeholder, so an empty result list still yields a count of 1.
        return results.size() + 1;
    }

    /************************     SeartchResultContentViewHolder        *********************************************/

    public class SeartchResultContentViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * Copied from the Mesra on each bind and read by the click listener, so a recycled holder
         * opens the hit it currently shows.
         */
        public int sid, id;
        public AppCompatTextView mTextLabel;

        public SeartchResultContentViewHolder(View itemView) {
            super(itemView);
            mTextLabel = (AppCompatTextView) itemView.findViewById(R.id.title);
            // Unlike the book rows, the font is set once at holder creation rather than on every
            // bind.
            FontUtil.getInstance().setDefaultFont(mTextLabel);
            mTextLabel.setClickable(true);
            mTextLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContentActivity.class);
                    // setFlags replaces any flags already on the intent, while addFlags would add
                    // to them; here CLEAR_TOP is the only flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sid", sid);
                    intent.putExtra("fromSeartch", true);
                    intent.putExtra("id", id);
                    intent.putExtra("seartchKey", searchKey);
                    context.startActivity(intent);
                }
            });
        }

        public void bindContent(Mesra mesra){
            mTextLabel.setText(mesra.content);
            sid = mesra.sid ;
            id = mesra.id;
        }
    }
}
