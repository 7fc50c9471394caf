/*
 * Shows one catalogue item as a product detail screen, with its price, tax, stock, rating, a
 * countdown and attribute tags, plus buttons to buy at once, add to the cart, favorite, share and
 * rate. setAndStart builds the views in initLayout, then sendUpdateUiMsg loads the first type "27"
 * item of the transaction and asks updateUiHander to run updateUiView. updateUiView parses the
 * item's options JSON into one Goods per variant. Tag clicks record choices in attrsChoose,
 * getGoodsWithAttr picks the matching Goods into goods_current, and the updateUi handler redraws
 * the price block from it. A timer task scheduled with period 1000 adds one to currentTime per
 * tick and posts to handler, which rewrites the countdown text.
 */
package com.dalrator.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.EventTextAndColor;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.tagview.Tag;
import com.dalrator.sdk.ui.view.tagview.TagListView;
import com.dalrator.sdk.ui.view.tagview.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both anonymous Handler fields are bound to the thread that builds the module and refer back to
 * it, which is why the HandlerLeak lint check is silenced here; clearChildMemery drops pending
 * messages from handler and nulls it.
 */
@SuppressLint("HandlerLeak")
public class ShopDetailsSimpleModule extends SpotliveModule implements
		FavoriteListener {
	private LinearLayout layout;
	RelativeLayout mainlayout;
	RelativeLayout descLayout;
	ScrollView myScrollView;
	PayTextView descText;
	PayTextView share_name;
	PayTextView favorite_name;
	PayTextView rate;
	PayTextView tax;
	PayTextView num_of_people_buy;
	PayTextView num_of_people_rating;
	PayTextView price_current;
	PayTextView price_yuanjia;
	PayTextView price_jiesheng;
	PayTextView price_current_title;
	PayTextView price_yuanjia_title;
	PayTextView taxTitle;
	PayTextView title_context;
	PayTextView sell_info_context;
	PayTextView kucun;
	PayTextView kucun_context;
	PayTextView subtitle;
	PayTextView shopTime;
	PayTextView shopNumber;
	PayTextView pay_details_simple_rat;
	LinearLayout yuanjiaLayout;
	RatingBar ratingBar;
	ControlNumberButton numberButton;
	RelativeLayout taxLayout;
	ShoppingCatButton shoppingCatButton;
	AyButton paySoon;
	AyButton save2ShoppingCat;
	AyButton rules;
	ImageView share;
	ImageView favorite;
	Item currentItem;
	/**
	 * Looked up by transaction id and parent id in sendUpdateUiMsg; the rating row ignores clicks
	 * while this is null.
	 */
	Item favoriteAndRatingItem;
	/**
	 * The variant currently shown, set only by updateUiWithCurrentShop; it is null when no parsed
	 * variant matches the chosen attributes, and both buy buttons then return without doing
	 * anything.
	 */
	Goods goods_current;
	PayTextView shopNumber_title;
	/**
	 * Stored as the original price of any variant whose JSON has no attrOriginalPrice; the
	 * updateUi handler hides the original-price row and the savings text when it sees this value
	 * or an empty string.
	 */
	String price_weiding = "未定";
	LinearLayout bottomLayout;
	LinearLayout slideLayout;
	RelativeLayout ratLayout;
	LinearLayout eventLayout;

	/**
	 * Redraws the price, tax, rating and stock block from goods_current; it only reacts to what ==
	 * 1, which updateUiWithCurrentShop sends after choosing the variant.
	 */
	Handler updateUi = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// No matching variant: the price, stock, tax and sale-info views are hidden and
				// the number button is pinned to 0, so the buy buttons reject the purchase later.
				if (goods_current == null) {
					price_current.setVisibility(View.GONE);
					kucun_context.setVisibility(View.GONE);
					taxLayout.setVisibility(View.GONE);
					numberButton.setCount(0);
					numberButton.setMaxNumber(0);
					sell_info_context.setVisibility(View.GONE);
					price_jiesheng.setVisibility(View.INVISIBLE);
					return;
				}
				// The goods count is taken from the button before the stock block below resets the
				// button to 1 or 0, so it carries over the count from the previous refresh, and 0
				// becomes 1.
				int nowNubmer = numberButton.getCount();
				if (nowNubmer == 0)
					goods_current.setGoodsNum(1);
				else
					goods_current.setGoodsNum(nowNubmer);
				price_current.setVisibility(View.VISIBLE);
				kucun_context.setVisibility(View.VISIBLE);
				// The tax row is shown only when SpotLiveEngine.SecretKey equals the literal
				// compared here; for any other key it is hidden.
				if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")) {
					taxLayout.setVisibility(View.VISIBLE);
				} else {
					taxLayout.setVisibility(View.GONE);
				}
				// An empty original price, or the placeholder from price_weiding, hides the
				// strike-through price and the savings text.
				String originalPrice = goods_current.getOriginalPrice();
				if (originalPrice.equals("")
						|| originalPrice.equals(price_weiding)) {
					yuanjiaLayout.setVisibility(View.GONE);
					price_jiesheng.setVisibility(View.GONE);
				} else {
					yuanjiaLayout.setVisibility(View.VISIBLE);
					price_jiesheng.setVisibility(View.VISIBLE);
					// The savings is original minus current after MousekeTools.atod converts both
					// strings, e.g. "120" and "99" give 21 before MousekeTools.checkDouble formats
					// it.
					price_jiesheng.setText("立省"
							+ ShoppingPeople.RMB
							+ MousekeTools.checkDouble((MousekeTools
									.atod(goods_current.getOriginalPrice()) - MousekeTools
									.atod(goods_current.getGoodsPrice()))));
					price_yuanjia.setText(ShoppingPeople.RMB
							+ goods_current.getOriginalPrice());
				}
				String nowPrice = goods_current.getGoodsPrice();
				price_current.setText(ShoppingPeople.RMB + nowPrice);
				// The tax for a single unit comes from the shared ShoppingPeople instance, and the
				// rate in brackets is the goods' own rate string.
				final double singleGoodsTax = ShoppingPeople.shoppingPeople
						.getSingleGoodsTax(goods_current);

				tax.setText(ShoppingPeople.RMB + singleGoodsTax);
				rate.setText("(" + goods_current.getRate() + "%)");
				// A missing rating or the text "null" gives 0 stars, and any exception while
				// reading or normalising it is swallowed, which also leaves 0 stars.
				String ratingScore = null;
				try {
					String rating = currentItem.getRating();
					if (rating == null || rating.equals("null"))
						ratingScore = null;
					else
						ratingScore = MousekeTools
								.getRightRatingScore(rating);
				} catch (Exception e) {
				}
				ratingBar.setRating(ratingScore == null ? 0f : Float
						.parseFloat(ratingScore));
				pay_details_simple_rat.setText("评分评价");
				if (kucun_context == null) {
					AyLog.d("updateUi", "kucun_context为空");
					return;
				}
				// With stock at or below 0 the count and the maximum both become 0 and the shown
				// stock is clamped to 0; otherwise the count is reset to 1 and the maximum is the
				// stock.
				int kucun = goods_current.getGoodsInventory();
				if (kucun <= 0) {
					numberButton.setCount(0);
					kucun = 0;
				} else {
					numberButton.setCount(1);
				}
				kucun_context.setText(kucun + "");
				numberButton.setMaxNumber(kucun);
				break;
			}
		};
	};

	/**
	 * Message code that handler maps to setTime; sendUpdateTime posts it on every timer tick.
	 */
	private final int updateTime = 1;
	/**
	 * Guards startTimer against scheduling a second task while one runs; stopTimer clears it.
	 */
	private boolean isStarted = false;
	/**
	 * Set by checkTime once the end time has passed; after that, startTimer never schedules again,
	 * even on resume.
	 */
	private boolean eventIsOver = false;

	private DalratorTimer synchroTimer;

	private TimerTask timerTask;

	private final int updateEveryTime = 1;

	/**
	 * All three spans are in seconds, matching currentTime: minutes is 60, hour is 3600 and day is
	 * 86400.
	 */
	private int minutes = 60 * updateEveryTime;
	private int hour = minutes * 60;

	private int day = hour * 24;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case updateTime:
				setTime();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The slide module, the attribute map, the variant list and the choice map are created here
	 * because initLayout, initAttrsMap and getGoodsWithAttr use them without null checks.
	 */
	public ShopDetailsSimpleModule(Context context) {
		super(context);
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		attrsMap = new HashMap();
		allGoods = new ArrayList();
		attrsChoose = new HashMap();
	}

	/**
	 * Set by initGridView so that later calls to updateUiView only re-select the variant and do
	 * not inflate a second set of tag rows.
	 */
	boolean hasInitGridView = false;

	int colorRed = 0;
	int titleColor = 0;

	/**
	 * Inflates the detail layout into currentLayout, looks up every view by resource name through
	 * ResourceIndex, sizes the rows and icons relative to the screen, and wires all click
	 * listeners. It must run before any update, because the handlers use the views it assigns.
	 */
	private void initLayout() {

		colorRed = context.getResources().getColor(
				ResourceIndex.getResourceId("R.color.red_dalrator_color"));
		titleColor = context.getResources().getColor(
				ResourceIndex.getResourceId("R.color.screen_title"));

		layout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.shop_details_simple"),
				null);

		myScrollView = (ScrollView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_details_scrollView"));
		mainlayout = (RelativeLayout) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_details_main"));
		currentLayout.addView(layout, params);
		bottomLayout = (LinearLayout) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_details_simple_bottomlayout"));
		slideLayout = (LinearLayout) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_details_simple_slide"));
		// The bottom bar is a tenth of the screen height, and half of that is used as the square
		// bound for the small icons beside the description and time texts.
		int bottom_height = SpotliveTabBarRootActivity.getScreenHeight() / 10;
		int little_height = bottom_height / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, bottom_height);
		// 0x51 is Gravity.BOTTOM (0x50) combined with Gravity.CENTER_HORIZONTAL (0x01).
		lp.gravity = 0x51;
		bottomLayout.setLayoutParams(lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, lp2);


		// The rules button only opens an OK-only dialog with fixed text about tax rules; it does
		// not depend on the current goods.
		rules = (AyButton) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rate_rules"));
		rules.setDefaultView(context);
		rules.setText("税金规则");
		rules.setTextSize(currentTxtSize-2);
		rules.setTextColor(Color.GRAY);

        int dip2px = DensityUtil.dip2px(context, 3);
        rules.setAyPadding(dip2px, dip2px, dip2px, dip2px);
		rules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AyDialog.showSimpleMsgOnlyOk(context, "税金规则", "单笔订单商品总税金小于50元（不包含50元）免税；大于50则按照该笔商品应付税金金额进行缴纳.",null);
			}
		});
		
		taxLayout = (RelativeLayout) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_details_simple_rate_layout"));
		taxTitle = (PayTextView) findViewById(taxLayout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rate_title"));
		tax = (PayTextView) findViewById(taxLayout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_tax"));
		rate = (PayTextView) findViewById(taxLayout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rate"));

		taxTitle.setTextColor(Color.GRAY);
		taxTitle.setTextSize(currentTxtSize - 1);
		tax.setTextColor(Color.GRAY);
		tax.setTextSize(currentTxtSize - 1);
		rate.setTextColor(Color.GRAY);
		rate.setTextSize(currentTxtSize - 1);

		// One params object is shared by the description, rating and event rows, giving all three
		// the bottom bar's height and the same left margin.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, bottom_height);
		lp3.leftMargin = (int) MousekeTools.getRightSize(12.0f, 0, 0);

		descLayout = (RelativeLayout) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_desc_layout"));
		descText = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_desc"));
		descText.setTextSize(currentTxtSize - 1);
		descText.setTextColor(titleColor);
		Drawable desdrawable = getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.shop_details_simple_desc"));

		// A Drawable needs bounds before setCompoundDrawables will draw it; here it is a square of
		// little_height.
		desdrawable.setBounds(0, 0, little_height, little_height);
		descText.setCompoundDrawables(desdrawable, null, null, null);

		ratLayout = (RelativeLayout) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_rat_layout"));
		eventLayout = (LinearLayout) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_state_layout"));

		descLayout.setLayoutParams(lp3);
		ratLayout.setLayoutParams(lp3);
		eventLayout.setLayoutParams(lp3);
		// A rating click opens the evaluation level only after the double-click guard, a loaded
		// favoriteAndRatingItem and a login check all pass.
		ratLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() && favoriteAndRatingItem != null && !LoginUiActivity.needLoginFromLoginActivity(context)) {
				    evaluation(favoriteAndRatingItem);
				}
			}

		});

		share_name = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_detail_simple_share_des"));
		share_name.setTextSize(currentTxtSize - 1);
		favorite_name = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.shop_detail_simple_favorite_des"));
		favorite_name.setTextSize(currentTxtSize - 1);

		// The share and favorite icons are squares one thirteenth of the screen width.
		int desWith = SpotliveTabBarRootActivity.getScreenWidth() / 13;
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(desWith,
				desWith);

		share = (ImageView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.shop_detail_simple_share"));
		share.setLayoutParams(lp5);
		share.setImageResource(ResourceIndex
				.getResourceId("R.drawable.shop_simple_share"));
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share needs a transaction and reads currentItem's id and parent id.
				if (AvoidDoubleClick.clickAble() && transaction != null) {
					SpotLiveEngine.startShareActivity(context, currentItem.getItemId() + "", currentItem.getParentId() + "");
				}
			}
		});

		favorite = (ImageView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.shop_detail_simple_favorite"));
		favorite.setLayoutParams(lp5);
		favorite.setImageResource(ResourceIndex
				.getResourceId("R.drawable.favorite_flyer_icon"));
		// Checks run in order: the double-click guard, the login check, then isFavoriteRequesting,
		// which blocks a second request until setFavorite clears it.
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					return;
				}
				if (isFavoriteRequesting)
					return;
				isFavoriteRequesting = true;
				// Removal clears currentShopHasBeFavorite at once, while adding waits for the
				// setFavorite callback to confirm it through FavoriteTools.
				if (currentShopHasBeFavorite) {
					Item item = FavoriteTools
							.getFavoriteItemFromItemId(transaction
									.getTransactionId());
					FavoriteTools.sendFavoriteDeleteRequest(item, context,
							ShopDetailsSimpleModule.this, "goods");
					currentShopHasBeFavorite = false;
				} else {
					item = FavoriteTools
							.getItemFromItemId(transaction.getTransactionId());
					FavoriteTools.sendFavoriteAddRequest(item, context, 10012,
							ShopDetailsSimpleModule.this, "goods");
				}
			}
		});

		int val = AppTitleColors.SCARLET;

		price_current = (PayTextView) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_price_current"));
		price_current.setTextSize(currentTxtSize + 3);
		price_current.setTextColor(val);
		price_current_title = (PayTextView) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_price_current_title"));
		price_current_title.setTextColor(Color.GRAY);
		price_current_title.setTextSize(currentTxtSize - 1);
		price_current_title.setText(MousekeTools.getTextFromResId(context,
				"pizzas_sell_price_title"));
		yuanjiaLayout = (LinearLayout) findViewById(layout,
				ResourceIndex
						.getResourceId("R.id.pay_details_simple_price_yuanjia_layout"));
		price_yuanjia_title = (PayTextView) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_price_yuanjia_title"));
		price_yuanjia_title.setTextColor(Color.GRAY);
		price_yuanjia_title.setTextSize(currentTxtSize - 1);
		if(SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")){
			price_yuanjia_title.setText("参考价");
		}
		price_yuanjia = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_price_yuanjia"));
		price_yuanjia.setTextSize(currentTxtSize - 1);
		price_yuanjia.setTextColor(Color.GRAY);
		// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
		// original price is drawn crossed out.
		price_yuanjia.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		price_jiesheng = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_price_sheng"));
		price_jiesheng.setTextColor(titleColor);
		price_jiesheng.setTextSize(currentTxtSize - 1);

		title_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_title_context"));
		title_context.setTextSize(currentTxtSize + 1);
		title_context.setTextColor(titleColor);

		sell_info_context = (PayTextView) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_info_context"));
		sell_info_context.setTextColor(Color.rgb(0xff, 0x13, 0x00));

		kucun = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_kucun"));
		kucun_context = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_kucun_context"));

		kucun.setTextSize(currentTxtSize - 1);
		kucun.setTextColor(titleColor);
		kucun_context.setTextSize(currentTxtSize - 1);
		kucun_context.setTextColor(titleColor);

		subtitle = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_subtitle"));
		subtitle.setTextColor(titleColor);
		subtitle.setTextSize(currentTxtSize - 1);

		shopTime = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_time"));
		shopTime.setTextSize(currentTxtSize - 1);
		shopTime.setTextColor(getResources().getColor(
				ResourceIndex.getResourceId("R.color.screen_title")));
		shopTime.setSingleLine();
		Drawable drawable_d = getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.shop_simple_time"));
		drawable_d.setBounds(0, 0, little_height, little_height);
		shopTime.setCompoundDrawables(drawable_d, null, null, null);

		num_of_people_buy = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_num_of_people_buy"));
		num_of_people_buy.setTextSize(currentTxtSize - 1);
		num_of_people_buy.setTextColor(getResources().getColor(
				ResourceIndex.getResourceId("R.color.screen_title")));
		num_of_people_buy.setSingleLine();
		num_of_people_buy.setVisibility(View.GONE);

		shopNumber = (PayTextView) layout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_shop_number"));
		shopNumber_title = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_shop_number"));
		shopNumber_title.setTextSize(currentTxtSize - 1);
		shopNumber_title.setTextColor(titleColor);

		num_of_people_rating = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rat_peoples"));
		num_of_people_rating.setVisibility(View.GONE);
		ratingBar = (RatingBar) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rating"));
		pay_details_simple_rat = (PayTextView) findViewById(layout,
				ResourceIndex.getResourceId("R.id.pay_details_simple_rat"));
		pay_details_simple_rat.setTextSize(currentTxtSize - 1);
		pay_details_simple_rat.setTextColor(titleColor);
		kucun_context.setTextColor(titleColor);
		numberButton = (ControlNumberButton) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_control_num"));

		// Typing into the count field is enabled only when CurrentApp.currentAppIsZhihedianlan()
		// returns true.
		if (CurrentApp.currentAppIsZhihedianlan()) {
			numberButton.setEditNumEnable(true);
		}
		shoppingCatButton = (ShoppingCatButton) bottomLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_bottom_cat"));
		shoppingCatButton.setShoppingCatImage(ResourceIndex
				.getResourceId("R.drawable.shopping_cat_icon"));

		// The cart button opens level "10032" with no item or parent id.
		shoppingCatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					displayNextLevel(null, null, "10032", "", null);
				}
			}
		});
		paySoon = (AyButton) bottomLayout.findViewById(ResourceIndex
				.getResourceId("R.id.pay_details_simple_bottom_paysoon"));
		paySoon.setText("立即购买");
		paySoon.setSpecialBtn(context, Color.rgb(215, 75, 55),
				AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

		save2ShoppingCat = (AyButton) bottomLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_bottom_add"));
		save2ShoppingCat.setText("加入购物车");
		save2ShoppingCat.setSpecialBtn(context, Color.rgb(248, 158, 28),
				AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

		paySoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					payForShopSoon();
				}
			}
		});
		save2ShoppingCat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other buttons, adding to the cart does not go through
				// AvoidDoubleClick, so each tap adds again.
				saveToShoppintCat();
			}
		});
	}

	/**
	 * Checks the chosen count against goods_current's inventory and rejects 0 with a toast, then
	 * stores the count, registers this goods with ShoppingPeople as the one to buy and opens level
	 * "10033". Example: inventory 3 and count 5 only show the toast.
	 */
	final void payForShopSoon() {
		if (goods_current == null) {
			return;
		}
		int buynumber = numberButton.getCount();
		if (buynumber > goods_current.getGoodsInventory()) {
			Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
			return;
		} else if (buynumber == 0) {
			Toast.makeText(context, "请选择商品数量", Toast.LENGTH_SHORT).show();
			return;
		}
		goods_current.setGoodsNum(buynumber);
		ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(goods_current);
		displayNextLevel(null, null, "10033", "", null);

	}

	/**
	 * Uses the same count checks as payForShopSoon, then puts a clone of goods_current into the
	 * cart and refreshes the cart badge without leaving the screen.
	 */
	final void saveToShoppintCat() {
		if (goods_current == null) {
			return;
		}
		int buynumber = numberButton.getCount();
		if (buynumber > goods_current.getGoodsInventory()) {
			Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
			return;
		} else if (buynumber == 0) {
			Toast.makeText(context, "请选择商品数量", Toast.LENGTH_SHORT).show();
			return;
		}
		goods_current.setGoodsNum(buynumber);
		AyLog.d("saveToShoppintCat", goods_current.toString());
		ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(goods_current
				.clone());
		shoppingCatButton.updateShoppingCatNum();
	}

	/**
	 * Mirrors what FavoriteTools reports for the current transaction; the favorite click reads it
	 * to choose between the delete and add requests.
	 */
	boolean currentShopHasBeFavorite = false;
	/**
	 * True from a favorite click until setFavorite runs, so taps made meanwhile are ignored.
	 */
	boolean isFavoriteRequesting = false;

	@Override
	public void setFavorite() {
		isFavoriteRequesting = false;
		if(checkIsFavorite()){
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
			currentShopHasBeFavorite = true;
		} else {
			currentShopHasBeFavorite = false;
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
		}
	}


	/**
	 * True only when FavoriteTools holds a favorite item for the current transaction id.
	 */
	private boolean checkIsFavorite() {
	    Item item = FavoriteTools.getFavoriteItemFromItemId(transaction.getTransactionId());
	    if (item == null) {
	        return false;
	    }
	    return true;
	}

	/**
	 * All three are in whole seconds: currentTime comes from System.currentTimeMillis() / 1000,
	 * and the other two are parsed from the item in initStartAndEndTime.
	 */
	private long currentTime;
	private long endTime;
	private long startTime;

	private long getCurrentTime() {
		currentTime = System.currentTimeMillis() / 1000;
		return currentTime;
	}

	/**
	 * Chooses among three states. Before the start it counts down to startTime, between start and
	 * end it shows the remaining time, and after endTime it sets eventIsOver and stops the timer.
	 * Example: if both times failed to parse to 0, currentTime is above both, so the first tick
	 * ends the event.
	 */
	private EventTextAndColor checkTime() {
		EventTextAndColor eventTextAndColor = new EventTextAndColor();
		eventTextAndColor.setColor(Color.BLACK);
		String text = "";
		if (currentTime > startTime) {

			if (currentTime <= endTime) {
				text = getResources().getString(
						ResourceIndex.getResourceId("R.string.event_shengxia"))
						+ getTimingString(endTime - currentTime);
				// The colour turns red in the last five seconds before the end, and likewise
				// before the start, but setTime copies only the text.
				if ((endTime - currentTime) <= 5) {
					eventTextAndColor.setColor(Color.RED);
				}
			} else {
				eventIsOver = true;
				stopTimer();
				text = "活动已结束";
				eventTextAndColor.setColor(Color.GRAY);
			}
		} else {
			if ((startTime - currentTime) <= 5) {
				eventTextAndColor.setColor(Color.RED);
			}
			text = "离开始:" + getTimingString((startTime - currentTime));
		}
		eventTextAndColor.setText(text);
		return eventTextAndColor;
	}

	final void setTime() {

		EventTextAndColor checkTime = checkTime();

		shopTime.setText(checkTime.getText());

	}

	/**
	 * Called by timerTask on each tick. It advances currentTime by one second locally instead of
	 * reading the clock again, and skips posting once clearChildMemery has nulled handler.
	 */
	final void sendUpdateTime() {
		if (handler != null) {
			currentTime += 1;
			Message message = new Message();
			message.what = updateTime;
			handler.sendMessage(message);
		}

	}

	/**
	 * Schedules timerTask with delay 0 and period 1000 only when the event is not over, isUpdate()
	 * returns true and no task is running.
	 */
	private void startTimer() {
		if (!eventIsOver) {
			if (isUpdate() && !isStarted) {
				synchroTimer = new DalratorTimer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						sendUpdateTime();
					}
				};
				synchroTimer.aySchedule(timerTask, 0, 1000);
				isStarted = true;
			}
		}

	}

	/**
	 * Splits a span of seconds into days, hours, minutes and seconds, padding 1 to 9 with a
	 * leading zero. Example: 90061 gives d=1, h=1, m=1, s=1, shown as 1, 01, 01, 01 joined with
	 * unit characters, while a part of 0 stays "0".
	 */
	private String getTimingString(long timing) {
		int d = (int) (timing / day);
		String D = "" + d;
		int h = (int) (timing % day / hour);
		String H = h < 10 && h > 0 ? "0" + h : "" + h;
		int m = (int) (timing % hour / minutes);
		String M = m < 10 && m > 0 ? "0" + m : "" + m;
		int s = (int) (timing % minutes);
		String S = s < 10 && s > 0 ? "0" + s : "" + s;
		// Only a negative span produces negative parts, and it returns the fixed expiry text
		// instead.
		if (d < 0 || h < 0 || m < 0 || s < 0)
			return "已过期";
		else
			return D + "天" + H + "时" + M + "分" + S + "秒";
	}

	/**
	 * Attribute names from the options JSON, in array order; clearList sets it to null, and
	 * updateUiView then takes the path with no attributes.
	 */
	private String[] attrs;

	/**
	 * Maps each attribute name to the distinct values seen across allGoods, filled by
	 * getAttrNumber.
	 */
	private Map attrsMap;
	private List allGoods;

	/**
	 * Parses currentItem's options JSON: "attributes"."attr" lists the attribute names, and each
	 * key of "data" becomes one Goods whose serial number is that key. Item-wide fields come from
	 * currentItem, while price, original price, stock and attribute values come from the entry.
	 */
	private void initAttrsMap() {
		allGoods.clear();
		String goodsAttrString = getGoodsAttrString();
		try {
			JSONObject goodsJsonObj = new JSONObject(goodsAttrString);
			JSONObject attributes = goodsJsonObj.getJSONObject("attributes");
			JSONArray array = attributes.getJSONArray("attr");
			int size = array.length();
			attrs = new String[size];
			for (int i = 0; i < size; i++) {
				attrs[i] = array.optString(i);
				AyLog.d("ShopDetailsSimpleModule", attrs[i]);
			}
			JSONObject dataObjects = goodsJsonObj.getJSONObject("data");
			for (Iterator iterator = dataObjects.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				JSONObject optJSONObject = dataObjects.getJSONObject(key);
				Goods eachGoods = new Goods();
				eachGoods.setRate(currentItem.getOption4());
				eachGoods.setSku(currentItem.getOption8());
				eachGoods.setGoodsName(currentItem.getTitle());
				eachGoods.setGoodsSerialnumber(key);
				eachGoods.setGoodsImageId(currentItem.getItemId() + "");
				eachGoods.setModifyTime(currentItem.getTime());
				eachGoods.setHasImage(currentItem.getImage());
				eachGoods.setGoodsShippingFee(MousekeTools
						.getThePostage(currentItem));
				eachGoods.setStartTime(MousekeTools.getStartTime(currentItem));
				eachGoods.setEndTime(MousekeTools.getEndTime(currentItem));
				eachGoods.setParentId(currentItem.getParentId());
				String attrKey = "";
				int size2 = attrs.length;
				JSONObject attrJsonStr = new JSONObject();
				// getString throws when an entry lacks an attribute, which ends the whole parse in
				// the outer catch, so allGoods keeps only the variants added before it.
				for (int i = 0; i < size2; i++) {
					attrKey = attrs[i];
					attrJsonStr.put(attrs[i], optJSONObject.getString(attrKey));
				}
				eachGoods.setAttrJsonStr(attrJsonStr);
				eachGoods
						.setGoodsPrice(optJSONObject.getString("attrPrice"));
				// A missing attrOriginalPrice leaves the price_weiding placeholder, which hides
				// the original-price row later.
				String ori = price_weiding;
				try {
					ori = optJSONObject.getString("attrOriginalPrice");
				} catch (Exception e) {

				}
				eachGoods.setOriginalPrice(ori);
				// A missing or non-numeric attrStock leaves the inventory at 0, so that variant
				// cannot be bought.
				int inventory = 0;
				try {
					inventory = Integer.parseInt(optJSONObject
							.getString("attrStock"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				eachGoods.setGoodsInventory(inventory);
				allGoods.add(eachGoods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each attribute, collects its distinct values across allGoods in order of first
	 * appearance. lastAttrValue skips consecutive repeats and contains catches the rest, e.g. red,
	 * red, blue, red gives [red, blue].
	 */
	private void getAttrNumber() {
		int size = attrs.length;
		for (int i = 0; i < size; i++) {
			String currenAttr = "";
			currenAttr = attrs[i];
			List result = new ArrayList();
			int goodsSize = allGoods.size();
			String lastAttrValue = "null";
			for (int j = 0; j < goodsSize; j++) {
				try {
					String optString = ((Goods) allGoods.get(j))
							.getAttrJsonStr().getString(currenAttr);
					if (!optString.equals(lastAttrValue)) {
						if (!result.contains(optString)) {
							result.add(optString);
						}
						lastAttrValue = optString;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			attrsMap.put(currenAttr, result);
		}
	}

	/**
	 * lastItem keeps the checked tag index per attribute (-1 for none), gridViews keeps each
	 * attribute's tag list, and attrsChoose keeps the chosen value per attribute that
	 * getGoodsWithAttr matches against.
	 */
	Map lastItem;
	Map gridViews;
	Map attrsChoose;

	/**
	 * Adds one labelled tag row per attribute under the attribute layout. The label comes from
	 * ShoppingPeople.key_attr_value_Map, falling back to the raw name. A tag click then picks the
	 * variant.
	 */
	private void initGridView() {
		hasInitGridView = true;
		lastItem = new HashMap();
		gridViews = new HashMap();
		getAttrNumber();
		LinearLayout linearLayout = (LinearLayout) layout
				.findViewById(ResourceIndex
						.getResourceId("R.id.pay_details_simple_attr_layout"));
		int size = attrs.length;
		AyLog.d("initGridView", "size = " + size);
		for (int i = 0; i < size; i++) {
			AyLog.d("initGridView", attrs[i]);
			RelativeLayout view = (RelativeLayout) View
					.inflate(
							context,
							ResourceIndex
									.getResourceId("R.layout.shop_detail_attrs_tagview"),
							null);
			linearLayout.addView(view, params);
			final TagListView tagListView = (TagListView) view
					.findViewById(ResourceIndex
							.getResourceId("R.id.pay_details_simple_taglistview"));
			TextView shop_attr = (TextView) view
					.findViewById(ResourceIndex
							.getResourceId("R.id.pay_details_simple_shop_attr"));
			shop_attr.setTextSize(currentTxtSize);
			shop_attr
					.setBackgroundResource(ResourceIndex
							.getResourceId("R.drawable.bg_shop_details_goumai_unselect_no_bian"));
			shop_attr.setText((ShoppingPeople.key_attr_value_Map.get(attrs[i])==null?attrs[i]+" : ":(String) ShoppingPeople.key_attr_value_Map.get(attrs[i])+" : "));
			gridViews.put(attrs[i], tagListView);
			lastItem.put(attrs[i], -1);
			List attrValues = (List) attrsMap.get(attrs[i]);
			// An attribute with no values still gets its label row, but no tags or listener.
			if (attrValues.size() == 0) {
				continue;
			}
			final String key = attrs[i];
			final List tags = getTags(attrValues);
			if (tagListView != null) {
				tagListView.setTags(tags, true);
				tagListView
						.setOnTagClickListener(new TagListView.OnTagClickListener() {
							@Override
							public void onTagClick(TagView view, Tag tag) {
								// Clicking the tag already checked does nothing. Otherwise only
								// the clicked tag is checked and given the selected background,
								// and every other tag of that attribute is reset.
								int position = (Integer) lastItem.get(key);
								int clickItemPosition = tag.getId();
								int size = tags.size();
								if (position == clickItemPosition)
									return;
								for (int i = 0; i < size; i++) {
									Tag eachTag = (Tag) tags.get(i);
									TagView eachTagView = (TagView) tagListView
											.getViewByTag(eachTag);
									if (i == clickItemPosition) {
										eachTag.setChecked(true);
										eachTagView
												.setBackgroundResource(ResourceIndex
														.getResourceId("R.drawable.bg_shop_details_goumai_select"));
									} else {
										eachTag.setChecked(false);
										eachTagView
												.setBackgroundResource(ResourceIndex
														.getResourceId("R.drawable.bg_shop_details_goumai_unselect"));
									}
								}
								lastItem.put(key, clickItemPosition);
								String attrValue = tag.getTitle();
								// The variant is only re-picked and redrawn when the chosen value
								// actually changes.
								if (!attrValue.equals(attrsChoose.get(key))) {
									attrsChoose.put(key, attrValue);
									updateUiWithCurrentShop();
								}
							}
						});
			}
		}
		// attrsChoose is still empty on first build, so getGoodsWithAttr matches no attribute and
		// returns the first variant in allGoods.
		updateUiWithCurrentShop();
	}

	/**
	 * Tag ids are list positions, which the click handler compares with lastItem. Every tag starts
	 * checked.
	 */
	private List getTags(List attrValues) {
		int size = attrValues.size();
		List tags = new ArrayList();
		for (int i = 0; i < size; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle((String) attrValues.get(i));
			tags.add(tag);
		}
		return tags;
	}

	private UpdateUiHander updateUiHander;

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		stopTimer();
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		clearList();
		if (updateUiHander != null) {
			updateUiHander.recycle();
		}
	}

	/**
	 * Each collection is cleared only when it was created; attrs is dropped.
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
		if (attrsChoose != null) {
			attrsChoose.clear();
		}
	}

	@Override
	public void setAndStart(final AyTransaction action) {
		super.setAndStart(action);
		showSlide(true);
		initLayout();
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				updateUiView();
			}
		});
		List<Item> itemsFromType = MousekeTools.getItemsFromType(
				action.getTransactionId(), "27", 0);
		if (itemsFromType.size() == 0) {
			currentLayout.setVisibility(View.GONE);
		} else{
			sendUpdateUiMsg();
		}
		((Activity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Reloads the first type "27" item and asks updateUiHander to redraw. It then resets
	 * currentTime to now, reads the event times and starts the countdown. The description row
	 * becomes clickable only when Item.getShowDescFromItem returns a non-empty text.
	 */
	private void sendUpdateUiMsg() {
		setProductDetailsTitle();
		List<Item> items = MousekeTools.getItemsFromType(
				transaction.getTransactionId(), "27", 0);
		if(items.size()!=0){
			currentLayout.setVisibility(View.VISIBLE);
			currentItem = items.get(0);
			favoriteAndRatingItem  = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
			updateUiHander.sendUpdateUiMsg();
			currentTime = getCurrentTime();
			initStartAndEndTime();
			startTimer();
			String showDescString = Item.getShowDescFromItem(currentItem, this.context, SpotliveTabBarRootActivity.getScreenWidth());
			if(showDescString==null||"".equals(showDescString)){
				descText.setText("暂无图文详情");
			} else {
				descText.setText("图文详情");
				descLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AvoidDoubleClick.clickAble() && currentItem != null) {
							MousekeTools.displayNextUi(currentItem.getItemId(),
									currentItem.getParentId(), SpotLiveEngine.FRAME_TYPE_DescHtml, "", null, SpotLiveEngine.userInfo, context);
						}
					}
				});
			}
		}
	}

	private void setProductDetailsTitle() {
		setTitle(MousekeTools.getTextFromResId(context,
						"pizzas_product_details_title"));
	}

	/**
	 * A missing or non-numeric start or end time becomes 0, which checkTime treats as long past.
	 */
	private void initStartAndEndTime() {
        try {
            endTime = Long.parseLong(MousekeTools.getEndTime(currentItem));
        } catch (Exception e) {
            endTime = 0;
        }
        try {
            this.startTime = Long.parseLong(MousekeTools.getStartTime(currentItem));
        } catch (Exception e) {
            this.startTime = 0;
        }
	}

	/**
	 * Re-parses the variants on each call; the tag rows are built once when the item has
	 * attributes, and later calls only re-select. The no-attribute path goes straight to the
	 * single Goods built from the item.
	 */
	final void updateUiView() {
		hasSlideCurrentLayout.setVisibility(View.VISIBLE);
		initAttrsMap();
		title_context.setText(currentItem.getTitle());
		sell_info_context.setVisibility(View.GONE);
		String subTitleString = currentItem.getSubtitle();
		if(subTitleString==null||"".equals(subTitleString)){
			subtitle.setVisibility(View.GONE);
		} else {
			subtitle.setText(currentItem.getSubtitle());
			subtitle.setVisibility(View.VISIBLE);
		}
		if (attrs != null && attrs.length > 0) {
			if (!hasInitGridView) {
				initGridView();
			} else {
				updateUiWithCurrentShop();
			}
		} else {
			updateUiWithCurrentShop();
		}
	}

	/**
	 * goods_current is set here, on the caller's thread, before the message is queued, and the
	 * updateUi handler later reads it.
	 */
	final void updateUiWithCurrentShop() {
		goods_current = getGoodsWithAttr();
		Message message = new Message();
		message.what = 1;
		updateUi.sendMessage(message);
	}

	/**
	 * With no parsed variants, builds one Goods from the item itself: option9 is the price,
	 * option6 the original price and option7 the stock, with stock 0 when it does not parse.
	 */
	private Goods getGoodsWithAttr() {
		int goodsSize = allGoods.size();
		if (goodsSize == 0) {
			Goods eachGoods = new Goods();
			eachGoods.setRate(currentItem.getOption4());
			eachGoods.setSku(currentItem.getOption8());
			eachGoods.setGoodsName(currentItem.getTitle());
			eachGoods.setGoodsSerialnumber(currentItem.getItemId() + "");
			eachGoods.setGoodsImageId(currentItem.getItemId() + "");
			eachGoods.setModifyTime(currentItem.getTime());
			eachGoods.setHasImage(currentItem.getImage());
			eachGoods.setOriginalPrice(currentItem.getOption6());
			eachGoods.setGoodsShippingFee(MousekeTools
					.getThePostage(currentItem));
			eachGoods.setStartTime(MousekeTools.getStartTime(currentItem));
			eachGoods.setEndTime(MousekeTools.getEndTime(currentItem));
			eachGoods.setParentId(currentItem.getParentId());
			eachGoods.setAttrJsonStr(new JSONObject());
			eachGoods.setGoodsPrice(currentItem.getOption9());
			int inventory = 0;
			try {
				inventory = Integer.parseInt(currentItem.getOption7());
			} catch (Exception e) {
				e.printStackTrace();
			}
			eachGoods.setGoodsInventory(inventory);
			return eachGoods;
		}
		// Copies the chosen attributes into a JSON object. A variant matches when its value equals
		// the choice for every chosen attribute, and the first match in allGoods wins.
		JSONObject currentChoose = new JSONObject();
		Iterator iterator1 = attrsChoose.keySet().iterator();
		List attrName = new ArrayList();
		while (iterator1.hasNext()) {
			String key = (String) iterator1.next();
			attrName.add(key);
			try {
				currentChoose.put(key, attrsChoose.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		int size = attrName.size();
		for (int i = 0; i < goodsSize; i++) {
			boolean equal = true;
			for (int j = 0; j < size; j++) {
				try {
					String distinctAttr = ((Goods) allGoods.get(i))
							.getAttrJsonStr().getString(
									(String) attrName.get(j));
					String eachGoodsAttr = currentChoose
							.getString((String) attrName.get(j));
					if (!distinctAttr.equals(eachGoodsAttr)) {
						equal = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (equal) {
				return (Goods) allGoods.get(i);
			}
		}
		// null when the choices match no variant, which makes the updateUi handler hide the price
		// block.
		return null;
	}

	/**
	 * Returns null when no item is loaded.
	 */
	private String getGoodsAttrString() {
		if (currentItem == null) {
			return null;
		}
		return currentItem.getOptions();
	}

	
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		stopTimer();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// The clock is re-read because currentTime only advanced by ticks, which stopped during
		// the pause.
		currentTime = getCurrentTime();
		if (isUpdate()) {
			startTimer();
		}
		// The cart badge and favorite icon are refreshed because the cart or the favorites may
		// have changed on another screen.
		if(shoppingCatButton!=null){
			shoppingCatButton.updateShoppingCatNum();
		}
		if (checkIsFavorite()) {
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
			currentShopHasBeFavorite = true;
		} else {
			currentShopHasBeFavorite = false;
			favorite.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
		}
	}

	private void stopTimer() {
		// isStarted is cleared only when a timer exists, which lets startTimer schedule a new task
		// later.
		if (synchroTimer != null) {
			DalratorTimer.cancelTimer(synchroTimer, timerTask);
			isStarted = false;
		}
	}
	
	@Override
	public void updateList() {
		super.updateList();
		sendUpdateUiMsg();
	}

	/**
	 * Opens level "10019" for the given item's id and parent id; the rating row calls it with
	 * favoriteAndRatingItem.
	 */
	final void evaluation(Item item) {

	    displayNextLevel(item.getItemId(), item.getParentId(), "10019", "", null);
	}
}
