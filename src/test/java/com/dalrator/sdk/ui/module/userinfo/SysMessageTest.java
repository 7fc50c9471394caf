/*
 * Checks that getSysMessagelist turns each review entry into a SysMessage, that a missing review
 * reads as an empty string, and that text that is not JSON gives an empty list.
 */
package com.dalrator.sdk.ui.module.userinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysMessageTest {

	@Test
	public void aMessageWithoutReviewReadsAsUnanswered() {
		// The second entry has a create time but no review key.
		List msgs = SysMessage.getSysMessagelist(
				"{\"reviews\":[{\"create\":\"1700000000\",\"review\":\"ok\"},{\"create\":\"1700000100\"}]}");
		assertEquals(2, msgs.size());
		assertEquals("ok", ((SysMessage) msgs.get(0)).review);
		assertEquals("", ((SysMessage) msgs.get(1)).review);
		// Input that is not JSON gives an empty list rather than an exception.
		assertEquals(0, SysMessage.getSysMessagelist("error").size());
	}
}
