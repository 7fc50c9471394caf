/*
 * Binds a list of Goods to order-summary rows showing name, quantity, price, optional tax,
 * attributes and a thumbnail. The list comes only from setGoodsList, which must be called before
 * the adapter is attached, since getCount reads goodsList directly. Rows are styled once when
 * inflated and reused through a SingleItemModuleViewHolder kept in the view's tag, and every
 * binding sets all per-row values again. All rows report disabled, so the list is display only.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class PayModuleGoodsAdapter extends BaseAdapter {
	List goodsList;
	int imgSize;
	LinearLayout.LayoutParams params_img;

	public PayModuleGoodsAdapter(Context context) {
		this.context = context;
		imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		params_img = new LinearLayout.LayoutParams(imgSize, imgSize);
	}

	/**
	 * Text size is three below the configured window title size; the tax line uses two less and
	 * the attribute line one less than that.
	 */
	int currentUITxtSize = DalratorConfSetting.window_title_txtsize - 3;
	Context context;

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	LinearLayout shopMainLayout;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleItemModuleViewHolder holder = null;
		// Only fresh rows are inflated and styled; recycled rows already carry this styling and
		// just fetch their holder from the tag.
		if (convertView == null) {
			holder = new SingleItemModuleViewHolder();
			shopMainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.check_order_list_item"),
					null);
			holder.txt_title_context = (TextView) shopMainLayout
					.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_name_context"));
			holder.txt_title_context.setTextSize(currentUITxtSize);
			holder.txt_subTitle_context = (TextView) shopMainLayout
					.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_num_context"));
			holder.txt_subTitle_context.setTextSize(currentUITxtSize);
			holder.txt_data_context = (TextView) shopMainLayout
					.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_price_context"));
			holder.txt_data_context.setTextSize(currentUITxtSize);
			holder.tax = (TextView) shopMainLayout
					.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_tax_context"));
			holder.tax.setTextSize(currentUITxtSize - 2);
			holder.spotliveImageView = (SpotliveImageView) shopMainLayout
					.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_shopimg"));
			holder.txt_attrs = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_attrs"));
			holder.txt_attrs.setTextSize(currentUITxtSize - 1);
			holder.tax.setTextColor(Color.GRAY);
			holder.txt_title_context.setTextColor(AppTitleColors.SLATE);
			holder.txt_subTitle_context.setTextColor(AppTitleColors.SLATE);
			holder.txt_data_context.setTextColor(AppTitleColors.SLATE);
			holder.txt_attrs.setTextColor(Color.GRAY);
			shopMainLayout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.listview_bg_item"));
			holder.txt_title_context.setMaxLines(2);
			holder.txt_title_context.setEllipsize(TextUtils.TruncateAt.END);
			convertView = shopMainLayout;

			convertView.setTag(holder);
		} else {
			holder = (SingleItemModuleViewHolder) convertView.getTag();
		}

		Goods goods = (Goods) goodsList.get(position);
		holder.txt_title_context.setText(goods.getGoodsName());
		// Quantity shows as x followed by the count, so 3 gives "x3"; the price is prefixed with
		// ShoppingPeople.RMB.
		holder.txt_subTitle_context.setText("x" + goods.getGoodsNum());
		holder.txt_data_context.setText(ShoppingPeople.RMB
				+ goods.getGoodsPrice());
		// Tax is shown only when SpotLiveEngine.SecretKey equals this literal, using
		// ShoppingPeople's per-item tax. Visibility is set in both branches because a reused row
		// keeps whatever the previous item left.
		if (SpotLiveEngine.SecretKey
				.equals("YOUR_SECRET_KEY")) {
			holder.tax.setVisibility(View.VISIBLE);
			holder.tax.setText("税:"
					+ ShoppingPeople.RMB
					+ ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods));
		} else {
			holder.tax.setVisibility(View.GONE);
		}

		String attrs = ShoppingPeople.shoppingPeople.getAttrText(goods);
		// A null or empty attribute string hides the line entirely, so the row reserves no blank
		// space for it.
		if (attrs!=null && !"".equals(attrs)) {
			holder.txt_attrs.setVisibility(View.VISIBLE);
			holder.txt_attrs.setText(attrs);
		}else{
			holder.txt_attrs.setVisibility(View.GONE);
		}
		
		// Box goods get an image URL built from the image id and modification time at the
		// configured background size; other goods go through Goods.showPimgthumb.
		if (Goods.isBoxGoods(goods)) {
			holder.pis = MousekeTools.getImagePis(goods.getGoodsImageId()
					+ "", "0", DalratorConfSetting.backGroundImageSize,
					"explorer", "0_0");
			String img_url = MousekeTools.makeImageUrl(null,
					goods.getModifyTime() + "", holder.pis);
			holder.spotliveImageView.setImageUrl(goods.getHasImage(), img_url, holder.pis, null,
					DalratorConfSetting.defaultFallbackResource, true);
		} else {
			Goods.showPimgthumb(goods, holder.spotliveImageView);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public void setGoodsList(List goodsList) {
		this.goodsList = goodsList;
	}
}
