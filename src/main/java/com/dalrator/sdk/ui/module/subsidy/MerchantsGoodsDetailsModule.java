/*
 * Shows the detail screen for one merchant product: image slider, prices, tax, stock, a chooser
 * for variant attributes, a special-price countdown, related products, a favorite toggle, and buy
 * and add-to-cart actions. setAndStart takes the product handed over through the static fields, or
 * loads it by id or from the transaction's item, and init then builds the layout and asks
 * UpdateUiHander to run updateUiView. Each SKU becomes a Goods in allGoods. The tags checked in
 * the per-attribute rows pick one Goods, and the updateUi handler redraws price, tax and stock
 * from it. A one-second timer advances a local clock for the countdown; it stops on pause and
 * restarts on resume. Favorites are kept as one comma-separated id string that CollectionOperator
 * reads and writes.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.EventTextAndColor;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.PayTextView;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MechantsLinkedTags;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsGroupPricing;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.lazyboss.SimpleBoothItemAdapter;
import com.dalrator.sdk.ui.module.mmdj.MMDJBluetwinsAdapter;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.tagview.Tag;
import com.dalrator.sdk.ui.view.tagview.TagListView;
import com.dalrator.sdk.ui.view.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsGoodsDetailsModule extends SpotliveModule {
	/**
	 * resetStaticTag reads this and currentProduct into the temp fields once per setAndStart, so a
	 * caller sets them before the module starts to choose what loads. They are not cleared
	 * afterwards, so a later start reuses them unless they are reassigned.
	 */
	public static String currentProductId;
	public static MerchantsProduct currentProduct;
	
	/**
	 * Product this screen actually shows. It is null until a load succeeds, and
	 * afterGetCurrentProduct shows the no-data layout while it stays null.
	 */
	MerchantsProduct tempCurrentProduct;
	
	/**
	 * Base text size. Most labels use txtSize - 2 and the tax-rules button uses txtSize - 3, so a
	 * title size of 18 gives 15 here and 13 for most labels.
	 */
	private int txtSize = (DalratorConfSetting.window_title_txtsize - 3);
	/**
	 * Prefix placed before every price. controlViewShow empties it in points mode, so prices there
	 * print as bare numbers.
	 */
	String currentDanwei = ShoppingPeople.RMB;
	/**
	 * Operation name, passed both to the favorite collection builder and to
	 * CollectionOperator.sendRequest.
	 */
	private String currentOperation = "write";
	/**
	 * resetStaticTag copies this into payForPointTemp and then resets it to false, so it affects
	 * only the next opening of the screen.
	 */
	public static boolean payForPoint = false;
	boolean payForPointTemp = false;

	int gridview_item_img_w;
	private LinearLayout layout;
	ScrollView myScrollView;
	RelativeLayout mainlayout;
	PayTextView kucun, taxTitle, tax, shopTime, share_name, favorite_name, rate, price_current, price_yuanjia, price_yuanjia_title, price_current_title, price_jiesheng, title_context, sell_info_context,
			shopNumber_title, num_of_people_rating, num_of_people_buy, kucun_context, shopNumber, descText, subtitle;
	View subtitleLine;
	PayTextView pay_details_simple_rat;
	AyListView cloudList;
	

	ControlNumberButton numberButton;
	RelativeLayout ratLayout, descLayout, taxLayout;
	LinearLayout eventLayout, yuanjiaLayout;
	LinearLayout part2Layout;
	RatingBar ratingBar;
	ImageView share, favorite;

	AyButton paySoon, rules;
	AyButton save2ShoppingCat;

	DalratorGridView relatedGridView;
	List relatedProducts;

	/**
	 * Comma-separated product ids from the saved favorite collection, e.g. "12,34"; an empty
	 * string means none. aftreAddCurrentId and aftreRemoveCurrentId edit it, and
	 * currentHasBeFavorite matches against it.
	 */
	String favoriteProductIds = "";
	/**
	 * Set true after the first successful collection read, even when no collections come back.
	 * favoriteProduct does not write before then.
	 */
	private boolean collectionsLoaded = false;
	/**
	 * Original-price value that, like an empty string, hides the original-price row and the
	 * savings text.
	 */
	String price_weiding = "未定";

	ShoppingCatButton shoppingCatButton;

	/**
	 * All in seconds. startTime and endTime come from the default price's special window.
	 * currentTime is seeded from the clock and then advanced by one on each timer tick.
	 */
	private long startTime, endTime, currentTime;
	LinearLayout slideLayout, bottomLayout;

	Goods goods_current;
	SimpleBoothItemAdapter simpleCloudBoothAdapter;

	private UpdateUiHander updateUiHander;
	/**
	 * Message 1 redraws the price, savings, tax and stock rows from goods_current, which
	 * updateUiWithCurrentShop sets just before sending. A null goods_current means the checked
	 * tags match no single variant; in that case price and stock are hidden and the quantity
	 * picker is zeroed and capped at 0.
	 */
	Handler updateUi = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				if (goods_current == null) {
					price_current.setVisibility(View.GONE);
					kucun_context.setVisibility(View.GONE);
					taxLayout.setVisibility(View.GONE);
					numberButton.setCount(0);
					numberButton.setMaxNumber(0);
					sell_info_context.setVisibility(View.GONE);
					price_jiesheng.setVisibility(View.INVISIBLE);
				} else {
					// A zero picker count still records a quantity of 1 on goods_current. The
					// inventory branch below then resets the picker itself.
					int count = numberButton.getCount();
					if (count == 0) {
						goods_current.setGoodsNum(1);
					} else {
						goods_current.setGoodsNum(count);
					}

					price_current.setVisibility(View.VISIBLE);
					kucun_context.setVisibility(View.VISIBLE);

					// 设置税金显示
					if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY")) {
						taxLayout.setVisibility(View.VISIBLE);
					} else {
						taxLayout.setVisibility(View.GONE);
					}

					// An empty original price or the price_weiding marker hides the original-price
					// row and the savings text. A value that will not parse leaves yuanjia at 0
					// and hides them too, as do the Lanzhuanggui apps. Example: original "99" with
					// price "79" shows the savings text with 20 after the unit, as formatted by
					// MousekeTools.checkDouble.
					String yuanjia_str = goods_current.getOriginalPrice();
					if (yuanjia_str.equals("") || yuanjia_str.equals(price_weiding)) {
						yuanjiaLayout.setVisibility(View.GONE);
						price_jiesheng.setVisibility(View.GONE);
					} else {
						double yuanjia = 0;
						try {
							yuanjia = Double.parseDouble(yuanjia_str);
						} catch (Exception e) {
						}
						if (yuanjia > 0 && !CurrentApp.currentAppIsLanzhuanggui() && !CurrentApp.currentAppIsLanzhuanggui_booth()) {
							yuanjiaLayout.setVisibility(View.VISIBLE);
							price_jiesheng.setVisibility(View.VISIBLE);
							price_jiesheng.setText("省" + currentDanwei + MousekeTools.checkDouble(MousekeTools.atod(goods_current.getOriginalPrice()) - MousekeTools.atod(goods_current.getGoodsPrice())));
							price_yuanjia.setText(currentDanwei + goods_current.getOriginalPrice());
						} else {
							price_jiesheng.setVisibility(View.GONE);
							yuanjiaLayout.setVisibility(View.GONE);
						}
					}


					// In points mode the price is cut to its integer part, so "120.5" shows as
					// 120. A value that is not a number is shown as stored.
					String priceTemp = goods_current.getGoodsPrice();
					if ( payForPointTemp ) {
						try {
							priceTemp = (int)Double.parseDouble(priceTemp) + "";
						} catch ( Exception e ) {
						}
					}
					
					price_current.setText(currentDanwei + (priceTemp));

					//设置税金	
					double safeYuan= ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods_current);
					// The tax amount comes from ShoppingPeople for a single unit of goods_current.
					// It is shown beside the goods' rate as a percentage; goods built by
					// getGoodsFromMerchantsGoods carry a rate of "0".
					tax.setText(currentDanwei+safeYuan);
					rate.setText("("+goods_current.getRate()+"%)");
					
					// The rating bar is set to five stars here, not to a score read from the
					// product.
					ratingBar.setRating(Float.parseFloat("5"));
					
					pay_details_simple_rat.setText( MousekeTools.getTextFromResId(context, "pizzas_product_details_rate") );
					pay_details_simple_rat.setTextColor( AppTitleColors.TANGERINE );

					// Stock at or below zero shows the out-of-stock text, sets the picker to 0 and
					// caps it at 0, so the zero-count checks at buy time block purchase. Otherwise
					// the picker starts at 1 and is capped at the stock; for example, stock 8 caps
					// it at 8.
					if (kucun_context != null) {
						int kucunNum = goods_current.getGoodsInventory();
						int showNum = 0;
						if (kucunNum <= 0) {
							numberButton.setCount( 0 );
						} else {
							numberButton.setCount( 1 );
							showNum = kucunNum;
						}
						
						String inventoryShow = ( showNum == 0 ? MousekeTools.getTextFromResId(context, "pizzas_product_not_cukun" ) : showNum + "" );
						kucun_context.setText(inventoryShow);
						numberButton.setMaxNumber(showNum);
					}
				}

				break;

			default:
				break;
			}
		}

	};
	/**
	 * Labels of the attributes a variant is chosen by, taken from the first SKU. It is empty when
	 * the product has no SKUs, and its order fixes the order of the tag rows.
	 */
	private String[] attrs;

	/**
	 * Maps each attribute label to its distinct values in first-seen order. getAttrNumber fills
	 * it, and it is read when the tag rows are built and the default choice is made.
	 */
	private Map attrsMap = new HashMap();

	/**
	 * One Goods per SKU entry, rebuilt by initAttrsMap. Empty means the product is sold as a
	 * single item built without a SKU.
	 */
	private List allGoods = new ArrayList();
	/**
	 * Maps each attribute label to the TagListView showing its values. The checked tags across
	 * these views form the current selection.
	 */
	Map gridViews;
	@SuppressLint("HandlerLeak")
	Handler handler;
	/**
	 * True when the product has a special-price start time. startTimer only runs the countdown
	 * when this is true.
	 */
	boolean setEventBg = false;
	boolean hasInitGridView = false;
	int colorRed = 0;
	int titleColor = 0;
	AyDialog ayDialog;

	/**
	 * requestCollections is reused for each favorite write. responseCollections holds the last
	 * collection read.
	 */
	private List requestCollections = new ArrayList();
	List responseCollections = new ArrayList();
	private CollectionOperator operator;

	private int verticalSpacing;
	private LinearLayout relatedLayout;

	private MMDJBluetwinsAdapter bluetwinsAdapter;

	/**
	 * Creates the countdown handler, which turns each tick message into setTime on the thread that
	 * built the module, and the collection client with its dialog hidden. No product is loaded
	 * here; setAndStart does that.
	 */
	public MerchantsGoodsDetailsModule(Context context) {
		super(context);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case updateTime:
					setTime();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		operator = new CollectionOperator(context);
		operator.hideDialog(true);
	}

	/**
	 * Adds the chosen variant, with the picker count, to ShoppingPeople's buy list and then opens
	 * the next level: "10099" in points mode, otherwise "10033". When PayModuleItem.miniPay is
	 * set, the next level opens only if checkMoneyIsEnough accepts the buy-list total; otherwise
	 * the screen stays as it is.
	 */
	final void payForShopSoon() {
		Goods goods = getGoods2Buy();
		if (goods == null) {
			AyDialog.showSimpleMsgOnlyOk(context, MousekeTools.getTextFromResId(context, "shop_cat_choose_product_tishi"));
			return;
		} else {
			int num = numberButton.getCount();
			if (num == 0) {
				AyDialog.showSimpleMsgOnlyOk(context, "请选择商品数量");
				return;
			}
			goods.setGoodsNum(num);
			ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(goods);
			if (payForPointTemp) {
				displayNextLevel(null, null, "10099", "", null);
			} else {
				if (PayModuleItem.miniPay == null) {

					displayNextLevel(null, null, "10033", "", null);
				} else {
					double price = ShoppingPeople.shoppingPeople.getPriceForBuyShops();
					if (PayModuleItem.miniPay.checkMoneyIsEnough(context, price)) {
						displayNextLevel(null, null, "10033", "", null);
					}
				}
			}
		}
	}

	/**
	 * Without SKUs, this builds a goods from the product itself. With SKUs it returns a goods only
	 * when every attribute row has a checked tag and exactly one SKU matches. A partial choice or
	 * no match returns null, which the callers answer with the choose-product dialog.
	 */
	private Goods getGoods2Buy() {
		Goods goods = null;
		if (allGoods.size() == 0) {
			goods = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
		} else {
			GoodAttr currentAttr = getGoodAttrByTagListView();
			if (currentAttr.attrMap.size() >= attrs.length) {
				List currentGoods = getAllGoodsWithChooseAttr(currentAttr);
				if (currentGoods.size() == 1) {
					goods = (Goods) currentGoods.get(0);
				}
			}
		}
		return goods;
	}

	// Only the first entry of the attribute is compared
	private boolean goodAttrHasTag(GoodAttr attr, Tag tag, String title) {
		String tagTitle = tag.getTitle();
		boolean contain = false;
		Iterator it = attr.attrMap.entrySet().iterator();
		if (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = ((String) entry.getKey()).trim();
			String value = ((String) entry.getValue()).trim();

			if (key != null && value != null) {
				if (key.equals(title) && value.equals(tagTitle)) {
					contain = true;
				}
			}

		}
		return contain;
	}

	/**
	 * A goods matches only when each chosen label/value pair equals the same key in its attribute
	 * JSON. Example: the choice {size=L, color=red} keeps {size:L, color:red} and drops {size:L,
	 * color:blue}. An empty choice matches nothing, because goods_num must be above zero. A JSON
	 * error ends the scan and returns the matches found so far.
	 */
	private List getAllGoodsWithChooseAttr(GoodAttr chooseAttr) {
		int size = allGoods.size();
		List goods = new ArrayList();
		for (int i = 0; i < size; i++) {
			Goods good = (Goods) allGoods.get(i);

			try {
				JSONObject jo = good.getAttrJsonStr();
				int maps_num = chooseAttr.attrMap.size(); // 选中attrs
				int goods_num = 0;

				for (Iterator it = chooseAttr.attrMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();

					String key = (String) entry.getKey();
					String value = (String) entry.getValue();

					if (jo.has(key)) {
						String goodsValue = jo.getString(key);
						if (goodsValue != null && goodsValue.equals(value)) {
							goods_num++;
						}
					}
				}

				if (goods_num > 0) {
					if (maps_num == goods_num) {
						goods.add(good);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}

		}

		return goods;
	}

	/**
	 * For each attribute, collects the distinct values across allGoods in first-seen order; goods
	 * valued red, blue, red give [red, blue]. A goods lacking the key throws and is skipped for
	 * that attribute only.
	 */
	private void getAttrNumber() {
		int length = attrs.length;
		for (int i = 0; i < length; i++) {
			String title = attrs[i];

			List tes = new ArrayList();
			String last = "null";
			int size = allGoods.size();
			for (int k = 0; k < size; k++) {
				try {
					Goods good = (Goods) allGoods.get(k);

					JSONObject jo = good.getAttrJsonStr();
					String newtitle = jo.getString(title);

					if (!newtitle.equals(last) && !tes.contains(newtitle)) {
						last = newtitle;
						tes.add(newtitle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			attrsMap.put(title, tes);
		}

	}

	/**
	 * Builds a default choice greedily. For each attribute in order, it tries the first value and
	 * keeps it only if some goods still matches every value kept so far. The goods matched by the
	 * last attempt then has its values checked in every row, and setTagListView marks the values
	 * that cannot pair with that choice.
	 */
	private void setDefaultGoods() {
		if (attrs == null || attrs.length == 0) {
			return;
		}

		List currentGoods = new ArrayList();

		int size = attrs.length;
		GoodAttr goodAttr = new GoodAttr();

		for (int k = 0; k < size; k++) {
			String attr = attrs[k];

			List attrList = (List) attrsMap.get(attr);
			if (attrList == null || attrList.size() <= 0) {
				continue;
			}

			String value = (String) attrList.get(0);
			goodAttr.attrMap.put(attr, value);
			currentGoods = getAllGoodsWithChooseAttr(goodAttr);

			if (currentGoods.size() == 0) {
				goodAttr.attrMap.remove(attr);
			}
		}

		if (currentGoods.size() > 0) {
			Goods cg = (Goods) currentGoods.get(0);
			updateChooseAttr(cg);
		}
		setTagListView(goodAttr);
	}

	/**
	 * Builds the screen once tempCurrentProduct is known. initLayout must run first, because every
	 * later step uses the views it creates. The related products, the UI update, the timer and the
	 * favorite read follow, and controlViewShow runs last so that points mode overrides the labels
	 * initLayout set.
	 */
	private void afterGetCurrentProduct() {
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0,0,0,0);
		showSlide(true);
		
		if (tempCurrentProduct != null) {
			tempCurrentProduct.syncCurrentProduct(context);
			
			hideNodataLayout();
			slideViewModule.setMerchantsImages(tempCurrentProduct.getProductImgs());
			slideViewModule.setAndStart(null, context);
			slideLayoutHasShow = true;

			initLayout();
			updateRelateLayout();

			updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

				@Override
				public void onUpdateUi() {
					updateUiView();
				}
			});
			sendUpdateUiMsg();

			runOnResume();
			
			getCollections();

			if ( CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth() ) {
				getCloudBoothData( tempCurrentProduct.getCloudBoothId() );
			}
			controlViewShow();
		} else {
			showNodataLayout();
		}
	}

	/**
	 * Points mode hides the cart button, the add-to-cart button and part2Layout and sets a fixed
	 * points caption. The other branch restores them and the normal price caption.
	 */
	private void controlViewShow() {
		if ( payForPointTemp ) {
			currentDanwei = "";
			price_current_title.setText("积分");
			shoppingCatButton.setVisibility(View.GONE);
			save2ShoppingCat.setVisibility(View.GONE);
			part2Layout.setVisibility(View.GONE);
		} else {
			price_current_title.setText(MousekeTools.getTextFromResId(context, "pizzas_sell_price_title"));
			shoppingCatButton.setVisibility(View.VISIBLE);
			save2ShoppingCat.setVisibility(View.VISIBLE);
			part2Layout.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * Entry point for both the preset-product path and the two network loaders. It rebuilds the
	 * whole screen from tempCurrentProduct.
	 */
	final void init() {
		afterGetCurrentProduct();
	}

	/**
	 * Runs through UpdateUiHander. It rebuilds the SKUs and attribute labels, then the tag rows,
	 * then the displayed goods. initAttrsMap must come first because initGridView reads attrs and
	 * allGoods.
	 */
	final void updateUiView() {
		sell_info_context.setVisibility(View.GONE);
		initAttrsMap();
		initGridView();
		updateUiWithCurrentShop();
	}

	/**
	 * Picks the goods on the calling thread and leaves the redraw to the updateUi handler through
	 * message 1.
	 */
	final void updateUiWithCurrentShop() {
		goods_current = getGoodsWithUpdateUi();
		Message msg = new Message();
		msg.what = 1;
		updateUi.sendMessage(msg);
	}

	/**
	 * Unlike getGoods2Buy, while some attribute row has nothing checked this shows the
	 * product-level goods, with its default price and inventory, instead of nothing. A full choice
	 * without exactly one match still gives null.
	 */
	private Goods getGoodsWithUpdateUi() {
		Goods goods = null;
		if (allGoods.size() == 0) {
			goods = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
		} else {
			GoodAttr currentAttr = getGoodAttrByTagListView();
			if (currentAttr.attrMap.size() < attrs.length) {
				goods = getGoodsFromMerchantsGoods(tempCurrentProduct, null);
			} else {
				List currentGoods = getAllGoodsWithChooseAttr(currentAttr);
				if (currentGoods.size() == 1) {
					goods = (Goods) currentGoods.get(0);
				}
			}
		}
		return goods;
	}

	/**
	 * Maps an attribute label to its chosen value. It holds the user's selection, the default
	 * being built, and the pairwise probes in setTagListView.
	 */
	static class GoodAttr {
		public Map attrMap = new HashMap();

		@Override
		public String toString() {
			return "GoodAttr [attrMap=" + attrMap + "]";
		}
	}

	/**
	 * Inflates the detail layout into currentLayout, then styles the rows and wires every click
	 * handler. The related-products and booth sections are set up first because they look up views
	 * inside the new layout.
	 */
	private void initLayout() {
		colorRed = context.getResources().getColor(ResourceIndex.getResourceId("R.color.red_dalrator_color"));
		titleColor = context.getResources().getColor(ResourceIndex.getResourceId("R.color.screen_title"));
		layout = ((LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.shop_details_simple"), null));

		initCloudBoothUi();
		
		initRelatedProductLayout();
		
		myScrollView = (ScrollView) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_scrollView"));
		mainlayout = (RelativeLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_main"));

		currentLayout.addView(layout, params);

		bottomLayout = (LinearLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_simple_bottomlayout"));

		slideLayout = (LinearLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_simple_slide"));

		// Rows are a tenth of the screen height. On a 1920-pixel screen that is 192 for the bottom
		// bar and the row layouts, and 96 for the inline icons.
		int rowHeight = SpotliveTabBarRootActivity.getScreenHeight() / 10;
		int halfRowHeight = rowHeight / 2;

		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight);
		bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		bottomLayout.setLayoutParams(bottomParams);

		LinearLayout.LayoutParams slideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, slideParams);

		rules = (AyButton) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_rate_rules"));
		rules.setText("税金规则");
		rules.setTextSize(txtSize - 3);
		rules.setTextColor(Color.GRAY);
		int rulesPadding = DensityUtil.dip2px(context, 3f);
		rules.setPadding(rulesPadding, rulesPadding, rulesPadding, rulesPadding);
		ayDialog = new AyDialog(context);
		// The rules dialog opens only when it is not already showing, so repeated taps do not
		// stack it.
		rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ayDialog != null && !ayDialog.isShowing()) {
					ayDialog.show("税金规则",
							"单笔订单商品总税金小于50元（不包含50元）免税；大于50则按照该笔商品应付税金金额进行缴纳.");
				}
			}
		});

		taxLayout = (RelativeLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_simple_rate_layout"));
		taxLayout.setVisibility(View.GONE);
		taxTitle = (PayTextView) findViewById(taxLayout, ResourceIndex.getResourceId("R.id.pay_details_simple_rate_title"));
		tax = (PayTextView) findViewById(taxLayout, ResourceIndex.getResourceId("R.id.pay_details_simple_tax"));
		rate = (PayTextView) findViewById(taxLayout, ResourceIndex.getResourceId("R.id.pay_details_simple_rate"));
		taxTitle.setTextColor(Color.GRAY);
		taxTitle.setTextSize(txtSize - 2);
		tax.setTextColor(Color.GRAY);
		tax.setTextSize(txtSize - 2);
		rate.setTextColor(Color.GRAY);
		rate.setTextSize(txtSize - 2);

		// 设置几个layout的样式
		LinearLayout.LayoutParams part1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight);
		// The left margin is a fiftieth of the screen width by integer division, e.g. 21 on a
		// 1080-pixel screen.
		part1Params.leftMargin = SpotliveTabBarRootActivity.getScreenWidth() / 50;
		descLayout = (RelativeLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_desc_layout"));
		descText = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_desc"));
		descText.setTextSize(txtSize - 2);
		descText.setTextColor(titleColor);

		Drawable drawable = getResources().getDrawable(ResourceIndex.getResourceId("R.drawable.shop_details_simple_desc"));
		drawable.setBounds(0, 0, halfRowHeight, halfRowHeight);
		descText.setCompoundDrawables(drawable, null, null, null);
		
		part2Layout = (LinearLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_simple_part2"));
		ratLayout = (RelativeLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_rat_layout"));
		eventLayout = (LinearLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_state_layout"));

		descLayout.setLayoutParams(part1Params);
		ratLayout.setLayoutParams(part1Params);
		eventLayout.setLayoutParams(part1Params);

		// Opens the HTML description only when the product has a page UID that is neither empty
		// nor the text "null". The UID is passed through the static HtmlDescModule.uid.
		descLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HtmlDescModule.uid = tempCurrentProduct.getHtmlPageUID();
				if (HtmlDescModule.uid != null && !HtmlDescModule.uid.equals("") && !HtmlDescModule.uid.equals("null")) {
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsDesc, "", null,
							SpotLiveEngine.userInfo, context);
				}
			}
		});

		// When needLoginFromLoginActivity returns true, this handler does nothing more. Otherwise
		// RateTools opens the evaluation for the product.
		ratLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					} else {
						RateTools.evaluation(context, tempCurrentProduct);
					}
				}
			}
		});

		share_name = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_detail_simple_share_des"));
		share_name.setTextSize(txtSize - 2);
		share_name.setText( MousekeTools.getTextFromResId(context, "pizzas_product_details_share") );
		
		favorite_name = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_detail_simple_favorite_des"));
		favorite_name.setTextSize(txtSize - 2);
		// The Lanzhuanggui apps give the favorite action a fixed caption, and the Pizzas app hides
		// both the share and favorite captions.
		if ( CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth() ) {
			favorite_name.setText("常购");
		} else {
			favorite_name.setText( MousekeTools.getTextFromResId(context, "pizzas_product_details_favorite") );
		}
		
		if ( CurrentApp.currentAppIsPizzas() ) {
			share_name.setVisibility(View.GONE);
			favorite_name.setVisibility(View.GONE);
		}

		// The share and favorite icons are square, a thirteenth of the screen width, e.g. 83
		// pixels at 1080.
		int bt_widtn_height = SpotliveTabBarRootActivity.getScreenWidth() / 13;
		LinearLayout.LayoutParams bt_params = new LinearLayout.LayoutParams(bt_widtn_height, bt_widtn_height);
		share = (ImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.shop_detail_simple_share"));
		share.setLayoutParams(bt_params);
		share.setImageResource(ResourceIndex.getResourceId("R.drawable.shop_simple_share"));
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					SpotLiveEngine.startShareActivity(context, null, null);
				}
			}
		});

		favorite = (ImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.shop_detail_simple_favorite"));
		favorite.setLayoutParams(bt_params);
		favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() ) {
					if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					} else {
						favoriteProduct();
					}
				}

			}
		});

		int currentPriceColor = AppTitleColors.SCARLET;
		price_current = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_price_current"));
		price_current.setTextSize(txtSize);
		price_current.setTextColor(currentPriceColor);

		price_current_title = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_price_current_title"));
		price_current_title.setTextColor(Color.GRAY);
		price_current_title.setTextSize(txtSize);
		price_current_title.setText( MousekeTools.getTextFromResId(context, "pizzas_sell_price_title") );

		yuanjiaLayout = (LinearLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_price_yuanjia_layout"));
		price_yuanjia_title = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_price_yuanjia_title"));
		price_yuanjia_title.setTextColor(Color.GRAY);
		price_yuanjia_title.setTextSize(txtSize);
		if( SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY"))  price_yuanjia_title.setText("参考价");

		price_yuanjia = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_price_yuanjia"));
		price_yuanjia.setTextSize(txtSize);
		price_yuanjia.setTextColor(Color.GRAY);
		// The original price is drawn struck through, next to the current price.
		price_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		price_jiesheng = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_price_sheng"));
		price_jiesheng.setTextColor(AppTitleColors.LAVENDER);
		price_jiesheng.setTextSize(txtSize - 2);

		title_context = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_title_context"));
		title_context.setTextSize(txtSize);
		title_context.setTextColor(titleColor);
		title_context.setText(tempCurrentProduct.getName());
		
		sell_info_context = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_info_context"));
		sell_info_context.setTextColor(Color.rgb(255, 19, 0));

		kucun = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_kucun"));
		kucun_context = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_kucun_context"));
		kucun.setTextSize(txtSize - 2);
		kucun.setTextColor(titleColor);
		kucun.setText( MousekeTools.getTextFromResId(context, "pizzas_product_num") );
		
		kucun_context.setTextSize(txtSize - 2);
		kucun_context.setTextColor(titleColor);
		
		subtitle = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_subtitle"));
		subtitle.setTextColor(titleColor);
		subtitle.setTextSize(txtSize - 2);
		subtitleLine =  findViewById(layout,ResourceIndex.getResourceId("R.id.pay_details_simple_subtitle_bottomline"));
		
		// The subtitle and its divider show only for a short description that is neither empty nor
		// the text "null".
		String subtitl = tempCurrentProduct.getShortDescription();
		if ( subtitl == null || subtitl.equals("") || subtitl.equals("null") ) {
			subtitle.setVisibility(View.GONE);
			subtitleLine.setVisibility(View.GONE);
		} else {
			subtitle.setVisibility(View.VISIBLE);
			subtitleLine.setVisibility(View.VISIBLE);
			subtitle.setText(subtitl);
		}

		shopTime = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_time"));
		shopTime.setTextSize(txtSize - 2);
		shopTime.setTextColor(getResources().getColor(ResourceIndex.getResourceId("R.color.screen_title")));
		shopTime.setSingleLine();

		Drawable update_shop_time_drawable = getResources().getDrawable(ResourceIndex.getResourceId("R.drawable.shop_simple_time"));
		update_shop_time_drawable.setBounds(0, 0, halfRowHeight, halfRowHeight);
		shopTime.setCompoundDrawables(update_shop_time_drawable, null, null, null);

		num_of_people_buy = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_num_of_people_buy"));
		num_of_people_buy.setTextSize(txtSize - 2);
		num_of_people_buy.setTextColor(getResources().getColor(ResourceIndex.getResourceId("R.color.screen_title")));
		num_of_people_buy.setSingleLine();
		num_of_people_buy.setVisibility(View.GONE);

		shopNumber = (PayTextView) layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_shop_number"));
		shopNumber_title = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_shop_number"));
		shopNumber_title.setTextSize(txtSize - 2);
		shopNumber_title.setTextColor(titleColor);
		shopNumber_title.setText( MousekeTools.getTextFromResId(context, "pizzas_product_choose_num") );

		num_of_people_rating = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_rat_peoples"));
		num_of_people_rating.setVisibility(View.GONE);

		ratingBar = (RatingBar) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_rating"));
		pay_details_simple_rat = (PayTextView) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_rat"));
		pay_details_simple_rat.setTextSize(txtSize - 2);
		pay_details_simple_rat.setTextColor(titleColor);

		kucun_context.setTextColor(titleColor);
		// Quantity picker. The updateUi handler sets its count and maximum, and buy and
		// add-to-cart read its count.
		numberButton = (ControlNumberButton)layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_control_num"));

		shoppingCatButton = (ShoppingCatButton) bottomLayout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_bottom_cat"));

		shoppingCatButton.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.shopping_cat_icon"));
		// Opens level "10032" behind the double-click guard.
		shoppingCatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					displayNextLevel(null, null, "10032", "", null);
				}
			}
		});

		paySoon = (AyButton) bottomLayout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_bottom_paysoon"));
		// In points mode the buy button uses a fixed exchange caption.
		if ( payForPointTemp ) {
			paySoon.setText("立即兑换");
		} else {
			paySoon.setText( MousekeTools.getTextFromResId(context, "pizzas_product_buy_soon") );
		}
		
		paySoon.setSpecialBtn(context, AppTitleColors.SCARLET, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

		save2ShoppingCat = (AyButton) bottomLayout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_bottom_add"));
		save2ShoppingCat.setText(MousekeTools.getTextFromResId(context, "pizzas_product_add_cat"));
		save2ShoppingCat.setSpecialBtn(context, Color.rgb(248, 158, 28), AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

		// Buying passes the double-click guard and a login check. When login is needed, nothing
		// else happens here.
		paySoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					} else {
						payForShopSoon();
					}
				}
			}
		});

		save2ShoppingCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveToShoppintCat();

			}
		});
	}

	/**
	 * Loads one product by id and takes the first entry of the response's "options" list as
	 * tempCurrentProduct before calling init. A failed request, a missing key or an empty list
	 * leaves the screen as it was, and parse errors are swallowed.
	 */
	private void getCurrentProduct(final String id) {
		if (id != null) {
			Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
			JSONObject productJson = TaskJsonBody.json_GetProductDetailsById(id);
			entity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, productJson);
			entity.hideDialog( false );
			entity.setResponseListener(new BaseTask.ResponseListener() {

				@Override
				public void onSuccess(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.has("options")) {
							List products = MerchantsProduct.getMerchantsProductsFromStr(obj.getString("options"));
							if (products != null && products.size() > 0) {
								tempCurrentProduct = (MerchantsProduct) products.get(0);
								init();
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailed(String error) {
				}
			});
			entity.executeFirst(taskTag);
		}
	}

	/**
	 * Loads products for the transaction's item, filtered by getFilter. init runs even when
	 * initCurrentProduct returns null, which then shows the no-data layout.
	 */
	private void getCategoryData(Item item) {
		String filter = getFilter(item);
		MerchantsTask task = new MerchantsTask(context, item.getItemId() + "", 7, filter, -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

			@Override
			public void onSuccess(String data) {
				tempCurrentProduct = initCurrentProduct(data);
				init();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailed() {

			}
		});
		task.execute();
	}

	/**
	 * Fetches the booth's merchant list and fills cloudList. It is called only for the
	 * Lanzhuanggui apps, which is also the only case in which initCloudBoothUi sets cloudList.
	 */
	private void getCloudBoothData(long cloudBoothId) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		JSONObject boothJson = TaskJsonBody.json_GetBoothDetailsById(String.valueOf(cloudBoothId), null);
		entity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, boothJson);
		entity.hideDialog(true);
		entity.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				List items = Merchants.getMerchantsInOptions(response, true);
				updateSimpColudBoothAdapter(items);
			}

			@Override
			public void onFailed(String error) {
			}
		});
		entity.executeLast(taskTag);
	}

	/**
	 * Reads the user's saved collections when logged in. It takes the id list from the first
	 * lazy-boss product favorite collection and sets the favorite icon to match. When not logged
	 * in nothing is read, so collectionsLoaded stays false.
	 */
	private void getCollections() {
		if (operator != null) {
			if ( DalratorLoginAdapter.hasLogin() ) {
				operator.getResponse(context, new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String object) {
						responseCollections.clear();
						responseCollections = ShunfengcheCollection.getShunfengcheCollections(object);
						collectionsLoaded = true;
						int size = responseCollections.size();
						// An empty list leaves favoriteProductIds and the icon unchanged, although
						// collectionsLoaded is already true.
						if (size == 0) {
						} else {
							for (int i = 0; i < size; i++) {
								ShunfengcheCollection collection = (ShunfengcheCollection) responseCollections.get(i);
								if (collection.isLazyBossProductFavoriteCollection()) {
									favoriteProductIds = collection.getValue();
									break;
								}
							}
							
							if ( currentHasBeFavorite() ) {
								favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
							} else {
								favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
							}
						}
					}

					@Override
					public void onFailed(String error) {
						
					}
				});
			}
		}
	}

	/**
	 * Turns the item's option8 JSON array into a filter on its first product id, so "[12,34]"
	 * gives productIds=[12]. Invalid JSON or an empty array returns null, and a non-numeric first
	 * element becomes 0 through optInt.
	 */
	public static String getFilter(Item item) {

		String filter = null;

		if (item != null) {
			String productsIds = item.getOption8();
			List productsIdList = new ArrayList();
			try {
				JSONArray array = new JSONArray(productsIds);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					productsIdList.add(array.optInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (productsIdList.size() != 0) {
				int sy = (Integer) productsIdList.get(0);

				StringBuffer sb = new StringBuffer();
				sb.append("productIds=[").append(sy + "]");
				filter = sb.toString();
			}
		}
		return filter;
	}

	/**
	 * Seconds since the epoch, also stored in currentTime as the countdown's starting point.
	 */
	private long getCurrentTime() {
		currentTime = System.currentTimeMillis() / 1000;
		return currentTime;
	}

	/**
	 * Reads the special window from the default price. An end that will not parse leaves endTime
	 * at 0, so the event counts as over once the start has passed. A start that is empty, "null"
	 * or "0" hides the event rows and returns false, which keeps the timer off; any other start
	 * that will not parse becomes 0.
	 */
	private boolean initStartAndEndTime() {
		try {
			endTime = Long.parseLong(tempCurrentProduct.getPricing().getDefaultPrice().specialPriceTo);
		} catch (Exception e) {
			endTime = 0L;
		}

		try {

			String eg = tempCurrentProduct.getPricing().getDefaultPrice().specialPriceFrom;
			if (eg.equals("") || eg.equals("null") || eg.equals("0")) {
				eventLayout.setVisibility(View.GONE);
				mainlayout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_below_event")).setVisibility(View.GONE);
				return false;
			} else {
				startTime = Long.parseLong(eg);
			}
		} catch (Exception e) {
			startTime = 0L;
		}

		return true;
	}

	/**
	 * Schedules sendUpdateTime every updateTime * 1000 milliseconds, i.e. each second, starting at
	 * once. isStarted stops a second resume from adding another timer.
	 */
	private void startTimer() {
		if (setEventBg && !eventIsOver) {
			if (!isStarted) {
				timerTask = new TimerTask() {
					public void run() {
						sendUpdateTime();
					}
				};

				synchroTimer = new DalratorTimer();
				synchroTimer.aySchedule(timerTask, 0, updateTime * 1000);
				isStarted = true;
			}
		}
	}

	/**
	 * Cancels through DalratorTimer and clears isStarted, so startTimer can schedule again after a
	 * resume.
	 */
	private void stopTimer() {
		if (synchroTimer != null) {
			DalratorTimer.cancelTimer(synchroTimer, timerTask);
			isStarted = false;
		}
	}


	/**
	 * Set once checkTime sees that the end has passed; startTimer then will not start again.
	 */
	private boolean eventIsOver;
	private boolean isStarted = false;
	/**
	 * Used both as the tick message code handled by the constructor's handler and as the tick
	 * period in seconds.
	 */
	private final int updateTime = 1;
	private DalratorTimer synchroTimer;
	private TimerTask timerTask;

	/**
	 * Runs on the timer's thread. It advances the local clock by one second without re-reading the
	 * system time and posts a tick. After clearChildMemery nulls the handler, no more ticks are
	 * posted.
	 */
	final void sendUpdateTime() {
		if (handler != null) {
			currentTime += updateEveryTime;
			Message message = new Message();
			message.what = updateTime;
			handler.sendMessage(message);
		}
	}

	/**
	 * Second-based units for getTimingString: 60 per minute, 3600 per hour and 86400 per day.
	 */
	private final int updateEveryTime = 1;
	private int minutes = 60;
	private int hour = minutes * 60;
	private int day = hour * 24;

	/**
	 * Only the text of checkTime's result is applied to shopTime.
	 */
	final void setTime() {
		EventTextAndColor result = checkTime();
		if (shopTime != null) {
			shopTime.setText(result.getText());
		}
	}

	/**
	 * Before the start, counts down to startTime; during the window, counts down to endTime. The
	 * colour is red in the last five seconds of either. Past endTime it marks the event over,
	 * stops the timer and shows the ended text. Example: start 1000, end 2000, now 1500 gives the
	 * remaining prefix plus getTimingString(500). A currentTime equal to startTime still takes the
	 * before-start branch, with 0 left.
	 */
	private EventTextAndColor checkTime() {
		String temp = "";
		EventTextAndColor eColorText = new EventTextAndColor();
		eColorText.setColor(Color.BLACK);

		if (currentTime > startTime) {

			if (currentTime <= endTime) {
				temp = getResources().getString(ResourceIndex.getResourceId("R.string.event_shengxia")) + (getTimingString(endTime - currentTime));

				if (endTime - currentTime <= 5) {
					eColorText.setColor(Color.RED);
				}
			} else {
				eventIsOver = true;
				stopTimer();
				temp = MousekeTools.getTextFromResId(context, "pizzas_product_details_over");
				eColorText.setColor(Color.GRAY);
			}
		}

		else {
			if (startTime - currentTime <= 5) {
				eColorText.setColor(Color.RED);
			}
			temp = "离开始:" + (getTimingString(startTime - currentTime));
		}

		eColorText.setText(temp);
		return eColorText;
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds, so 90061 gives "1天01:01:01". Values 1
	 * to 9 get a leading zero while 0 prints as "0", so 86400 gives "1天0:0:0". A negative input
	 * makes a part negative and returns the expired text.
	 */
	private String getTimingString(long lo) {
		int day_, hour_, minutes_, secqndes_;
		String day__, hour__, minutes__, secqndes__;
		day_ = (int) (lo / day);
		hour_ = (int) ((lo % day) / hour);
		minutes_ = (int) ((lo % hour) / minutes);
		secqndes_ = (int) (lo % minutes);
		day__ = day_ + "";
		hour__ = (hour_ < 10 && hour_ > 0) ? ("0" + hour_) : (hour_ + "");
		minutes__ = (minutes_ < 10 && minutes_ > 0) ? ("0" + minutes_) : (minutes_ + "");
		secqndes__ = (secqndes_ < 10 && secqndes_ > 0) ? ("0" + secqndes_) : (secqndes_ + "");
		return ((day_ < 0 || hour_ < 0 || minutes_ < 0 || secqndes_ < 0) ? "已过期" : (day__ + "天" + hour__ + ":" + minutes__ + ":" + secqndes__));
	}

	/**
	 * Maps each attribute label to the index of the last tapped tag, -1 before any tap.
	 */
	Map lastItem;

	/**
	 * Tag ids equal their list index, and the click handler relies on this to find the tapped tag
	 * among its row's tags.
	 */
	private List getTags(List names) {
		int size = names.size();
		List tags = new ArrayList();
		for (int i = 0; i < size; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(false);
			tag.setTitle((String) names.get(i));
			tag.setCanClick(true);
			tags.add(tag);
		}
		return tags;
	}

	/**
	 * Inflates one tag row per attribute. Each row is labelled by
	 * ShoppingPeople.key_attr_value_Map when it has a display name for the label, else by the
	 * label itself. Rows are rebuilt into gridViews and lastItem each time, then the default
	 * choice is applied and the goods and backgrounds are redrawn.
	 */
	private void initGridView() {
		this.hasInitGridView = true;
		lastItem = new HashMap();

		this.gridViews = new HashMap();
		getAttrNumber();
		LinearLayout layout = (LinearLayout) this.layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_attr_layout"));
		int size = attrs.length;
		AyLog.d("initGridView", "size = " + size);
		for (int i = 0; i < size; i++) {

			AyLog.d("initGridView", attrs[i]);
			RelativeLayout r_layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.shop_detail_attrs_tagview"), null);

			layout.addView(r_layout, params);

			TagListView gridView = (TagListView) r_layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_taglistview"));
			TextView tv = (TextView) r_layout.findViewById(ResourceIndex.getResourceId("R.id.pay_details_simple_shop_attr"));
			tv.setTextSize(txtSize - 1);
			tv.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_shop_details_goumai_unselect_no_bian"));

			tv.setText(ShoppingPeople.key_attr_value_Map.get(attrs[i]) == null ? (attrs[i] + " : ") : (ShoppingPeople.key_attr_value_Map.get(attrs[i]) + " : "));

			gridViews.put(attrs[i], gridView);
			lastItem.put(attrs[i], -1);

			List tes = (List) attrsMap.get(attrs[i]);
			// attrsMap was filled by getAttrNumber just above, so the list exists for every label.
			// An empty list leaves the row without tags or a listener.
			if (tes.size() == 0) {
				continue;
			}

			final String attrName = attrs[i];
			final List tags = getTags(tes);
			if (gridView != null) {
				gridView.setTags(tags, true);
				gridView.setOnTagClickListener(new TagListView.OnTagClickListener() {

					@Override
					public void onTagClick(TagView view, Tag tag) {
						// Tapping a clickable tag toggles it and unchecks the other values in its
						// row, so each row holds at most one choice. The selection is then
						// re-read, availability recomputed, the goods redrawn and the backgrounds
						// refreshed, in that order, because the backgrounds depend on both the
						// checked and clickable flags.
						if (tag.isCanClick()) {
							int lastId = (Integer) lastItem.get(attrName);

							final int id = tag.getId();
							
							int tagsSize = tags.size();
							for ( int pi = 0 ; pi < tagsSize; pi++ ) {
								Tag tag_item = (Tag) tags.get( pi );
								
								if ( pi == id ) {
									if ( tag.isChecked() ) {
										tag.setChecked(false);
									} else {
										tag.setChecked(true);
									}
								} else {
									tag_item.setChecked(false);
								}
							}

							lastItem.put(attrName, id);
							GoodAttr currentAttr = getGoodAttrByTagListView();

							setTagListView(currentAttr);

							updateUiWithCurrentShop();
							updateTagListViewTagBg();
						}
					}
				});
			}
		}

		setDefaultGoods();
		updateUiWithCurrentShop();
		updateTagListViewTagBg();
	}

	/**
	 * Titles of the tags in one attribute's row; empty for a label with no row.
	 */
	private List getAttrValueList(String attr) {

		List result = new ArrayList();

		if (gridViews.containsKey(attr)) {

			TagListView tagListView = (TagListView) gridViews.get(attr);
			List tags = tagListView.getTags();

			int size = tags.size();

			for (int i = 0; i < size; i++) {
				Tag tag = (Tag) tags.get(i);
				result.add(tag.getTitle());
			}
		}

		return result;

	}

	/**
	 * Collects each row's checked tag into a GoodAttr. Rows with nothing checked are left out, so
	 * the map's size tells how many attributes are chosen.
	 */
	final GoodAttr getGoodAttrByTagListView() {
		GoodAttr currentAttr = new GoodAttr();
		for (Iterator it = gridViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();

			int tags_size = tags.size();
			for (int t = 0; t < tags_size; t++) {
				Tag tag_item = (Tag) tags.get(t);
				if (tag_item.isChecked()) {
					currentAttr.attrMap.put(key, tag_item.getTitle());
				}
			}
		}

		return currentAttr;
	}

	// Marks tags whose value has no goods in combination with the chosen attributes as not clickable
	final void setTagListView(GoodAttr currentAttr) {
		List currentAttrName = new ArrayList();
		int attrs_length = attrs.length;
		for (int i = 0; i < attrs_length; i++) {
			currentAttrName.add(attrs[i]);
		}

		List attrsMapKeyAttValueIsNoGoods = new ArrayList();

		int currentAttrName_size = currentAttrName.size();
		// Checks pairs only. For each chosen A=v and each value w of another attribute B, B=w is
		// recorded as unavailable when no goods has both A=v and B=w. Example: with goods (L,red)
		// and (M,blue) and size L chosen, color=blue is recorded. The other chosen attributes are
		// not added to the probe.
		for (int j = 0; j < currentAttrName_size; j++) {
			List attrsNameTemp = new ArrayList();
			for (int n = 0; n < currentAttrName.size(); n++) {
				attrsNameTemp.add(currentAttrName.get(n));
			}

			String attrName = (String) currentAttrName.get(j);

			if (currentAttr.attrMap.containsKey(attrName)) {
				String attrNameValue = (String) currentAttr.attrMap.get(attrName);

				GoodAttr goodAttr_temp = new GoodAttr();
				goodAttr_temp.attrMap.put(attrName, attrNameValue);

				// attrsNameTemp is a fresh copy on each pass, so removing index j drops only A
				// from the list of other attributes.
				attrsNameTemp.remove(j);
				int attrsNameTemp_size = attrsNameTemp.size();
				for (int k = 0; k < attrsNameTemp_size; k++) {
					String attr = (String) attrsNameTemp.get(k);
					List attrValue = getAttrValueList(attr);

					for (int n = 0; n < attrValue.size(); n++) {
						String value = (String) attrValue.get(n);
						goodAttr_temp.attrMap.put(attr, value);

						List goodsTemp = getAllGoodsWithChooseAttr(goodAttr_temp);

						if (goodsTemp.size() == 0) {
							GoodAttr goodAttr = new GoodAttr();
							goodAttr.attrMap.put(attr, value);

							attrsMapKeyAttValueIsNoGoods.add(goodAttr);
						}

						goodAttr_temp.attrMap.remove(attr);
					}
				}
			}
		}

		// Every tag is re-evaluated. It stays clickable unless some recorded pair has its trimmed
		// row label and its value; with no pairs recorded, all tags become clickable.
		for (Iterator it = gridViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			key = key.trim();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();

			int tags_size = tags.size();
			for (int t = 0; t < tags_size; t++) {
				Tag tag_item = (Tag) tags.get(t);
				String value = tag_item.getTitle();
				value = value.trim();

				if (attrsMapKeyAttValueIsNoGoods.size() != 0) {
					int noGoods_size = attrsMapKeyAttValueIsNoGoods.size();
					boolean has = false;
					for (int i = 0; i < noGoods_size; i++) {
						GoodAttr goodAttr_temp = (GoodAttr) attrsMapKeyAttValueIsNoGoods.get(i);

						if (goodAttrHasTag(goodAttr_temp, tag_item, key)) {
							has = true;
							break;
						}
					}

					if (has) {
						tag_item.setCanClick(false);
					} else {
						tag_item.setCanClick(true);
					}

				} else {
					tag_item.setCanClick(true);
				}
			}
		}
	}

	/**
	 * Checked tags get the selected background even when they are also marked unavailable.
	 * Unchecked tags show whether their value can still be chosen.
	 */
	final void updateTagListViewTagBg() {
		
		for (Iterator it = gridViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();

			int tags_size = tags.size();
			for (int t = 0; t < tags_size; t++) {
				Tag tag_item = (Tag) tags.get(t);

				boolean canClick = tag_item.isCanClick();
				boolean checked = tag_item.isChecked();

				TagView tv = (TagView) tagListView.getViewByTag(tag_item);
				if (checked) {
					tv.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_shop_details_goumai_select"));
				} else {
					if ( canClick ) {
						tv.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_shop_details_goumai_unselect"));
					} else {
						tv.setBackgroundResource( ResourceIndex.getResourceId("R.drawable.bg_shop_no_click") );
					}
					
				}
			}
		}
	}

	/**
	 * Checks, in every row, exactly the tag whose value the given goods has, and unchecks the
	 * rest.
	 */
	private void updateChooseAttr(Goods cg) {
		for (Iterator it = gridViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			TagListView tagListView = (TagListView) entry.getValue();
			List tags = tagListView.getTags();

			int tags_size = tags.size();
			for (int t = 0; t < tags_size; t++) {
				Tag tag_item = (Tag) tags.get(t);

				if (thisGoodsHasCurrentAttr(key, tag_item.getTitle(), cg)) {
					tag_item.setChecked(true);
				} else {
					tag_item.setChecked(false);
				}
			}
		}
	}

	/**
	 * Returns false, so initAttrsMap builds attributes from the SKUs.
	 */
	private boolean ignoreAttrs() {
		return false;
	}

	/**
	 * True only when the goods' attribute JSON holds this key with an equal value. A JSON error
	 * counts as no match.
	 */
	private boolean thisGoodsHasCurrentAttr(String key, String value, Goods g) {
		try {
			JSONObject jo = g.getAttrJsonStr();
			if (jo.has(key)) {
				String goodsValue = jo.getString(key);
				if (goodsValue != null && goodsValue.equals(value)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the first product of the "options" list, or null when the key is missing, the list
	 * is empty or the JSON is invalid.
	 */
	final MerchantsProduct initCurrentProduct(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			if (jo.has("options")) {
				List products = MerchantsProduct.getMerchantsProductsFromStr((jo.getString("options")));
				if (products != null && products.size() > 0) {
					return (MerchantsProduct) products.get(0);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	
	/**
	 * Rebuilds allGoods and attrs from the product's inventory attribute lists. Labels come from
	 * the first SKU only, skipping attributes with no type, with an empty value, or with type
	 * "60", whose value getGoodsFromMerchantsGoods uses as the variant price. No SKUs gives an
	 * empty attrs and an empty allGoods.
	 */
	private void initAttrsMap() {
		allGoods.clear();

		if (ignoreAttrs()) {
			attrs = new String[0];
			return;
		}

		List skius = tempCurrentProduct.getInventory().getAttributesList();
		MerchantsAttributes msa = null;
		if (skius.size() > 0) {
			msa = (MerchantsAttributes) skius.get(0);
		}

		if (msa == null) {
			attrs = new String[0];
			return;
		}

		List attrs_list = msa.getAttributeList();
		int size = attrs_list.size();
		List tempAttrs = new ArrayList();
		for (int j = 0; j < size; j++) {
			MerchantsAttribute attr = (MerchantsAttribute) attrs_list.get(j);
			if ( attr.type == null || attr.type.equals("60") || attr.value == null || "".equals(attr.value) ) {
				continue;
			}
			
			tempAttrs.add(attr.label);
		}

		int attrsLength = tempAttrs.size();
		attrs = new String[attrsLength];
		for (int m = 0; m < attrsLength; m++) {
			attrs[m] = (String) tempAttrs.get(m);
		}

		int skiuSize = skius.size();
		for (int i = 0; i < skiuSize; i++) {
			msa = (MerchantsAttributes) skius.get(i);
			Goods good = getGoodsFromMerchantsGoods(tempCurrentProduct, msa);

			allGoods.add(good);
		}

	}

	/**
	 * Sets up a two-column grid. The spacing is a sixtieth of the screen width, and each item's
	 * width leaves room for three gaps; 1080 gives spacing 18 and width 513.
	 */
	private void initRelatedProductLayout() {
		relatedProducts = new ArrayList();
		
		verticalSpacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		gridview_item_img_w = (SpotliveTabBarRootActivity.getScreenWidth() - verticalSpacing * 3) / 2;
		
		relatedLayout = (LinearLayout) findViewById(layout, ResourceIndex.getResourceId("R.id.shop_details_simple_part4"));
		relatedGridView = (DalratorGridView) findViewById(layout, ResourceIndex.getResourceId("R.id.pay_details_simple_gridview"));
		relatedGridView.setHorizontalSpacing(verticalSpacing);
		relatedGridView.setVerticalSpacing(verticalSpacing);
		bluetwinsAdapter = new MMDJBluetwinsAdapter(context,gridview_item_img_w);
		bluetwinsAdapter.setProducts(relatedProducts);
		bluetwinsAdapter.setShow();
		relatedGridView.setAdapter(bluetwinsAdapter);
	}

	/**
	 * Only the Lanzhuanggui apps show the booth list section.
	 */
	private void initCloudBoothUi() {
		if ( CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth() ) {
			LinearLayout cloudBoothLayout = (LinearLayout) findViewById(this.layout,
					ResourceIndex.getResourceId("R.id.pay_details_simple_cloudbooth_layout"));
			cloudBoothLayout.setVisibility(View.VISIBLE);
			cloudList = (AyListView) findViewById(cloudBoothLayout,
					ResourceIndex.getResourceId("R.id.pay_details_simple_cloudbooth_list"));
			cloudList.setFocusable(false);
		}
	}

	/**
	 * A null or empty list keeps the current adapter; otherwise a new adapter replaces it.
	 */
	final void updateSimpColudBoothAdapter(List items) {
		if (items == null || items.size() == 0) {
			return;
		}

		simpleCloudBoothAdapter = new SimpleBoothItemAdapter(context);
		simpleCloudBoothAdapter.setItems(items);
		cloudList.setAdapter(simpleCloudBoothAdapter);
	}

	private void setProductDetailsTitle() {
		setTitle(MousekeTools.getTextFromResId(context, "pizzas_product_details_title"));
	}

	/**
	 * Hides the related section when there is no product or its related set is empty. Otherwise it
	 * hands the set to the adapter created in initRelatedProductLayout.
	 */
	private void updateRelateLayout() {
		if ( tempCurrentProduct == null ) {
			relatedLayout.setVisibility(View.GONE);
		} else {
			relatedProducts = tempCurrentProduct.getRelatedProductSet();
			if ( relatedProducts == null || relatedProducts.size() == 0 ) {
				relatedLayout.setVisibility(View.GONE);
			} else {
				relatedLayout.setVisibility(View.VISIBLE);
				bluetwinsAdapter.setProducts(relatedProducts);
				bluetwinsAdapter.setShow();
				bluetwinsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sets the title and asks UpdateUiHander to run updateUiView. It then seeds the clock, reads
	 * the special window and starts the countdown. Without an HTML page UID, the description row
	 * shows the no-description text.
	 */
	private void sendUpdateUiMsg() {
		setProductDetailsTitle();

		updateUiHander.sendUpdateUiMsg();

		// 结束时间倒计时
		currentTime = getCurrentTime();
		setEventBg = initStartAndEndTime();
		startTimer();
		
		String uid = tempCurrentProduct.getHtmlPageUID();
		if ( uid == null || "".equals(uid) || "null".equals(uid) ) {
			descText.setText( MousekeTools.getTextFromResId(context, "pizzas_product_details_no_desc") );
		}
	}

	/**
	 * 获取显示的商品信息
	 */
	public static Goods getGoodsFromMerchantsGoods(MerchantsProduct mg, MerchantsAttributes msa) {

		// Builds a cart-ready Goods from the product, or from one SKU when msa is given. The price
		// is the special price inside the special window, else the sell price. A SKU attribute of
		// type "60" overrides the price, and the other SKU attributes form the attribute JSON used
		// for matching. Stock is the SKU quantity, or the default inventory with value-set id -1
		// when there is no SKU.
		Goods goods = new Goods();
		goods.goodsType = 2;

		String boothName = mg.getCloudBoothName();
		String boothId = mg.getCloudBoothId() + "";
		if (boothName == null) {
			boothName = "暂无商家信息";
		}
		goods.setBoothName(boothName);
		goods.setBoothId(boothId);
		goods.seteDelivery(mg.geteDelivery());
		goods.setSku( mg.getSku() );

		goods.setGoodsName(mg.getName());
		goods.setGoodsSerialnumber(mg.getSku());

		List imgs = mg.getProductImgs();
		if (imgs != null && imgs.size() > 0) {
			goods.setGoodsImageId(((MerchantsImage) imgs.get(0)).id);
			goods.setModifyTime(((MerchantsImage) imgs.get(0)).ts);
		} else {
			goods.setGoodsImageId("null");
			goods.setModifyTime("0");
		}

		goods.setHasImage("true");
		goods.setGoodsShippingFee(mg.getShippingPrice() + "");
		goods.setParentId(Long.parseLong(mg.getId() + ""));
		goods.setPid(mg.getId());
		goods.setGroupPricingId(0);

		String price = "0";
		int kucun = 0;

		// Any exception while reading the price or the window resets the price to "0" and both
		// window times to "0".
		try {
			if (mg.betweenSpecial()) {
				price = mg.getSpecialPrice() + "";
			} else {
				price = mg.getSellPrice() + "";
			}

			goods.setRate("0");
			goods.setStartTime(mg.getPricing().getDefaultPrice().specialPriceFrom);
			goods.setEndTime(mg.getPricing().getDefaultPrice().specialPriceTo);
		} catch (Exception e) {
			price = "0";
			goods.setRate("0");
			goods.setStartTime("0");
			goods.setEndTime("0");
		}

		// An exception while reading attributes or inventory is swallowed, leaving stock at 0.
		try {
			if ( msa != null ) {
				goods.setValueSetId( msa.getValueSetId() );
				List items = msa.getAttributeList();
				if ( items != null ) {
					int size = items.size();
					JSONObject jo = new JSONObject();
					for ( int i  = 0 ; i < size ; i++ ) {
						MerchantsAttribute ma = (MerchantsAttribute) items.get(i);
						if ( "60".equals(ma.type) ) {
							price = ma.value;						
						} else {
							jo.put(ma.label, ma.value);
						}
					}
					goods.setAttrJsonStr(jo);
					kucun = msa.getQuantity();
				} else {
					kucun = mg.getInventory().getDefaultInventory().quantity;
					goods.setValueSetId( -1 );
				}
				
				
			} else {
				kucun = mg.getInventory().getDefaultInventory().quantity;
				goods.setValueSetId( -1 );
			}
		} catch ( Exception e ) {
		}

		goods.setGoodsPrice(price);
		goods.setGoodsInventory(kucun);

		goods.setServiceId(mg.getId());
		MechantsLinkedTags linkedTags = mg.getLinkedTags();
		if (linkedTags != null) {
			goods.setServiceTag(linkedTags.upSellsTags);
		}

		// Only the first group-pricing tier is copied: its id, its quantity threshold and its
		// price.
		List groupPrices = mg.getPricing() == null ? null : mg.getPricing().getGroupPricings();
		if (groupPrices != null && groupPrices.size() > 0) {
			MerchantsGroupPricing mgp = (MerchantsGroupPricing) groupPrices.get(0);
			goods.setGroupPricingId(mgp.id);
			goods.setBaseCount(mgp.qtyAbove);
			goods.setMoreMoney(mgp.groupPrice);
		}

		// Without a default price the original price is empty, which the updateUi handler treats
		// as having no original price.
		if (mg.getPricing() == null || mg.getPricing().getDefaultPrice() == null) {
			goods.setOriginalPrice("");
			
		} else {
			goods.setBaseMoney(mg.getPricing().getDefaultPrice().settlementFee);
			goods.setOriginalPrice(mg.getPricing().getDefaultPrice().manufacturerRetailPrice + "");
		}

		return goods;
	}

	/**
	 * Icon and id list change before the request; a failed request restores both. The whole id
	 * list is sent each time, so until the saved collections have been read a tap reads them
	 * instead.
	 */
	final void favoriteProduct() {
		if (!collectionsLoaded) {
			getCollections();
			return;
		}
		final String previousIds = favoriteProductIds;
		if (currentHasBeFavorite()) {
			favoriteProductIds = aftreRemoveCurrentId(tempCurrentProduct.getId() + "");
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
		} else {
			favoriteProductIds = aftreAddCurrentId(tempCurrentProduct.getId() + "");
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
		}

		ShunfengcheCollection collection = ShunfengcheCollection.getLazyBossProductFavoriteCollection(favoriteProductIds, currentOperation);

		// requestCollections is cleared first, so each request carries only this one collection.
		requestCollections.clear();
		requestCollections.add(collection);

		String postBody = ShunfengcheCollection.getEntity(requestCollections);

		if (operator != null) {
			operator.sendRequest(postBody, currentOperation, new CollectionOperator.CollectionResultListener() {
				@Override
				public void onSuccess(String data) {
				}

				@Override
				public void onFailed(String error) {
					favoriteProductIds = previousIds;
					favorite.setImageResource(ResourceIndex.getResourceId(currentHasBeFavorite()
							? "R.drawable.favorite_success" : "R.drawable.favorite_flyer_icon"));
				}
			});
		}
	}

	/**
	 * Matches exactly on the comma-split ids: with "12,34", id 34 is found but 3 is not.
	 */
	final boolean currentHasBeFavorite() {
		boolean hasContain = false;

		if (!favoriteProductIds.equals("") && tempCurrentProduct != null) {
			String currentProductId = tempCurrentProduct.getId() + "";
			hasContain = Arrays.asList(favoriteProductIds.split(",")).contains(currentProductId);
		}
		
		return hasContain;
	}

	/**
	 * Appends without checking for duplicates, so "12,34" plus 56 gives "12,34,56".
	 * favoriteProduct calls it only when the id is absent.
	 */
	private String aftreAddCurrentId(String currentId) {
		List tempIds = new ArrayList();
		if (favoriteProductIds.equals("")) {
			tempIds.add(currentId);
		} else {
			String[] ids = favoriteProductIds.split(",");
			for (String id : ids) {
				tempIds.add(id);
			}
			tempIds.add(currentId);
		}

		int size = tempIds.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				sb.append((String) tempIds.get(i));
			} else {
				sb.append("," + (String) tempIds.get(i));
			}
		}

		return sb.toString();
	}

	/**
	 * Removes the first occurrence only. "12,34" minus 12 gives "34", and removing the last id
	 * gives "".
	 */
	private String aftreRemoveCurrentId(String currentId) {
		String[] ids = favoriteProductIds.split(",");
		List tempIds = new ArrayList();
		for (String id : ids) {
			tempIds.add(id);
		}

		tempIds.remove(currentId);

		int size = tempIds.size();
		if (size == 0) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					sb.append((String) tempIds.get(i));
				} else {
					sb.append("," + (String) tempIds.get(i));
				}
			}

			return sb.toString();
		}
	}

	/**
	 * Drops pending tick messages and nulls the handler so sendUpdateTime stops posting. It then
	 * clears the variant state and recycles UpdateUiHander.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		clearList();
		
		if ( updateUiHander != null ) updateUiHander.recycle();
	}

	/**
	 * Empties the variant maps and lists and nulls attrs. Later calls that read attrs.length need
	 * updateUiView to rebuild it first.
	 */
	private void clearList() {
		if (attrsMap != null) {
			attrsMap.clear();
		}
		if (allGoods != null) {
			allGoods.clear();
		}
		attrs = null;
		if (lastItem != null) {
			lastItem.clear();
		}
		if (gridViews != null) {
			gridViews.clear();
		}
	}

	/**
	 * Chooses the product source in order: a product handed over in currentProduct is shown at
	 * once, a handed-over id is loaded, or else the transaction's item is queried. resetStaticTag
	 * must run first so these checks see this opening's values.
	 */
	@Override
	public void setAndStart(AyTransaction trans) {
		this.transaction = trans;
		resetStaticTag();
		if (tempCurrentProduct == null) {
			if (tempCurrentProductId == null) {
				Item item = MousekeTools.getItemWithTransaction(trans);
				if (item != null) {
					getCategoryData(item);
				}

			} else {
				getCurrentProduct(tempCurrentProductId);
			}
		} else {
			init();
		}
	}

	/**
	 * Takes the hand-over values into per-instance fields. Only payForPoint is reset afterwards.
	 */
	private void resetStaticTag() {
		payForPointTemp = payForPoint;
		payForPoint = false;
		tempCurrentProduct = currentProduct;
		tempCurrentProductId = currentProductId;
	}

	/**
	 * Stops the countdown while the screen is paused.
	 */
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		stopTimer();
	}

	/**
	 * Restarts only once a product exists. runOnResume re-reads the clock, so the countdown
	 * catches up on the time spent paused.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (tempCurrentProduct != null) {
			runOnResume();
		}
	}

	/**
	 * Re-seeds currentTime from the system clock, restarts the timer, and refreshes the cart
	 * count, which may have changed on other screens.
	 */
	private void runOnResume() {
		currentTime = getCurrentTime();
		this.startTimer();
		if (shoppingCatButton != null) {
			shoppingCatButton.updateShoppingCatNum();
		}
	}

	private String tempCurrentProductId;

	/**
	 * Uses the same selection and quantity checks as payForShopSoon, then adds goods.clone() to
	 * the cart and refreshes the cart count.
	 */
	final void saveToShoppintCat() {
		Goods goods = getGoods2Buy();
		if (goods == null) {
			AyDialog.showSimpleMsgOnlyOk(context, MousekeTools.getTextFromResId(context, "shop_cat_choose_product_tishi"));
			return;
		} else {
			int num = numberButton.getCount();
			if (num == 0) {
				AyDialog.showSimpleMsgOnlyOk(context, "请选择商品数量");
				return;
			}
			goods.setGoodsNum(num);
			ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(goods.clone());
			shoppingCatButton.updateShoppingCatNum();
		}
	}

	/**
	 * Hides the no-data layout and restores the detail title.
	 */
	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		setProductDetailsTitle();
	}
}
