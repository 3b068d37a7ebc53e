/*
 * Shows a static pairing screen by inflating fragment_pair1, with no state or logic of its own.
 */
package com.example.bbqtemperature.c;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import qlnet.com.easybbq.R;

public class Pair1Fragment extends Fragment {
    /**
     * Fragments need a public no-argument constructor so that the system can recreate them.
     */
    public Pair1Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pair1, null);
        return v;
    }
}
