/*
 * Reads an app asset into a string in 4 KB chunks gathered in memory, so the whole file must fit
 * in memory.
 */
package com.dalrator.sdk.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileTools {

	/** The whole asset file as UTF-8 text, or "" when it can't be read. */
	public static String readFileFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			AyLog.d("FileTools", "readFileFromAssets " + fileName + ": " + e);
			return "";
		} finally {
			// Closing runs whether reading succeeded or failed. A close error is ignored because
			// the text is already read or the call has already failed.
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}
}
