/*
 * Shows a static pairing screen by inflating fragment_pair4; its lifecycle overrides only call the
 * superclass.
 */
package com.example.bbqtemperature.c;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import qlnet.com.easybbq.R;

public class Pair4Fragment extends Fragment {
    /**
     * Fragments need a public no-argument constructor so that the system can recreate them after a
     * configuration change.
     */
    public Pair4Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pair4, null);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
