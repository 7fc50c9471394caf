/*
 * Hosts one pager page. onCreate reads the arguments that LableModule put in the Bundle, writes
 * them to SpotLiveEngine.userInfo, builds a SpotliveModule for that type and theme, and returns
 * the module itself as the page view. The module is started with setAndStart only once it exists
 * and the page is visible, whether onCreate or setUserVisibleHint sees that first. Flags set
 * before onCreate (hideLoginTitleLayout, hideDialog) are applied when the module is built.
 */
package com.dalrator.sdk.ui.module.lable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/***
 * 左右滑动层.
 */
public class NewsFragment extends Fragment {
	private SpotliveModule spotliveModule;
	private AyTransaction transaction;
	private String fragment_theme;
	private int fragment_type;
	private Long fragment_transactionId;
	private Long fragment_parentId;
	private Long fragment_spotLayout;
	private boolean hideLoginTitleLayout = false;

	/**
	 * Set by the pager adapter: true for every page except the selected one.
	 */
	private boolean hideDialog = false;

	private void hideTitle() {
		spotliveModule.hideTitle();
	}

	/**
	 * Requires setArguments to have run first; without arguments bd is null and the first getInt
	 * call throws.
	 */
	private void initModule() {
		Bundle bd = getArguments();
		fragment_type = bd.getInt("fragment_type");
		fragment_theme = bd.getString("fragment_theme");
		fragment_transactionId = bd.getLong("fragment_transactionId");
		fragment_parentId = bd.getLong("fragment_parentId");
		fragment_spotLayout = bd.getLong("fragment_spotLayout");
		// The item id and parent id identify this page's transaction, which recycleListener later
		// unregisters.
		transaction = new AyTransaction(fragment_transactionId, fragment_parentId);

		// Each value is written with its own edit and commit, so the stored itemId, parentId,
		// spotlayout, type and theme describe whichever page ran this most recently.
		SpotLiveEngine.userInfo.edit()
				.putLong("itemId", fragment_transactionId == null ? DalratorConfSetting.HomePageId : fragment_transactionId)
				.commit();
		SpotLiveEngine.userInfo.edit()
				.putLong("parentId", fragment_parentId == null ? DalratorConfSetting.HomePageId : fragment_parentId)
				.commit();
		SpotLiveEngine.userInfo.edit()
				.putLong("spotlayout", fragment_spotLayout == null ? 0 : fragment_spotLayout)
				.commit();

		SpotLiveEngine.userInfo.edit().putInt("type", fragment_type).commit();
		SpotLiveEngine.userInfo.edit().putString("theme", fragment_theme).commit();

		spotliveModule = SpotLiveEngine.instance.makeModuleTypeInstance(fragment_type, fragment_theme, fragment_spotLayout, getActivity());
		// The task tag is the creation time in milliseconds, as a string.
		spotliveModule.setTaskTag(System.currentTimeMillis() + "");
		spotliveModule.initSpotliveModuleUi();
		spotliveModule.setFragmentManager(getFragmentManager());
		hideTitle();
		if (hideLoginTitleLayout) {
			spotliveModule.hideLoginTitleLayout();
		}
		// Also reapplied in onCreateView, so a hideDialog call made after onCreate still reaches
		// the module before its view is shown.
		if (spotliveModule != null) {
			spotliveModule.hideDialog(hideDialog);
		}
	}

	public void hideDialog(boolean ht) {
		hideDialog = ht;
	}

	/**
	 * 隐藏登陆View
	 * */
	public void hideLoginTitleLayout() {
		hideLoginTitleLayout = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initModule();
		// A page that is not yet visible is started later from setUserVisibleHint.
		if (getUserVisibleHint() && !spotliveModule.spotliveModuleHasAdd()) {
			spotliveModule.setAndStart(transaction);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (spotliveModule != null) {
			spotliveModule.hideDialog(hideDialog);
		}
		// The module itself serves as this page's view.
		return spotliveModule;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pauses the module when the pager drops this page's view.
		spotliveModule.spotliveOnPause();
		super.onDestroyView();
	}

	public void recycle() {
		if (spotliveModule != null)
			spotliveModule.ayRecycle();
	}

	public void recycleListener() {
		SpotLiveEngine.spotliveModelHandler.unRegisterLevel(transaction);
	}

	public void sendImagePath(String path) {
		spotliveModule.sendInitImageMessage(path);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreate, when no module exists yet; in that case onCreate
		// starts it instead. spotliveModuleHasAdd keeps setAndStart from running twice.
		if (getUserVisibleHint()) {
			if (spotliveModule != null) {
				if (!spotliveModule.spotliveModuleHasAdd()) {
					spotliveModule.setAndStart(transaction);
				}

			}
		}
	}

	public void showTitle() {
		spotliveModule.showTitle();
	}

	public void updateUi() {
		if (spotliveModule != null) {
			spotliveModule.spotliveOnResume();
		}
	}
}
