/*
 * Pages over the NewsFragment list that LableModule passes in, holding that list by reference. It
 * also picks which page may show a dialog: that page gets hideDialog(false) and every other page
 * gets hideDialog(true), starting with page 0 in the constructor. Since getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the ViewPager treat every page as gone and instantiate
 * them again.
 */
package com.dalrator.sdk.ui.module.lable;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

/**
 * ViewPager适配器
 * 
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private List fragments;
	private FragmentManager fm;

	public NewsFragmentPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
		controlFragmentDialog(0);
	}

	/**
	 * For example, with three pages and index 1, pages 0 and 2 get true and page 1 gets false.
	 */
	public void controlFragmentDialog(int selectedToShowDialogIndex) {
		NewsFragment newsFragment = null;
		int len = fragments.size();
		for (int i = 0; i < len; i++) {
			newsFragment = (NewsFragment) fragments.get(i);
			if (i == selectedToShowDialogIndex) {
				newsFragment.hideDialog(false);
			} else {
				newsFragment.hideDialog(true);
			}
		}
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		NewsFragment newsFragment = (NewsFragment) object;
		// Unregisters the page's transaction before the base adapter detaches the fragment.
		newsFragment.recycleListener();
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		return fragment;
	}

	public void setFragments(List fragments) {
		if (this.fragments != null) {
			// Old fragments are removed in one transaction, which is executed at once so the
			// manager has dropped them before the new list is installed and the pages are rebuilt.
			FragmentTransaction ft = fm.beginTransaction();
			for (Iterator iterator = this.fragments.iterator(); iterator.hasNext();) {
				Fragment f = (Fragment) iterator.next();
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
