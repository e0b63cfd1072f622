/*
 * Shows a shuffled grid of other apps and turns a tapped app's package name into the Intent that
 * opens it. onCreate shuffles the inherited appList in place and hands it, with this activity, to
 * an AllAppAdapter laid out by a vertical RTLLayoutManager of columnCount spans. The adapter later
 * calls back into getAppIntent through AllAppListener.
 */
package ir.obsatra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.view.Window;

import com.nineoldandroids.mygs.MainAllAppActivity;
import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.RTLLayoutManager;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.Collections;

public class AllAppActivity extends MainAllAppActivity implements AllAppListener {
     int columnCount = 3;

    RecyclerView mAppListRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_app_layout);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mAppListRecyclerView = ((RecyclerView) findViewById(R.id.listview));

        // The list is shuffled before the adapter is built, so each creation of the activity shows
        // the apps in a new random order.
        Collections.shuffle(appList);

        // Passing this as the context matters, because the adapter casts its context to
        // AllAppListener on every click.
        AllAppAdapter adapter = new AllAppAdapter(appList, this);
        mAppListRecyclerView.setAdapter(adapter);
        if (MainGlobalVariable.IS_TABLET) {
             columnCount = 3;
        }
        RTLLayoutManager rtlGridLayoutManager = new RTLLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        rtlGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mAppListRecyclerView.setLayoutManager(rtlGridLayoutManager);

        mAppListRecyclerView.setLayoutManager(rtlGridLayoutManager);
        mAppListRecyclerView.setHasFixedSize(true);
        mAppListRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }



    @Override
    public Intent getAppIntent(String packageName) {
        // Keeps the text after the last dot, e.g. "a.b.c" gives "c"; with no dot lastIndexOf
        // returns -1, so the whole name is kept.
        String packageNameWithoutDot = packageName.substring(packageName.lastIndexOf('.') + 1);
        Bundle b = new Bundle();
        b.putString("getApp", packageNameWithoutDot);
        return GlobalVariable.MARKET_NAME.getOtherAppIntent(packageName);
    }

}
