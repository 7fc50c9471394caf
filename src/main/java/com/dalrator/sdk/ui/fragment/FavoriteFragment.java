package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/** The page of the user info pager for the user's favorites. */
public class FavoriteFragment extends Fragment {

	public static FavoriteFragment newInstance(Context context) {
		return new FavoriteFragment();
	}
}
