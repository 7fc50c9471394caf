/*
 * Checks that RateBody reads a page of ratings either from a response's pageData or from the bare
 * page, and returns null for null or non-JSON text.
 */
package com.dalrator.sdk.ui.module.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateBodyTest {
	static final String page = "{\"currentPage\":2,\"priceRat\":4.5,\"rows\":[{\"message\":\"good\",\"reply\":\"thanks\","
			+ "\"images\":[\"http://a/1.jpg\",\"http://a/2.jpg\"],\"modifyTime\":\"1700000000\"}]}";

	@Test
	public void aPageIsReadFromItsPageDataOrFromItself() {
		RateBody body = RateBody.getRateBody("{\"error\":0,\"pageData\":" + page + "}");
		assertEquals(2, body.getBodyInfo().currentPage);
		// Appending "" turns the float into its text, so 4.5 is compared exactly as "4.5" without
		// a delta.
		assertEquals("4.5", body.getBodyInfo().priceRat + "");
		// The bare page, read directly; its first row, which has images, is expected to come back
		// as a RateWithImageItem.
		RateWithImageItem row = (RateWithImageItem) RateBody.getRateBody(page).getRows().get(0);
		assertEquals("thanks", row.getReply());
		assertEquals(2, row.getImages().size());
		assertNull(RateBody.getRateBody(null));
		assertNull(RateBody.getRateBody("failed"));
	}
}
