/*
 * Feeds a list of Item rows, each showing a picture, title, subtitle and two price texts. getView
 * inflates a row only when no convertView is offered; it applies fixed styling once and keeps the
 * views in a MyViewHolder tag. Every call then fills the holder from the item at that position.
 * The picture height follows the item's own display size for the icon width, but never drops below
 * three quarters of that width. asUserInfoIcon and showRightIcon are one-way switches, and
 * showRightIcon is read only when a row is inflated, so it must be called before rows are first
 * built.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class MMItemAdapter extends BaseAdapter {

	int iconWidth;
	int layoutPad;
	int count;
	int minHeight;
	Context context;
	List items;
	LinearLayout.LayoutParams minIconP, currentIconP, rightIconP;

	public MMItemAdapter(Context context, int iconWidth, int layoutPad) {
		this.context = context;
		// For example, an iconWidth of 200 gives a minimum picture height of 150.
		minHeight = iconWidth * 3 / 4;
		minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
		minIconP.gravity = Gravity.CENTER;
		items = new ArrayList();
		this.iconWidth = iconWidth;
		this.layoutPad = layoutPad;
		{
			// The right-hand icon is square, sized from a twentieth of the screen width passed
			// through getRightSize.
			int rightIconSize = (int) MousekeTools.getRightSize(
					SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
			rightIconP = new LinearLayout.LayoutParams(rightIconSize,
					rightIconSize);
			rightIconP.gravity = Gravity.CENTER;
		}
	}

	public void setItems(List items) {
		this.items = items;
	}

	static class MyViewHolder {
		SpotliveImageView siv;
		TextView name, desc, currentPrice, yuanjia;
		PostImageState pis;
	}

	/**
	 * Row text sizes are offsets from the configured window title size, read once per adapter.
	 */
	int txtSize = DalratorConfSetting.window_title_txtsize - 3;
	boolean asUserInfoIcon = false;

	public void asUserInfoIcon() {
		asUserInfoIcon = true;
	}

	boolean showRightIcon = false;

	public void showRightIcon() {
		showRightIcon = true;
	}

	@Override
	public int getCount() {
		// The count is cached in a field on each call, so items must be non-null. setItems only
		// swaps the list and does not refresh the view.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mvh = null;
		if (convertView == null) {
			mvh = new MyViewHolder();
			convertView = View
					.inflate(
							context,
							ResourceIndex
									.getResourceId("R.layout.choose_tirekind_goods_item"),
							null);
			convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);
			mvh.siv = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.goods_item_icon"));
			mvh.name = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.goods_item_name"));
			mvh.desc = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.goods_item_desc"));
			mvh.currentPrice = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.goods_item_price"));
			mvh.yuanjia = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.goods_item_price_yuanjia"));
			mvh.yuanjia.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			if (showRightIcon) {
				convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setLayoutParams(rightIconP);
				convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setVisibility(View.GONE);
			}
			// This styling runs once per inflated row; later calls reuse it through the holder.
			mvh.name.setTextSize(txtSize);
			mvh.desc.setTextSize(txtSize - 3);
			mvh.currentPrice.setTextSize(txtSize - 2);
			mvh.yuanjia.setTextSize(txtSize - 3);
			mvh.name.setLines(1);
			mvh.name.setEllipsize(TextUtils.TruncateAt.END);
			mvh.desc.setLines(2);
			mvh.desc.setEllipsize(TextUtils.TruncateAt.END);
			mvh.name.setTextColor(AppTitleColors.SLATE);
			mvh.desc.setTextColor(AppTitleColors.SLATE);
			mvh.currentPrice.setTextColor(AppTitleColors.SCARLET);
			mvh.yuanjia.setTextColor(Color.GRAY);
			convertView.setTag(mvh);
		} else {
			mvh = (MyViewHolder) convertView.getTag();
		}
		// Rows read the Item straight from items, because getItem returns only the position.
		Item item = (Item) items.get(position);
		{
			// With iconWidth 200, a computed height of 120 falls under 150, so the shared 200x150
			// params apply. A height of 260 gets new 200x260 params.
			int bitMpH = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(
					iconWidth, item).getHeight();
			if (bitMpH < minHeight) {
				mvh.siv.setLayoutParams(minIconP);
			} else {
				currentIconP = new LinearLayout.LayoutParams(iconWidth, bitMpH);
				mvh.siv.setLayoutParams(currentIconP);
			}
		}
		mvh.name.setText(item.getTitle());
		String desc = item.getSubtitle();

		// A subtitle holding the literal text "null" is treated like an empty one and hides the
		// line.
		if (desc.equals("") || "null".equals(desc))
			mvh.desc.setVisibility(View.GONE);
		else {
			mvh.desc.setVisibility(View.VISIBLE);
			mvh.desc.setText(item.getSubtitle());
		}

		// 是否设置过价格信息
		String yuanjia = item.getOption5();
		// option5 feeds the struck-through yuanjia view and option6 the current price. Each is
		// hidden when empty and otherwise shown with the ShoppingPeople.RMB prefix.
		String currentPrice = item.getOption6();
		if (yuanjia.equals(""))
			mvh.yuanjia.setVisibility(View.GONE);
		else {
			mvh.yuanjia.setText(ShoppingPeople.RMB + yuanjia);
			mvh.yuanjia.setVisibility(View.VISIBLE);
		}
		if (currentPrice.equals("")) {
			mvh.currentPrice.setVisibility(View.GONE);
		} else {
			mvh.currentPrice.setText(ShoppingPeople.RMB + currentPrice);
			mvh.currentPrice.setVisibility(View.VISIBLE);
		}
		/*
		 * 如果两个都没有设置过，则隐藏这一行
		 */
		if (yuanjia.equals("") && currentPrice.equals(""))
			convertView.findViewById(
					ResourceIndex
							.getResourceId("R.id.goods_item_price_layout"))
					.setVisibility(View.GONE);
		else
			convertView.findViewById(
					ResourceIndex
							.getResourceId("R.id.goods_item_price_layout"))
					.setVisibility(View.VISIBLE);

		// The fallback is set first so a recycled row doesn't keep showing the previous item's
		// picture while the new one loads.
		mvh.siv.setImageResource(DalratorConfSetting.defaultFallbackResource);
		{
			String icheight = DalratorConfSetting.backGroundImageSize;
			// The image request is built from the item id, fixed arguments and the configured
			// background size; the URL then adds the item's time.
			mvh.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
					icheight, "explorer", 0 + "_" + 0);
			String url = MousekeTools.makeImageUrl(null, item.getTime(), mvh.pis);
			// asUserInfoIcon is passed through to the image view for every row.
			mvh.siv.setImageUrl(item.getImage(), url, mvh.pis, null,
					DalratorConfSetting.defaultFallbackResource,
					asUserInfoIcon);
		}
		return convertView;
	}
}
