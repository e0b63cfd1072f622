package ir.obsatra.attar_l2.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.TintableImageView;

public class FavorateSimpleMesraAdapter$SeartchResultContentViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * Set in bindContent. Both click listeners read it at click time, so they act on the row
	 * currently shown, not on the one the holder was created for.
	 */
	Mesra mesra;

	final FavorateSimpleMesraAdapter adapter;

	public AppCompatTextView mTimeLabel;

	TintableImageView removeButton;

	public FavorateSimpleMesraAdapter$SeartchResultContentViewHolder(FavorateSimpleMesraAdapter favorateSimpleMesraAdapter, View view)
	{
		super(view);
		adapter = favorateSimpleMesraAdapter;
		mTimeLabel = (AppCompatTextView)view.findViewById(R.id.mesra_content);
        FontUtil.getInstance().setDefaultFont(mTimeLabel);


		mTimeLabel.setClickable(true);
		mTimeLabel.setOnClickListener(new android.view.View.OnClickListener() {
			public final void onClick(View v)
			{

				Intent intent = new Intent(adapter.context, ContentActivity.class);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sid", mesra.sid);
				intent.putExtra("fromSeartch", true);
				intent.putExtra("id", mesra.id);
				// The extras match the other favourites holder, with the line content sent as the
				// search key.
				intent.putExtra("seartchKey", (new StringBuilder()).append("").append(mesra.content).toString());
				adapter.context.startActivity(intent);
			}
		});
		removeButton =(TintableImageView)view.findViewById(R.id.removeSavedMesraButton);

		// Removal goes through the adapter, which updates the list and storage and notifies the
		// RecyclerView.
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
		mTimeLabel.setText(this.mesra.content);
	}
}
