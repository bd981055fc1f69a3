/*
 * Shows a fixed agreement page: onCreate sets the host activity's action bar title, and
 * onCreateView inflates the layout without attaching it, leaving the attaching to the fragment
 * manager.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallatro.maintenance.R;

/**
 * The user service agreement, opened from the order confirmation; Back returns to it.
 */
public class ViewUserPolicyFragment extends Fragment {
    public static ViewUserPolicyFragment newInstance() {
        return new ViewUserPolicyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar() returns null when the activity's theme has no action bar, so the host
        // must have one.
        getActivity().getActionBar().setTitle("用户服务协议");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_user_policy, container, false);
    }
}
