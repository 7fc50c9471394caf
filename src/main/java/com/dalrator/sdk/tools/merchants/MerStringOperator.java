package com.dalrator.sdk.tools.merchants;

/**
 * Walks the JSON objects of a reply text one by one: each top-level {...} is a chunk, whatever
 * stands between them (a JSON array's brackets and commas, or tags). Braces inside strings don't
 * count.
 */
public class MerStringOperator {
	private final String body;
	private int pos = 0;
	private int start = -1;
	private int end = -1;

	public MerStringOperator(String body) {
		this.body = body == null ? "" : body;
		findNext();
	}

	public boolean hasNext() {
		return start >= 0;
	}

	/** The current chunk; moves on to the next one. */
	public String getStringBetweenTag() {
		if (start < 0) {
			return null;
		}
		String chunk = body.substring(start, end + 1);
		findNext();
		return chunk;
	}

	private void findNext() {
		start = body.indexOf('{', pos);
		if (start < 0) {
			return;
		}
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < body.length(); i++) {
			char c = body.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				end = i;
				pos = i + 1;
				return;
			}
		}
		start = -1;
	}
}
