package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/** The page of the user info pager for the users following this user. */
public class FollowersFragment extends Fragment {

	public static FollowersFragment newInstance(Context context) {
		return new FollowersFragment();
	}
}
