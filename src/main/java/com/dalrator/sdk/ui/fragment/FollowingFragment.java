package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/** The page of the user info pager for the users this user follows. */
public class FollowingFragment extends Fragment {

	public static FollowingFragment newInstance(Context context) {
		return new FollowingFragment();
	}
}
