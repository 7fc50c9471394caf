/*
 * Robolectric tests that check three static helpers only by what they return: the email rule of
 * EmailAddressIslegal, the two-way mapping of UserAuditInfo's user type between its shown text and
 * its uploaded code plus its JSON reading, and OldCoupon's reading of a JSON array. The tests
 * share no state and need no set-up or order.
 */
package com.dalrator.sdk.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersRulesTest {

	@Test
	public void emailAddressesNeedANameADomainAndATopLevelDomain() {
		assertTrue(EmailAddressIslegal.isEmail("li.wei@mail.example.com"));
		assertTrue(EmailAddressIslegal.isEmail("a_b+c@x-y.cn"));
		// A domain without a dot, an empty name, a space, a doubled @ and null are each expected
		// to give false; null must return false rather than throw.
		assertFalse(EmailAddressIslegal.isEmail("li.wei@example"));
		assertFalse(EmailAddressIslegal.isEmail("@example.com"));
		assertFalse(EmailAddressIslegal.isEmail("li wei@example.com"));
		assertFalse(EmailAddressIslegal.isEmail("li@@example.com"));
		assertFalse(EmailAddressIslegal.isEmail(null));
	}

	@Test
	public void theAuditUserTypeGoesUpAsItsCodeAndComesBackAsItsText() {
		// Round trip: each text offered for display must map to a code and back to the same text.
		for (String shown : UserAuditInfo.getShowUserType()) {
			assertEquals(shown, UserAuditInfo.getShowUserType(UserAuditInfo.getUploadUserType(shown)));
		}
		// Text with no matching code maps to the empty string, not null.
		assertEquals("", UserAuditInfo.getUploadUserType("unknown"));
		UserAuditInfo info = UserAuditInfo.getUserAuditInfoFromJson(
				"{\"userType\":\"" + UserAuditInfo.getUploadUserType("新用户") + "\",\"zipCode\":null,\"contactPhone\":\"13812345678\"}");
		assertEquals("新用户", UserAuditInfo.getShowUserType(info.getUserType()));
		// A JSON null zipCode is expected to come back as the empty string.
		assertEquals("", info.getZipCode());
		// Input that is not JSON yields null rather than an exception.
		assertNull(UserAuditInfo.getUserAuditInfoFromJson("not json"));
	}

	@Test
	public void couponsKeepTheirCountsAndSkipWhatIsNoObject() {
		List coupons = OldCoupon.getCouponsFromJson(
				"[{\"id\":7,\"title\":\"t\",\"number\":3,\"usedNumber\":1,\"couponUseEndTime\":\"1900000000\"},5]");
		assertEquals(1, coupons.size());
		OldCoupon c = (OldCoupon) coupons.get(0);
		assertEquals(7, c.getId());
		// 3 issued minus 1 used leaves 2.
		assertEquals(2, c.getNumber() - c.getUsedNumber());
		assertEquals("1900000000", c.getCouponUseEndTime());
		// A JSON object where an array is expected yields an empty list, not null or an exception.
		assertEquals(0, OldCoupon.getCouponsFromJson("{}").size());
	}
}
