package com.dalrator.sdk.engine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.DownloadImageSize;
import com.dalrator.sdk.helpers.HomeTabBarDrawable;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.ormdb.entities.CoreData.UserMessage;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.sdk.tools.AppSettingHandler;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.HistoryHandler;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.protocole.DazibaoListener;
import com.dalrator.sdk.ui.module.touchset.CalculateLinesCallBack;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The engine's shared helpers: navigation between screens, queries over the local item table,
 * image URLs and sizes, server calls, and small screen, web view and string helpers.
 */
public class MousekeTools {

	/**
	 * Item types that a level uses for its title bar and background (background, qrcode, share,
	 * dazibao, search, music). They are read with getItemsFromType and never listed as content.
	 */
	private static final String[] functionTypes = { DalratorConfSetting.type_background, "13", "14", "18", "22",
			"510" };

	private static final String lastHostKey = "dalrator_last_host";
	private static final String userMessageDomain = "user_message_domain";

	private static int screenWidth;
	private static int screenHeight;
	private static AppSettingHandler appSettingHandler;
	private static HistoryHandler historyHandler;
	private static ProgressDialog waitingDialog;
	private static Dialog imagesDialog;
	private static int popIndex;
	private static Map lineCounts = new HashMap();

	/** Goes back to the screen before: closes the current one. */
	public static class NextActionHandler {
		public static void displayLastUi(Context context) {
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}

	// ---------------------------------------------------------------- navigation

	/**
	 * Opens the screen of a level: the ids, type, theme and layout go into the "next_ui"
	 * preferences that the stage reads in onCreate, and the stage class comes from the engine for
	 * that type. A null id stands for the home page, a null layout for 0.
	 */
	public static void displayNextUi(Long itemId, Long parentId, int type, String theme, Long spotLayout,
			SharedPreferences userInfo, Context context) {
		displayNextUi(itemId, parentId, type, theme, spotLayout, userInfo, context, null);
	}

	/** The same, handing the next screen an object (its module's getObject). */
	private static void displayNextUi(Long itemId, Long parentId, int type, String theme, Long spotLayout,
			SharedPreferences userInfo, Context context, Serializable object) {
		Long id = itemId == null ? DalratorConfSetting.HomePageId : itemId;
		Long parent = parentId == null ? DalratorConfSetting.HomePageId : parentId;
		userInfo.edit().putLong(DalratorConfSetting.sharedPreferences_itemId_key, id)
				.putLong(DalratorConfSetting.sharedPreferences_parentId_key, parent)
				.putInt(DalratorConfSetting.sharedPreferences_type_key, type)
				.putString(DalratorConfSetting.sharedPreferences_theme_key, theme == null ? "" : theme)
				.putLong(DalratorConfSetting.sharePreferences_spotlayout_key, spotLayout == null ? 0 : spotLayout)
				.commit();
		markBrowsed(itemId, parentId);
		Intent intent = new Intent(context, SpotLiveEngine.instance.getLevelTypeInstanceClass(type));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (object != null) {
			intent.putExtra(UIViewAcitivity.transmitKey, object);
		}
		context.startActivity(intent);
	}

	/** An opened item counts as browsed, for the browse history. */
	private static void markBrowsed(Long itemId, Long parentId) {
		if (itemId == null || SpotLiveEngine.itemDao == null)
			return;
		Item item = getItemFromItemId(itemId, parentId);
		if (item != null && (item.getBrowse() == null || item.getBrowse() != Item.hasBrowse)) {
			item.setBrowse(Item.hasBrowse);
			SpotLiveEngine.itemDao.update(item);
		}
	}

