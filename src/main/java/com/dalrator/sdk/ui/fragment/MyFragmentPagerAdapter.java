/*
 * Pages a list of fragments: the count is the list size, and page n is element n.
 */
package com.dalrator.sdk.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages the given fragments in their list order. */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Every element must be a Fragment, or this cast throws ClassCastException.
		return (Fragment) fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
