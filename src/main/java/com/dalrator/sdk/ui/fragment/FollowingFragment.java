package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.forum.FollowersModule;

/** The page of the user info pager for the users this user follows. */
public class FollowingFragment extends Fragment {

	public static FollowingFragment newInstance(Context context) {
		return new FollowingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return FavoriteFragment.showModule(new FollowersModule(getActivity()), getActivity());
	}
}
