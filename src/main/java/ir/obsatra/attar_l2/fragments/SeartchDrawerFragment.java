/*
 * Inflates a sliding drawer that holds a search result list and an empty-state view, which starts
 * hidden; the open and close listeners do nothing. The view is inflated anew on each onCreateView,
 * and onDestroyView drops the view and data references so the fragment does not hold them while it
 * has no view.
 */
package ir.obsatra.attar_l2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.SeartchResultAdapter;
import ir.obsatra.attar_l2.model.Mesra;

import java.util.List;

public class SeartchDrawerFragment extends Fragment {

    View rootView;

    protected RecyclerView resultList;
    protected SeartchResultAdapter adapter;
    protected View emptyView;
    protected SlidingDrawer drawer;
    protected List<Mesra> results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_seartch_drawer, container,
                false);

        resultList = (RecyclerView) rootView.findViewById(R.id.result);
        emptyView = rootView.findViewById(R.id.result_empty);
        emptyView.setVisibility(View.GONE);

        drawer = (SlidingDrawer) rootView.findViewById(R.id.search_drawer);
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
            }
        });
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {

            }
        });

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // drawer, resultList, adapter and results stay null from here until the next onCreateView;
        // emptyView keeps its old view.
        drawer = null;
        resultList = null;
        adapter = null;
        results = null;
    }

}
