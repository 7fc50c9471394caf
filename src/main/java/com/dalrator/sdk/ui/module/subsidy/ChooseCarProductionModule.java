/*
 * A two-level picker screen. A main list comes from the transaction, and a right-aligned panel
 * slides in to show the children of the tapped main row. Tapping a child saves a car entry through
 * SaveLocalCarInfo.addCar under the item id read from preferences. setAndStart must run before
 * updateList, because setAndStart creates the adapters and views that updateList fills. The back
 * icon closes an open panel before it leaves the screen.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarProductionModule extends SpotliveModule {

	ListView pailiang, itemListView;

	ProductModuleAdapter pailiangAdapter, yearAdapter;

	/**
	 * mainPosition indexes pailiangList and names the row whose children the panel shows; both
	 * click listeners and updateList read it.
	 */
	int mainPosition = 0, childPosition = 0, lastMainPosition = 0;

	List pailiangList, yearList;

	/**
	 * Read from preferences in initIds, defaulting to 0, and read again at tap time by the title
	 * button and the child-row listener.
	 */
	long itemId, parentId;

	RelativeLayout.LayoutParams itemListViewParams;

	Animation inAnimation, out;

	RelativeLayout mainLayout;

	AyButton checkHtml;

	public ChooseCarProductionModule(Context context) {
		super(context);
	}

	/**
	 * Shows the title bar's right button. A tap opens the description frame for the stored itemId
	 * and parentId.
	 */
	private void editRightBtn() {
		checkHtml = (AyButton) findViewById(this, ResourceIndex
				.getResourceId("R.id.title_right"));
		checkHtml.setVisibility(View.VISIBLE);
		checkHtml.setText(MousekeTools.getTextFromResId(context, ResourceIndex
				.getResourceId("R.string._check_year_")));
		checkHtml.setDefaultView(context);
		checkHtml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated fast taps are dropped, so only one next screen is opened.
				if (AvoidDoubleClick.clickAble())
					MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_DescHtml, "",
							null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Only a visible panel is animated out. The panel becomes GONE in the out animation's end
	 * callback, after the slide has finished.
	 */
	final void hideItemListView() {
		if (itemListView.getVisibility() == View.VISIBLE)
			itemListView.startAnimation(out);
	}

	private void initAnimations() {
		inAnimation = AnimationUtils.loadAnimation(context,
				ResourceIndex.getResourceId("R.anim.in_from_right"));
		out = AnimationUtils.loadAnimation(context,
				ResourceIndex.getResourceId("R.anim.out_from_right"));
		// A view animation does not change visibility by itself, so the end callback hides the
		// panel once the slide-out completes.
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				itemListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Needs pailiangList loaded and yearAdapter created. position must be a valid index whenever
	 * the main list is non-empty.
	 */
	final void initChildData(int position) {
		if (yearList == null)
			yearList = new ArrayList();
		else
			yearList.clear();
		// With an empty main list the panel gets an empty list and the title is left as it was.
		if (pailiangList.size() > 0) {
			Item item = (Item) pailiangList.get(position);
			setTitle(item.getTitle());
			// Replaces the yearList reference, so the child click listener reads the same list the
			// adapter shows.
			yearList = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		}
		yearAdapter.setItems(yearList);
		yearAdapter.notifyDataSetChanged();
	}

	private void initIds() {
		// init runs before the reads. Missing keys give 0.
		PreferenceUtil.init(context);
		itemId = PreferenceUtil.getLong("chooseCarItemId", 0L);
		parentId = PreferenceUtil.getLong("chooseCarParentId", 0L);
	}

	private void initMainData() {
		// Loaded only once. Later calls hand the same list back, and setItems then skips clearing
		// it.
		if (pailiangList == null)
			pailiangList = MousekeTools.getShowItems(transaction
					.getTransactionId(), 0, 1);
		pailiangAdapter.setItems(pailiangList);
		pailiangAdapter.notifyDataSetChanged();
	}

	private void initMainLayout() {
		mainLayout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.choose_car_product_year"),
				null);
		currentLayout.addView(mainLayout, params);
		editRightBtn();
		pailiang = (ListView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.choose_car_product_pailiang"));
		itemListView = (ListView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.choose_car_product_year"));
		// The panel is three quarters of the screen wide. On a 1080 px screen it is 810 px, and
		// aligned right it leaves the left 270 px of the main list visible.
		int branchWidth = SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4;
		itemListViewParams = new RelativeLayout.LayoutParams(branchWidth,
				RelativeLayout.LayoutParams.FILL_PARENT);
		itemListViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		itemListView.setLayoutParams(itemListViewParams);
		pailiangAdapter = new ProductModuleAdapter();
		yearAdapter = new ProductModuleAdapter();
		pailiang.setAdapter(pailiangAdapter);
		itemListView.setAdapter(yearAdapter);
		pailiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row shown before this tap is kept in lastMainPosition.
				lastMainPosition = mainPosition;
				mainPosition = position;
				// Children are loaded before the panel slides in, so the panel never shows the
				// previous row's items.
				initChildData(mainPosition);
				showItemListView();
			}
		});

		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a SaveLocalCarInfo from the current main row and the tapped child row,
				// then stores it under itemId.
				childPosition = position;
				Item item = (Item) yearList.get(position);
				SaveLocalCarInfo.getLocalCarsList(context);
				SaveLocalCarInfo info = new SaveLocalCarInfo();
				info.mainName = ((Item) pailiangList.get(mainPosition))
						.getTitle();
				info.childName = ((Item) pailiangList.get(mainPosition))
						.getItemId()
						+ "";
				info.pailiang = item.getTitle();
				info.productionYear = item.getItemId() + "";
				SaveLocalCarInfo
						.addCar(itemId, info, SaveLocalCarInfo.PRODUcTION,
								context);
			}
		});
		// The back icon first closes the panel. Only when the panel is already GONE does it return
		// to the previous screen.
		getBackIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// This also matches INVISIBLE, but hideItemListView animates only a VISIBLE panel.
				if (itemListView.getVisibility() != View.GONE) {
					itemListView.post(new Runnable() {
						@Override
						public void run() {
							hideItemListView();
						}
					});
				} else {
					MousekeTools.NextActionHandler.displayLastUi(context);
				}
			}
		});
	}

	final void showItemListView() {
		// Slides in from GONE or from a running slide-out (the in animation replaces it, so its end
		// never hides the panel), so tapping another main row while the panel is open just swaps
		// its contents.
		if (itemListView.getVisibility() == View.GONE
				|| itemListView.getAnimation() == out) {
			itemListView.setVisibility(View.VISIBLE);
			itemListView.startAnimation(inAnimation);
		}
	}

	/**
	 * Caches a row's views in its tag, so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView name;
		ImageView right;
	}

	class ProductModuleAdapter extends BaseAdapter {

		/**
		 * Row text is 2 units smaller than the window title size.
		 */
		int txtSize = DalratorConfSetting.window_title_txtsize - 2;

		List items = new ArrayList();

		RelativeLayout.LayoutParams rightIconP;

		public ProductModuleAdapter() {
			// The arrow icon is a square of one twenty-first of the screen width, for example 1080
			// / 21 = 51 px.
			int rightTextSize = SpotliveTabBarRootActivity.getScreenWidth() / 21;
			rightIconP = new RelativeLayout.LayoutParams(rightTextSize, rightTextSize);
			rightIconP.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			rightIconP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflating and styling happen only for new rows. A recycled row keeps its holder, and
			// only its text is reset.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(
								context,
								ResourceIndex
										.getResourceId("R.layout.choose_car_product_year_item"),
								null);
				holder.name = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.choose_car_product_year_name"));
				holder.name.setTextSize(txtSize);
				holder.name.setTextColor(AppTitleColors.SLATE);
				holder.right = (ImageView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.choose_car_product_year_right"));
				// All rows of one adapter share this same LayoutParams instance.
				holder.right.setLayoutParams(rightIconP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(((Item) items.get(position)).getTitle());
			return convertView;
		}

		/**
		 * Clears the list held before, in place, then keeps the caller's list itself rather than a
		 * copy. A list passed earlier is emptied unless it is passed again, and later edits to the
		 * new list show after notifyDataSetChanged.
		 */
		public void setItems(List items) {
			if (this.items != items)
				this.items.clear();
			this.items = items;
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// Animations are loaded before the layout so showItemListView and hideItemListView have
		// them. The ids are read later, at tap time.
		super.setAndStart(transaction);
		initAnimations();
		initMainLayout();
		initIds();
	}

	@Override
	public void updateList() {
		// Reloads the main list, then rebuilds the panel for mainPosition.
		super.updateList();
		initMainData();
		// Rebuilds the child panel for the row tapped most recently.
		initChildData(mainPosition);
	}
}
