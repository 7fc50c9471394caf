package com.dalrator.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.ui.module.MyFavoriteModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

/** The page of the user info pager for the user's favorites. */
public class FavoriteFragment extends Fragment {

	public static FavoriteFragment newInstance(Context context) {
		return new FavoriteFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return showModule(new MyFavoriteModule(getActivity()), getActivity());
	}

	/** A module as a page of the pager, started on the level of the screen that holds the pager. */
	static View showModule(SpotliveModule module, Context activity) {
		module.initSpotliveModuleUi();
		module.setAndStart(((UIViewAcitivity) activity).getModuleLayout().transaction);
		return module;
	}
}
