/*
 * Shows each item of the level as a page to swipe, whose web view holds the item's description,
 * loaded through AboutOfHtmlModule.loadDesc. The items list feeds both the pager adapter and the
 * title: selecting a page sets the title to that page's item. updateList reloads the list and
 * tells the adapter to recount.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The descriptions of the level's items as pages to swipe through, one web view a page; the title
 * follows the page shown.
 */
public class DescHtmlPagerModule extends SpotliveModule {
	List items = new ArrayList();
	ViewPager pager;
	PagerAdapter adapter;

	public DescHtmlPagerModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		pager = new ViewPager(context);
		adapter = new PagerAdapter() {
			public int getCount() {
				return items.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a view matches only
				// itself.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ProgressWebView webView = new ProgressWebView(context, null);
				MousekeTools.initWebView(webView, context, false);
				AboutOfHtmlModule.loadDesc(webView, (Item) items.get(position));
				container.addView(webView);
				return webView;
			}

			// A page leaving the pager has its web view destroyed; a page that comes back is built
			// again by instantiateItem.
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				((ProgressWebView) object).destroy();
			}
		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				setTitle(((Item) items.get(position)).getTitle());
			}
		});
		currentLayout.addView(pager, params);
		// The listener fires only on a page change, so the first page's title is set here; with no
		// items the title is left as it was.
		if (items.size() > 0)
			setTitle(((Item) items.get(0)).getTitle());
	}

	@Override
	public void updateList() {
		if (adapter != null) {
			items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
			adapter.notifyDataSetChanged();
		}
		super.updateList();
	}
}
