/*
 * Pages a caller-supplied list of fragments. Returning POSITION_NONE from getItemPosition makes
 * the pager drop and recreate every page after notifyDataSetChanged. setFragments removes the old
 * fragments from the FragmentManager and executes that removal at once, before swapping in the new
 * list.
 */
package com.dalrator.sdk.ui.module.jdshop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class JDShopFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = "LableFragmentPagerAdapter";
    /**
     * Left null by the one-argument constructor; must be set before getCount runs.
     */
    private List fragments;
    private FragmentManager fm;

    public JDShopFragmentAdapter(FragmentManager fm) {
	super(fm);
	this.fm = fm;
    }

    public JDShopFragmentAdapter(FragmentManager fm, List list) {
	super(fm);
	this.fm = fm;
	this.fragments = list;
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
    public Fragment getItem(int position) {
	return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
	return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	return super.instantiateItem(container, position);
    }

    /**
     * Each old entry is cast to JDShopFragment, so the list must hold only those.
     */
    public void setFragments(ArrayList list) {
	if (this.fragments != null) {
	    FragmentTransaction ft = fm.beginTransaction();
	    for (Object f : this.fragments) {
		ft.remove((JDShopFragment) f);
	    }
	    ft.commit();
	    fm.executePendingTransactions();
	}
	this.fragments = list;
	notifyDataSetChanged();
    }
}
