/*
 * Checks small helpers under Robolectric: the mobile number pattern, decimal price arithmetic, the
 * double-tap guard, server error codes, item parsing from JSON and the UI refresh handler. The
 * double-tap test resets the guard's static last-tap time before it starts, so it does not depend
 * on taps made by other tests.
 */
package com.dalrator.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {

	@Test
	public void phoneNumbersMustHaveTheMobileFormLengthIsLeftToTheForms() {
		assertTrue(CheckPhoneNO.usingPatternRegex("13812345678"));
		// Spaces around the number are accepted, while spaces inside it are refused below.
		assertTrue(CheckPhoneNO.usingPatternRegex(" 19912345678 "));
		// a wrong length passes here, so the form can say the length is wrong
		assertTrue(CheckPhoneNO.usingPatternRegex("1381234567"));
		// A number whose second digit is 2 is refused, as are one starting with 2, one holding a
		// letter, and null.
		assertFalse(CheckPhoneNO.usingPatternRegex("12812345678"));
		assertFalse(CheckPhoneNO.usingPatternRegex("23812345678"));
		assertFalse(CheckPhoneNO.usingPatternRegex("1381234567a"));
		assertFalse(CheckPhoneNO.usingPatternRegex("138 1234 5678"));
		assertFalse(CheckPhoneNO.usingPatternRegex(null));
	}

	@Test
	public void priceArithmeticIsDecimalExact() {
		// A delta of 0 demands exact equality, and plain double addition of 0.1 and 0.2 is not
		// exactly 0.3, so this passes only if add returns exactly 0.3.
		assertEquals(0.3, DoubleOperationUtil.add(0.1, 0.2), 0);
		assertEquals(3.3, DoubleOperationUtil.mul(1.1, 3), 0);
		// The third argument is the scale: 1 / 3 kept to 2 places is 0.33.
		assertEquals(0.33, DoubleOperationUtil.div(1, 3, 2), 0);
		// half up on the exact decimal: 2.675 / 1 keeps 2.68, where double rounding gives 2.67
		assertEquals(2.68, DoubleOperationUtil.div(2.675, 1, 2), 0);
		assertEquals(50.5, DoubleOperationUtil.div(101, 2, 2), 0);
	}

	@Test
	public void aSecondTapInQuickSuccessionIsIgnored() throws Exception {
		// a tap of an earlier test in this process is forgotten: each test starts its own clock
		java.lang.reflect.Field last = AvoidDoubleClick.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// setLong with a null target works because the field is static; -1 leaves no recent tap,
		// so the first tap passes.
		last.setLong(null, -1);
		assertTrue(AvoidDoubleClick.clickAble());
		// Advancing the clock by one millisecond less than MIN_INTERVAL must still refuse the tap,
		// and the next advance by a full MIN_INTERVAL must accept it.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + AvoidDoubleClick.MIN_INTERVAL - 1);
		assertFalse(AvoidDoubleClick.clickAble());
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + AvoidDoubleClick.MIN_INTERVAL);
		assertTrue(AvoidDoubleClick.clickAble());
	}

	@Test
	public void aServerReplyFailsOnlyWithANonZeroErrorCode() {
		assertEquals(4502, AyResponseTool.getErrorCode("{\"error\":4502}"));
		assertTrue(AyResponseTool.hasError("{\"error\":5}"));
		// An error field of 0 counts as success, and so does a reply with no error field at all.
		assertFalse(AyResponseTool.hasError("{\"error\":0,\"id\":1}"));
		assertFalse(AyResponseTool.hasError("{\"id\":1}"));
	}

	@Test
	public void anItemKeepsItsDescriptionLinkBesideItsDescriptionInfo() throws Exception {
		Item item = JsonParser.getItemFromJson(new JSONObject(
				"{\"item_id\":7,\"description_url\":\"http://host/d/7\",\"description_info\":\"Open daily\"}"), 0);
		assertEquals("http://host/d/7", item.getDesc_url());
		assertEquals("Open daily", item.getDesc_info());
	}

	@Test
	public void theUiListenerRunsOnceForEachRefreshUntilRecycled() {
		final int[] runs = { 0 };
		UpdateUiHander hander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
			@Override
			public void onUpdateUi() {
				runs[0]++;
			}
		});
		hander.sendUpdateUiMsg();
		// Idling the main looper runs the queued message, so the listener has run once.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
		hander.sendUpdateUiMsg();
		// recycle runs before idling, so the pending second message must not reach the listener
		// and the count stays at 1.
		hander.recycle();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
	}
}
