package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/** Request-field encoding: UTF-8 bytes in URL-safe Base64 without padding or line breaks. */
public class StringCodec {
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        // Example: "hi" encodes to "aGk", because the trailing "=" is dropped.
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        // Must use the same flags as encode; malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.forName("UTF-8"));
    }
}
