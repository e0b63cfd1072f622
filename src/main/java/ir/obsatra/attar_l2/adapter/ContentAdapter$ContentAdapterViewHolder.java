package ir.obsatra.attar_l2.adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ContentAdapter$ContentAdapterViewHolder extends RecyclerView.ViewHolder {

   final ContentAdapter adapter;

    public AppCompatTextView mTimeLabel;
    View view;
    final ViewGroup.LayoutParams defaultParams;

    public ContentAdapter$ContentAdapterViewHolder(ContentAdapter contentadapter, View view1)
    {
        super(view1);
        adapter = contentadapter;
        view = view1;
        defaultParams = view1.getLayoutParams();
        mTimeLabel = (AppCompatTextView)view1.findViewById(R.id.mesra_content);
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
        FontUtil.getInstance().setDefaultFont(mTimeLabel);

        mTimeLabel.setText(item.content);
        // Selection keys are adapter positions, as in BaseMesraAdapter. The background is reset on
        // every bind because holders are recycled.
        if (adapter.selectedPositions.get(adapterPosition, false) == true) {
            mTimeLabel.setBackgroundColor(GlobalVariable.SELECTED_SEND_ROW_COLOR);
        } else {
            mTimeLabel.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
