/*
 * Reads a raw resource fully into a String.
 */
package com.seltavio.mtc.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

	public static String getRawResourceText(Resources res, int resId)
			throws IOException {
		InputStream in_s = res.openRawResource(resId);

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in_s.read(buf)) != -1) {
			b.write(buf, 0, len);
		}
		in_s.close();
		b.close();

		// The bytes are decoded with the platform default charset.
		return b.toString();
	}

}