	/** Starts the app from its home tabs, above nothing else. */
	public static void startDalrator(Context context) {
		Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Runs the app whose key the settings now hold: the old app's levels are dropped, the screens
	 * above the tab bar closed and the tabs reloaded with the new key.
	 */
	public static void switchApp(Context context) {
		clearAllData();
		SpotliveTabBarRootActivity.isSwitching = true;
		AyTransaction.toHomeLevel();
		SpotliveTabBarRootActivity.onReloadListener.onReload(null);
	}

	/** Switches to the app with this secret key, keeping the running one's key as the old key. */
	public static void switch2AnotherApp(Context context, String secretKey) {
		AppSettingHandler settings = getAppSettingHandler();
		settings.writeSetting(DalratorConfSetting.Old_SecretKey_Name, SpotLiveEngine.SecretKey,
				DalratorConfSetting.Old_SecretKey_Domain);
		settings.deleteSingleSetting(DalratorConfSetting.Registered_Name, DalratorConfSetting.Registered_Domain);
		settings.writeSetting(DalratorConfSetting.AppId_Name, secretKey, DalratorConfSetting.AppId_Domain);
		switchApp(context);
	}

	/** After a switch the user is logged in to the new app with the saved credentials. */
	public static void loginAgainWhileSwitch(Context context) {
		DalratorLoginAdapter.loginAgainByLoginInfo(context);
	}

	/** "Dalrator://..." links open inside the app, any other link in the browser. */
	public static void linkWeb(Context context, String url) {
		if (url == null || url.length() == 0)
			return;
		if (url.startsWith("Dalrator://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setPackage(context.getPackageName());
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (context.getPackageManager().resolveActivity(intent, 0) != null)
				context.startActivity(intent);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Shows a bundled html page (from the assets) in the html screen. */
	public static void showHtmlModule(Context context, String fileName) {
		Transmit transmit = new Transmit();
		transmit.jsonString = "{\"" + ShowHtmlModule.htmlName_key + "\":" + JSONObject.quote(fileName) + "}";
		displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_showHtml, "", null, SpotLiveEngine.userInfo, context,
				transmit);
	}

	/** Back to the home tabs when asked from anywhere but the home page itself. */
	public static void checkIsHome(boolean isHome) {
		if (!isHome) {
			AyTransaction.toHomeLevel();
		}
	}

	public static void finishAndKillApp() {
		ActivityStack.finishAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Opens the common product details screen for this product, reloaded by its id. */
	public static void showMerchantsTwoDetails(MerchantsProduct product, int productId) {
		MerchantsProduct.showProductDetails(currentScreen(), product);
	}

	/**
	 * Opens the app of a scanned code or of the history: its key becomes the app's key and the
	 * app is switched to it.
	 */
	public static void invokeScan(boolean fromHistory, String scanId, String secretKey, boolean switchNow,
			int operation, Context context) {
		if (secretKey == null || secretKey.length() == 0)
			return;
		Context c = context != null ? context : currentScreen();
		if (switchNow) {
			switch2AnotherApp(c, secretKey);
		}
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	public static void showWaitingDialog() {
		Context context = currentScreen();
		if (context == null)
			return;
		waitingDialog = ProgressDialog.show(context, null, getTextFromResId(context, "loading"), true, true);
	}

	public static void showShareDialog(Context context, String shareType, Item item) {
		SpotLiveEngine.startShareActivity(context, item.getItemId() + "", shareType);
	}

	/**
	 * Sets which image a pop-up opens at and closes the one shown before; with urls it pops them
	 * up at once.
	 */
	public static void popImages(int index, List urls) {
		popIndex = index;
		if (imagesDialog != null && imagesDialog.isShowing())
			imagesDialog.dismiss();
		imagesDialog = null;
		if (urls != null)
			popImages(urls);
	}

	/** Shows the images side by side over the whole screen; a tap closes them. */
	public static void popImages(List urls) {
		Context context = currentScreen();
		if (context == null || urls == null || urls.size() == 0)
			return;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout row = new LinearLayout(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < urls.size(); i++) {
			SpotliveImageView image = new SpotliveImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageUrl((String) urls.get(i));
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			row.addView(image, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		scroll.addView(row);
		dialog.setContentView(scroll);
		final int x = Math.max(0, Math.min(popIndex, urls.size() - 1)) * width;
		scroll.post(new Runnable() {
			public void run() {
				scroll.scrollTo(x, 0);
			}
		});
		imagesDialog = dialog;
		dialog.show();
	}

	/** The module screen on top, or null when none is open. */
	private static Context currentScreen() {
		try {
			return ActivityStack.getLastReference().get();
		} catch (EmptyStackException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- items of the local database

	/**
	 * The content items of a level, by their order: title-bar and background items are left out.
	 * limit 0 means all of them; page counts from 1.
	 */
	public static List getShowItems(Long parentId, int limit, int page) {
		QueryBuilder qb = SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parentId));
		return pageOf(contentOnly(qb), limit, page);
	}

	/** The hoods of a touch-set level: its content items that carry a hood type. */
	public static List getHoodItems(Long parentId, int limit, int page) {
		QueryBuilder qb = SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parentId),
				ItemDao.Properties.Hood_type.notIn("", "0"));
		return pageOf(contentOnly(qb), limit, page);
	}

	public static List getItemsFromType(Long parentId, String type, int limit) {
		QueryBuilder qb = SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parentId),
				ItemDao.Properties.Type.eq(type));
		return pageOf(qb, limit, 1);
	}

	public static List getItemsApartFromType(Long parentId, String type) {
		QueryBuilder qb = SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parentId));
		qb.whereOr(ItemDao.Properties.Type.isNull(), ItemDao.Properties.Type.notEq(type));
		return pageOf(qb, 0, 1);
	}

	/** Every item of a level, title-bar items included. */
	public static List getAllItems(long parentId) {
		return pageOf(SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parentId)), 0, 1);
	}

