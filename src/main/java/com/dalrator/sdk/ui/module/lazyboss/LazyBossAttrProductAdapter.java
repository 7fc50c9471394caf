/*
 * Binds merchant products to list rows. Each row shows an image, name, description and sales
 * count. It then shows either one price with a quantity stepper or, for products with exactly two
 * inventory attributes, a choice of whole-case and loose-pick prices. setProducts fills two
 * position-keyed maps: map_hasAttr picks the row layout, and map_select records which option a row
 * has chosen, defaulting to whole-case. getView reads both maps, getGoods turns a position and
 * option into a Goods, and the stepper's price callback puts the Goods with its count into the
 * shared shopping cart, notifies the listener and syncs it. currentAction and showEditNum, set by
 * the mode methods, decide whether the stepper is visible and whether tapping the main info opens
 * product details or the edit screen.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.PayModule;
import com.dalrator.sdk.pay.ShopNumPriceInterface;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsInventory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazyBossAttrProductAdapter extends BaseProductAdapter {
	int icon_select;
	int icon_unSelect;
	{
		// Drawable ids are looked up by resource name once per adapter instance, before the
		// constructor body runs.
		icon_select = ResourceIndex.getResourceId("R.drawable.lazy_icon_select");
		icon_unSelect = ResourceIndex
				.getResourceId("R.drawable.lazy_icon_unselect");
	}
	/**
	 * Option codes passed to getGoods. Only select_dabao and select_danjia are ever stored in
	 * map_select; select_no_attr is only passed directly.
	 */
	final int select_dabao = 1;
	final int select_danjia = 2;
	final int select_no_attr = 3;//没属性的商品，直接显示价格

	LinearLayout.LayoutParams choose_icon_p;
	LinearLayout.LayoutParams product_icon_p;

	/**
	 * Modes for currentAction. In showDetails the stepper follows showEditNum and a tap opens
	 * product details; in editDetails the stepper is hidden and a tap opens the edit screen.
	 */
	private static final int showDetails = 1;
	private static final int editDetails = 2;
	int currentAction = showDetails;
	private boolean showEditNum = true;

	LazyBossProductFragment.LazyBossShoppingCatListener catListener;

	/**
	 * 用于记录用户选择的是哪种方式购买的
	 */
	Map map_select;
	/**
	 * 用于记录是否有属性
	 * true：有属性，
	 * false：无属性
	 */
	Map map_hasAttr;

	public LazyBossAttrProductAdapter(Context context) {
		super(context);
		// Sizes come from the screen width. With a width of 1080, the product image is 270 by 216
		// and each option icon is 54 by 54.
		int w = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		product_icon_p = new LinearLayout.LayoutParams(w, w * 4 / 5);

		int iW = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		choose_icon_p = new LinearLayout.LayoutParams(iW, iW);
		map_hasAttr = new HashMap();
	}

	/**
	 * Rows are never enabled as list items, so taps reach only the listeners set on the inner
	 * layouts in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates the layout, looks up every child once, fixes sizes and colors and
		// stores the holder as the tag; a recycled row only reads the tag back.
		if (convertView == null) {
			convertView = View.inflate(context, ResourceIndex
					.getResourceId("R.layout.lazy_boss_attr_product_item"),
					null);
			holder = new ViewHolder();
			holder.product_icon = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_icon"));
			holder.product_name = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_name"));
			holder.product_price = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_price"));
			holder.product_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.productMainInfoLayout = (LinearLayout) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_txtlayout"));

			holder.attrLayout = (LinearLayout) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_layout"));
			holder.dabaoLayout = (LinearLayout) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_dabao_layout"));
			holder.danjiaLayout = (LinearLayout) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_danjia_layout"));

			holder.dabao_icon = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_dabao_icon"));
			holder.dabao_title = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_dabao_title"));
			holder.dabao_price = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_dabao_price"));
			holder.dabao_danwei = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_dabao_danwei"));

			holder.danjia_icon = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_danjia_icon"));
			holder.danjia_title = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_danjia_title"));
			holder.danjia_price = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_danjia_price"));
			holder.danjia_danwei = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_danjia_danwei"));

			holder.numberButton = (ControlNumberButton) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_add"));
			holder.product_desc = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_desc"));
			holder.product_sales = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_attr_goods_sales_volume"));

			holder.product_icon.setLayoutParams(product_icon_p);
			holder.dabao_icon.setLayoutParams(choose_icon_p);
			holder.danjia_icon.setLayoutParams(choose_icon_p);

			// Secondary texts are set 1 or 2 units below the inherited txtSize. With txtSize 14,
			// option texts use 12 and description and sales use 13.
			holder.product_name.setTextSize(txtSize);
			holder.product_price.setTextSize(txtSize);

			holder.dabao_title.setTextSize(txtSize - 2);
			holder.dabao_price.setTextSize(txtSize - 2);
			holder.dabao_danwei.setTextSize(txtSize - 2);

			holder.danjia_title.setTextSize(txtSize - 2);
			holder.danjia_price.setTextSize(txtSize - 2);
			holder.danjia_danwei.setTextSize(txtSize - 2);
			holder.product_desc.setTextSize(txtSize - 1);
			holder.product_sales.setTextSize(txtSize - 1);

			holder.product_name.setTextColor(Color.BLACK);
			holder.product_price.setTextColor(AppTitleColors.SCARLET);
			holder.dabao_title.setTextColor(AppTitleColors.MID_GREY);
			holder.dabao_price.setTextColor(AppTitleColors.SCARLET);
			holder.dabao_danwei.setTextColor(AppTitleColors.MID_GREY);
			holder.danjia_title.setTextColor(AppTitleColors.MID_GREY);
			holder.danjia_price.setTextColor(AppTitleColors.SCARLET);
			holder.danjia_danwei.setTextColor(AppTitleColors.MID_GREY);
			holder.product_desc.setTextColor(AppTitleColors.MID_GREY);
			holder.product_sales.setTextColor(AppTitleColors.MID_GREY);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility follows the current mode on every bind, including rows reused through
		// convertView.
		switch (currentAction) {
		case showDetails:
			holder.numberButton.setVisibility(showEditNum ? View.VISIBLE : View.GONE);
			break;
		case editDetails:
			holder.numberButton.setVisibility(View.GONE);
			break;
		}

		final MerchantsProduct product = (MerchantsProduct) products.get(position);
		holder.product_name.setText(product.getName());
		holder.product_desc.setText(product.getShortDescription());
		holder.product_sales.setText("销量 " + product.getTotalMainSold());
		MerchantsImage.showPimgthumb(product.getFirstImg(), holder.product_icon);
		String priceDanwei = "";
		// Any exception while reading the unit, such as from a missing inventory, leaves the empty
		// default, which later means no unit suffix.
		try {
			priceDanwei = product.getInventory().getDefaultInventory().quantityUnit;
		} catch (Exception e) {
		}
		// A unit stored as the literal text "null" is shown as the undecided label instead.
		if (priceDanwei.equals("null")) {
			priceDanwei = "未定";
		}

		// setProducts must have filled map_hasAttr and map_select before any row binds, because
		// both lookups are unboxed.
		if ((Boolean) map_hasAttr.get(position)) {
			//有属性
			holder.product_price.setVisibility(View.GONE);
			holder.attrLayout.setVisibility(View.VISIBLE);
			updateSelect(holder, position);
			// Listeners are set on every bind so they capture this bind's position and holder,
			// replacing those of a previous row in a recycled view. A tap stores the option and
			// redraws the icons and stepper without rebinding the list.
			holder.dabaoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					map_select.put(position, select_dabao);
					updateSelect(holder, position);
				}
			});
			holder.danjiaLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					map_select.put(position, select_danjia);
					updateSelect(holder, position);
				}
			});

			// The whole-case price is always shown per piece, whatever the inventory unit is.
			Goods g = getGoods(position, select_dabao);
			holder.dabao_title.setText("整件:");
			holder.dabao_price.setText(ShoppingPeople.RMB + g.getGoodsPrice()
					+ "/件");

			Goods g2 = getGoods(position, select_danjia);
			holder.danjia_title.setText("零拣:");
			// The loose-pick price gets "/" plus the unit when one exists. A unit of kg gives the
			// price followed by "/kg", while an empty unit leaves the bare price.
			String priceDanwei2 = priceDanwei;
			if (!priceDanwei.equals("")) {
				priceDanwei2 = "/" + priceDanwei;
			}
			holder.danjia_price.setText(ShoppingPeople.RMB
					+ g2.getGoodsPrice() + priceDanwei2);

		} else {
			//没属性
			holder.attrLayout.setVisibility(View.GONE);
			holder.product_price.setVisibility(View.VISIBLE);

			// Single-price rows read the cart count and stock limit directly from the goods built
			// without an attribute.
			Goods goodsFromMerchantsGoods = getGoods(position, select_no_attr);
			holder.numberButton
					.setCount(getNumInCat(goodsFromMerchantsGoods));
			holder.numberButton.setMaxNumber(goodsFromMerchantsGoods
					.getGoodsInventory());
			priceDanwei = priceDanwei.equals("") ? priceDanwei : ("/" + priceDanwei);
			holder.product_price.setText(ShoppingPeople.RMB
					+ goodsFromMerchantsGoods.getGoodsPrice() + priceDanwei);

		}
		// The callback resolves the Goods at call time through map_select, so a count change is
		// recorded against whichever option the row currently has selected.
		holder.numberButton.setPriceListener(new ShopNumPriceInterface() {
			@Override
			public void setItemTotalPrice() {

				// For rows without two attributes, getGoods(position) falls back to the goods
				// built with a null attribute, the same one the single-price branch showed.
				Goods goodsFromMerchantsGoods = getGoods(position);
				goodsFromMerchantsGoods.setGoodsNum(holder.numberButton
						.getCount());
				ShoppingPeople.shoppingPeople
						.addFastGoodsToShoppingCart(goodsFromMerchantsGoods);
				if (catListener != null) {
					catListener.onUpdateCate();
				}
				PayModule.syncSingleGoods(context, goodsFromMerchantsGoods);
			}

			@Override
			public void setAllTotalPrice() {
			}

		});
		holder.productMainInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps arriving while AvoidDoubleClick reports not clickable are dropped.
				if (!AvoidDoubleClick.clickAble())
					return;
				switch (currentAction) {
				case showDetails:
					product.showProductDetailsBySpotlayout(context);
					break;
				case editDetails:
					// The displayNextUi call passes no product, so the row's product reaches the
					// release screen only through this static field, which must be set first.
					LazyBossReleaseProductModule.editProduct = (MerchantsProduct) products.get(position);
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_LazyBossReleaseProduct,
							"", null, SpotLiveEngine.userInfo, context);
					break;

				default:
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * 获取商品的属性（拆零、整件）
	 */
	final Goods getGoods(int position) {
		// The option comes from map_select. With exactly two attributes, it scans both and keeps
		// the one whose isLingshou result fits the option: not isLingshou for dabao, isLingshou
		// for danjia. The loop does not stop early, so the later match wins. Any other attribute
		// count, or a missing inventory or list, gives the goods built with a null attribute.
		Goods Goods = null;
		boolean hasGoods = false;
		int type = (Integer) map_select.get(position);
		final MerchantsProduct product = (MerchantsProduct) products.get(position);
		MerchantsInventory inventory = product.getInventory();
		if (inventory != null) {
			List list = inventory.getAttributesList();
			if (list != null) {
				int size = list.size();
				if (size == 2) {//两种商品，“整件”“零散”，如果不是2，返回无属性的商品
					hasGoods = true;
					for (int i = 0; i < size; i++) {
						MerchantsAttributes merchantsGoods = (MerchantsAttributes) list
								.get(i);
						switch (type) {
						case select_dabao:
							if (!LazyBossReleaseProductModule.isLingshou(merchantsGoods)) {
								Goods = MerchantsGoodsDetailsModule
										.getGoodsFromMerchantsGoods(product,
												merchantsGoods);
							}
							break;
						case select_danjia:
							if (LazyBossReleaseProductModule.isLingshou(merchantsGoods)) {
								Goods = MerchantsGoodsDetailsModule
										.getGoodsFromMerchantsGoods(product,
												merchantsGoods);
							}
							break;
						}
					}
				}
			}
		}

		if (!hasGoods) {
			Goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
					product, null);
		}
		return Goods;
	}

	/**
	 * Same scan for an explicit option. Here the null-attribute goods are used only when type is
	 * select_no_attr, which matches no switch case and so ignores the attributes. getView passes
	 * dabao and danjia only for rows whose map_hasAttr is true.
	 */
	private Goods getGoods(int position, int type) {
		Goods Goods = null;
		boolean hasGoods = false;
		final MerchantsProduct product = (MerchantsProduct) products.get(position);
		MerchantsInventory inventory = product.getInventory();
		if (inventory != null) {
			List list = inventory.getAttributesList();
			if (list != null) {
				int size = list.size();
				if (size == 2) {
					hasGoods = true;
					for (int i = 0; i < size; i++) {
						MerchantsAttributes merchantsGoods = (MerchantsAttributes) list
								.get(i);
						switch (type) {
						case select_dabao:
							if (!LazyBossReleaseProductModule.isLingshou(merchantsGoods)) {
								Goods = MerchantsGoodsDetailsModule
										.getGoodsFromMerchantsGoods(product,
												merchantsGoods);
							}
							break;
						case select_danjia:
							if (LazyBossReleaseProductModule.isLingshou(merchantsGoods)) {
								Goods = MerchantsGoodsDetailsModule
										.getGoodsFromMerchantsGoods(product,
												merchantsGoods);
							}
							break;
						}
					}
				}
			}
		}
		if (type == select_no_attr) {
			Goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
					product, null);
		}
		return Goods;
	}

	/**
	 * Swaps the two option icons to mark the stored choice, then points the stepper at that
	 * option's goods.
	 */
	final void updateSelect(ViewHolder holder, int position) {
		int type = (Integer) map_select.get(position);
		switch (type) {
		case select_dabao:
			holder.dabao_icon.setImageResource(icon_select);
			holder.danjia_icon.setImageResource(icon_unSelect);
			break;
		case select_danjia:
			holder.dabao_icon.setImageResource(icon_unSelect);
			holder.danjia_icon.setImageResource(icon_select);
			break;
		}
		// The stepper starts from the quantity already in the cart for this option and is capped
		// at that option's inventory.
		Goods Goods = getGoods(position);
		holder.numberButton.setCount(getNumInCat(Goods));
		holder.numberButton.setMaxNumber(Goods.getGoodsInventory());

	}

	/**
	 * Scans the cart for an entry with the same product id and value set id, so the two options of
	 * one product are counted apart. Returns 0 when the cart is empty or nothing matches.
	 */
	private int getNumInCat(Goods Goods) {
		int num = 0;
		List<Goods> goodsList = ShoppingPeople.shoppingPeople.getShops();
		if (goodsList.size() != 0) {
			for (Goods goods : goodsList) {
				if (goods.getPid() == Goods.getPid()
						&& goods.getValueSetId() == Goods.getValueSetId()) {
					// The stored quantity is cast to int, and the first matching entry is used.
					num = (int) goods.getGoodsNum();
					break;
				}
			}
		}
		return num;
	}

	/**
	 * The map is not recreated, so indices from 0 to size minus 1 are overwritten on each call.
	 */
	private void initMapHasAttr(List products) {
		if (products != null) {
			int size = products.size();
			for (int i = 0; i < size; i++) {
				// Each index starts as false, so every continue below, and a missing inventory,
				// leaves the row on the single-price layout; only exactly two attributes set it to
				// true.
				map_hasAttr.put(i, false);
				MerchantsProduct merchantsProduct = (MerchantsProduct) products.get(i);
				MerchantsInventory inventory = merchantsProduct.getInventory();
				if (inventory != null) {
					List list = inventory.getAttributesList();
					if (list == null) {
						continue;
					}
					if (list.size() != 2) {
						continue;
					}
					map_hasAttr.put(i, true);
				}

			}
		}
	}

	/**
	 * The map is recreated on every call, so new products reset every row's choice to whole-case.
	 * A null or empty list leaves it empty.
	 */
	private void initMapSelect(List products) {
		map_select = new HashMap();
		if (products == null || products.size() == 0) {
			return;
		}
		int size = products.size();
		for (int i = 0; i < size; i++) {
			map_select.put(i, select_dabao);
		}
	}

	@Override
	public void setShoppingCatListener(
			LazyBossProductFragment.LazyBossShoppingCatListener catListener) {
		this.catListener = catListener;
	}

	@Override
	public void setProducts(List products) {
		// The base class stores the list first. Both maps are then built from the same list, so
		// every position has a choice and an attribute flag before the next bind.
		super.setProducts(products);
		initMapSelect(products);
		initMapHasAttr(products);
	}

	@Override
	public void notifyDatas() {
		// A null list does not trigger a refresh.
		if (products == null) {
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		SpotliveImageView product_icon;
		TextView product_name;
		TextView product_desc;
		TextView product_sales;
		TextView product_price;
		LinearLayout productMainInfoLayout;
		ControlNumberButton numberButton;
		LinearLayout attrLayout;//属性选择布局
		LinearLayout dabaoLayout;//整件布局
		LinearLayout danjiaLayout;//单价布局
		SpotliveImageView dabao_icon;//打包选择图标
		TextView dabao_title;
		TextView dabao_price;
		TextView dabao_danwei;
		SpotliveImageView danjia_icon;//单价选择图标
		TextView danjia_title;
		TextView danjia_price;
		TextView danjia_danwei;
	}

	/**
	 * The mode setters change only currentAction and showEditNum for later binds. Button
	 * visibility changes on the next bind of each row.
	 */
	@Override
	public void showProductDetailsAndHideEditNum() {
		this.currentAction = showDetails;
		showEditNum = false;
	}

	@Override
	public void showProductDetailsAndShowEditNum() {
		this.currentAction = showDetails;
		showEditNum = true;
	}

	@Override
	public void canEditProductDetails() {
		this.currentAction = editDetails;
		showEditNum = false;
	}
}
