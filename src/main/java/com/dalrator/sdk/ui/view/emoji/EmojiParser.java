package com.dalrator.sdk.ui.view.emoji;

import android.content.Context;

/**
 * Turns the emoji characters of a received text (as other phones send them) into face codes:
 * "[" + hex code point + "]", for example U+1F604 gives "[1f604]". ParseEmojiMsgUtil shows
 * the codes as faces and turns typed codes back into emoji before sending.
 */
public class EmojiParser {
	private static EmojiParser instance;

	private EmojiParser() {
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/** True for the code points of the emoji blocks (symbols, dingbats and the pictographs). */
	static boolean isEmoji(int codePoint) {
		return codePoint >= 0x2600 && codePoint <= 0x27BF
				|| codePoint >= 0x1F000 && codePoint <= 0x1FAFF;
	}

	/** A null text gives an empty one; text without emoji comes back unchanged. */
	public String parseEmoji(String input) {
		if (input == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(input.length());
		for (int i = 0; i < input.length();) {
			int cp = input.codePointAt(i);
			if (isEmoji(cp)) {
				sb.append('[').append(Integer.toHexString(cp)).append(']');
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
