/*
 * Binds a list of Item records to rows that show a square icon, a title, a one-line subtitle and a
 * price area with a struck-through old price next to the current price. The constructor derives
 * the icon size from the screen width. getView inflates and styles a row only when no recycled
 * view is passed in, and caches the child views in a holder stored as the view's tag. Each call
 * then rebinds text, visibility and the image from the Item at that position. setPart2Items
 * supplies the list that getCount and getView read, so it has to be called before the adapter is
 * asked for rows.
 */
package com.dalrator.sdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class MacroPart2Adapter extends BaseAdapter {
	Context context;
	Item parentItem;
	
	int pad=0;
	int iconSize=0;
	LinearLayout.LayoutParams iconP;
	
	public MacroPart2Adapter(Context context,Item parentItem){
		this.context=context;
		this.parentItem=parentItem;
		
		// Integer division of the screen width; for example, a width of 1080 gives 13, since 13.5
		// is truncated.
		pad=SpotliveTabBarRootActivity.getScreenWidth()/80;
		// For example, a width of 1080 gives a 270 by 270 icon, so four icons span the screen.
		iconSize=SpotliveTabBarRootActivity.getScreenWidth()/4;
		// One LayoutParams instance is built here and handed to the icon of every inflated row.
		iconP=new LinearLayout.LayoutParams(iconSize, iconSize);
	}
	
	List items;
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Item, so callers that need the record must read it
		// from the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleItemModuleViewHolder holder;
		// Styling is applied only at inflation, because a recycled row keeps its fonts, colors and
		// flags from its first use.
		if(convertView==null){
			convertView=View.inflate(context, ResourceIndex.getResourceId("R.layout.macro_part2_item"), null);
			
			holder=new SingleItemModuleViewHolder();
			holder.spotliveImageView=(SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_icon"));
			holder.spotliveImageView.setLayoutParams(iconP);
			holder.txt_price=(TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_oldprice"));
			holder.txt_price_current=(TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_price"));
			holder.txt_title=(TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_title"));
			holder.txt_subTitle=(TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_subtitle"));
			holder.moneylayout=(LinearLayout) convertView.findViewById(ResourceIndex.getResourceId("R.id.macro_part2_item_pricelayout"));
			
			// setFlags replaces the paint's flags rather than adding to them, leaving only
			// strike-through and anti-aliasing.
			holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.txt_price.setTextColor(AppTitleColors.MID_GREY);
			holder.txt_price_current.setTextColor(AppTitleColors.SCARLET);
			// Sizes are offsets from the configured title size: old price 3 smaller, current price
			// 1 smaller, subtitle 2 smaller.
			holder.txt_price.setTextSize(DalratorConfSetting.listview_title_text_size-3);
			holder.txt_price_current.setTextSize(DalratorConfSetting.listview_title_text_size-1);
			holder.txt_price.setGravity(Gravity.CENTER_VERTICAL);
			holder.txt_price_current.setGravity(Gravity.CENTER_VERTICAL);
			
			holder.txt_title.setTextColor(AppTitleColors.MID_GREY);
			holder.txt_subTitle.setTextColor(AppTitleColors.MID_GREY);
			holder.txt_title.setTextSize(DalratorConfSetting.listview_title_text_size);
			holder.txt_subTitle.setTextSize(DalratorConfSetting.listview_title_text_size-2);
			
			convertView.setTag(holder);
		}else{
			holder=(SingleItemModuleViewHolder) convertView.getTag();
		}
		
		Item item=(Item)items.get(position);
		
		holder.txt_title.setSingleLine();
		holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
		holder.txt_subTitle.setLines(1);
		holder.txt_subTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		String showPrice=item.getShowPrice();
		String sellPrice=item.getSellPrice();
		
		// Each branch sets visibility explicitly because a recycled row may still carry the state
		// of the row it last showed.
		if(showPrice.equals("")){
			holder.txt_price.setVisibility(View.GONE);
		}else{
			holder.txt_price.setText(ShoppingPeople.RMB+showPrice);
			holder.txt_price.setVisibility(View.VISIBLE);
		}
		if(sellPrice.equals("")){
			holder.txt_price_current.setVisibility(View.GONE);
		}else{
			holder.txt_price_current.setText(ShoppingPeople.RMB+sellPrice);
			holder.txt_price_current.setVisibility(View.VISIBLE);
		}
		
		// The whole price container is hidden only when both prices are empty, so one missing
		// price still leaves the other visible.
		if(showPrice.equals("") && sellPrice.equals("")){
			holder.moneylayout.setVisibility(View.GONE);
		}else{
			holder.moneylayout.setVisibility(View.VISIBLE);
		}
		
		holder.txt_title.setText(item.getTitle());
		
		if(item.getSubtitle().equals("")){
			holder.txt_subTitle.setVisibility(View.GONE);
		}else{
			holder.txt_subTitle.setVisibility(View.VISIBLE);
			holder.txt_subTitle.setText(item.getSubtitle());
		}
		
		// Image loading is left to the Item itself, which receives the target view, the "mosaic"
		// style string and the parent item.
		item.showImg(holder.spotliveImageView, "mosaic", parentItem);
		return convertView;
	}
	
	/**
	 * Empties the previously held list in place before storing the new reference, and does not
	 * notify observers itself.
	 */
	public void setPart2Items(List items){
		if(this.items!=null){
			this.items.clear();
			this.items=null;
		}
		
		this.items=items;
	}
}
