package io.tb.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类：mode 0 用于请求体（Base64），mode 1 用于URL参数值（URL安全的Base64）。
 * 密钥取自设置 tb.des.key。
 */
public class DESUtils {
	/**
	 * Read once at class load. DESKeySpec uses the first 8 bytes of the UTF-8 form and throws if
	 * there are fewer.
	 */
	public static final String KEY = System.getProperty("tb.des.key", "TB#2.1.2");

	public static String encrypt(String plain, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// A null input is encrypted as the empty string.
		byte[] bytes = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
		// Mode 1 uses - and _ and drops padding; any other mode gives standard Base64 without line
		// breaks.
		return Base64.encodeToString(bytes, mode == 1
				? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
	}
}
