/*
 * Checks the scanner that splits a reply into its top-level JSON objects, and the parsers for
 * prices and for a variant's attributes.
 */
package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MerchantsParseTest {

	@Test
	public void eachTopLevelObjectOfAReplyIsOneChunkWhateverSeparatesThem() {
		// Braces inside the quoted name do not count, and the tags, comma and array bracket around
		// the objects are skipped; the nested object stays inside the second chunk.
		MerStringOperator op = new MerStringOperator("<p>{\"id\":1,\"name\":\"a}{\"}</p>,[{\"id\":2,\"x\":{\"y\":1}}]");
		assertEquals("{\"id\":1,\"name\":\"a}{\"}", op.getStringBetweenTag());
		assertEquals("{\"id\":2,\"x\":{\"y\":1}}", op.getStringBetweenTag());
		assertFalse(op.hasNext());
		// An object that is never closed gives no chunk.
		assertFalse(new MerStringOperator("{\"id\":1").hasNext());
	}

	@Test
	public void absentOrNullPricesReadAsZero() {
		MerchantsBasePrice p = MerchantsBasePrice.getMerchantsBasePrice(
				"{\"price\":null,\"specialPrice\":\"\",\"manufacturerRetailPrice\":12.5,\"specialPriceTo\":\"1900000000\"}");
		assertEquals(0, p.price, 0);
		assertEquals(0, p.specialPrice, 0);
		assertEquals(12.5, p.manufacturerRetailPrice, 0);
		assertEquals("1900000000", p.specialPriceTo);
		MerchantsAttributes variant = MerchantsAttributes.getSingleMerchantsAttributes(
				"{\"id\":34,\"quantity\":2,\"attrs\":[{\"key\":\"颜色\",\"value\":\"red\"}]}");
		assertEquals(34, variant.getValueSetId());
		assertEquals("颜色", ((MerchantsAttribute) variant.getAttributeList().get(0)).label);
	}
}
