/*
 * A fragment that shows the fragment_tabbed layout; newInstance creates it with the section number
 * stored in its arguments bundle.
 */
package com.drareren.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SectionFragment extends Fragment {

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SectionFragment newInstance(int sectionNumber) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, which constructor parameters would not.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // Passing false leaves the attaching to the fragment manager, which adds the view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);
        return rootView;
    }
}
