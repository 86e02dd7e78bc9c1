/*
 * Inflates a fixed layout and wires only its back button; it reads and stores nothing.
 */
package com.lorbenia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorbenia.R;

/**
 * The phone number link screen, opened by Utils.gotophonenumberlink.
 */
public class phonenumber_link extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phonenumber_link, container, false);
        // Goes through the activity's back handling, so the fragment back stack pops just as for
        // the system Back key.
        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }
}
