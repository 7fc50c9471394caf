package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.AyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image of the server by its URL: taken from webImageCache (memory, then disk) or downloaded
 * and put there. When a display size is given and the request asks for it (modifyBitmap, or
 * isWrap), the bitmap is scaled to that width, and to the given height or, for height 0, to the
 * image's own proportions.
 */
public class SpotliveBitmap implements SmartImage {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/** Made with the app when there is one, so that cache lookups work before the first load. */
	public static WebImageCache webImageCache = CrashApplication.getInstance() == null ? null
			: new WebImageCache(CrashApplication.getInstance());

	private final String url;
	private PostImageState postImageState;
	private BitmapDisplaySize screenSize;
	private boolean isWrap;
	private Integer defaultBitmapResId;

	public SpotliveBitmap(String url) {
		this.url = url;
	}

	/** view: the view the image is for; the size to show it at comes from screenSize. */
	public SpotliveBitmap(String url, PostImageState postImageState, SpotliveImageView view, BitmapDisplaySize screenSize) {
		this(url, postImageState, view, screenSize, false);
	}

	public SpotliveBitmap(String url, PostImageState postImageState, SpotliveImageView view,
			BitmapDisplaySize screenSize, boolean isWrap) {
		this.url = url;
		this.postImageState = postImageState;
		this.screenSize = screenSize;
		this.isWrap = isWrap;
	}

	/** Shown instead when the image can't be had. */
	public void setDefaultBitmapResId(Integer defaultBitmapResId) {
		this.defaultBitmapResId = defaultBitmapResId;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		synchronized (SpotliveBitmap.class) {
			if (webImageCache == null) {
				webImageCache = new WebImageCache(context);
			}
		}
		Bitmap bitmap = null;
		if (url != null) {
			bitmap = webImageCache.get(url);
			if (bitmap == null) {
				bitmap = download(url);
				if (bitmap != null) {
					webImageCache.put(url, bitmap, true);
				}
			}
		}
		if (bitmap == null && defaultBitmapResId != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultBitmapResId);
		}
		return fitToDisplaySize(bitmap);
	}

	private Bitmap fitToDisplaySize(Bitmap bitmap) {
		boolean modify = isWrap || (postImageState != null && postImageState.isModifyBitmap());
		if (bitmap == null || screenSize == null || !modify || screenSize.getWidth() <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		int w = screenSize.getWidth();
		int h = screenSize.getHeight() > 0 ? screenSize.getHeight() : w * bitmap.getHeight() / bitmap.getWidth();
		if (h <= 0 || (w == bitmap.getWidth() && h == bitmap.getHeight())) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AyLog.d("SpotliveBitmap", "download " + url + ": " + e);
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
