/*
 * Builds each waterfall cell in code and fills it from an Item. onCreateViewHolder makes a
 * vertical cell: the picture, then a row with the title and the cart icon. onBindViewHolder sizes
 * the picture to one column's width, shows the item and hooks both taps to the fragment's
 * listeners. Call setLayoutWidth and setWaterfallColumn before the list binds, since both feed the
 * picture size.
 */
package com.dalrator.sdk.ui.module.jdshop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a shop category in the waterfall of JDShopFragment: each its picture, as wide as
 * a column of the layout width and as high as its own ratio asks, its title and the button that
 * puts it into the cart. Taps go to the fragment's listeners.
 */
public class JDShopWaterAdapter extends RecyclerView.Adapter<JDShopWaterAdapter.WaterHolder> {
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public interface OnAddItemClickLitener {
		void onAddItemClick(View view, int position);

		void onAddItemLongClick(View view, int position);
	}

	static class WaterHolder extends RecyclerView.ViewHolder {
		SpotliveImageView img;
		TextView title;
		ImageView add;

		WaterHolder(View itemView) {
			super(itemView);
		}
	}

	Context context;
	/**
	 * Elements must be Item objects, because onBindViewHolder casts each one to Item.
	 */
	List datas = new ArrayList();
	/**
	 * Stays 0 until setLayoutWidth is called, which gives every picture a width of 0.
	 */
	int layoutWidth;
	/**
	 * Must stay above 0, because onBindViewHolder divides the layout width by it.
	 */
	int waterfallColumn = 2;
	OnItemClickLitener itemListener;
	OnAddItemClickLitener addListener;

	public JDShopWaterAdapter(Context context) {
		this.context = context;
	}

	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	public void setWaterfallColumn(int waterfallColumn) {
		this.waterfallColumn = waterfallColumn;
	}

	public void setDatas(List datas) {
		// Copies the list so that later changes to the caller's list leave the adapter alone;
		// addDates then appends to this copy.
		this.datas = new ArrayList(datas);
		notifyDataSetChanged();
	}

	/** Appends the items and shows them. */
	public void addDates(List more) {
		datas.addAll(more);
		notifyDataSetChanged();
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		itemListener = listener;
	}

	public void setOnAddClickListener(OnAddItemClickLitener listener) {
		addListener = listener;
	}

	public int getItemCount() {
		return datas.size();
	}

	public WaterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		WaterHolder holder = new WaterHolder(cell);
		holder.img = new SpotliveImageView(context);
		cell.addView(holder.img);
		LinearLayout bottom = new LinearLayout(context);
		holder.title = new TextView(context);
		holder.title.setTextColor(AppTitleColors.MID_GREY);
		holder.title.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
		// Width 0 with weight 1 gives the title all the width that the fixed-size cart icon
		// leaves.
		bottom.addView(holder.title, new LinearLayout.LayoutParams(0, -2, 1));
		holder.add = new ImageView(context);
		holder.add.setImageResource(ResourceIndex.getResourceId("R.drawable.shopping_cat_fastorder"));
		// The cart icon is a square half as high as the title bar.
		int addSize = DalratorConfSetting.title_height / 2;
		bottom.addView(holder.add, new LinearLayout.LayoutParams(addSize, addSize));
		cell.addView(bottom);
		return holder;
	}

	public void onBindViewHolder(WaterHolder holder, final int position) {
		Item item = (Item) datas.get(position);
		// Integer division gives the column width, for example 1080 / 2 = 540 px; MousekeTools
		// works out the height from the item and that width.
		BitmapDisplaySize size = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(layoutWidth / waterfallColumn, item);
		holder.img.setLayoutParams(new LinearLayout.LayoutParams(size.getWidth(), size.getHeight()));
		item.showImg(holder.img, "slide", null);
		holder.title.setText(item.getTitle());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is read at tap time, so one set after binding still gets the tap,
				// and a null one ignores it; the position is the one captured at bind.
				if (itemListener != null)
					itemListener.onItemClick(v, position);
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (addListener != null)
					addListener.onAddItemClick(v, position);
			}
		});
	}
}
