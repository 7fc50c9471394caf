/*
 * Shows the user's saved "goods" favorites in a list built entirely in code. Each row has an icon
 * on the left and a two-line title and subtitle on the right. The adapter reloads the module's
 * shared items list from FavoriteTools on every getCount, so whatever getCount last stored is what
 * getView and the click handlers read. A tap opens the item through LevelUp, and a long press
 * confirms and sends a delete request. setAndStart must run first so the adapter exists for later
 * refreshes.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsFavoriteModule extends SpotliveModule implements FavoriteListener {
	/**
	 * An inner adapter class of this module, separate from the flyer module's class of the same
	 * name.
	 */
	FlyerFavoriteAdapter adapter;
	/**
	 * Overwritten by the adapter's getCount on every call, so it tracks the stored favorites
	 * rather than local edits.
	 */
	List<Item> items;

	public GoodsFavoriteModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		items = new ArrayList<Item>();
	}

	/**
	 * Same dialog flow as the flyer module, but the delete request is tagged "goods" and the
	 * cancel label resource is named "cancle".
	 */
	final void showDeleteDialog(final int position) {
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
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if(AvoidDoubleClick.clickAble()){
									dialog.dismiss();
									FavoriteTools.sendFavoriteDeleteRequest(FavoriteTools.getFavoriteItemFromItemId(items.get(position).getItemId()),context,GoodsFavoriteModule.this,"goods");
									// The removal changes only the current list.
									// notifyDataSetChanged leads to getCount, which reloads items
									// from FavoriteTools, so what appears afterward comes from
									// that reload.
									items.remove(position);
									adapter.notifyDataSetChanged();
								}
							}
						})
				.setPositiveButton(
						ResourceIndex.getResourceId("R.string.cancle"),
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
	public void setAndStart(AyTransaction at) {
		hideTitle();
		this.setNodataDesc(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._go_to_the_collection_")));
		currentLayout.addView(listView, params);
		adapter = new FlyerFavoriteAdapter(context);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (AvoidDoubleClick.clickAble()) {
					SingleItemModuleViewHolder sivm = null;
					try {
						// Row tags are expected to be SingleItemModuleViewHolder. If the cast
						// fails, the click is dropped with no other effect.
						sivm = (SingleItemModuleViewHolder) view.getTag();
					} catch (Exception e1) {
						return;
					}
					// Marks the tapped row's holder with the default source before the item is
					// opened.
					sivm.sourceFrom = GlobeDef.DEFAULTSOURCE;
					// Subtracts the header count, as ListView click positions include header rows.
					Item item = items.get(position - listView.getHeaderViewsCount());
					List<Item> itemList = new ArrayList<Item>();
					itemList.add(item);
					LevelUp.levelUp(
							context,
							itemList,
							0);
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position - listView.getHeaderViewsCount());
				return true;
			}
		});
	}

	@Override
	public void setFavorite() {
		// No list is passed in, because redrawing triggers getCount, which reloads the favorites
		// itself.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// The emptiness check uses items freshly reloaded from FavoriteTools.
		items = FavoriteTools.getAllMyFavoriteItems("goods");
		if (items.size() == 0) {
			showNodataLayout();
		} else {
			hideNodataLayout();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the flyer adapter, this one holds no list of its own; it reads and rewrites the
	 * module's items.
	 */
	class FlyerFavoriteAdapter extends BaseAdapter {
		int count;
		Context context;

		public FlyerFavoriteAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Runs each time the ListView asks for a count, so every layout pass rereads storage
			// and replaces the module's items field.
			items = FavoriteTools.getAllMyFavoriteItems("goods");
			count = items.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Scratch views used only while building a new row. The holder in the row's tag carries
		 * the references used after that.
		 */
		LinearLayout layout, reLayout;
		FrameLayout frameLayout;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SingleItemModuleViewHolder holder;
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				reLayout = new LinearLayout(context);
				reLayout.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				reLayout.setOrientation(LinearLayout.VERTICAL);
				holder = new SingleItemModuleViewHolder();
				holder.spotliveImageView = new SpotliveImageView(context);
				// Row structure: a horizontal layout holding a square icon of ListViewIconSize,
				// then a vertical column. Title and subtitle each get half the icon height, so the
				// text column matches the icon.
				layout.addView(holder.spotliveImageView,
						new FrameLayout.LayoutParams(
								DalratorConfSetting.ListViewIconSize,
								DalratorConfSetting.ListViewIconSize));
				holder.txt_title = new TextView(context);
				holder.txt_subTitle = new TextView(context);
				holder.txt_title
						.setTextSize(DalratorConfSetting.listview_title_text_size);
				holder.txt_title.setPadding(3, 8, 0, 5);
				holder.txt_subTitle
						.setTextSize(DalratorConfSetting.listview_title_text_size - 3);
				holder.txt_subTitle.setPadding(3, 5, 0, 8);
				reLayout.addView(holder.txt_title,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								DalratorConfSetting.ListViewIconSize / 2));
				reLayout.addView(holder.txt_subTitle,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								DalratorConfSetting.ListViewIconSize / 2));
				
				// Bottom gravity sits the text against the bottom of each half-height slot.
				holder.txt_title.setGravity(Gravity.BOTTOM);
				holder.txt_subTitle.setGravity(Gravity.BOTTOM);
				reLayout.setPadding(8, 0, 0, 0);
				layout.addView(reLayout);
				layout.setPadding(5, 5, 5, 5);
				layout.setFocusable(false);
				layout.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.listview_bg_item"));
				convertView = layout;
				convertView.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}
			Item item = items.get(position);
			// Line limits and ellipsizing are reapplied on every bind, not only when the row is
			// created.
			holder.txt_title.setLines(2);
			holder.txt_title.setEllipsize(TruncateAt.END);
			holder.txt_subTitle.setLines(2);
			holder.txt_subTitle.setEllipsize(TruncateAt.END);
			holder.txt_title.setText(item.getTitle());
			holder.txt_subTitle.setText(item.getSubtitle());

			holder.pis = MousekeTools.getImagePis(""+item.getItemId(), "0",
					DalratorConfSetting.backGroundImageSize, "explorer",
					"0_0");
			// The cache key is built from parentItem, the item time and the image state for the
			// item id. setImageUrl also receives the item's image and the configured fallback
			// resource.
			String key = MousekeTools.makeImageUrl(parentItem, item.getTime(),holder.pis);
			holder.spotliveImageView.setImageUrl(item.getImage(),key,
					holder.pis,null,DalratorConfSetting.defaultFallbackResource);
			return convertView;
		}
	}
}
