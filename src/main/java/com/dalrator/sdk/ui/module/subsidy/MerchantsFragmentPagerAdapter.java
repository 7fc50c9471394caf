/*
 * Feeds a view pager from a list of fragments, each cast to MerchantsFragment. setFragments
 * detaches the old fragments from the manager at once and swaps in the new list. Returning -2
 * (PagerAdapter.POSITION_NONE) makes every page rebuild on notifyDataSetChanged.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MerchantsFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	private List fragments;

	/**
	 * Leaves fragments null, so getCount throws until setFragments is called.
	 */
	public MerchantsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	public MerchantsFragmentPagerAdapter(FragmentManager fm,
			List fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public MerchantsFragment getItem(int position) {
		return (MerchantsFragment) fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// always recreate pages after notifyDataSetChanged
		return -2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	public void setFragments(ArrayList fragments) {
		if (this.fragments != null) {
			// Removing the old fragments and executing the transaction immediately keeps
			// instantiateItem, which looks up existing fragments in the manager, from reattaching
			// stale pages.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : (List<Fragment>) this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			fragmentManager.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
