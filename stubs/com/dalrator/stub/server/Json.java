// Part of the stand-in for the app's backend server (see BackendServer): reads and writes JSON
// with the JDK alone, so the server runs without the Android jars. Objects become LinkedHashMaps,
// arrays ArrayLists, numbers Longs or Doubles.
package com.dalrator.stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON by recursive descent over the text, with one cursor, pos, that each reader moves
 * past what it consumed; parse throws an IllegalArgumentException naming that position when
 * anything but whitespace follows the first value. write walks maps and lists recursively, escapes
 * quotes, backslashes and control characters in strings, and writes any other value, null
 * included, as its string form.
 */
final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.pos < text.length())
			throw json.error();
		return value;
	}

	private Object value() {
		space();
		char c = peek();
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			if (skip('}'))
				return map;
			do {
				space();
				String key = string();
				if (!skip(':'))
					throw error();
				map.put(key, value());
			} while (skip(','));
			if (!skip('}'))
				throw error();
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			if (skip(']'))
				return list;
			do {
				list.add(value());
			} while (skip(','));
			if (!skip(']'))
				throw error();
			return list;
		}
		if (c == '"')
			return string();
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String number = text.substring(start, pos);
		if (number.length() == 0)
			throw error();
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String string() {
		if (peek() != '"')
			throw error();
		StringBuilder out = new StringBuilder();
		for (pos++; peek() != '"'; pos++) {
			char c = text.charAt(pos);
			if (c == '\\') {
				c = text.charAt(++pos);
				int simple = "bfnrt\"\\/".indexOf(c);
				if (c == 'u') {
					out.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
					pos += 4;
				} else if (simple >= 0) {
					out.append("\b\f\n\r\t\"\\/".charAt(simple));
				} else {
					throw error();
				}
			} else {
				out.append(c);
			}
		}
		pos++;
		return out.toString();
	}

	private char peek() {
		if (pos >= text.length())
			throw error();
		return text.charAt(pos);
	}

	private boolean skip(char c) {
		space();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				write(String.valueOf(entry.getKey()), out);
				out.append(':');
				write(entry.getValue(), out);
				if (it.hasNext())
					out.append(',');
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Iterator it = ((List) value).iterator(); it.hasNext();) {
				write(it.next(), out);
				if (it.hasNext())
					out.append(',');
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}
}
