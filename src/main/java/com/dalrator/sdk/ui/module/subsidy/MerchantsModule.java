/*
 * Builds a tab strip over a ViewPager, with one radio button and one MerchantsFragment for each
 * child item of the transaction, and keeps tab and page in step in both directions. When there are
 * no children, the strip is hidden and a single page shows the transaction's own booths. The pages
 * are managed by the activity's support fragment manager, so context must be a FragmentActivity.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Booths by kind: one tab and one page (MerchantsFragment) for each child level; a level without
 * children is one page of its own booths.
 */
public class MerchantsModule extends SpotliveModule {

	ViewPager viewPager;
	RadioGroup tabs;

	public MerchantsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(main, params);
		tabs = new RadioGroup(context);
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		main.addView(tabs);
		viewPager = new ViewPager(context);
		// The pager needs a view id for the fragment manager to attach its pages, and
		// generateViewId supplies an unused one.
		viewPager.setId(View.generateViewId());
		main.addView(viewPager, new LinearLayout.LayoutParams(-1, -1));

		List kinds = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		ArrayList fragments = new ArrayList();
		for (int i = 0; i < kinds.size(); i++) {
			Item kind = (Item) kinds.get(i);
			RadioButton tab = new RadioButton(context);
			// Each tab has its own id, so check() and getChildAt(i).getId() can map between a tab
			// index and its button.
			tab.setId(View.generateViewId());
			tab.setText(kind.getTitle());
			tabs.addView(tab);
			fragments.add(MerchantsFragment.newInstance(kind.getItemId()));
		}
		if (fragments.size() == 0) {
			tabs.setVisibility(View.GONE);
			fragments.add(MerchantsFragment.newInstance(transaction.getTransactionId()));
		} else
			tabs.check(tabs.getChildAt(0).getId());
		viewPager.setAdapter(new MerchantsFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(),
				fragments));
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// The two listeners trigger each other once. Checking an already-checked tab, or
				// selecting the current page, does nothing further, so the loop ends there.
				tabs.check(tabs.getChildAt(position).getId());
			}
		});
	}

	/** The booths are not the level's items: no no-data text under them. */
	@Override
	public void updateList() {
		super.updateList();
		// Runs after super.updateList so that it overrides any no-data layout the base may have
		// shown.
		hideNodataLayout();
	}
}
