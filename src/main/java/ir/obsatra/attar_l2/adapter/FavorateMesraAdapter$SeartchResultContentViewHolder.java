package ir.obsatra.attar_l2.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.model.Mesra;

public class FavorateMesraAdapter$SeartchResultContentViewHolder extends RecyclerView.ViewHolder
{

	final FavorateMesraAdapter adapter;
	/**
	 * id and sid are refreshed on every bind. The click listener reads them at click time, so a
	 * recycled holder opens the row it currently shows.
	 */
	public int id;
	public AppCompatTextView mTimeLabel;
    public int sid;

	public FavorateMesraAdapter$SeartchResultContentViewHolder(FavorateMesraAdapter favorateMesraAdapter, View view)
	{
		super(view);
		adapter = favorateMesraAdapter;
		mTimeLabel = (AppCompatTextView)view.findViewById(R.id.mesra_content);
        FontUtil.getInstance().setDefaultFont(mTimeLabel);

		mTimeLabel.setClickable(true);
		mTimeLabel.setOnClickListener(new android.view.View.OnClickListener() {
			public final void onClick(View v)
			{
				Intent intent = new Intent(adapter.context, ContentActivity.class);
				// With CLEAR_TOP, if ContentActivity is already in the task, the activities above
				// it are finished.
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sid", sid);
				intent.putExtra("fromSeartch", true);
				intent.putExtra("id", id);
				// seartchKey carries the line text exactly as shown.
				intent.putExtra("seartchKey", (new StringBuilder()).append("").append(mTimeLabel.getText()).toString());
				adapter.context.startActivity(intent);
			}
		});
	}

	public void bindContent(Mesra mesra)
	{
		mTimeLabel.setText(mesra.content);
		this.sid=mesra.sid;
		this.id=mesra.id;
	}
}
