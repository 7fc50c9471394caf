/*
 * Shows the user's saved "flyer" favorites as a scrolling list with an image and text for each
 * entry. setAndStart builds the list, loads the favorites from FavoriteTools and wires the click
 * and long-click handlers, so it must run before setFavorite or spotliveOnResume can refresh
 * anything. The module and its adapter share the items list. A tap opens the item through LevelUp
 * or shows a toast. A long press asks for confirmation, then sends a delete request and drops the
 * row from the list.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FlyerFavoriteModule extends SpotliveModule implements FavoriteListener {

	FlyerFavoriteAdapter favoriteAdapter;
	/**
	 * Favorites being shown. After setAndStart or notifyItems, this is the same list object the
	 * adapter holds, so removing an entry here also changes what the adapter draws.
	 */
	List<Item> items;
	public FlyerFavoriteModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		items = new ArrayList<Item>();
	}
	
	/**
	 * Builds the confirmation dialog on the activity at the top of ActivityStack. The position
	 * must already be an index into items, with header rows subtracted. The title joins the delete
	 * prompt with that item's title.
	 */
	final void showDeleteDialog(final int position){
		new CustomDialog.Builder(
				(Context) com.dalrator.myapp.ActivityStack
						.getLastReference().get())
				.setTitle(
						getResources().getString(
								ResourceIndex
										.getResourceId("R.string.historical_delete"))
								+  " "+items.get(position).getTitle()+" ?")
				.setNegativeButton(
						ResourceIndex.getResourceId("R.string.positive"),
						new DialogInterface.OnClickListener() {
							// The negative-button slot holds the confirming action; the positive
							// slot only dismisses. AvoidDoubleClick gates both, so a click it
							// rejects leaves the dialog open.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if(AvoidDoubleClick.clickAble()){
									dialog.dismiss();
									// The delete request is built from items.get(position) before
									// the entry is removed. Reversing these two lines would send
									// the wrong item, or fail on the last row.
									FavoriteTools.sendFavoriteDeleteRequest(FavoriteTools.getFavoriteItemFromItemId(items.get(position).getItemId()),context,FlyerFavoriteModule.this,"picture");
									items.remove(position);
									// notifyItems hands the same shortened list back to the
									// adapter and redraws. No reload happens here.
									favoriteAdapter.notifyItems(items);
								}
							}
						})
				.setPositiveButton(
						ResourceIndex.getResourceId("R.string.cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (AvoidDoubleClick.clickAble()) {
									dialog.dismiss();
								}
							}
						}).create().show();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
	}

	@Override
	public void setAndStart(AyTransaction at) {
		// Uses a fixed title for one app and hides the title bar everywhere else.
		if (CurrentApp.currentAppIsMingde()) {
			this.setTitle("我的收藏");
		} else {
			hideTitle();
		}
		this.setNodataDesc(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._go_to_the_collection_")));
		currentLayout.addView(listView, params);

		favoriteAdapter = new FlyerFavoriteAdapter(context);
		// Replaces the empty list from the constructor with the stored flyer favorites, then
		// shares it with the adapter.
		items = FavoriteTools.getAllMyFavoriteItems("flyer");
		favoriteAdapter.setItems(items);
		listView.setAdapter(favoriteAdapter);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// ListView click positions count header rows. With one header, a tap on
					// position 3 reads items.get(2).
					Item flyerItem = items.get(position - listView.getHeaderViewsCount());
					String toastWords = null;
					// The item opens only if both MousekeTools checks pass and its id is non-zero.
					// A failed id check, or an id of 0, shows the no-link toast. A failed page
					// check does nothing and shows no toast.
					if (MousekeTools.checkAnyIdEnable(flyerItem.getItemId(),((ViewGroup)parent).getContext())) {
						if (MousekeTools.checkSerPageInfo(flyerItem, ((ViewGroup)parent).getContext())) {
							if(flyerItem.getItemId()==0){
								toastWords = MousekeTools.getTextFromResId(context,
										ResourceIndex.getResourceId("R.string.no_titlelink_description"));
							}else{
								List<Item> itemList = new ArrayList<Item>();
								itemList.add(flyerItem);
								// LevelUp takes a list and a start index, so the single item is
								// wrapped in a one-element list at index 0.
								LevelUp.levelUp(context, itemList, 0);
							}
						}
					} else {
						toastWords = MousekeTools.getTextFromResId(context,
								ResourceIndex.getResourceId("R.string.no_titlelink_description"));
					}
					if(toastWords != null){
						ToastView toast = new ToastView(context,
								toastWords);
						toast.show();
					}
					
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position - listView.getHeaderViewsCount());
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
	}

	@Override
	public void setFavorite() {
		// This FavoriteListener callback reloads from FavoriteTools, but only once setAndStart has
		// created the adapter; before that, nothing happens.
		if (favoriteAdapter != null) {
			items = FavoriteTools.getAllMyFavoriteItems("flyer");
			favoriteAdapter.notifyItems(items);
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (favoriteAdapter != null) {
			items = FavoriteTools.getAllMyFavoriteItems("flyer");
			favoriteAdapter.notifyItems(items);
		}
		// If setAndStart has not run yet, items is still the constructor's empty list, so the
		// no-data layout is shown.
		if (items.size() == 0) {
			showNodataLayout();
		} else {
			hideNodataLayout();
		}
	}

	class MyViewHolder {
		SpotliveImageView siv;
		TextView name, desc, currentPrice, yuanjia;
		PostImageState pis;
	}

	/**
	 * Binds Item rows into a reused layout resource. Every price row is hidden, and the image
	 * height follows the item's bitmap aspect at a fixed quarter-screen width.
	 */
	class FlyerFavoriteAdapter extends BaseAdapter {
		List<Item> items;
		int count;
		Context context;
		int iconWidth, minHeight;
		LinearLayout.LayoutParams currentIconP, minIconP;
		int layoutPad;
		/**
		 * Base text size, taken 3 below the window title size. The name, description and price
		 * views each subtract a further offset from it.
		 */
		int txtSize = DalratorConfSetting.window_title_txtsize - 3;

		public FlyerFavoriteAdapter(Context context) {
			this.context = context;
			// On a 1080-pixel-wide screen: iconWidth = 270, minHeight = 270 * 3 / 4 = 202, and
			// layoutPad = 1080 / 80 = 13 after integer division.
			iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
			minHeight = iconWidth * 3 / 4;
			minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
			minIconP.gravity = Gravity.CENTER;
			layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			count = items.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position rather than the Item, and getItemId is always 0. The
			// click handlers index items directly instead of using these values.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = View
						.inflate(
								context,
								ResourceIndex
										.getResourceId("R.layout.choose_tirekind_goods_item"),
								null);

				convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);

				holder.siv = (SpotliveImageView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.goods_item_icon"));

				holder.name = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.goods_item_name"));
				holder.desc = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.goods_item_desc"));
				holder.currentPrice = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.goods_item_price"));
				holder.yuanjia = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.goods_item_price_yuanjia"));
				// setFlags replaces the paint's whole flag set, leaving only strike-through and
				// anti-aliasing.
				holder.yuanjia.getPaint().setFlags(
						TextPaint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				holder.name.setTextSize(txtSize);
				holder.desc.setTextSize(txtSize - 3);
				holder.currentPrice.setTextSize(txtSize - 2);
				holder.yuanjia.setTextSize(txtSize - 3);

				holder.name.setLines(1);
				holder.name.setEllipsize(TruncateAt.END);
				holder.desc.setLines(2);
				holder.desc.setEllipsize(TruncateAt.END);

				holder.name.setTextColor(AppTitleColors.SLATE);
				holder.desc.setTextColor(AppTitleColors.SLATE);
				holder.currentPrice.setTextColor(AppTitleColors.SCARLET);
				holder.yuanjia.setTextColor(Color.GRAY);
				convertView.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.listview_bg_item"));

				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// getView receives adapter positions, which exclude header rows, so no header offset
			// is applied here.
			Item item = items.get(position);
			
			int bmpHeight = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(iconWidth, item).getHeight();
			// Short images share the one minIconP (270 by 202 in the example above). Taller ones
			// get fresh params at their scaled height, so rows grow to fit.
			if (bmpHeight < minHeight) {
				holder.siv.setLayoutParams(minIconP);
			} else {
				currentIconP = new LinearLayout.LayoutParams(iconWidth,
						bmpHeight);
				holder.siv.setLayoutParams(currentIconP);
			}
			
			holder.name.setText(item.getTitle());
			
			String subTitle = item.getSubtitle();
			// Description text that is empty, or the literal text "null", collapses the
			// description view. A recycled row has to be made visible again explicitly.
			if (subTitle.equals("") || "null".equals(subTitle)) {
				holder.desc.setVisibility(View.GONE);
			} else {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(item.getSubtitle());
			}

			(convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.goods_item_price_layout")))
					.setVisibility(View.GONE);
			// Image request state is keyed by the item id. The cache key combines the module's
			// parentItem, the item's time and that state; getImage is the source, with the
			// configured fallback resource.
			holder.pis = MousekeTools.getImagePis(""+item.getItemId(), "0",
					DalratorConfSetting.backGroundImageSize, "explorer",
					"0_0");
			String key = MousekeTools.makeImageUrl(parentItem, item.getTime(), holder.pis);
			holder.siv.setImageUrl(
					item.getImage(), key , holder.pis, null, DalratorConfSetting.defaultFallbackResource);
			return convertView;
		}

		/**
		 * Swaps in the given list and redraws. setFavorite and spotliveOnResume pass a freshly
		 * loaded list here.
		 */
		public void notifyItems(List<Item> items) {
			setItems(items);
			notifyDataSetChanged();
		}
	}
}
