/*
 * Shows a FollowersModule as a page of the user info pager, set to list who follows this user, and
 * starts it through FavoriteFragment.showModule.
 */
package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.forum.FollowersModule;

/** The page of the user info pager for the users following this user. */
public class FollowersFragment extends Fragment {

	public static FollowersFragment newInstance(Context context) {
		return new FollowersFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FollowersModule followers = new FollowersModule(getActivity());
		// The following page builds the same module without setting this flag.
		followers.whoFollowMe = true;
		return FavoriteFragment.showModule(followers, getActivity());
	}
}
