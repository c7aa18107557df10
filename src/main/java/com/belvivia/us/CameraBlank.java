/*
 * Fragment that only inflates the fragment_camera_blank layout and holds no state or behaviour of
 * its own.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CameraBlank extends Fragment {


    /**
     * The empty public constructor lets the framework recreate the fragment.
     */
    public CameraBlank() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera_blank, container, false);
    }
}
