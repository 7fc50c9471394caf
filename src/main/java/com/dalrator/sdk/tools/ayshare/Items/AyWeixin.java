/*
 * Share entry for WeChat, sending either to friends or to the timeline depending on share_where.
 * showSendUi wraps a fixed webpage link in a WXMediaMessage, attaches a JPEG thumbnail taken from
 * the item's cached image or the app icon, and fills title and description from the item or from
 * app fallbacks. It then sends the request through the IWXAPI created in the constructor, with the
 * scene chosen by share_where.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class AyWeixin extends DalratorShare implements AyShareItemFunctionInterface {

	private String name;
	private Bitmap bm;
	private IWXAPI api;

	public static final int share_pengyouquan = 0;

	public static final int share_haoyou = 1;

	/**
	 * Read both in the constructor, for label and icon, and in showSendUi, for text layout and
	 * scene; other values leave name, bm and the scene unset.
	 */
	private int share_where = share_haoyou;

	public AyWeixin(Context context, int share_where) {
		this.share_where = share_where;

		switch (this.share_where) {
		case share_pengyouquan:
			name = "微信朋友圈";
			bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_wechatmoments"));

			break;
		case share_haoyou:
			name = "微信好友";
			bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_wechat"));
			break;
		default:
			break;
		}

		api = WXAPIFactory.createWXAPI(context, "");

	}

	/**
	 * size is the pixel buffer's byte count, and 32768/size is an integer division done before the
	 * multiply: a 100x100 ARGB bitmap gives 40000, then 0, then a quality clamped up to 10, while
	 * 8192 bytes gives 4, then 400, clamped down to 100. With needRecycle true the bitmap is
	 * recycled and must not be used again by the caller.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int size = bmp.getHeight() * bmp.getRowBytes();
		// JPEG quality scaled against a 32KB thumbnail budget, kept within 10..100
		int quality = (int) (32768 / size * 100.0);
		if (quality < 10) {
			quality = 10;
		}
		if (quality > 100) {
			quality = 100;
		}
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Appends the millisecond clock to the type, such as "webpage" followed by the current millis,
	 * so successive requests carry different transaction tags.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Fallback thumbnail source, used when the image cache has no bitmap for the item.
	 */
	private int getAppIconRes() {
		return CurrentApp.currentAppIsWuliushijie() ? ResourceIndex.getResourceId("R.drawable.wuliushijie_logo_in_about")
				: ResourceIndex.getResourceId("R.drawable.app_logo");
	}

	@Override
	public String getAyTitle() {
		return name;
	}

	@Override
	public Bitmap getBitmap() {
		return bm;
	}

	static Long itemId;
	static Long parentId;

	@Override
	public void showSendUi(Context context, Long itemId, Long parentId) {
		Item item = MousekeTools.getItemFromItemId(itemId, parentId);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/zapp/569ca1ccc8cde";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Overwrites the bm field, so after a share getBitmap returns this thumbnail instead of
		// the menu icon loaded in the constructor.
		bm = SpotliveBitmap.webImageCache.getBitmapWithItemId(itemId);
		if (bm == null) {
			bm = DalratorConfSetting.readlLocalBitMap(context, getAppIconRes());
		}
		// If neither the cache nor the icon gives a bitmap, the message goes out with no
		// thumbData.
		if (bm != null)
			msg.thumbData = bmpToByteArray(bm, false);

		switch (share_where) {
		case share_pengyouquan:
			// The timeline form sets only a title: item title plus subtitle on a new line, and
			// only when the title is not blank; a blank title leaves an empty title even if a
			// subtitle exists.
			StringBuffer title = new StringBuffer();
			if (item != null) {
				if (item.getTitle().trim().length() != 0) {
					title.append(item.getTitle());

					if (item.getSubtitle().trim().length() != 0)
						title.append("\n" + item.getSubtitle());
				}
				msg.title = title.toString();
			} else {
				if (CurrentApp.currentAppIsWuliushijie()) {
					msg.title = "示例应用，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
				} else {
					msg.title = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name"));
				}
			}
			break;
		// The friend form carries a separate description, with paragraph tags removed and the rest
		// rendered from HTML to plain text.
		case share_haoyou:
			if (item != null) {

				msg.title = item.getTitle();

				msg.description = String.valueOf(Html.fromHtml(item.getDescription().replaceAll("<p>", "").replaceAll("</p>", "")));
			} else {
				if (CurrentApp.currentAppIsWuliushijie()) {
					msg.title = "示例应用";
					msg.description = "示例应用，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
				} else {
					msg.title = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name"));
				}
			}
			break;
		default:
			break;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// share_pengyouquan maps to the timeline scene and share_haoyou to a chat session.
		switch (share_where) {
		case share_pengyouquan:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;

		case share_haoyou:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		default:
			break;
		}

		api.sendReq(req);
	}

}
