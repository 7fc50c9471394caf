/*
 * Shows one merchant's details page as a list. The list header holds the merchant's name, label,
 * chosen address, business hours, photo and tap actions. Each row is one product category, drawn
 * as its own inner list of products with prices and a pay button. setAndStart reads the merchant
 * id from the parent level, builds the layout, starts a MerchantsTask and creates the UI handler.
 * The task's success callback keeps the first parsed merchant in currentMerchants and posts to
 * updateUiHander, whose callback runs updateUi to fill the header and attach a fresh
 * BusinessMainAdapter. Pay puts a single item into the shared ShoppingPeople cart and opens the
 * order check screen; merchantsId and HtmlDescModule.uid are static, so their values outlive any
 * one instance.
 */
package com.dalrator.sdk.ui.module.business_sales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BusinessSaleModule extends SpotliveModule {

	/**
	 * Sizes come from the screen width: header icons are width/15 and the header photo is a
	 * width/6 square, so a 1080-pixel screen gives 72 and 180 pixels.
	 */
	public BusinessSaleModule(Context context) {
		super(context);
		businessListView = new ListView(context);
		drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 15;
		int IconSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
		head_icon_p = new LinearLayout.LayoutParams(IconSize, IconSize);
	}

	/**
	 * Field initializers run after super(context) returns, so currentTxtSize from the base module
	 * is already set; subtitles are two units smaller, e.g. 16 gives 14.
	 */
	private int txtSize_title = currentTxtSize;
	private int txtSize_subtitle = txtSize_title - 2;
	ListView businessListView;
	int drawableSize;

	/**
	 * Static, so every instance shares it, and it keeps its previous value when a later option8
	 * fails to parse.
	 */
	public static String merchantsId;
	LinearLayout.LayoutParams head_icon_p;

	TextView head_Introduction;
	TextView head_navigation;
	TextView head_phone;
	TextView head_rating_title;
	TextView head_rating_value;
	TextView head_customer;
	TextView head_state;
	TextView head_time;
	TextView head_certification;
	TextView head_address;
	TextView head_name;
	SpotliveImageView head_icon;
	LinearLayout headView;
	BusinessMainAdapter businessMainAdapter;

	/**
	 * Null until the first successful task result; navigation, the introduction click and the
	 * adapter constructor check for null, while updateUi assumes it is set.
	 */
	Merchants currentMerchants;

	MerchantsTask mt;

	/**
	 * Order matters: initMainLayout adds the header before any adapter exists, and the task's
	 * onSuccess posts through updateUiHander, which initUpdateUiHander creates right after the
	 * task is started.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		this.parentItem = MousekeTools.getItemFromItemId(
				transaction.getTransactionId(), transaction.getParentId());
		// the booth is the one its level names in option8, e.g. ["42"]
		try {
			// A missing or malformed option8 is swallowed, leaving merchantsId at its previous
			// value (null if never set), and that value is still passed to the task.
			merchantsId = new JSONArray(parentItem.getOption8()).getString(0);
		} catch (Exception e) {
		}
		initMainLayout();
		getMerchantsData();
		initUpdateUiHander();
	}

	/**
	 * Only the first parsed merchant is kept; an empty result or a failure leaves the page as
	 * initialized, since onStart and onFailed do nothing.
	 */
	private void getMerchantsData() {
		mt = new MerchantsTask(context, merchantsId,
				4, null, -1);
		mt.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

			@Override
			public void onSuccess(String result) {
				// The raw result is first narrowed to the merchants JSON by MerchantsFragment,
				// then parsed into Merchants objects.
				String merchantsJsonStr = MerchantsFragment
						.getMerchantsJsonStr(result);
				List<Merchants> merchantsList = Merchants
						.getMerchants(merchantsJsonStr);
				if (merchantsList.size() > 0) {
					currentMerchants = merchantsList.get(0);
					titleName = currentMerchants.getName();
					setTitle(titleName);
					// Filling the views is deferred to the handler; updateUi runs from its
					// callback, not from here.
					updateUiHander.sendUpdateUiMsg();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailed() {
			}
		});
		mt.execute();
	}

	private void initMainLayout() {
		currentLayout.addView(businessListView, params);
		// Rows are separated by a 16-unit gray band at alpha 0.1*255, which truncates to 25, so
		// the band is faint.
		int divideHeight = (int) MousekeTools.getRightSize(16, 0, 0);
		ColorDrawable dd = new ColorDrawable(Color.GRAY);
		dd.setAlpha((int) (0.1f * 255));
		businessListView.setDivider(dd);
		businessListView.setDividerHeight(divideHeight);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// A transparent selector hides the pressed highlight on rows.
		businessListView.setSelector(cd);
		initHeadView();
		// The header is added here, before updateUi sets an adapter; on older Android versions
		// addHeaderView throws if it is called after setAdapter.
		businessListView.addHeaderView(headView);
	}

	/**
	 * Layout and view ids are looked up by name through ResourceIndex; the found views are kept in
	 * the head_ fields for updateUi and the click handlers.
	 */
	private void initHeadView() {
		int resourceId = ResourceIndex
				.getResourceId("R.layout.business_details_head");
		headView = (LinearLayout) View.inflate(context, resourceId, null);
		int business_details_head_icon = ResourceIndex
				.getResourceId("R.id.business_details_head_icon");

		int business_details_head_name = ResourceIndex
				.getResourceId("R.id.business_details_head_name");
		int business_details_head_rating_title = ResourceIndex
				.getResourceId("R.id.business_details_head_rating_title");
		int business_details_head_rating_value = ResourceIndex
				.getResourceId("R.id.business_details_head_rating_value");
		int business_details_head_rating_customer = ResourceIndex
				.getResourceId("R.id.business_details_head_rating_customer");
		int business_details_head_state = ResourceIndex
				.getResourceId("R.id.business_details_head_state");
		int business_details_head_time = ResourceIndex
				.getResourceId("R.id.business_details_head_time");
		int business_details_head_certification = ResourceIndex
				.getResourceId("R.id.business_details_head_certification");
		int business_details_head_address = ResourceIndex
				.getResourceId("R.id.business_details_head_address");
		int business_details_head_navigation = ResourceIndex
				.getResourceId("R.id.business_details_head_navigation");
		int business_details_head_phone = ResourceIndex
				.getResourceId("R.id.business_details_head_phone");
		int business_details_head_Introduction = ResourceIndex
				.getResourceId("R.id.business_details_head_Introduction");
		// ---拿到控件
		// icon
		head_icon = (SpotliveImageView) findViewById(headView,
				business_details_head_icon);
		// 饭店名
		head_name = (TextView) findViewById(headView,
				business_details_head_name);

		// 评分 ...
		head_rating_title = (TextView) findViewById(headView,
				business_details_head_rating_title);
		head_rating_value = (TextView) findViewById(headView,
				business_details_head_rating_value);
		// 多少在吃
		head_customer = (TextView) findViewById(headView,
				business_details_head_rating_customer);
		// 营业状态
		head_state = (TextView) findViewById(headView,
				business_details_head_state);
		// 营业时间
		head_time = (TextView) findViewById(headView,
				business_details_head_time);
		// 资质
		head_certification = (TextView) findViewById(headView,
				business_details_head_certification);
		// 地址
		head_address = (TextView) findViewById(headView,
				business_details_head_address);
		// 导航
		head_navigation = (TextView) findViewById(headView,
				business_details_head_navigation);
		// 电话
		head_phone = (TextView) findViewById(headView,
				business_details_head_phone);
		// 介绍
		head_Introduction = (TextView) findViewById(headView,
				business_details_head_Introduction);
		// --设置Drawable数组
		Drawable phone_Drawable = getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.phone_marchants"));
		// setCompoundDrawables draws with the drawable's own bounds, which start empty, so
		// setBounds is what gives the icon its drawableSize square.
		phone_Drawable.setBounds(0, 0, drawableSize, drawableSize);
		head_phone.setCompoundDrawables(phone_Drawable, null, null, null);

		// 简介
		Drawable introduction_Drawable = getResources().getDrawable(
				ResourceIndex
						.getResourceId("R.drawable.short_desc_marchants"));
		introduction_Drawable.setBounds(0, 0, drawableSize, drawableSize);
		head_Introduction.setCompoundDrawables(introduction_Drawable, null,
				null, null);

		// navigation does nothing until a merchant with coordinates has loaded.
		head_navigation.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						navigation();
					}
				});

		head_state.setBackgroundColor(AppTitleColors.TANGERINE);
		head_name.setTextColor(AppTitleColors.MID_GREY);
		head_rating_title.setTextColor(AppTitleColors.MID_GREY);
		head_rating_value.setTextColor(AppTitleColors.MID_GREY);
		head_customer.setTextColor(AppTitleColors.SKY_AZURE);
		head_state.setTextColor(AppTitleColors.WHITE);
		head_time.setTextColor(AppTitleColors.MID_GREY);
		head_certification.setTextColor(AppTitleColors.TANGERINE);
		head_address.setTextColor(AppTitleColors.MID_GREY);
		head_navigation.setTextColor(AppTitleColors.MID_GREY);
		head_phone.setTextColor(AppTitleColors.SKY_AZURE);
		head_Introduction.setTextColor(AppTitleColors.SKY_AZURE);

		// ！！！---设置头部文字大小----！！！
		head_name.setTextSize(txtSize_title);
		head_rating_title.setTextSize(txtSize_subtitle);
		head_rating_value.setTextSize(txtSize_subtitle);
		head_customer.setTextSize(txtSize_title);
		// The open/closed badge text is one unit smaller than the subtitles.
		head_state.setTextSize(txtSize_subtitle - 1);
		head_time.setTextSize(txtSize_subtitle);
		head_certification.setTextSize(txtSize_subtitle);
		head_address.setTextSize(txtSize_subtitle);
		head_navigation.setTextSize(txtSize_title);
		head_phone.setTextSize(txtSize_title);
		head_Introduction.setTextSize(txtSize_title);

		// --设置头部图片大小
		head_icon.setLayoutParams(head_icon_p);
		// CENTER_CROP fills the square from head_icon_p, cropping photos that are not square.
		head_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// ！！！---设置TextView的点击事件---！！！
		head_customer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Tapping the customer count only shows a fixed toast.
				toast("暂无服务评价");
			}
		});

		head_phone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in without placing the call,
				// so no call permission is needed; the number is whatever text the phone view
				// shows at tap time.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + head_phone.getText()));
				context.startActivity(intent);

			}
		});

		head_Introduction.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (currentMerchants == null)
					return;
				// The page uid is published through the static HtmlDescModule.uid before the
				// description frame opens; null, empty and the literal text "null" all count as no
				// page and show a dialog instead.
				HtmlDescModule.uid=currentMerchants.getHtmlPageUID();
				if (HtmlDescModule.uid==null||HtmlDescModule.uid.equals("")||HtmlDescModule.uid.equals("null")) {
					AyDialog.showSimpleMsgOnlyOk(context, "暂无详描");
				}else {
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsDesc, "", null,
							SpotLiveEngine.userInfo, context);
				}
				
			}
		});
	}

	/**
	 * Uses the first address in the list, not the one chosen by setAddress, and returns silently
	 * when there is no merchant, no address or a missing coordinate; the coordinates must be
	 * numeric text, since parseDouble throws otherwise.
	 */
	final void navigation() {
		if (currentMerchants == null)
			return;
		List<MerchantsAddress> addressesList = currentMerchants
				.getAddressesList();
		if (addressesList.size() == 0)
			return;
		MerchantsAddress merchantsAddress = addressesList.get(0);
		String p_longitude = merchantsAddress.longitude;
		String p_latitude = merchantsAddress.latitude;
		if (p_longitude == null)
			return;
		if (p_latitude == null)
			return;

		double longitude = Double.parseDouble(p_longitude);
		double latitude = Double.parseDouble(p_latitude);
		// startNavi takes latitude first, the reverse of the order the values were read.
		MapNaviTools.startNavi(context, latitude, longitude);
	}

	private void initUpdateUiHander() {
		// Routes the handler's update message to updateUi; the task's success callback is the
		// sender.
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				updateUi();
			}
		});
	}

	/**
	 * Only reached after onSuccess has set currentMerchants, so it is used without a null check;
	 * each run refills the header and replaces the adapter.
	 */
	final void updateUi() {
		head_name.setText(currentMerchants.getName());
		List<MerchantsAddress> addressList = currentMerchants
				.getAddressesList();
		head_certification.setText(currentMerchants.getLable());
		// setAddress writes its choice into the address field rather than returning it; with no
		// addresses the field keeps its earlier value.
		setAddress(addressList);
		if (address != null) {
			head_state.setVisibility(View.VISIBLE);
			head_time.setVisibility(View.VISIBLE);
			head_address
					.setText(address.streetAddress == null ? "暂无" : address.streetAddress);
			// The code reads four entries: morning open and close, then afternoon open and close,
			// with "-1" marking a missing value.
			String[] businessHours = MerchantsAddress
					.getBusinessHours(address);
			head_state.setText(MerchantsFragment
					.getBusinessMFState(businessHours));

			String str0, str1;
			// Example: hours 08:00, 11:30, -1, 14:00 give "上午:08:00-11:30 下午:暂无", because one
			// missing end blanks its whole half-day.
			if (businessHours[0].equals("-1") || businessHours[1].equals("-1")) {
				str0 = "暂无";
			} else {
				str0 = businessHours[0] + "-" + businessHours[1];
			}
			if (businessHours[2].equals("-1") || businessHours[3].equals("-1")) {
				str1 = "暂无";
			} else {
				str1 = businessHours[2] + "-" + businessHours[3];
			}
			String time = "上午:" + str0 + " 下午:" + str1;
			head_time.setText(time);
		} else {
			head_state.setVisibility(View.GONE);
			head_time.setVisibility(View.GONE);
		}
		MerchantsImage merchantsImage = null;
		List<MerchantsImage> merchantsImages = currentMerchants
				.getImages();
		if (merchantsImages.size() > 0) {
			merchantsImage = merchantsImages.get(0);
		}
		if (merchantsImage != null) {
			// The thumbnail request uses the first image's id as a string, the configured
			// background size and the fixed "pimgthumb" kind; with no image the fallback resource
			// is set directly.
			PostImageState imagePis = MousekeTools.getImagePis(
					merchantsImage.id + "", "0",
					DalratorConfSetting.backGroundImageSize, "pimgthumb",
					"0_0");
			String url = MousekeTools.makeMerchantsImageUrl(merchantsImage,
					imagePis);
			head_icon.setImageUrl("true", url, imagePis, null,
					DalratorConfSetting.defaultFallbackResource);
		} else {
			head_icon
					.setImageResource(DalratorConfSetting.defaultFallbackResource);
		}
		// A new adapter is needed here because BusinessMainAdapter reads the category list in its
		// constructor, so one built before currentMerchants was set would stay empty.
		businessMainAdapter = new BusinessMainAdapter();
		businessListView.setAdapter(businessMainAdapter);
	}

	/**
	 * Address picked by setAddress; null until a merchant with at least one address has been
	 * shown.
	 */
	MerchantsAddress address = null;

	// 多个地址时取距离最近的一个
	private void setAddress(List<MerchantsAddress> addressesList) {
		// Null or empty input returns without touching the address field.
		if (addressesList == null)
			return;
		if (addressesList.size() <= 0)
			return;
		int size = addressesList.size();
		// A single address is taken without computing any distance.
		if (size == 1) {
			address = addressesList.get(0);
			return;
		}
		MerchantsAddress temMerchantsAddress = null;
		// A minTemDistance of 0 means not yet set, so the first address seeds the minimum; later
		// distances replace it only when strictly smaller, so a tie keeps the earlier address.
		int minTemDistance = 0;
		for (int i = 0; i < size; i++) {
			MerchantsAddress merchantsAddress = addressesList.get(i);
			int merchantsToAddress = MerchantsTool
					.getIntDistanceToSaleAddress(merchantsAddress);
			if (minTemDistance == 0) {
				minTemDistance = merchantsToAddress;
				temMerchantsAddress = merchantsAddress;
				continue;
			}
			// Trace for distances 300, 120, 450: 300 seeds the minimum, 120 is smaller and
			// replaces it, 450 is not, so the else branch restores the kept address; the result is
			// the 120 address.
			if (minTemDistance > merchantsToAddress) {
				minTemDistance = merchantsToAddress;
			} else {
				merchantsToAddress = minTemDistance;
				merchantsAddress = temMerchantsAddress;
			}
			temMerchantsAddress = merchantsAddress;
		}
		address = temMerchantsAddress;
	}

	/**
	 * One row per category of the loaded merchant; each row is an AyListView whose header shows
	 * the category icon and name and whose items come from that row's BusinessItemAdapter.
	 */
	class BusinessMainAdapter extends BaseAdapter {

		public BusinessMainAdapter() {
			// Category icons are width/15 squares, the same size as the header's compound
			// drawables.
			int IconSize = SpotliveTabBarRootActivity.getScreenWidth() / 15;
			iconParams = new LinearLayout.LayoutParams(IconSize, IconSize);

			if (currentMerchants != null) {
				categories = currentMerchants.getCategories();
			}
		}

		LinearLayout.LayoutParams iconParams;
		/**
		 * Starts empty so getCount returns 0 when no merchant has loaded.
		 */
		List<MerchantsCategory> categories = new ArrayList<MerchantsCategory>();

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainViewHolder holder = null;
			// A reused row brings its inner list, header and item adapter back through the tag;
			// only the data below is rebound.
			if (convertView == null) {
				holder = new MainViewHolder();
				holder.listView = new AyListView(context);
				holder.headView = (LinearLayout) View
						.inflate(
								context,
								ResourceIndex
										.getResourceId("R.layout.business_details_item_head"),
								null);
				holder.headView.setBackgroundColor(AppTitleColors.WHITE);
				holder.listView.addHeaderView(holder.headView);

				holder.head_icon = (SpotliveImageView) holder.headView
						.findViewById(ResourceIndex
								.getResourceId("R.id.business_details_item_head_icon"));
				holder.head_icon.setLayoutParams(iconParams);
				holder.head_name = (TextView) holder.headView
						.findViewById(ResourceIndex
								.getResourceId("R.id.business_details_item_head_title"));
				holder.head_name.setSingleLine();
				holder.head_name.setEllipsize(TextUtils.TruncateAt.END);
				holder.head_name.setTextSize(txtSize_title);

				holder.itemAdapter = new BusinessItemAdapter();
				convertView = holder.listView;
				convertView.setTag(holder);
			} else {
				holder = (MainViewHolder) convertView.getTag();
			}

			// --------setData------------
			MerchantsCategory merchantsCategory = categories.get(position);
			holder.head_name.setText(merchantsCategory.getName());
			PostImageState pis = null;
			MerchantsImage merchantsImage = null;
			List<MerchantsImage> categoryImgs = merchantsCategory
					.getCategoryImgs();
			if (categoryImgs.size() > 0) {
				merchantsImage = categoryImgs.get(0);
			}
			if (merchantsImage != null) {
				// Same thumbnail request as the header photo, keyed by the category's first image.
				pis = MousekeTools.getImagePis(merchantsImage.id, "0",
						DalratorConfSetting.backGroundImageSize,
						"pimgthumb", "0_0");
				String url = MousekeTools.makeMerchantsImageUrl(merchantsImage,
						pis);
				holder.pis = pis;
				holder.head_icon.setImageUrl("true", url, pis, null,
						DalratorConfSetting.defaultFallbackResource);
			} else {
				holder.head_icon
						.setImageResource(DalratorConfSetting.defaultFallbackResource);
			}
			// * 设置Item
			List<MerchantsProduct> products = merchantsCategory.getProducts();
			// A null product list becomes an empty one so the inner adapter's getCount stays
			// valid.
			if (products != null) {
				holder.itemAdapter.setMainItem(products);
			} else {
				holder.itemAdapter.setMainItem(new ArrayList<MerchantsProduct>());
			}
			// Setting the adapter again makes a reused inner list redraw with the new products,
			// since setMainItem only swaps the list reference.
			holder.listView.setAdapter(holder.itemAdapter);
			return convertView;
		}
	}

	static class MainViewHolder {
		LinearLayout headView;
		SpotliveImageView head_icon;
		TextView head_name;
		AyListView listView;
		BusinessItemAdapter itemAdapter;
		PostImageState pis;
	}

	/**
	 * Holds one category's products; setMainItem replaces the list reference without copying it.
	 */
	class BusinessItemAdapter extends BaseAdapter {// 这里面是具体的Itemd的View
		public BusinessItemAdapter() {
		}

		List<MerchantsProduct> products = new ArrayList<MerchantsProduct>();

		public void setMainItem(List<MerchantsProduct> list) {
			products = list;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				int layout = ResourceIndex
						.getResourceId("R.layout.business_item_list_item");
				convertView = View.inflate(context, layout, null);
				int title = ResourceIndex
						.getResourceId("R.id.business_item_list_item_title");
				int subtitle = ResourceIndex
						.getResourceId("R.id.business_item_list_item_subtitle");
				int price = ResourceIndex
						.getResourceId("R.id.business_item_list_item_price");
				int priceOld = ResourceIndex
						.getResourceId("R.id.business_item_list_item_price_old");
				int paySelf = ResourceIndex
						.getResourceId("R.id.business_item_list_item_pay");

				holder.title = (TextView) convertView.findViewById(title);
				holder.subtitle = (TextView) convertView.findViewById(subtitle);
				holder.price_current = (TextView) convertView
						.findViewById(price);
				// 加横线
				holder.price_old = (TextView) convertView
						.findViewById(priceOld);
				// setFlags replaces every paint flag, so anti-aliasing is passed along with
				// strike-through to keep the old price drawn smoothly.
				holder.price_old.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.pay = (AyButton) convertView.findViewById(paySelf);
				// ！！！-----样式-----
				holder.title.setTextSize(txtSize_title);
				holder.subtitle.setTextSize(txtSize_subtitle);
				holder.price_current.setTextSize(txtSize_title);
				holder.price_old.setTextSize(txtSize_subtitle);
				holder.price_current.setTextColor(AppTitleColors.TANGERINE);
				holder.subtitle.setTextColor(AppTitleColors.MID_GREY);
				holder.price_old.setTextColor(AppTitleColors.MID_GREY);
				convertView.setBackgroundColor(AppTitleColors.WHITE);
				holder.pay.setDefaultView(context);
				holder.pay.setText("支付");
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// ---设置数据
			final MerchantsProduct product = products.get(position);
			holder.title.setText(product.getName());
			holder.subtitle.setText(product.getShortDescription());

			String price_current = null;
			String price_old = null;
			// Any exception from getPricing or getDefaultPrice shows "暂无" as the price and hides
			// the old price.
			try {
				price_current = ShoppingPeople.RMB
						+ product.getPricing().getDefaultPrice().price;
				price_old = ShoppingPeople.RMB
						+ product.getPricing().getDefaultPrice().manufacturerRetailPrice;
			} catch (Exception e) {
				price_current = "暂无";
				price_old = null;
			}
			holder.price_current.setText(price_current);
			if (price_old != null) {
				holder.price_old.setVisibility(View.VISIBLE);
				holder.price_old.setText(price_old);
			} else {
				holder.price_old.setVisibility(View.GONE);
			}
			// ---支付点击事件
			holder.pay.setOnClickListener(new OnClickListener() {

				// Listeners are set on every bind so a recycled row acts on the product it now
				// shows.
				@Override
				public void onClick(View v) {
					payForShopSoon(MerchantsGoodsDetailsModule
							.getGoodsFromMerchantsGoods(product, null));
				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// AvoidDoubleClick.clickAble gates the tap; in one app the product detail
					// screen is opened by id, otherwise the same html-description path as the
					// header introduction is used.
					if (AvoidDoubleClick.clickAble()) {
						if (CurrentApp.currentAppIsMeimei()) {
							MerchantsProduct.showProductDetailsById(context,"" + product.getId());
						} else {
							HtmlDescModule.uid=product.getHtmlPageUID();
							if (HtmlDescModule.uid==null||HtmlDescModule.uid.equals("")||HtmlDescModule.uid.equals("null")) {
								AyDialog.showSimpleMsgOnlyOk(context, "暂无详描");
							}else {
								MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsDesc, "", null, SpotLiveEngine.userInfo, context);
							}
						}						
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Buys one unit right away: the goods is set to quantity 1 with a fixed service tag, added to
	 * the shared ShoppingPeople cart as a single shop, then the order check frame opens; a null
	 * conversion result does nothing.
	 */
	final void payForShopSoon(final Goods goods) {
		if (goods == null)
			return;
		goods.setGoodsNum(1);
		goods.setServiceTag("服务类型商品");
		ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(goods);
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_CHECK_ORDER, "", null,
				SpotLiveEngine.userInfo, context);
	}

	static class ItemViewHolder {
		AyButton pay;
		TextView title;
		TextView subtitle;
		TextView price_current;
		TextView price_old;
	}

	final void toast(String str) {
		// A duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(context, str, 0).show();
	}

	/**
	 * Created by initUpdateUiHander during setAndStart; the task's success callback posts through
	 * it.
	 */
	UpdateUiHander updateUiHander;

}
