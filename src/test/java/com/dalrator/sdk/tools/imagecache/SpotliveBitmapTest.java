/*
 * Checks that SpotliveBitmap returns the cached bitmap unchanged unless PostImageState asks for
 * modification, and that it then scales the bitmap to the display width.
 */
package com.dalrator.sdk.tools.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotliveBitmapTest {

	@Test
	public void aCachedImageIsScaledToTheDisplayWidthOnlyWhenAskedTo() {
		Application app = RuntimeEnvironment.getApplication();
		SpotliveBitmap.webImageCache = new WebImageCache(app);
		String url = "image-42";
		Bitmap original = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		SpotliveBitmap.webImageCache.put(url, original, false);
		BitmapDisplaySize size = new BitmapDisplaySize();
		size.setWidth(50);
		PostImageState pis = new PostImageState();
		// Without setModifyBitmap the very same cached instance comes back.
		assertSame(original, new SpotliveBitmap(url, pis, null, size).getBitmap(app));
		pis.setModifyBitmap(true);
		Bitmap shown = new SpotliveBitmap(url, pis, null, size).getBitmap(app);
		// A 200x100 bitmap scaled to width 50 keeps its 2:1 ratio: 50 / 200 = 0.25, and 100 * 0.25
		// = 25.
		assertEquals(50, shown.getWidth());
		assertEquals(25, shown.getHeight());
	}
}
