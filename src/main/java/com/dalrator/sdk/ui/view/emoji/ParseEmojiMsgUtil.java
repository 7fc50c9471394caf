package com.dalrator.sdk.ui.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Face codes ("[1f604]", see EmojiParser) in texts: getExpressionString draws each code as its
 * face, convertToMsg turns the codes of a typed text back into emoji characters for sending.
 */
public class ParseEmojiMsgUtil {
	private static final Pattern FACE_CODE = Pattern.compile("\\[([0-9a-f]{4,5})\\]");

	/** The emoji code point of a face code, or -1 when the code names no emoji. */
	private static int codePointOf(Matcher m) {
		int cp = Integer.parseInt(m.group(1), 16);
		return EmojiParser.isEmoji(cp) ? cp : -1;
	}

	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		Matcher m = FACE_CODE.matcher(str);
		while (m.find()) {
			int cp = codePointOf(m);
			if (cp >= 0) {
				spannable.setSpan(new FaceSpan(new String(Character.toChars(cp))), m.start(),
						m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static String convertToMsg(CharSequence cs, Context context) {
		String text = cs.toString();
		StringBuffer sb = new StringBuffer();
		Matcher m = FACE_CODE.matcher(text);
		while (m.find()) {
			int cp = codePointOf(m);
			m.appendReplacement(sb, cp >= 0 ? new String(Character.toChars(cp)) : "$0");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Draws a face code as its emoji character. */
	static class FaceSpan extends ReplacementSpan {
		private final String face;

		FaceSpan(String face) {
			this.face = face;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			return (int) Math.ceil(paint.measureText(face));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
				int y, int bottom, Paint paint) {
			canvas.drawText(face, x, y, paint);
		}
	}
}
