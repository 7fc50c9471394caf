package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/** The page of the user info pager for the screens the user has switched through. */
public class SwitchFragment extends Fragment {

	public static SwitchFragment newInstance(Context context) {
		return new SwitchFragment();
	}
}
