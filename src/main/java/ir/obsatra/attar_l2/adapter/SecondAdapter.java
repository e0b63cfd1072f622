/*
 * Lists MainTitle entries under a header. Position 0 is a gap row bound with the header string,
 * and each later position p shows titles[p - 1]. Tapping a row's text or either of its two side
 * buttons starts SherActivity with the row's id as "bid" and its displayed text as "sname", with
 * FLAG_ACTIVITY_CLEAR_TOP. The holder's id is refreshed on every bind and read at click time, so a
 * recycled holder opens the title it currently shows.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.List;

public class SecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values only need to differ from each other within this adapter.
     */
    private static final int VIEW_TYPE_GAP = 1;
    private static final int VIEW_TYPE_DAFTAR_CONTENT = 2;
    /**
     * Last bound position. A larger new position animates forward; any other animates backward.
     */
    private int lastPosition = 0;
    private List<MainTitle> titles;
    Context context;
    String header = "";

    public SecondAdapter(String header, List<MainTitle> titles) {
        this.titles = titles;
        this.header = header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept because the click handlers start activities with it and add
        // no FLAG_ACTIVITY_NEW_TASK.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_DAFTAR_CONTENT:
                View view = inflater.inflate(R.layout.item_topic, parent, false);
                return new DaftarAdapterContentViewHolder(view);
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
            case VIEW_TYPE_DAFTAR_CONTENT:
                ((DaftarAdapterContentViewHolder) holder).bindContent(titles.get(position - 1));  // -1 in here is in gap purpos
                break;
            case VIEW_TYPE_GAP:
                ((GapHolder) holder).bindContent(header);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the gap row, so an empty list shows only the header.
        return titles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position)
            return VIEW_TYPE_GAP;
        return VIEW_TYPE_DAFTAR_CONTENT;
    }

    public class DaftarAdapterContentViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mTextLabel;
        public int id;
        View leftButton;
        View rightButton;
        /**
         * The listeners read context through this reference at click time, which gives the context
         * stored by the latest onCreateViewHolder call.
         */
        final SecondAdapter adapter;

        public DaftarAdapterContentViewHolder(View view) {
            super(view);
            // to access the outer class from inside the inner one:===> SecondAdapter.this
            adapter = SecondAdapter.this;
            mTextLabel = (AppCompatTextView) view.findViewById(R.id.tv_play);
            leftButton = view.findViewById(R.id.leftButton);
            rightButton = view.findViewById(R.id.rightButton);
            // The left and right buttons build the same intent as the text click, but without its
            // flash.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(adapter.context, SherActivity.class);
                    intent.putExtra("bid", id);
                    intent.putExtra("sname", mTextLabel.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.context.startActivity(intent);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(adapter.context, SherActivity.class);
                    intent.putExtra("bid", id);
                    intent.putExtra("sname", mTextLabel.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.context.startActivity(intent);
                }
            });
            mTextLabel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AnimatorSet set = new AnimatorSet();
                    // Flashes the tapped text from full alpha down to 0.15 and back over 300 ms;
                    // the activity starts at once, without waiting for the animation to finish.
                    set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0.15f, 1));
                    set.setDuration(300);
                    set.start();
                    Intent intent = new Intent(adapter.context, SherActivity.class);
                    intent.putExtra("bid", id);
                    // sname is read from the label at click time, so it is the text set by the
                    // latest bindContent.
                    intent.putExtra("sname", mTextLabel.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.context.startActivity(intent);
                }
            });
        }

        public void bindContent(MainTitle contextData) {
            mTextLabel.setText(contextData.title);
            FontUtil.getInstance().setDefaultFont(mTextLabel);
            // The id is stored on the holder, so the listeners need no adapter position lookup.
            id = contextData.id;
        }
    }
}
