/*
 * Shows one product's detail page and lets the user buy it now, add it to the cart, rate it, share
 * it or mark it as a favorite. setAndStart builds the layout and then loads the item for the
 * transaction; the item's options JSON is parsed into one Goods per variant. It also builds one
 * selectable grid per attribute, which fills attrsChoose. Each time a selection changes,
 * goods_current is set to the variant that matches every chosen value, and a message to updateUi
 * refreshes the price, stock and quantity limits. The attribute maps, the selection maps and
 * goods_current are shared by the click listeners, the handler and the refresh path.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsModule extends SpotliveModule implements
		FavoriteListener {

	LinearLayout layout;
	LinearLayout btnsLayout;
	AyButton pay_soon;
	ControlNumberButton numberButton;
	PayTextView title, title_context, kucun, kucun_context, price,
			price_context, desc, shopNumber;
	AyButton save2ShoppingCat;
	PayTextView color, size, subtitle, subtitle_context;
	ProgressWebView desc_context;
	String[] attrs;
	Map attrsMap, attrsChoose;
	List allGoods;
	Goods goods_current;
	Item currentItem, favoriteAndRatingItem;
	Bitmap hasFavorite, notFavorite;
	/**
	 * dataMap, adapters, lastItem and gridViews are keyed by attribute name and created in
	 * initGridView. lastItem holds the selected row position of each attribute's grid.
	 */
	Map dataMap, adapters, lastItem, gridViews;

	SpotliveImageView shop_details_rating, shop_details_favorite;

	ShoppingCatBtnFirst shoppingCatButton;

	LinearLayout webViewLayout;

	public ShopDetailsModule(Context context) {
		super(context);
		slideViewModule = new SlideViewModule(context);
		attrsMap = new HashMap();
		allGoods = new ArrayList();
		hasFavorite = BitmapFactory.decodeResource(getResources(),
				ResourceIndex.getResourceId("R.drawable.favorite_shop_click"));
		notFavorite = BitmapFactory.decodeResource(getResources(),
				ResourceIndex.getResourceId("R.drawable.favorite_shop_icon"));
	}

	/**
	 * Marks row poi of a grid as selected (open true, check_selector_before) or unselected
	 * (check_selector_after) by changing the icon entry in that row's map. notifyDataSetChanged
	 * then makes the grid redraw with the new icon.
	 */
	private void changeItemImg(SimpleAdapter adapter, int poi, boolean open) {
		HashMap map = (HashMap) adapter.getItem(poi);
		if (open)
			map.put("radioIcon",
					ResourceIndex
							.getResourceId("R.drawable.check_selector_before"));
		else
			map.put("radioIcon",
					ResourceIndex
							.getResourceId("R.drawable.check_selector_after"));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the stored favorites, not the currentShopHasBeFavorite flag, so the result shows what
	 * FavoriteTools currently holds for this transaction id.
	 */
	private boolean checkIsFavorite() {
		Long itemId = transaction.getTransactionId();
		Item itemFromItemId = FavoriteTools.getFavoriteItemFromItemId(itemId);
		if (null != itemFromItemId) {
			return true;
		}
		return false;
	}

	/**
	 * Releases every attribute and selection collection and sets it to null. After this runs,
	 * updateUiView and the grid listeners can no longer use these maps, so it belongs only in
	 * clearChildMemery.
	 */
	private void clearList() {
		if (attrsMap != null) {
			attrsMap.clear();
			attrsMap = null;
		}
		if (allGoods != null) {
			allGoods.clear();
			allGoods = null;
		}
		if (null != attrs) {
			attrs = null;
		}
		if (null != adapters) {
			adapters.clear();
			adapters = null;
		}
		if (null != lastItem) {
			lastItem.clear();
			lastItem = null;
		}
		if (null != gridViews) {
			gridViews.clear();
			gridViews = null;
		}
		if (null != dataMap) {
			dataMap.clear();
			dataMap = null;
		}
		if (null != attrsChoose) {
			attrsChoose.clear();
			attrsChoose = null;
		}
	}

	/**
	 * Shows the title-bar button and gives it a new FavoriteClickListener. The button's icon is
	 * set separately, by setFavorite and spotliveOnResume.
	 */
	private void editFavorite() {
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new FavoriteClickListener(this));
	}

	/**
	 * Opens the rating screen, level "10019", for the given item. A null item is ignored.
	 */
	final void evaluation(Item item) {
		if (item == null)
			return;
		displayNextLevel(item.getItemId(), item.getParentId(), "10019", "",
				null);
	}

	/**
	 * Fills attrsMap with the distinct values of each attribute across allGoods, in the order they
	 * are first seen. For example, colors red, blue, red give [red, blue]. A goods entry that
	 * lacks the attribute throws JSONException, which is only logged, so that entry adds nothing.
	 */
	private void getAttrNumber() {
		int size = attrs.length;
		for (int i = 0; i < size; i++) {
			String attr = attrs[i];
			// last value added to the list, starting with the literal "null"
			String s = "null";
			List attrnum = new ArrayList();
			int length = allGoods.size();
			for (int j = 0; j < length; j++) {
				try {
					String value = ((Goods) allGoods.get(j)).getAttrJsonStr()
							.getString(attr);
					// Before any value is added, s is the literal "null", so a first value spelled
					// "null" is skipped; later, contains() alone catches repeats.
					if (!value.equals(s) && !attrnum.contains(value)) {
						attrnum.add(value);
						s = value;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			attrsMap.put(attr, attrnum);
		}
	}

	private String getGoodsAttrString() {
		String split_attrs_str = null;
		if (currentItem == null) {
			return split_attrs_str;
		}
		split_attrs_str = currentItem.getOptions();
		return split_attrs_str;
	}

	/**
	 * Returns the variant that matches the current selection, or null if none matches.
	 */
	private Goods getGoodsWithAttr() {
		int length = allGoods.size();

		// A product with no variants is turned into a single Goods built from the item itself. Its
		// price comes from option9 and its stock from option7, and it has an empty attribute
		// object.
		if (length == 0) {
			Goods goods = new Goods();
			goods.setRate(currentItem.getOption4());
			goods.setSku(currentItem.getOption8());
			goods.setGoodsName(currentItem.getTitle());
			goods.setGoodsSerialnumber(currentItem.getItemId() + "");
			goods.setGoodsImageId(currentItem.getItemId() + "");
			goods.setModifyTime(currentItem.getTime());
			goods.setHasImage(currentItem.getImage());
			goods.setOriginalPrice(currentItem.getOption6());
			goods.setGoodsShippingFee(MousekeTools.getThePostage(currentItem));
			goods.setStartTime(MousekeTools.getStartTime(currentItem));
			goods.setEndTime(MousekeTools.getEndTime(currentItem));
			goods.setParentId(currentItem.getParentId());

			goods.setAttrJsonStr(new JSONObject());
			goods.setGoodsPrice(currentItem.getOption9());
			int goodsInventory = 0;
			try {
				// If option7 is not a number, stock stays 0, so the handler shows 0 in stock.
				goodsInventory = Integer.parseInt(currentItem.getOption7());
			} catch (Exception e) {
				e.printStackTrace();
			}
			goods.setGoodsInventory(goodsInventory);
			return goods;
		}

		// The first goods whose value for every chosen attribute equals the selection wins.
		// Attributes with an empty value list never enter attrsChoose, so they do not limit the
		// match.
		Goods ret = null;
		JSONObject att = new JSONObject();
		Iterator it = attrsChoose.keySet().iterator();
		List keys = new ArrayList();
		while (it.hasNext()) {
			String key = (String) it.next();
			keys.add(key);
			try {
				att.put(key, attrsChoose.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		int keylenth = keys.size();
		for (int i = 0; i < length; i++) {
			boolean isThis = true;
			for (int j = 0; j < keylenth; j++) {
				try {
					if (!((Goods) allGoods.get(i)).getAttrJsonStr().getString(
							(String) keys.get(j)).equals(
							att.getString((String) keys.get(j)))) {
						isThis = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (isThis) {
				ret = (Goods) allGoods.get(i);
				break;
			}
		}
		return ret;
	}

	/**
	 * Parses options JSON shaped like
	 * {"attributes":{"attr":["color","size"]},"data":{"k1":{"color":…,"size":…,"attrPrice":…,"attrOriginalPrice":…,"attrStock":…}}}.
	 * It sets attrs and adds one Goods per data key to allGoods. A JSONException stops the parse,
	 * so goods parsed before it stay in allGoods.
	 */
	private void initAttrsMap() {
		int length2 = 0;
		String goods_attr_str = getGoodsAttrString();
		try {
			JSONObject json_goods = new JSONObject(goods_attr_str);
			JSONArray attrs_json_array = json_goods.getJSONObject("attributes")
					.getJSONArray("attr");
			length2 = attrs_json_array.length();
			attrs = new String[length2];
			for (int k = 0; k < length2; k++) {
				attrs[k] = attrs_json_array.optString(k);
			}
			JSONObject goodsData = json_goods.getJSONObject("data");
			Iterator<?> it = goodsData.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				JSONObject item_goods = goodsData.getJSONObject(key);
				Goods goods = new Goods();
				goods.setRate(currentItem.getOption4());
				goods.setSku(currentItem.getOption8());
				goods.setGoodsName(currentItem.getTitle());
				// Each variant gets its data key as its serial number. All the other item-level
				// fields are copied from currentItem.
				goods.setGoodsSerialnumber(key);
				goods.setGoodsImageId(currentItem.getItemId() + "");
				goods.setModifyTime(currentItem.getTime());
				goods.setHasImage(currentItem.getImage());
				goods.setGoodsShippingFee(MousekeTools
						.getThePostage(currentItem));
				goods.setStartTime(MousekeTools.getStartTime(currentItem));
				goods.setEndTime(MousekeTools.getEndTime(currentItem));
				goods.setParentId(currentItem.getParentId());
				int length = attrs.length;
				JSONObject json = new JSONObject();
				for (int i = 0; i < length; i++) {
					json.put(attrs[i], item_goods.getString(attrs[i]));
				}
				goods.setAttrJsonStr(json);
				goods.setGoodsPrice(item_goods.getString("attrPrice"));
				// attrOriginalPrice is optional; if it is missing, this fixed placeholder text is
				// kept.
				String originalPrice = "未定";
				try {
					originalPrice = item_goods.getString("attrOriginalPrice");
				} catch (Exception e) {
				}
				goods.setOriginalPrice(originalPrice);
				int goodsInventory = 0;
				try {
					goodsInventory = Integer.parseInt(item_goods
							.getString("attrStock"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				goods.setGoodsInventory(goodsInventory);
				allGoods.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the bottom button bar into underLoginUiViewLayout and wires its buttons. The layout
	 * listener it registers later needs this.layout, which initLayout inflates right after this
	 * method returns and before any layout pass can run.
	 */
	private void initBtnsLayout() {
		underLoginUiViewLayout.setVisibility(View.VISIBLE);
		btnsLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.shop_details_btn"), null);
		int pad = (int) MousekeTools.getRightSize(20.0f, 0, 0);
		btnsLayout.setPadding(0, 0, 0, pad);
		underLoginUiViewLayout.addView(btnsLayout);

		shoppingCatButton = (ShoppingCatBtnFirst) btnsLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_shoppingCat_btn"));
		shoppingCatButton.setOnClickListener(new ShoppingCatClickListener(this));

		shop_details_rating = (SpotliveImageView) btnsLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_shoppingCat_rating"));
		shop_details_rating.setImageResource(ResourceIndex
				.getResourceId("R.drawable.comment_shop_icon"));
		shop_details_rating.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					if (!LoginUiActivity.needLoginFromLoginActivity(context)) {
						// The rating target is loaded only if sendUpdateUiMsg has not already
						// loaded it.
						if (null == favoriteAndRatingItem) {
							favoriteAndRatingItem = MousekeTools
									.getItemFromItemId(
											transaction.getTransactionId(),
											transaction.getParentId());
						}
						evaluation(favoriteAndRatingItem);
					}
				}
			}
		});

		shop_details_favorite = (SpotliveImageView) btnsLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_shoppingCat_favorite"));
		shop_details_favorite.setImageResource(ResourceIndex
				.getResourceId("R.drawable.shop_sharing_icon"));
		shop_details_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					AyLog.d("updateUi", "mm shop_details_favorite OnClickListener");
					// Shares the item field, which FavoriteClickListener sets before it sends an
					// add request.
					MousekeTools.showShareDialog(context, "goods", item);
				}
			}
		});

		pay_soon = (AyButton) btnsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_shop_soon"));
		pay_soon.setEnabled(true);

		save2ShoppingCat = (AyButton) btnsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_save_to_shoppingcart"));
		save2ShoppingCat.setEnabled(true);
		pay_soon.setText("立即购买");
		save2ShoppingCat.setText("放入购物车");
		pay_soon.getViewTreeObserver().addOnGlobalLayoutListener(
				new GoodsLayoutListener(this, pad));
		pay_soon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					payForShopSoon();
				}
			}
		});
		save2ShoppingCat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					saveToShoppintCat();
				}
			}
		});
	}

	/**
	 * Builds one grid per attribute and preselects each grid's first value, so attrsChoose starts
	 * with a complete selection. Setting hasInitGridView first means a refresh never builds these
	 * grids a second time.
	 */
	private void initGridView() {
		hasInitGridView = true;
		adapters = new HashMap();
		lastItem = new HashMap();
		gridViews = new HashMap();
		dataMap = new HashMap();
		attrsChoose = new HashMap();
		getAttrNumber();
		LinearLayout attrLayout = (LinearLayout) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_attr_layout"));

		int size = attrs.length;

		AyLog.d("initGridView", "size = " + size);

		for (int i = 0; i < size; i++) {
			AyLog.d("initGridView", attrs[i]);
			LinearLayout gridLayout = (LinearLayout) View.inflate(context,
					ResourceIndex.getResourceId("R.layout.shop_detail_attr"),
					null);
			attrLayout.addView(gridLayout, params);
			GridView gridView = (GridView) findViewById(gridLayout,
					ResourceIndex
							.getResourceId("R.id.pay_details_choose_attr_gridview"));
			TextView attrTitle = (TextView) findViewById(gridLayout,
					ResourceIndex.getResourceId("R.id.pay_details_shop_attr"));

			// The shown title is the attribute's display name from key_attr_value_Map, or the raw
			// key if that map has no entry.
			String attrsCNName = (String) ShoppingPeople.key_attr_value_Map
					.get(attrs[i]);
			if (null == attrsCNName) {
				attrsCNName = attrs[i];
			}
			attrTitle.setText(attrsCNName);

			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridViews.put(attrs[i], gridView);
			lastItem.put(attrs[i], 0);
			List list = (List) attrsMap.get(attrs[i]);
			int lengths = list.size();
			// An attribute with no values gets no adapter and no click listener, and its key is
			// left out of attrsChoose.
			if (lengths != 0) {
				List datas = new ArrayList();
				for (int j = 0; j < lengths; j++) {
					HashMap map = new HashMap();
					map.put(
							"radioIcon",
							ResourceIndex
									.getResourceId("R.drawable.check_selector_after"));
					map.put("radioText", list.get(j));
					datas.add(map);
				}
				dataMap.put(attrs[i], datas);
				SimpleAdapter adapter = new SimpleAdapter(context, datas,
						ResourceIndex
								.getResourceId("R.layout.shopdetails_grid_item"),
						new String[] { "radioIcon", "radioText" }, new int[] {
								ResourceIndex
										.getResourceId("R.id.item_RadioImg"),
								ResourceIndex
										.getResourceId("R.id.item_RadioText") });
				changeItemImg(adapter, 0, true);
				AyLog.d("initGridView", ((String) list.get(0)).toString());
				attrsChoose.put(attrs[i], ((String) list.get(0)).toString());
				adapters.put(attrs[i], adapter);
				gridView.setAdapter(adapter);
				gridView.requestFocus();
				gridView.setOnItemClickListener(new MyAttrsOnItemClick(attrs[i]));
			}
		}
		// Works out the matching variant for the default selection and shows its price and stock.
		updateUiWithCurrentShop();
	}

	private void initLayout() {
		initBtnsLayout();
		layout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.shop_details"), null);
		title = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_title"));
		title_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_title_context"));
		subtitle = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_subtitle"));
		subtitle_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_subtitle_context"));
		subtitle_context.setTextColor(Color.GRAY);
		kucun = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_kucun"));
		kucun_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_kucun_context"));
		price = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_price"));
		price_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_price_context"));
		shopNumber = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_shop_number"));

		webViewLayout = (LinearLayout) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_desc_context"));
		// The web view is built with the application context, not the module's context.
		desc_context = new ProgressWebView(context.getApplicationContext(),
				null);
		webViewLayout.addView(desc_context);
		MousekeTools.initWebView(desc_context, context, false);

		color = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_shop_color"));
		size = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_shop_size"));

		subtitle.setTextColor(Color.BLACK);
		title_context.setTextColor(Color.BLACK);
		kucun_context.setTextColor(Color.BLACK);
		price_context.setTextColor(Color.BLACK);
		numberButton = (ControlNumberButton) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_control_num"));
		int screenHeight = SpotliveTabBarRootActivity.getScreenHeight();
		// The bottom padding of the quantity control is one sixth of the screen height; for
		// example, 1920 px gives 320 px.
		int numpad = screenHeight / 6;
		numberButton.setPadding(0, 0, 0, numpad);
	}

	/**
	 * With a variant chosen and a quantity above zero, records the quantity on goods_current. It
	 * then adds the goods to the buy list and opens level "10033". A quantity of 0 only shows a
	 * toast.
	 */
	final void payForShopSoon() {
		if (goods_current == null)
			return;
		int num = numberButton.getCount();
		if (num == 0) {
			Toast.makeText(context, "请选择商品数量", 0).show();
		} else {
			goods_current.setGoodsNum(num);
			ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(goods_current);
			displayNextLevel(null, null, "10033", "", null);
		}
	}

	final void saveToShoppintCat() {
		if (goods_current == null) {
			return;
		}
		int num = numberButton.getCount();
		if (num == 0) {
			Toast.makeText(context, "请选择商品数量", Toast.LENGTH_SHORT).show();
		} else {
			goods_current.setGoodsNum(num);
			AyLog.d("saveToShoppintCat", goods_current.toString());
			// The cart gets goods_current.clone() rather than the goods_current reference; the
			// cart button count is refreshed afterwards.
			Goods clone=goods_current.clone();
			ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(clone);
			shoppingCatButton.updateShoppingCatNum();
		}
	}

	/**
	 * updateUi delivers price and stock updates to ShopDetailsUpdateHandler. isFavoriteRequesting
	 * blocks new favorite taps until setFavorite runs.
	 */
	Handler updateUi = new ShopDetailsUpdateHandler(this);
	boolean hasInitGridView = false;
	boolean currentShopHasBeFavorite = false;
	boolean isFavoriteRequesting = false;
	UpdateUiHander updateUiHander;

	/**
	 * If the transaction has no matching item, the content and the button bar are hidden and no
	 * update is scheduled. Otherwise the first item becomes currentItem, and updateUiHander
	 * triggers updateUiView.
	 */
	private void sendUpdateUiMsg() {
		List<Item> itemList = MousekeTools.getItemsFromType(
				transaction.getTransactionId(), "27", 0);
		int itemListLength = itemList.size();
		if (itemListLength == 0) {
			hasSlideCurrentLayout.setVisibility(View.GONE);
			underLoginUiViewLayout.setVisibility(View.GONE);
		} else {
			hasSlideCurrentLayout.setVisibility(View.VISIBLE);
			underLoginUiViewLayout.setVisibility(View.VISIBLE);
			currentItem = itemList.get(0);
			favoriteAndRatingItem = MousekeTools.getItemFromItemId(
					transaction.getTransactionId(), transaction.getParentId());
			updateUiHander.sendUpdateUiMsg();
		}
	}

	final void updateUiView() {
		editFavorite();
		// Clearing allGoods first means a refresh through updateList does not add the same
		// variants twice.
		allGoods.clear();
		initAttrsMap();
		title_context.setText(currentItem.getTitle());
		subtitle_context.setText(currentItem.getSubtitle());
		String desc_url = currentItem.getDesc_url();
		if (desc_url == null || "".equals(desc_url)) {
			desc_context.setVisibility(View.GONE);
		} else {
			desc_context.setVisibility(View.VISIBLE);
			int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
			String show_context = Item
					.getShowDescFromItem(currentItem, context, screenWidth);
			MousekeTools.loadDataWithBaseURL(desc_context, show_context);// 图片文本
		}
		// After the grids exist, a later refresh with attributes does nothing more here.
		// goods_current and the price display keep their values until the user picks a different
		// value in a grid.
		if (attrs != null && attrs.length > 0) {
			if (!hasInitGridView) {
				initGridView();
			}
		} else {
			updateUiWithCurrentShop();
		}
	}

	private void updateUiWithCurrentShop() {
		goods_current = getGoodsWithAttr();
		Message message = new Message();
		message.what = 1;
		updateUi.sendMessage(message);
	}

	public void ayRecycle() {
		super.ayRecycle();
	}

	/**
	 * Removes pending handler messages before setting the handlers to null, so no queued update
	 * runs against views and maps that are being released. It then recycles the two favorite
	 * bitmaps, clears the web view and calls clearList.
	 */
	public void clearChildMemery() {
		super.clearChildMemery();

		if (updateUi != null) {
			updateUi.removeCallbacksAndMessages(null);
			updateUi = null;
		}
		if (updateUiHander != null) {
			updateUiHander.recycle();
			updateUiHander = null;
		}

		MousekeTools.recycleBitmap(hasFavorite);
		MousekeTools.recycleBitmap(notFavorite);
		if (currentItem != null) {
			currentItem = null;
		}
		if (updateUi != null) {
			updateUi = null;
		}
		MousekeTools.clearWebViewCache(context);
		if (desc_context != null)
			MousekeTools.clearWebView(desc_context, webViewLayout);
		clearList();
	}

	/**
	 * The order matters. initLayout must create the views and updateUiHander must exist before
	 * sendUpdateUiMsg, because both are used once an item is found.
	 */
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		showSlide();
		initLayout();
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
			public void onUpdateUi() {
				updateUiView();
			}
		});
		sendUpdateUiMsg();
	}

	/**
	 * Callback after a favorite request. It re-opens the button to taps and sets the icon and flag
	 * from the stored favorites.
	 */
	public void setFavorite() {
		isFavoriteRequesting = false;
		boolean hasFavorite = checkIsFavorite();
		if (hasFavorite) {
			title_qrcode.setImageBitmap(this.hasFavorite);
			currentShopHasBeFavorite = true;
		} else {
			currentShopHasBeFavorite = false;
			title_qrcode.setImageBitmap(notFavorite);
		}
	}

	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (null != desc_context) {
			desc_context.onPause();
		}
	}

	/**
	 * Besides resuming the web view, it refreshes the cart count and the favorite icon, because
	 * either may have changed on another screen. Unlike setFavorite, it leaves
	 * isFavoriteRequesting unchanged.
	 */
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (desc_context != null) {
			desc_context.onResume();
		}

		if (shoppingCatButton != null) {
			shoppingCatButton.updateShoppingCatNum();
		}

		boolean hasFavorite = checkIsFavorite();
		if (hasFavorite) {
			title_qrcode.setImageBitmap(this.hasFavorite);
			currentShopHasBeFavorite = true;
		} else {
			currentShopHasBeFavorite = false;
			title_qrcode.setImageBitmap(notFavorite);
		}
	}

	/**
	 * Runs the item query again, which reparses the variants and redraws the texts through
	 * updateUiView.
	 */
	public void updateList() {
		super.updateList();
		sendUpdateUiMsg();
	}

	/**
	 * Handles a tap in one attribute's grid. It moves the selected icon from the old row to the
	 * tapped row and stores the new position in lastItem.
	 */
	private class MyAttrsOnItemClick implements AdapterView.OnItemClickListener {
		String attr;

		public MyAttrsOnItemClick(String attr) {
			this.attr = attr;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			int lastItemGridView = (Integer) lastItem.get(attr);
			SimpleAdapter lastItemAdapter = (SimpleAdapter) adapters.get(attr);
			if (lastItemGridView != position && lastItemGridView >= 0)
				changeItemImg(lastItemAdapter, lastItemGridView, false);
			lastItem.put(attr, position);
			changeItemImg(lastItemAdapter, position, true);

			HashMap clickItemObj = (HashMap) lastItemAdapter
					.getItem(position);
			String clickItem = (String) clickItemObj.get("radioText");
			String oldValue = (String) attrsChoose.get(attr);
			// Tapping the row that is already chosen only redraws its icon, so the variant is not
			// looked up again.
			if (!clickItem.equals(oldValue)) {// 如果是 改变了选择的方式。要重新获取价格数据
				attrsChoose.put(attr, clickItem);
				updateUiWithCurrentShop();
			}
		}
	}

}
