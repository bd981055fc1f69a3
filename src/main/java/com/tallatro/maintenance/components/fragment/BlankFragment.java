package com.tallatro.maintenance.components.fragment;

import android.app.Fragment;

public class BlankFragment extends Fragment {
    /**
     * The framework calls this constructor when it recreates the fragment from saved state.
     */
    public BlankFragment() {
        // Required empty public constructor
    }
}
