/*
 * Builds a contact page: title, subtitle, an HTML description in a web view, phone and message
 * rows, an optional coupon button, a map marker for the item's address, and a square image card
 * pinned over the slide area. The constructor inflates the layout and places or hides the card as
 * the slide reports its height. setAndStart wires the views in initUi, loads the first type "4"
 * item and posts message 1 so setDate fills the views. updateList reloads the coupon and contact
 * items and posts messages 1 and 2, so initMap runs only from there. Because setDate and initMap
 * use views found in initUi, initUi must run first.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ContactModule extends SpotliveModule {

	/**
	 * Hidden in initUi and made visible by both branches of initMap, unless initMap returns early
	 * because no map fragment exists.
	 */
	private LinearLayout tel_msg_layout;
	/**
	 * Built anew each time the slide reports a non-zero height, so the card always follows the
	 * latest height.
	 */
	RelativeLayout.LayoutParams imgCardParams;
	/**
	 * Side of the square image card: a fifth of the screen width, for example 1080 / 5 = 216
	 * pixels. It is read once, when the module is created.
	 */
	final int cardH = SpotliveTabBarRootActivity.getScreenWidth() / 5;
	/**
	 * Set true when the slide reports a height of 0, which makes showImgCard do nothing. It stays
	 * true until hideSlide calls hideImgCard(false).
	 */
	private boolean hideCardForever = false;
	/**
	 * The first type "31" item found by setGetYouhuiquanBtn. The coupon button's click handler
	 * reads it when the click happens.
	 */
	Item item_youhuiquan;

	/**
	 * Inflates no layout, so mainLayout, imgCard and slideViewModule stay unset on this path.
	 */
	public ContactModule(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * Inflates the contact layout and finds the card and slide views. It then ties the card's
	 * visibility and position to callbacks from the slide module.
	 */
	public ContactModule(Context ctx) {
		super(ctx);
		mainLayout = (RelativeLayout) View.inflate(ctx,
				ResourceIndex.getResourceId("R.layout.contact_module_layout"),
				null);
		imgCard = (SpotliveImageView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_imgCard"));
		// Both calls make the card transparent behind its image, so only the bitmap shows over the
		// slide.
		imgCard.setBgTransparent(true);
		imgCard.setBackgroundColor(Color.TRANSPARENT);
		slideViewModule = (SlideViewModule) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_slide"));
		slideViewModule.hideBottomLine();
		// 滑动时候显示隐藏图片卡
		slideViewModule
				.setAfterLoadAllSlideDateListener(new SlideViewModule.AfterLoadAllSlideDateListener() {

					@Override
					public void showSlide() {
						// Goes through showImgCard, so a card hidden for good by a zero slide
						// height stays hidden.
						showImgCard();
					}

					@Override
					public void hideSlide() {
						// Passing false clears the permanent-hide flag, so a later showSlide can
						// show the card again.
						hideImgCard(false);
					}

				});
		// 根据slide的高度设置位置
		// 11+右边距离
		slideViewModule
				.setSlideViewHeightListener(new SlideViewModule.SlideViewHeightListener() {

					@Override
					public void afterGetSlideViewHeight(int slideViewHeight) {
						if (imgCard == null)
							return;
						// A height of 0 means there is no slide to sit on, so the card is hidden
						// until hideSlide clears the flag.
						if (slideViewHeight == 0)
							hideImgCard(true);
						else {
							showImgCard();
							imgCardParams = new RelativeLayout.LayoutParams(
									cardH, cardH);
							imgCardParams
									.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
							imgCardParams
									.rightMargin = (int) MousekeTools.getRightSize(
									20, 0, 0);
							// Puts the card's top half a card above the slide's bottom edge so it
							// straddles that edge. Example: height 400 and cardH 216 give top =
							// 400 - 108 = 292, so the card spans 292 to 508.
							int top = slideViewHeight - cardH / 2;
							imgCardParams.topMargin = top;
							imgCard.setLayoutParams(imgCardParams);
						}
					}
				});
	}

	/**
	 * Stores the flag even when imgCard is null, so showImgCard respects it later.
	 */
	final void hideImgCard(boolean hideForever) {
		hideCardForever = hideForever;
		if (imgCard != null)
			imgCard.setVisibility(View.GONE);
	}

	private RelativeLayout mainLayout;
	SpotliveImageView imgCard;
	private TextView title;
	private TextView subtitle;
	private LinearLayout description;
	private ProgressWebView descWeb;
	TextView phone;
	private TextView message;

	private ImageView phoneImg;
	private ImageView messageImg;

	private LinearLayout ayBtn_bottom_line;
	private SpotliveImageView siv;
	private RelativeLayout mapLayout;
	private RelativeLayout imgLayout;

	private ImageView transparent_image;

	private FrameLayout layout_all;
	private LinearLayout background_layout;

	private FrameLayout contact_map_all;
	private ImageView share_img;
	private ImageView favorite_img;
	private ImageView rating_img;

	private SupportMapFragmentInterface fragmentInterface;
	private MapFunctionsInterface ayMap;

	private AyButton ayButton_youhuiquan;

	/**
	 * Returns the first type "4" item of the current transaction, or null when there is none.
	 * setAndStart and updateList only post data messages when the result is non-null.
	 */
	private Item initItem() {
		List<Item> item_list = MousekeTools.getItemsFromType(
				transaction.getTransactionId(), "4", 0);
		if (item_list.size() > 0) {
			return item_list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * With a blank address it hides the map and shows the phone and message row. Otherwise it
	 * parses the coordinates and puts one marker with the item's details on the map. Coordinates
	 * that are null or empty become 0. Any other text that is not a number makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	final void initMap() {
		String add = MousekeTools.getAddress(item);
		add = add.trim();
		if ("".equals(add)) {
			contact_map_all.setVisibility(View.GONE);
			tel_msg_layout.setVisibility(View.VISIBLE);
		} else {
			String latStr = item.getLatitude();
			String lonStr = item.getLongitude();
			double lat = 0;
			if (latStr != null && !"".equals(latStr)) {
				lat = Double.parseDouble(latStr);
			}
			double lon = 0;
			if (lonStr != null && !"".equals(lonStr)) {
				lon = Double.parseDouble(lonStr);
			}
			// Returns before anything is made visible, so both the map and the phone and message
			// row keep the hidden state set in initUi.
			if (fragmentInterface == null)
				return;
			contact_map_all.setVisibility(View.VISIBLE);
			contact_map_all.setEnabled(true);
			contact_map_all.setClickable(true);
			tel_msg_layout.setVisibility(View.VISIBLE);
			ayMap = fragmentInterface.getAyMap();
			ayMap.initAyMap();
			String itemTitle = item.getTitle();
			// A null title becomes an empty string before it goes into the marker.
			itemTitle = itemTitle == null ? "" : itemTitle;
			AyMapPoint aymapPoint = new AyMapPoint();
			aymapPoint.setShowDetails("1");
			aymapPoint.setLat(lat);
			aymapPoint.setLon(lon);
			aymapPoint.setTitle(itemTitle);
			aymapPoint.setSubtitle(item.getSubtitle());
			aymapPoint.setAddress(add);
			aymapPoint.setDesc(item.getDescription());
			aymapPoint.setItemId(item.getItemId());
			aymapPoint.setPhoneNumber(MousekeTools.getPhone(item));
			aymapPoint.setTime(item.getTime());
			aymapPoint.setParentId(item.getParentId());
			// The map API takes a list, so the single point is wrapped in one.
			List<AyMapPoint> aymapPointList = new ArrayList<AyMapPoint>();
			aymapPointList.add(aymapPoint);
			ayMap.addAyMarker(aymapPointList);
			ayMap.setAyInfoWindowAdapter();
			ayMap.setOnAyInfoWindowClickListener();
		}
	}

	/**
	 * Finds and configures every child view and adds mainLayout to hasSlideCurrentLayout. It needs
	 * transaction, context and params from the base class, so setAndStart calls it only after
	 * super.setAndStart.
	 */
	private void initUi() {
		contact_map_all = (FrameLayout) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_map_all"));
		contact_map_all.setVisibility(View.GONE);

		tel_msg_layout = (LinearLayout) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.tel_msg_layout"));
		tel_msg_layout.setVisibility(View.GONE);
		tel_msg_layout.setBackgroundColor(AppTitleColors.getTitleAccentColor());

		transparent_image = (ImageView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.transparent_image"));

		// 按下和移动时不让父布局拦截触摸事件，以便操作地图
		transparent_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean responseDisable = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Stops the scrolling parent from taking the gesture while a finger is on the
					// map. On up, the parent may intercept again.
					hasSlideCurrentLayout.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					hasSlideCurrentLayout.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					hasSlideCurrentLayout.requestDisallowInterceptTouchEvent(false);
					responseDisable = true;
					break;
				default:
					responseDisable = true;
					break;
				}
				return responseDisable;
			}
		});

		// Attached before the map view is built, which it is given this module.
		hasSlideCurrentLayout.addView(mainLayout, params);

		// The cast throws ClassCastException if the context is not a FragmentActivity.
		fragmentInterface = new AyGaodeMapView(
				ResourceIndex.getResourceId("R.id.contact_ayMap"),
				(FragmentActivity) context, this);

		ayButton_youhuiquan = (AyButton) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_youhuiquan"));
		// The button and its divider start hidden. setGetYouhuiquanBtn shows them only when a
		// coupon item exists.
		ayButton_youhuiquan.setDefaultView(context);
		ayButton_youhuiquan.setVisibility(View.GONE);
		ayButton_youhuiquan.setText("领取优惠券");

		ayBtn_bottom_line = (LinearLayout) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_line"));
		ayBtn_bottom_line.setVisibility(View.GONE);

		// Must come after the button and divider are found, since it changes the visibility of
		// both.
		setGetYouhuiquanBtn();

		title = (TextView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_title"));
		subtitle = (TextView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_subtitle"));

		description = (LinearLayout) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_description"));
		// Built with the application context and placed inside the description container.
		// clearChildMemery later clears it from there.
		descWeb = new ProgressWebView(context.getApplicationContext(), null);
		MousekeTools.initWebView(descWeb, context, false);
		description.addView(descWeb);

		phone = (TextView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_phone_txt"));
		phone.setSingleLine();
		phone.setEllipsize(TextUtils.TruncateAt.END);

		// Hides the card at once if there is no current slide item. This happens before any height
		// callback can show it.
		if (MousekeTools.getCurrentSlideItem(transaction) == null) {
			imgCard.setVisibility(View.GONE);
		}
		// Both icons share one square size of a twelfth of the screen width, for example 1080 / 12
		// = 90 pixels, centered vertically.
		int sizeImg = SpotliveTabBarRootActivity.getScreenWidth() / 12;
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(sizeImg, sizeImg);
		imgParams.gravity = Gravity.CENTER_VERTICAL;

		phoneImg = (ImageView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_phone_img"));
		phoneImg.setLayoutParams(imgParams);
		phoneImg.setEnabled(true);
		phoneImg.setClickable(true);
		// On ACTION_UP it opens the call dialog with the number shown. It returns false, so the
		// event is not consumed here. A finger that moves and lifts still triggers the dialog.
		phone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean responseDisable = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					responseDisable = true;
					break;
				}
				if (responseDisable) {
					AyDialog.showCallPhoneDialog(context, phone.getText()
							.toString());
				}
				return false;
			}
		});
		// Same behaviour as the phone text, so both the number and its icon open the call dialog.
		phoneImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean responseDisable = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					responseDisable = true;
					break;
				}
				if (responseDisable) {
					AyDialog.showCallPhoneDialog(context, phone.getText()
							.toString());
				}
				return false;
			}
		});
		message = (TextView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_message_txt"));

		messageImg = (ImageView) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.contact_message_img"));
		messageImg.setLayoutParams(imgParams);
		messageImg.setEnabled(true);
		messageImg.setClickable(true);
		// The icon and the text both set the static msgFromUserInfo flag before opening the
		// message frame. AvoidDoubleClick blocks a repeated tap.
		messageImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					UserInfo_weidao.msgFromUserInfo = true;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MSG, "", null,
							SpotLiveEngine.userInfo, context);
				}

			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					UserInfo_weidao.msgFromUserInfo = true;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MSG, "", null,
							SpotLiveEngine.userInfo, context);
				}
			}
		});
	}

	/**
	 * Created with no looper argument, so it runs setDate (what = 1) or initMap (what = 2) on the
	 * thread that built the module. Other what values are ignored.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setDate();
				break;
			case 2:
				initMap();
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void sendInitDateMsg() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void sendInitMapMsg() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * Needs a non-null item and a completed initUi. Empty or null title and subtitle hide their
	 * views. The subtitle is drawn 2 sizes smaller, so a size of 16 gives 14.
	 */
	final void setDate() {
		String titleTxt = item.getTitle();
		String subtitleText = item.getSubtitle();
		if (titleTxt != null && !"".equals(titleTxt)) {
			title.setText(item.getTitle());
			title.setTextSize(currentTxtSize);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
		if (subtitleText != null && !"".equals(subtitleText)) {
			subtitle.setText(item.getSubtitle());
			subtitle.setTextSize(currentTxtSize - 2);
			subtitle.setVisibility(View.VISIBLE);
		} else {
			subtitle.setVisibility(View.GONE);
		}
		// The URL only decides whether the web view is shown. The content loaded comes from
		// getShowDescFromItem at screen width.
		String descUrl = MousekeTools.makeDescWebViewUrl(item, 0);

		if (descUrl != null && !"".equals(descUrl)) {
			descWeb.setVisibility(View.VISIBLE);
			int spotLiveScreenWidth = SpotliveTabBarRootActivity
					.getScreenWidth();
			MousekeTools.loadDataWithBaseURL(descWeb,
					Item.getShowDescFromItem(item, context, spotLiveScreenWidth));
		} else {
			descWeb.setVisibility(View.GONE);
		}
		phone.setText(MousekeTools.getPhone(item));
		String messageTxt = getResources().getString(
				ResourceIndex.getResourceId("R.string.contactMessage"));
		message.setText(messageTxt);

		phone.setTextSize(currentTxtSize);
		message.setTextSize(currentTxtSize);

		phoneImg.setImageResource(ResourceIndex
				.getResourceId("R.drawable.contacts_phone_img"));
		messageImg.setImageResource(ResourceIndex
				.getResourceId("R.drawable.contacts_msg_img"));
		// Requests the item image scaled to a cardH square. The cache key is built from parentItem
		// and the item's time, so a changed time gives a new key.
		if (imgCard != null) {
			PostImageState pis = MousekeTools.getImagePis(item.getItemId() + "",
					"1", DalratorConfSetting.backGroundImageSize, "explorer",
					"0_0");
			BitmapDisplaySize displaySize = new BitmapDisplaySize();
			displaySize.setWidth(cardH);
			displaySize.setHeight(cardH);
			pis.setModifyBitmap(true);
			String hashKey = MousekeTools.makeImageUrl(parentItem, item.getTime()
					+ "", pis);
			imgCard.setImageUrl(item.getImage(), hashKey, pis, displaySize,
					null);
		}
	}

	/**
	 * Shows the button and divider only when a type "31" item exists, and hides both otherwise.
	 * Each call sets a new click listener. The click opens the coupon item's next level, with type
	 * "31".
	 */
	private void setGetYouhuiquanBtn() {
		List<Item> list_youhuiquan = MousekeTools.getItemsFromType(
				transaction.getTransactionId(), "31", 0);
		if (list_youhuiquan.size() > 0) {
			item_youhuiquan = list_youhuiquan.get(0);
			ayButton_youhuiquan.setVisibility(View.VISIBLE);
			ayBtn_bottom_line.setVisibility(View.VISIBLE);
			ayButton_youhuiquan.setText("领取优惠券");
			ayButton_youhuiquan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						displayNextLevel(item_youhuiquan.getItemId(),
								item_youhuiquan.getParentId(),
								"31", "",
								item_youhuiquan.getSpotLayout());
					}
				}
			});
		} else {
			ayButton_youhuiquan.setVisibility(View.GONE);
			ayBtn_bottom_line.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing while hideCardForever is true.
	 */
	final void showImgCard() {
		if (imgCard != null) {
			if (!hideCardForever)
				imgCard.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(imgCard);
		allViewsInLayout.add(title);
		allViewsInLayout.add(subtitle);
		allViewsInLayout.add(phone);
		allViewsInLayout.add(message);
		allViewsInLayout.add(description);
		allViewsInLayout.add(phoneImg);
		allViewsInLayout.add(messageImg);
		allViewsInLayout.add(layout_all);
		allViewsInLayout.add(background_layout);
		allViewsInLayout.add(ayButton_youhuiquan);
		allViewsInLayout.add(ayBtn_bottom_line);
		allViewsInLayout.add(siv);
		allViewsInLayout.add(mapLayout);
		allViewsInLayout.add(imgLayout);
		allViewsInLayout.add(contact_map_all);
		allViewsInLayout.add(tel_msg_layout);
		allViewsInLayout.add(share_img);
		allViewsInLayout.add(favorite_img);
		allViewsInLayout.add(rating_img);
		allViewsInLayout.add(transparent_image);

		MousekeTools.clearWebViewCache(context);
		if (descWeb != null) {
			MousekeTools.clearWebView(descWeb, description);
		}
		if (ayMap != null) {
			ayMap.clearAyMap();
			ayMap.onDestory();
		}
		SpotLiveEngine.instance.stopAsyncTask(transaction);
	}

	/**
	 * Each of the three animations moves the view one full parent width sideways in 200 ms with an
	 * accelerating speed. This one slides in from -1 to 0.
	 */
	protected Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(200);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Slides out from 0 to -1 parent widths, toward the left.
	 */
	protected Animation outToLeftAnimation() {
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(200);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}

	/**
	 * Slides out from 0 to +1 parent widths, toward the right.
	 */
	protected Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(200);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		super.setAndStart(ayTransaction);
		showSlide();
		initUi();
		item = initItem();
		if (item != null) {
			sendInitDateMsg();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (descWeb != null)
			descWeb.onPause();
		if (ayMap != null) {
			ayMap.onPause();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (descWeb != null)
			descWeb.onResume();
		if (ayMap != null) {
			ayMap.onResume();
		}
	}

	@Override
	public void updateList() {
		super.updateList();
		setGetYouhuiquanBtn();
		item = initItem();
		if (item != null) {
			sendInitDateMsg();
			sendInitMapMsg();
		}
	}

}
