/*
 * Checks EmojiParser and ParseEmojiMsgUtil together. parseEmoji rewrites emoji in received text as
 * bracketed codes, getExpressionString draws those codes as ReplacementSpans, and convertToMsg
 * turns them back into emoji for sending.
 */
package com.dalrator.sdk.ui.view.emoji;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiParserTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void textWithoutEmojiStaysAsItIsAndNullBecomesEmpty() {
		EmojiParser parser = EmojiParser.getInstance(context);
		// Bracketed text that isn't a face code, such as [ok], stays as text and gets no span;
		// null becomes an empty string.
		assertEquals("好评 [ok] 5", parser.parseEmoji("好评 [ok] 5"));
		assertEquals("", parser.parseEmoji(null));
		assertEquals(0, ParseEmojiMsgUtil.getExpressionString(context, "好评 [ok]")
				.getSpans(0, 7, ReplacementSpan.class).length);
	}

	@Test
	public void emojiBecomeFaceCodesThatAreDrawnAsFacesAndSentAsEmoji() {
		String received = "hi\uD83D\uDE04!";
		String coded = EmojiParser.getInstance(context).parseEmoji(received);
		// The surrogate pair is coded as its code point in hex. Only [1f604] gets a span, and
		// convertToMsg leaves [ok] as it is.
		assertEquals("hi[1f604]!", coded);
		SpannableString shown = ParseEmojiMsgUtil.getExpressionString(context, coded + "[ok]");
		assertEquals(1, shown.getSpans(0, shown.length(), ReplacementSpan.class).length);
		assertEquals(received + "[ok]", ParseEmojiMsgUtil.convertToMsg(coded + "[ok]", context));
	}
}
