/*
 * Binds a list of MYApp records to grid rows that show a title and an icon, and starts the app
 * Intent when either is tapped. Each view holder registers its click listeners once, in its
 * constructor, and reads the row index that bindContent last stored, so a recycled holder opens
 * the app it now shows. The Intent comes from the context, which must implement AllAppListener,
 * and goApp starts it.
 */
package ir.obsatra.apps;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.mygs.FontUtil;
import com.nineoldandroids.mygs.MYApp;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.util.ArrayList;

public class AllAppAdapter extends RecyclerView.Adapter<AllAppAdapter.AllAppContentViewHolder> {

    Context context;
    /**
     * Position bound most recently; the next bind compares against it to pick the animation
     * direction.
     */
    private int previousPosition = 0;
    ArrayList<MYApp> record;

    public AllAppAdapter(ArrayList<MYApp> record, Context context) {
        this.context = context;
        this.record = record;
    }

    @Override
    public AllAppContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_app_row, parent, false);
        return new AllAppContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllAppContentViewHolder holder, final int position) {

        // A higher position than the last bind means scrolling down: binding 5 after 4 passes
        // true, and binding 3 after 4 passes false. The very first bind, at 0, passes false.
        if (position > previousPosition) {
            MyAnimationUtils.animate2(holder, true);
        } else {
            MyAnimationUtils.animate2(holder, false);
        }
        previousPosition = position;
        holder.bindContent(record.get(position), position);
    }

    @Override
    public int getItemCount() {
        return record.size();
    }

    /**
     * Any exception from startActivity, such as no installed app handling the Intent, is caught
     * and shown as a dialog with a fixed message followed by the market package name.
     */
    final void goApp(Intent appIntent) {

        try {
            context.startActivity(appIntent);
        } catch (Exception e) {
            GlobalVariable.ROOT_Application.displayDialog("لطفا ابتدا برنامه مارکت را نصب نمایید\n"+ GlobalVariable.MBuy.getMarketPackage());

         }
    }

    public class AllAppContentViewHolder extends RecyclerView.ViewHolder {
        TextView row_title;
        ImageView row_image;
        /**
         * Index into record for the row this holder currently shows; bindContent updates it on
         * every bind.
         */
        int pos = 0;

        public AllAppContentViewHolder(View view) {
            super(view);

            row_image = (ImageView) view.findViewById(R.id.app_logo);
            row_title = (TextView) view.findViewById(R.id.app_title);
            FontUtil.getInstance().setFont(1, 3, row_title);

            row_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws ClassCastException if the adapter was given a context that does not
                    // implement AllAppListener.
                    AllAppListener listener = (AllAppListener) context;
                    goApp(listener.getAppIntent(record.get(pos).packageName));
                }
            });


            row_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllAppListener listener = (AllAppListener) context;
                    goApp(listener.getAppIntent(record.get(pos).packageName));
                }
            });


        }


        public void bindContent(MYApp data, int position) {
            row_title.setText(data.title);
            row_image.setImageResource(data.icon);

            pos = position;
        }
    }


}
