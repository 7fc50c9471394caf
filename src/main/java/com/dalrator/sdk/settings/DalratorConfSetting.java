/*
 * Holds app-wide static configuration: language, map choice, text sizes, list count and order
 * constants, login callback URIs and UI strings. It also has helpers to place phone calls and to
 * load and scale resource bitmaps. initAyMagickeyValue and initLanguage assign AYMAGICKEYVALUE and
 * LANG_value, which are inherited from DalratorProductionConfiguration. Most fields are mutable
 * statics shared by the whole process.
 */
package com.dalrator.sdk.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.dalrator.sdk.engine.MousekeTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * 此实例里面写了一些配置信息参数 这些参数 用户都采用一个统一开放的对外接口进行获取的
 * 
 * 地图版本还是google版本
 * 
 * 
 * app当前语言版本
 * 
 * 当前tab文字大小
 * 
 * 判断当前app是否disabled
 * 
 * 栏目是展示所有,还是展示当前栏目下面的片段
 * 
 * 显示条数 默认20指
 * 
 * 排序方式
 */
public class DalratorConfSetting extends DalratorProductionConfiguration {

	/**
	 * Strips the dollar signs and drops the first four characters before joining. "$Rev: 15524 $"
	 * becomes "Rev: 15524", then " 15524", and the result after removing spaces is
	 * "spotlive.paris_5.0.15524".
	 */
	public static void initAyMagickeyValue() {
		String initValue = "$Rev: 15524 $";
		initValue = initValue.replace("$", "").trim();

		AYMAGICKEYVALUE = ("spotlive.paris_5.0." + initValue.substring(4,
				initValue.length())).trim().replace(" ", "");
	}

	public final static String lastLangKey = "lastLangKey";

	/**
	 * Mutable; GoodItemAdapter reads it when constructed, so later changes only affect adapters
	 * created afterwards.
	 */
	public static int window_title_txtsize = 18;
	public static float event_listview_img_suofang_size = 1.00f;
	public static float ayQrcodeSuofangSize = 0.8f;
	public static String admobIdDomain = "admobIdDomain";
	public static String globalBannerIdName = "globalBannerIdName";
	public static String globalFullIdName = "globalFullIdName";
	public static String appLangState = "appLangState";
	public static String appLang = "appLang";

	public static final int map_baidu = 0;
	public static final int map_google = 1;
	/**
	 * Holds map_baidu or map_google; starts as map_google.
	 */
	public static int map_state = map_google;

	public final static String showTitle_img_middle = "showTitle_img_middle";

	public final static String loginSuccess = "ay-login://loginSuccess";
	public final static String loginFailed = "ay-login://loginFailed";

	public final static String app_disabled_yes = "1";

	public static final String hasImage = "true";

	/**
	 * 用于控制数据显示条目的总个数 默认 0 0为显示全部的
	 */
	public final static int showAll = 0;
	public final static int showCount = 20;

	/**
	 * 1为顺序 2为逆序
	 */
	public final static int orderAsc = 1;
	public final static int orderDesc = 2;

	public static final String uploadFailedMsg = "资料上传失败,高清图片需在良好的网络环境(wifi)上传!";

	public static final String[] getPicture_Way = { "拍照", "从相册中获取" }; // 获取图片方案

	// 获取城市列表的第一级
	public static String OneLevelCityData_1[];

	public static boolean switchUserInfo = false;

	public static boolean hasLogin = false;

	public static boolean viewOnHomePage = false;

	// initLanuage
	public static void initLanguage(String lang) {
		if (lang.equals("zh")) {
			LANG_value = "zh";
		} else if (lang.equals("fr")) {
			LANG_value = "fr";
		} else {
			LANG_value = "en";
		}
	}

	// 监听跳转电话
	static public void call(String numStr, Context context) {
		if (numStr != null) {
			numStr = MousekeTools.getNumFromString(numStr);
			context
					.startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + numStr)));
		}
	}

	/**
	 * 读取本地资源的图片
	 */
	public static Bitmap readlLocalBitMap(Context context, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, halving memory against ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// 后 他的引用被回收掉后会自动释放内存
		InputStream is = context.getResources().openRawResource(id);

		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		// The stream is closed after decoding; a close failure is only logged and the bitmap is
		// still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据尺寸 缩放图片
	 */
	static public Bitmap resetImage(Bitmap sourceBitmap, int width, int height) {
		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();
		float suofang = 1.0f;
		// Takes the larger of the two scale ratios so the scaled image covers the target on both
		// axes. For example, 200x100 into 100x100 gives ratios 0.5 and 1.0, so the scale is 1.0
		// and the scaled size is 200x100.
		float suofangxiao = width / (float) sourceWidth;
		float suofangxiao_height = height / (float) sourceHeight;
		if (suofangxiao >= suofangxiao_height) {
			suofang = suofangxiao;
		} else {
			suofang = suofangxiao_height;
		}

		int scaledWidth = (int) (suofang * sourceWidth);
		int scaledHeight = (int) (suofang * sourceHeight);

		Matrix m = new Matrix();
		m.setScale(suofang, suofang, scaledWidth, scaledHeight);
		Bitmap tmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap
				.getHeight(), m, false);
		// Offsets center the crop. In the example above x is (200-100)/2 = 50 and y is 0, so the
		// middle 100x100 is kept.
		int changePoint_x = (scaledWidth - width) / 2;
		int changePoint_y = (scaledHeight - height) / 2;

		return Bitmap.createBitmap(tmp, changePoint_x, changePoint_y,
				width, height);
	}

	/**
	 * 图片缩放
	 */
	static public Bitmap suofangBitmap(Context context, int id, float suofang) {
		// Scales both sides of a resource image by the same factor. For example, 100x40 with 1.5
		// becomes 150x60, truncated to whole pixels before resizing through
		// MousekeTools.getAyBitmap.
		Bitmap bg = readlLocalBitMap(context, id);

		float bg_width = bg.getWidth();
		float bg_height = bg.getHeight();
		bg_width *= suofang;
		bg_height *= suofang;

		Bitmap bitmap = MousekeTools.getAyBitmap(bg, (int) bg_width,
				(int) bg_height);
		return bitmap;
	}

}
