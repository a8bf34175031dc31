package io.tb.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流转换工具类
 */
public class Converter {
	public static String toString(InputStream in, String charsetName) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The caller's stream is closed even when reading fails.
			in.close();
		}
		// Bytes are decoded only at the end, so a multibyte character split across two reads stays
		// intact.
		return out.toString(charsetName);
	}
}
