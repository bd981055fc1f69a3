/*
 * Fragment base class holding a public title string, set by subclasses and read by getter.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.Fragment;

public class CustomFragment extends Fragment {

	public String fragmentTitle;
	
	public String getFragmentTitle() {
		return fragmentTitle;
	}

	public void setFragmentTitle(String fragmentTitle) {
		this.fragmentTitle = fragmentTitle;
	}
}
