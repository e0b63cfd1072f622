package ir.obsatra.attar_l2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FavorateMesraAdapter$HeaderHolder extends RecyclerView.ViewHolder {

	final FavorateMesraAdapter adapter;

	public FavorateMesraAdapter$HeaderHolder(FavorateMesraAdapter adapter, View convertView) {
		super(convertView);
         this.adapter=adapter;
	}

	/**
	 * The header layout is static, so there is nothing to bind.
	 */
	public void bindContent() {

	}
}
