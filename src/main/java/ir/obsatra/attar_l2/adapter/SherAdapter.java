/*
 * Lists the Sher entries of one Title. Position 0 is a gap row bound with the title's name, and
 * each later position p shows shers[p - 1] as "type : title". Tapping the text or either side
 * button goes through openContent, which tints the row with SELECTED_ROW_COLOR and starts
 * ContentActivity with the Sher's id as "sid". When GlobalVariable.havePermission is false, each
 * row's text is colored green or red by GlobalVariable.canGo for its id.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.model.Title;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.List;

public class SherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values: 0 for the gap and 2 for title rows.
     */
    private static final int VIEW_TYPE_GAP = 0;
    private static final int VIEW_TYPE_TITLE = 2;
    /**
     * Last bound position. A larger new position animates forward; any other animates backward.
     */
    private int lastPosition = 0;
    private List<Sher> shers;
    Context context;
    String name;


    public SherAdapter(Title title) {
        shers = title.shers;
        name = title.name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept because openContent starts an activity with it and adds no
        // FLAG_ACTIVITY_NEW_TASK.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                View view = inflater.inflate(R.layout.item_topic, parent, false);
                return new TitleAdapterContentViewHolder(view);
            case VIEW_TYPE_GAP:
                View viewGap = inflater.inflate(R.layout.item_gap, parent, false);
                return new GapHolder(viewGap);
            default:
                break;
        }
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
        switch (getItemViewType(position)) {
            case VIEW_TYPE_TITLE:
                ((TitleAdapterContentViewHolder) holder).bindTitle(shers.get(position - 1));
                break;
            case VIEW_TYPE_GAP:
                ((GapHolder) holder).bindContent(name);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the gap row, so an empty shers list shows only the name.
        return shers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position)
            return VIEW_TYPE_GAP;
        return VIEW_TYPE_TITLE;
    }

    public class TitleAdapterContentViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mTextLabel;
        public int id;
        View leftButton;
        View rightButton;
        /**
         * The listeners reach the adapter's context through this reference at click time, which
         * gives the value stored by the latest onCreateViewHolder.
         */
        final SherAdapter adapter;

        public TitleAdapterContentViewHolder(View view) {
            super(view);
            // to access the outer class from inside the inner one:===> SherAdapter.this
            adapter = SherAdapter.this;
            mTextLabel = (AppCompatTextView) view.findViewById(R.id.tv_play);
            leftButton = view.findViewById(R.id.leftButton);
            rightButton = view.findViewById(R.id.rightButton);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContent();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContent();
                }
            });
            mTextLabel.setClickable(true);
            mTextLabel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AnimatorSet set = new AnimatorSet();
                    // Flashes the tapped text from full alpha to 0.15 and back over 300 ms, while
                    // openContent runs straight away.
                    set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0.15f, 1));
                    set.setDuration(300);
                    set.start();
                    openContent();
                }
            });
        }

        protected final void openContent() {
            // The tint stays on the label until bindTitle next binds this holder and sets the
            // background back to transparent.
            mTextLabel.setBackgroundColor(GlobalVariable.SELECTED_ROW_COLOR);
            Intent intent = new Intent(adapter.context, ContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // id is the Sher id written by the latest bindTitle, so a recycled holder opens the
            // entry it shows.
            intent.putExtra("sid", id);
            adapter.context.startActivity(intent);
        }


        public void bindTitle(Sher contextData) {
            mTextLabel.setText(contextData.type + " : " + contextData.title);
            // A recycled holder may still carry the tint of a row tapped earlier.
            mTextLabel.setBackgroundColor(Color.TRANSPARENT);
            FontUtil.getInstance().setDefaultFont(mTextLabel);
            id = contextData.id;
            // Text colors are set only without permission. With permission, the label keeps
            // whatever text color it already has, whether from the layout or from an earlier bind.
            if (!GlobalVariable.havePermission) {
                if (GlobalVariable.canGo(id)) {
                    mTextLabel.setTextColor(Color.GREEN);
                } else {
                    mTextLabel.setTextColor(Color.RED);
                }
            }


        }
    }
}
