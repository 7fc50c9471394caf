/*
 * Parses image metadata (id, size, mime type, timestamp, index) from JSON, and shows the image in
 * a SpotliveImageView by building a PostImageState and a merchants image URL from the id and ts.
 * showImgByType uses the view's tag to skip reloading the same image, and for the full-size pimg
 * type it first shows a cached pimgthumb thumbnail when the full image is not yet in
 * SpotliveBitmap.webImageCache. hasCash must build its URL exactly as showImgByType does, because
 * the cache lookup is keyed by that URL.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsImage implements Serializable {
	private static final long serialVersionUID = 1L;
	// <image>
	// <id>51</id>
	// <height>250</height>
	// <width>250</width>
	// <mime>jpeg</mime>
	// <ts>2014-09-12 14:23:22</ts>
	// <index>0</index>
	// </image>

	public String id;
	public int height;
	public int width;
	public String mime;
	public String ts;
	public int index;

	public static MerchantsImage getMerchantsImage(String jsonStr) {
		MerchantsImage merchantsImage = new MerchantsImage();
		// Input that MousekeTools.isJsonString rejects gives an instance with default fields
		// rather than null.
		if (!MousekeTools.isJsonString(jsonStr))
			return merchantsImage;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.has("id"))
				merchantsImage.id = jo.getString("id");
			if (jo.has("height"))
				merchantsImage.height = jo.getInt("height");
			if (jo.has("width"))
				merchantsImage.width = jo.getInt("width");
			if (jo.has("mime"))
				merchantsImage.mime = jo.getString("mime");
			if (jo.has("ts"))
				merchantsImage.ts = jo.getString("ts");
			if (jo.has("index"))
				merchantsImage.index = jo.getInt("index");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantsImage;
	}

	/**
	 * Null or empty input gives an empty list. A bad height or width falls back to 0 for that
	 * image only, but a JSONException on any other key ends the loop, keeping the images already
	 * added.
	 */
	public static List getMerchantsImages(String jsonStr) {
		List merchantsImages = new ArrayList();
		if (jsonStr == null || (jsonStr != null && jsonStr.equals("")))
			return merchantsImages;
		try {
			JSONArray ja = new JSONArray(jsonStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				MerchantsImage merchantsImage = new MerchantsImage();
				JSONObject jo = (JSONObject) ja.opt(i);
				if (jo.has("id"))
					merchantsImage.id = jo.getString("id");
				if (jo.has("height")) {
					int height = 0;
					try {
						height = jo.getInt("height");
					}
					catch (Exception e) {
					}
					merchantsImage.height = height;
				}
				if (jo.has("width")) {
					int width = 0;
					try {
						width = jo.getInt("width");
					}
					catch (Exception e) {
					}
					merchantsImage.width = width;
				}
				if (jo.has("mime"))
					merchantsImage.mime = jo.getString("mime");
				if (jo.has("ts"))
					merchantsImage.ts = jo.getString("ts");
				if (jo.has("index"))
					merchantsImage.index = jo.getInt("index");
				merchantsImages.add(merchantsImage);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantsImages;
	}

	private void showImgByType(SpotliveImageView imageView, String type) {
		Object tag = imageView.getTag();
		boolean setted = true;
		// The tag key joins id, ts and type, so the thumbnail and the full image of one picture
		// get different keys; when the view's tag already equals this key nothing is reloaded.
		String imgUrl = id + ts + type;
		if (tag != null && tag.equals(imgUrl))
			setted = false;

		if (setted) {
			imageView.setTag(imgUrl);
			PostImageState pis = MousekeTools.getImagePis(id + "", "0", DalratorConfSetting.backGroundImageSize, type,
					"0_0");
			String backgroundLink = MousekeTools.makeMerchantsImageUrl(ts, pis);
			AyLog.d("modify_booth_img", backgroundLink);
			Integer defaultLoadingResId = DalratorConfSetting.defaultFallbackResource;
			if (type.equals("pimg")) {
				if (!hasCash("pimg")) {
					// show the cached thumbnail while the full image loads
					if (hasCash("pimgthumb")) {
						// The static call ends in showImgByType for pimgthumb, which sets the
						// view's tag to the thumbnail key, so the next line puts the full-image
						// key back and a repeated showPimg call still matches the tag and is
						// skipped.
						showPimgthumb(MerchantsImage.this, imageView);
						imageView.setTag(imgUrl);
						// With the thumbnail on screen, null is passed to setImageUrl instead of
						// the fallback resource id.
						defaultLoadingResId = null;
					}
					else {
						imageView.setImageResource(defaultLoadingResId);
					}
				}
			}
			imageView.setImageUrl("true", backgroundLink, pis, null, defaultLoadingResId, false);
		}
	}

	public static void showPimg(MerchantsImage image, SpotliveImageView imageView) {
		if (image == null) {
			imageView.setImageResource(ResourceIndex.getResourceId("R.drawable.no_image_icone"));
		}
		else {
			image.showPimg(imageView);
		}
	}

	public static void showPimgthumb(MerchantsImage image, SpotliveImageView imageView) {
		if (image == null) {
			imageView.setImageResource(ResourceIndex.getResourceId("R.drawable.no_image_icone"));
		}
		else {
			image.showPimgthumb(imageView);
		}
	}

	/**
	 * Uses the same arguments as showImgByType and reports whether SpotliveBitmap.webImageCache
	 * holds an entry for the resulting URL.
	 */
	public boolean hasCash(String type) {
		PostImageState pis = MousekeTools.getImagePis(id + "", "0", DalratorConfSetting.backGroundImageSize, type,
				"0_0");
		String backgroundLink = MousekeTools.makeMerchantsImageUrl(ts, pis);
		return SpotliveBitmap.webImageCache.get(backgroundLink) != null;
	}

	public void showPimg(SpotliveImageView imageView) {
		showImgByType(imageView, "pimg");
	}

	public void showPimgthumb(SpotliveImageView imageView) {
		showImgByType(imageView, "pimgthumb");
	}

	@Override
	public String toString() {
		return "MerchantsImage [id=" + id + ", height=" + height + ", width=" + width + ", mime=" + mime + ", ts=" + ts
				+ "]";
	}

}
