/*
 * Feeds a RecyclerView with a list of books topped by one title row. Position 0 gets view type 1
 * and shows a title string resource in a GapHolder. Positions 1 to n get view type 2 and show
 * books.get(position - 1) in a DaftarAdapterContentViewHolder. The context is captured from the
 * parent view in onCreateViewHolder, then used when binding the title and inside every click
 * listener, so those calls need a holder to have been created first. Each bind plays an entry
 * animation whose direction depends on whether the list moved down or up since the previous bind,
 * and tapping a book row opens SecondActivity for that book.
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
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.List;

public class FirstAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Book> books;
    /**
     * Position of the most recently bound row, used to pick the animation direction. Binding 5
     * after 4 passes true; binding 3 after 4 passes false.
     */
    private int lastPosition = 0;
    /**
     * Set on every onCreateViewHolder call from the parent view, and read by onBindViewHolder and
     * by the holders' click listeners.
     */
    Context context;

    public FirstAdapter(List<Book> books) {
        this.books = books;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        // viewType comes from getItemViewType: 1 for row 0, 2 for every other row. Any other value
        // skips both cases and returns null.
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.adapter_not_content_background, container,
                        false);
                return new GapHolder(view);
            }
             case 2: {
            View view = inflater.inflate(R.layout.adapter_daftar_content, container, false);
            return new DaftarAdapterContentViewHolder(view);
        }
    };
        return null;
}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A repeat of the same position, such as the first bind at 0 while lastPosition is still
        // 0, takes the false branch.
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                String title = context.getString(R.string.main_list_title);
                ((GapHolder) holder).bindContent(title);
                break;
            // Row 0 is the title, so book rows are shifted by one: position 3 shows books.get(2).
            case 2:
                ((DaftarAdapterContentViewHolder) holder).bindContent(books.get(position -
                        1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return   1;
        return 2;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the title, so an empty book list still yields a count of 1.
        return books.size() + 1 ;
    }

    /************************     DaftarAdapterContentViewHolder        *********************************************/

    public class DaftarAdapterContentViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * Book id from the last bindContent call. Because holders are recycled, clicks always send
         * the id of the book currently shown.
         */
        public int id;

        View firstActionView, secondActionView;

        public AppCompatTextView mTextLabel;

        public DaftarAdapterContentViewHolder(View itemView) {
            super(itemView);
            mTextLabel = (AppCompatTextView) itemView.findViewById(R.id.title);
            firstActionView = itemView.findViewById(R.id.firstActionView);
            secondActionView = itemView.findViewById(R.id.secondActionView);

            // The two action views and the label all build the same intent. The id and label text
            // are read when the click happens, not when the listener is made, so they follow later
            // binds.
            firstActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("title", mTextLabel.getText().toString());
                    // With CLEAR_TOP, if SecondActivity is already in the task, the activities
                    // above it are closed instead of stacking a second instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            secondActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("title", mTextLabel.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            mTextLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label blinks from alpha 1 to 0.15 and back to 1 over 300 ms. The
                    // activity is started right away without waiting for the animation to finish.
                    AnimatorSet anim = new AnimatorSet();
                    anim.playTogether(
                            ObjectAnimator.ofFloat(view, "alpha", 1, (float) 0.15, 1)
                    );
                    anim.setDuration(300).start();
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("title", mTextLabel.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }

        public void bindContent(Book book) {
            mTextLabel.setText(book.title);
            // The medium font is applied again on every bind, not only once when the holder is
            // created.
            FontUtil.getInstance().setMediumFont(mTextLabel);
            id = book.id;

        }
    }
}
