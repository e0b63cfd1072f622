/*
 * Shows the font-size options from a string-array resource as one radio group, preselecting the
 * entry at index MainGlobalVariable.SELECTED_FONT_SIZE. The view is built once and cached in root,
 * and the fragment asks to be retained, so later onCreateView calls return the same view without
 * rebuilding it.
 */
package com.nineoldandroids.mygs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

public class FontSizeConfigFragment extends Fragment {

    View root;
    LinearLayout font_size_layout;

    ViewGenerator generator;
    // Font size
    private List<String> fontSize;
    View group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when root is null keeps the radio group and its selection from being
        // recreated.
        if (root == null) {
            root = initView(inflater, container);
        }
        setRetainInstance(true);
        return root;
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.font_size_fragment, container, false);

        font_size_layout = (LinearLayout) root.findViewById(R.id.font_size_layout);
        generator = ViewGenerator.getInstance();

        // Arrays.asList gives a fixed-size list backed by the resource array.
        fontSize = Arrays.asList(getResources().getStringArray(R.array.fontSizeOptions));
        // get throws if SELECTED_FONT_SIZE falls outside the option list, so that index must stay
        // below the array's length.
        group = generator.createRadioGroup(getActivity(), 888, fontSize.get(MainGlobalVariable.SELECTED_FONT_SIZE), fontSize, getString(R.string.fontSizeLabel), LinearLayout.HORIZONTAL, Gravity.CENTER, true, false, true);
        font_size_layout.addView(group);
        return root;
    }
}