	public static List getHasBrowseItems() {
		return SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.Browse.eq(Item.hasBrowse))
				.orderDesc(ItemDao.Properties.Id).list();
	}

	/** Leaves out the title-bar and background items; items without a type stay. */
	private static QueryBuilder contentOnly(QueryBuilder qb) {
		qb.whereOr(ItemDao.Properties.Type.isNull(), ItemDao.Properties.Type.notIn((Object[]) functionTypes));
		return qb;
	}

	private static List pageOf(QueryBuilder qb, int limit, int page) {
		qb.orderAsc(ItemDao.Properties.Myorder, ItemDao.Properties.Id);
		if (limit > 0) {
			qb.limit(limit).offset(Math.max(page - 1, 0) * limit);
		}
		return qb.list();
	}

	/** The item itemId under parentId; with a null parent, the first item with that id. */
	public static Item getItemFromItemId(Long itemId, Long parentId) {
		if (itemId == null)
			return null;
		QueryBuilder qb = SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ItemId.eq(itemId));
		if (parentId != null) {
			qb.where(ItemDao.Properties.ParentId.eq(parentId));
		}
		List list = qb.limit(1).list();
		return list.size() == 0 ? null : (Item) list.get(0);
	}

	public static Item getItemWithTransaction(AyTransaction transaction) {
		return getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
	}

	/** The first slide (background) item of the level, or null. */
	public static Item getCurrentSlideItem(AyTransaction transaction) {
		List list = getItemsFromType(transaction.getTransactionId(), DalratorConfSetting.type_background, 1);
		return list.size() == 0 ? null : (Item) list.get(0);
	}

	/**
	 * Stores the items of a server answer for a level: each one replaces the stored item with the
	 * same id and parent (keeping whether it was browsed). With rightAway the screens registered
	 * for the level are told at once.
	 */
	public static void saveDateToDB(AyTransaction transaction, String content, String type, boolean rightAway) {
		List items = JsonParser.getNoteList(content, 0);
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			if (item.getParentId() == null) {
				item.setParentId(transaction.getTransactionId());
			}
		}
		SpotLiveEngine.spotliveModelHandler.storeItems(items, null);
		if (rightAway) {
			ServerDataSynchroHandler.notifyLevelStored(SpotLiveEngine.instance.context, transaction.getTransactionId(),
					true);
		}
	}

	/**
	 * Drops the levels of the running app (items and ratings); settings, history and favorites
	 * stay.
	 */
	public static void clearAllData() {
		if (SpotLiveEngine.itemDao != null)
			SpotLiveEngine.itemDao.deleteAll();
		if (SpotLiveEngine.ratingsDao != null)
			SpotLiveEngine.ratingsDao.deleteAll();
	}

	public static AppSettingHandler getAppSettingHandler() {
		if (appSettingHandler == null)
			appSettingHandler = new AppSettingHandler();
		return appSettingHandler;
	}

	public static HistoryHandler getHistoryHandler() {
		if (historyHandler == null)
			historyHandler = new HistoryHandler();
		return historyHandler;
	}

	// ---------------------------------------------------------------- item fields

	/** "1" in hideTitle hides the item's title. */
	public static boolean hideTitle(Item item) {
		return Item.Title_Hide.equals(item.getHideTitle());
	}

	/** The item's phone number: "phone" of its options JSON, or "". */
	public static String getPhone(Item item) {
		return getOptionsValue(item, "phone", "");
	}

	/** The item's address: "address" of its options JSON, or "". */
	public static String getAddress(Item item) {
		return getOptionsValue(item, "address", "");
	}

	/** The shipping fee of a product item: "postage" of its options JSON, or "0". */
	public static String getThePostage(Item item) {
		return getOptionsValue(item, "postage", "0");
	}

	/** When a sale or event starts (seconds): "startTime" of the options JSON, or "0". */
	public static String getStartTime(Item item) {
		return getOptionsValue(item, "startTime", "0");
	}

	public static String getEndTime(Item item) {
		return getOptionsValue(item, "endTime", "0");
	}

	private static String getOptionsValue(Item item, String key, String defaultValue) {
		String options = item.getOptions();
		if (isJsonString(options)) {
			try {
				String value = new JSONObject(options).optString(key, defaultValue);
				return value.length() == 0 ? defaultValue : value;
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	/** The url of the item's description page, or "" when it has none. */
	public static String makeDescWebViewUrl(Item item, int width) {
		String url = item.getDesc_url();
		if (url == null || url.length() == 0)
			return "";
		if (width > 0)
			url = url + (url.contains("?") ? "&" : "?") + "width=" + width;
		return url;
	}

	public static boolean checkAnyIdEnable(Long id, Context context) {
		return id != null && id > 0;
	}

	/** A favorite's page can be shown: its item is stored here, or the server can be reached. */
	public static boolean checkSerPageInfo(Item item, Context context) {
		return getItemFromItemId(item.getItemId(), null) != null || APNType.getAPNType(context) != APNType.NoNet;
	}

	public static HomeTabBarDrawable getHomeTabBarDrawable(Long itemId) {
		Map drawables = SpotliveTabBarRootActivity.tabBarDrawables;
		return drawables == null ? null : (HomeTabBarDrawable) drawables.get(itemId);
	}

	public static boolean isCurrentUser(String socialId, String provider) {
		UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();
		return user != null && socialId != null && socialId.equals(user.getSocialId())
				&& (provider == null || provider.equals(user.getProvider()));
	}

	// ---------------------------------------------------------------- images

	public static PostImageState getImagePis(String id, String ayNative, String size, String type, String label) {
		PostImageState pis = new PostImageState();
		pis.setId(id);
		pis.setAyNative(ayNative);
		pis.setSize(size);
		pis.setType(type);
		pis.setLabel(label);
		return pis;
	}

	/**
	 * The url of an app image: the item (pis id) of the running app, the image type, size and
	 * label, and its modify time so a changed image gets a new url.
	 */
	public static String makeImageUrl(Item parentItem, String modifyTime, PostImageState pis) {
		StringBuilder url = imageUrl(pis, modifyTime);
		url.append("&secretkey=").append(encode(SpotLiveEngine.SecretKey));
		if (parentItem != null)
			url.append("&parent=").append(parentItem.getItemId());
		return url.toString();
	}

	/** The url of a merchant's image (product, booth, order photo) with its timestamp. */
	public static String makeMerchantsImageUrl(String ts, PostImageState pis) {
		return imageUrl(pis, ts).toString();
	}

	public static String makeMerchantsImageUrl(MerchantsImage image, PostImageState pis) {
		return makeMerchantsImageUrl(image.ts, pis);
	}

	private static StringBuilder imageUrl(PostImageState pis, String time) {
		StringBuilder url = new StringBuilder(DalratorConfSetting.CR_BackGround_URL);
		url.append("?id=").append(encode(pis.getId())).append("&type=").append(encode(pis.getType()))
				.append("&size=").append(encode(pis.getSize())).append("&native=").append(encode(pis.getAyNative()))
				.append("&label=").append(encode(pis.getLabel())).append("&time=").append(encode(time));
		return url;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The stored size of an item's image: screen_dpi holds it as "height_width", like
	 * DalratorConfSetting.backGroundImageSize. 0 and 0 when unknown.
	 */
	public static DownloadImageSize getDownloadImageSizeFromItem(Item item) {
		DownloadImageSize size = new DownloadImageSize();
		Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(dealNullString(item.getScreen_dpi(), ""));
		if (m.find()) {
			size.h = Integer.parseInt(m.group(1));
			size.w = Integer.parseInt(m.group(2));
		}
		return size;
	}

	/** The display size at this width that keeps the image's ratio (square when unknown). */
	public static BitmapDisplaySize getBitmapDisplaySizeFromItemAndWidth(int width, Item item) {
		DownloadImageSize size = getDownloadImageSizeFromItem(item);
		return displaySize(width, size.w == 0 ? width : width * size.h / size.w);
	}

	public static BitmapDisplaySize getBitmapDisplaySizeFromItemAndHeight(int height, Item item) {
		DownloadImageSize size = getDownloadImageSizeFromItem(item);
		return displaySize(size.h == 0 ? height : height * size.w / size.h, height);
	}

	/** A square for no image or one of unknown size. */
	public static BitmapDisplaySize getBitmapDisplaySizeFromMerchantsImageAndWidth(int width, MerchantsImage image) {
		return displaySize(width, image == null || image.width == 0 ? width : width * image.height / image.width);
	}

	public static BitmapDisplaySize getBitmapDisplaySizeFromMerchantsImageAndHeight(int height, MerchantsImage image) {
		return displaySize(image.height == 0 ? height : height * image.width / image.height, height);
	}

	private static BitmapDisplaySize displaySize(int width, int height) {
		BitmapDisplaySize size = new BitmapDisplaySize();
		size.setWidth(width);
		size.setHeight(height);
		return size;
	}

	/** Scales the bitmap to width x height; a 0 side follows the bitmap's ratio. */
	public static Bitmap getAyBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || (width <= 0 && height <= 0))
			return bitmap;
		if (height <= 0)
			height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		if (width <= 0)
			width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static Drawable setDrawableSize(Context context, int resId, int size) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	public static int getRightIconRes() {
		return ResourceIndex.getResourceId("R.drawable.moreright");
	}

	/** Drops the views' drawables and listeners, children first, to free their memory. */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	// ---------------------------------------------------------------- screen

	public static void setupScreenLayout(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * A size given for the 720 px wide design, scaled to this screen; min and max bound it when
	 * they are above 0.
	 */
	public static float getRightSize(float size, float min, float max) {
		float result = screenWidth == 0 ? size : size * screenWidth / DalratorConfSetting.backGroundImageWidth;
		if (min > 0 && result < min)
			result = min;
		if (max > 0 && result > max)
			result = max;
		return result;
	}

	/** The largest (or smallest) value of the list. */
	public static int getYouNeedFromList(List<Integer> values, boolean biggest) {
		int need = 0;
		for (int i = 0; i < values.size(); i++) {
			int v = values.get(i);
			if (i == 0 || (biggest ? v > need : v < need))
				need = v;
		}
		return need;
	}

	/** Sizes a list inside a scroll view to show all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Counts the lines the text takes at this width and text size (at least minLines) and hands
	 * the count to the callback; counts are kept by key, so a text is measured once.
	 */
	public static void calculateLines(int color, Context context, int width, int key, String text, float textSize,
			int minLines, CalculateLinesCallBack callBack) {
		Integer lines = (Integer) lineCounts.get(key);
		if (lines == null) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
			int count = 0;
			for (int start = 0, n; text != null && width > 0 && start < text.length(); start += n, count++) {
				n = paint.breakText(text, start, text.length(), true, width, null);
				if (n <= 0)
					break;
			}
			lines = Math.max(count, minLines);
			lineCounts.put(key, lines);
		}
		callBack.callBack(lines);
	}

	public static void hideSoftInputWindow(Context context) {
		if (!(context instanceof Activity))
			return;
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** True for a tap that AvoidDoubleClick holds back. */
	public static boolean isFastDoubleClick() {
		return !AvoidDoubleClick.clickAble();
	}

	// ---------------------------------------------------------------- web views

	public static void initWebView(WebView webView, Context context, boolean zoom) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(zoom);
		settings.setSupportZoom(zoom);
		settings.setUseWideViewPort(zoom);
		settings.setLoadWithOverviewMode(true);
		webView.setVerticalScrollBarEnabled(false);
	}

	public static void loadDataWithBaseURL(WebView webView, String html) {
		webView.loadDataWithBaseURL(DalratorConfSetting.fixedUrl, html == null ? "" : html, "text/html", "UTF-8",
				null);
	}

	public static void clearWebView(WebView webView, ViewGroup parent) {
		if (webView == null)
			return;
		if (parent != null)
			parent.removeView(webView);
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}

	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	/**
	 * The web view keeps a static reference to the window manager of the first activity that uses
	 * it; it is pointed at the application's one while a module is shown, and dropped after.
	 */
	public static void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			if (configCallback == null)
				return;
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
			// Only old WebView versions hold this reference.
		}
	}

	// ---------------------------------------------------------------- text

	/** A string resource by its name, e.g. "_log_out_"; "" when there is none. */
	public static String getTextFromResId(Context context, String name) {
		if (ResourceIndex.size() == 0)
			ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		return getTextFromResId(context, ResourceIndex.getResourceId("R.string." + name));
	}

	public static String getTextFromResId(Context context, int resId) {
		return resId == 0 ? "" : context.getResources().getString(resId);
	}

	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Context context = currentScreen();
		if (context != null)
			showToast(text, context);
	}

	public static String dealNullString(String value, String defaultValue) {
		return value == null || value.equals("null") ? defaultValue : value;
	}

	public static boolean isJsonString(String text) {
		if (text == null)
			return false;
		try {
			new JSONObject(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isJsonArrayString(String text) {
		if (text == null)
			return false;
		try {
			new JSONArray(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean checkUrl(String text) {
		return text != null && text.matches("(?i)^(https?|ftp)://[^\\s]+$");
	}

	/** The digits of the text, e.g. "Tel: 010-123" gives "010123". */
	public static String getNumFromString(String text) {
		return text == null ? "" : text.replaceAll("\\D", "");
	}

	/** The number in the text, 0 when there is none. */
	public static double atod(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The value rounded half up to two decimals, as text without trailing zeros: 20.0 gives "20". */
	public static String checkDouble(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
				.toPlainString();
	}

	public static double checkDouble(Double value, int scale) {
		return new BigDecimal(value.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** A rating over 100 shown over 5 stars, e.g. "85" gives "4.3". */
	public static String getRightRatingScore(String rating) {
		return String.valueOf(checkDouble(atod(rating) / 20, 1));
	}

	/** The score with one decimal, as shown before the points unit. */
	public static String getRatingKey(float score) {
		return String.valueOf(checkDouble(Double.valueOf(score), 1));
	}

	/** A server time (seconds or milliseconds since 1970) as yyyy-MM-dd HH:mm. */
	public static String getDateFromTime(String time) {
		long t = (long) atod(time);
		if (t < 100000000000L)
			t = t * 1000;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	public static String getStandardDate(String time) {
		return getDateFromTime(time);
	}

	/** Whole days from start to end. */
	public static long getGapCount(Date start, Date end) {
		return (end.getTime() - start.getTime()) / (24L * 3600 * 1000);
	}

	/** A priority that puts a newly made entry after the older ones: the time in seconds. */
	public static int getCustomPriority() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static void deleteFile(File file) {
		if (file == null || !file.exists())
			return;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null)
				for (File f : files)
					deleteFile(f);
		}
		file.delete();
	}

	// ---------------------------------------------------------------- server

	/**
	 * Sends the request with the login cookies; cookies the server sets are kept as the new login
	 * state. The answer's code is 0 for HTTP 200, else the status, or -1 without an answer.
	 */
	public static AyResponse sendRequest(HttpPost post, Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			DalratorLoginAdapter.setHttpCookies(client, post.getURI().getHost());
			HttpResponse response = client.execute(post);
			String content = readContent(response.getEntity());
			keepCookies(client);
			int status = response.getStatusLine().getStatusCode();
			return new AyResponse(status == 200 ? 0 : status, content);
		} catch (Exception e) {
			AyLog.d("MousekeTools", "request failed: " + e);
			return new AyResponse(-1, null);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Posts the files (each under its field name) and the text fields as one multipart form. */
	public static AyResponse sendUploadFileRequest(HttpPost post, List files, Map fields) {
		String boundary = "----dalrator" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (fields != null) {
				for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
					Map.Entry field = (Map.Entry) it.next();
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + field.getValue() + "\r\n")
							.getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					UploadFile file = (UploadFile) files.get(i);
					// a photo not taken yet sends no part
					if (file.filePath == null)
						continue;
					File f = new File(file.filePath);
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.fileName
							+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					InputStream in = new FileInputStream(f);
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					body.write("\r\n".getBytes("UTF-8"));
				}
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (Exception e) {
			AyLog.d("MousekeTools", "upload not read: " + e);
			return new AyResponse(-1, null);
		}
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		return sendRequest(post, null);
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
	}

	private static String readContent(HttpEntity entity) throws Exception {
		if (entity == null)
			return null;
		Header encoding = entity.getContentEncoding();
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new GZIPInputStream(entity.getContent()), out);
			return out.toString("UTF-8");
		}
		return EntityUtils.toString(entity, "UTF-8");
	}

	private static void keepCookies(DefaultHttpClient client) {
		List cookies = client.getCookieStore().getCookies();
		StringBuilder text = new StringBuilder();
		boolean login = false;
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = (Cookie) cookies.get(i);
			text.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
			login |= cookie.getName().equals(DalratorLoginAdapter.dalrator_isConnected_key);
		}
		if (login) {
			DalratorLoginAdapter.saveCookieStr(text.toString());
			DalratorLoginAdapter.initStaticCookies(text.toString());
		}
	}

	public static void stopAsyncTask(android.os.AsyncTask task) {
		if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED)
			task.cancel(true);
	}

	/**
	 * Keeps a form for the server as a user message (its text in the settings under the message's
	 * id), so it is sent again on the next start if this send fails, and returns the message's key
	 * for sendToServer.
	 */
	public static String saveJson(String json, int operation) {
		long id = SpotLiveEngine.userMessageDao.insert(new UserMessage(null, operation + ""));
		getAppSettingHandler().writeSetting(id + "", json, userMessageDomain);
		return id + "";
	}

	public static String saveDazibaoJson(String json, int operation, Long itemId, String action,
			DazibaoListener listener) {
		return saveJson(json, operation);
	}

	public static void sendToServer(String messageKey) {
		UserMessage message = SpotLiveEngine.userMessageDao.load(Long.valueOf(messageKey));
		if (message != null) {
			sendToServer(new AyTransaction(message.getId(), null, Integer.parseInt(message.getOperation())));
		}
	}

	/** Posts a saved user message in the background; it is deleted once the server took it. */
	public static void sendToServer(final AyTransaction transaction) {
		new Thread() {
			public void run() {
				String key = transaction.getTransactionId() + "";
				VarSetting form = getAppSettingHandler().readSingleSettingWithKey(key, userMessageDomain);
				if (form == null)
					return;
				HttpPost post = new HttpPost(DalratorConfSetting.CR_MESSAGE_URL);
				new Req_DefaultHeader().processHttpParams(post, null);
				post.setEntity(new StringEntity(form.getValue(), ContentType.APPLICATION_JSON));
				if (sendRequest(post, null).getResultCode() == 0) {
					SpotLiveEngine.userMessageDao.deleteByKey(transaction.getTransactionId());
					getAppSettingHandler().deleteSingleSetting(key, userMessageDomain);
				}
			}
		}.start();
	}

	// ---------------------------------------------------------------- hosts

	/** The server host chosen last, or "" before any. */
	public static String getLastHost(Context context) {
		PreferenceUtil.init(context);
		return PreferenceUtil.getString(lastHostKey, "");
	}

	/**
	 * Moves every server url from the current host to this one and keeps the host for the next
	 * start. An empty host changes nothing.
	 */
	public static void initInterfaceWithNewHost(Context context, String host) {
		if (host == null || host.length() == 0)
			return;
		String oldHost = DalratorConfSetting.fixedUrl;
		for (Field field : DalratorProductionConfiguration.class.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (field.getType() != String.class || !Modifier.isStatic(mod) || Modifier.isFinal(mod))
				continue;
			try {
				String value = (String) field.get(null);
				if (value != null && value.startsWith(oldHost)) {
					field.set(null, host + value.substring(oldHost.length()));
				}
			} catch (Exception e) {
			}
		}
		PreferenceUtil.init(context);
		PreferenceUtil.commitString(lastHostKey, host);
	}
}
