/*
 * Fragment that only inflates fragment_my, passing false so the fragment manager, not the
 * inflater, attaches it to the container.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my,container,false);
        return rootView;
    }
}
