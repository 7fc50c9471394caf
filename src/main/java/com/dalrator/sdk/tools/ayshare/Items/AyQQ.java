/*
 * Share entry for QQ, in either the friend or the space form, picked by the share_where constant
 * given to the constructor. showSendUi reads the item by id and builds a title and plain-text
 * description, falling back to fixed app text when no item is found. It then writes the app logo
 * to a local PNG and hands a Bundle to the Tencent SDK. The SDK reports the outcome to
 * BaseUiListener, which forwards it to the afterShareInterface inherited from DalratorShare.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * QQ好友与QQ空间分享
 */
public class AyQQ extends DalratorShare implements AyShareItemFunctionInterface {

	private String name;
	private Bitmap bm;

	public static final int share_kongjian = 0;

	public static final int share_haoyou = 1;

	/**
	 * Selects both the label and icon in the constructor and the SDK call in showSendUi; a value
	 * other than the two constants leaves name and bm null and makes showSendUi send nothing.
	 */
	private int share_where = share_haoyou;
	Tencent mTencent;

	public AyQQ(Context context, int share_where, Tencent mTencent) {
		this.share_where = share_where;
		this.mTencent = mTencent;
		switch (this.share_where) {
		case share_kongjian:
			name = "QQ空间";
			bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_qzone"));
			break;
		case share_haoyou:
			name = "QQ好友";
			bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_qq"));
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a transition-icon image URL from the engine AppId, the configured background size and
	 * the stored modify_time setting, using "0" as the resource time when that setting is absent,
	 * and returns it.
	 */
	private String getGuodutuUrl() {

		String viewAPINum = "" + SpotLiveEngine.AppId;
		String viewNum = "0";
		String transitionDeviceSize = DalratorConfSetting.backGroundImageSize;
		String transitionresourceType = "transitionicon";

		PostImageState pis = MousekeTools.getImagePis(viewAPINum, viewNum,
				transitionDeviceSize, transitionresourceType, "0_0");

		VarSetting modifytime = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("modify_time_Name", "modify_time_Domain");

		String resource = "0";
		if (modifytime != null) {
			resource = modifytime.getValue();
		}

		String guodutuUrl = MousekeTools.makeImageUrl(null, resource, pis);

		MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("first_in_Name", "first_in_Domain");

		return guodutuUrl;
	}

	/**
	 * Decodes the app logo and writes it as PNG to one fixed file, overwriting it on every share,
	 * then returns that path even when the write threw, since exceptions are only printed.
	 */
	private String saveLogo2Local(Context context) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				ResourceIndex.getResourceId("R.drawable.app_logo"));

		String path = "/sdcard/Images/";
		File rootFile = new File(path);
		rootFile.mkdirs();
		FileOutputStream b = null;
		String logoPath = path + "share2qq" + ".png";
		try {
			b = new FileOutputStream(logoPath);
			// PNG is lossless, so the quality value 5 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 5, b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close sit in separate try blocks so the stream is still closed when flush
			// fails.
			if (b != null) {
				try {
					b.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return logoPath;
	}

	@Override
	public String getAyTitle() {
		return name;
	}

	@Override
	public Bitmap getBitmap() {
		return bm;
	}

	@Override
	public void showSendUi(Context context, Long itemId, Long parentId) {
		// item may be null, in which case the fallback branch below supplies the title and
		// description.
		Item item = MousekeTools.getItemFromItemId(itemId, parentId);
		String title = "";
		String description = "";

		getGuodutuUrl();

		if (item != null) {
			title = item.getTitle();
			// Drops paragraph tags, then renders the rest as HTML to plain text, so "<p>A &amp;
			// B</p>" becomes "A & B".
			description = String.valueOf(Html.fromHtml(item.getDescription().replaceAll("<p>", "").replaceAll("</p>", "")));

			String viewAPINum = "" + item.getItemId();
			String viewNum = "0";
			String transitionDeviceSize = DalratorConfSetting.backGroundImageSize;
			String transitionresourceType = "explorer";

			PostImageState pis = MousekeTools.getImagePis(viewAPINum, viewNum, transitionDeviceSize, transitionresourceType, "0_0");
			String resourceTime = item.getTime();
			MousekeTools.makeImageUrl(null, resourceTime, pis);
		} else {
			// Without an item, one app gets fixed title and description text; every other app gets
			// its app-name string as title and an empty description.
			if (CurrentApp.currentAppIsWuliushijie()) {
				title = "示例应用";
				description = "示例应用，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
			} else {
				title = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name"));
			}
		}

		// Saved before the switch so both share targets point at the same local image file.
		String logoPath = saveLogo2Local(context);
		final Bundle params = new Bundle();

		switch (share_where) {
		case share_haoyou:
			params.putString("summary", description);
			params.putString("title", title);
			params.putInt("req_type", 1);
			params.putString("targetUrl", "http://share.example/zapp/569ca1ccc8cde");
			params.putString("appName", context.getResources().getString(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name")));
			params.putString("imageLocalUrl", logoPath);

			// The SDK call needs an Activity, so a non-Activity context throws ClassCastException
			// at this cast.
			mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
			break;
		case share_kongjian:
			// The space share takes its image as a list of paths under "imageUrl", unlike the
			// single "imageLocalUrl" used for friends.
			ArrayList<String> list = new ArrayList<String>();
			list.add(logoPath);
			Bundle params2 = new Bundle();
			params2.putInt("req_type", 1);
			params2.putString("title", title);
			params2.putString("summary", description);
			params2.putString("targetUrl", "http://share.example/zapp/569ca1ccc8cde");
			params2.putStringArrayList("imageUrl", list);
			mTencent.shareToQzone((Activity) context, params2, new BaseUiListener());
			break;
		default:
			break;
		}

	}

	/**
	 * Complete, error and cancel each call onSuccess when a listener is set, so the caller gets
	 * the same signal for every outcome; complete and error are also logged.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			AyLog.d("QQ分享", response.toString());
			if (afterShareInterface != null)
				afterShareInterface.onSuccess();
		}

		@Override
		public void onError(UiError e) {
			AyLog.d("QQ分享", "error => " + e.errorMessage);
			if (afterShareInterface != null)
				afterShareInterface.onSuccess();
		}

		@Override
		public void onCancel() {
			if (afterShareInterface != null) {
				afterShareInterface.onSuccess();
			}
		}
	}

}
