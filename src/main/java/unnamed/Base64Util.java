/*
 * Base64 encoding and decoding with no line breaks, where decoding rejects a null input before
 * calling the platform decoder.
 */
package unnamed;

import android.util.Base64;

public class Base64Util {

	public static String encodeBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(String str) {
		Preconditions.checkNotNull(str, "要进行解码的数据不能为null!");
		return Base64.decode(str, Base64.NO_WRAP);
	}

}
