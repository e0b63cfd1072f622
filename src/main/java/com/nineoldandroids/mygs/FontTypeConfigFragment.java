/*
 * Lists the entries of MainGlobalVariable.fontPaths as a vertical radio group, preselecting the
 * one at index SELECTED_FONT_TYPE. The inflated root is cached and the instance is retained, so
 * the group is built only on the first onCreateView.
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

public class FontTypeConfigFragment extends Fragment {

    View root;
    LinearLayout fontLayout;

    // Font type
    private List<String> fontPaths;
    ViewGenerator generator;
    View group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = initView(inflater, container);
        }
        setRetainInstance(true);
        return root;
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.font_type_fragment, container, false);
        fontLayout = (LinearLayout) root.findViewById(R.id.font_type_layout);

        // Wraps the shared static array directly, so the list reflects that array's current
        // contents.
        fontPaths = Arrays.asList(MainGlobalVariable.fontPaths);
        generator = ViewGenerator.getInstance();
        // Throws if SELECTED_FONT_TYPE is not a valid index into fontPaths.
        group = generator.createRadioGroup(getActivity(), 999, fontPaths.get(MainGlobalVariable.SELECTED_FONT_TYPE), fontPaths, getString(R.string.fontTypeLabel), LinearLayout.VERTICAL, Gravity.RIGHT, true, false, false);
        fontLayout.addView(group);

        return root;
    }
}
