package org.solrirel.searchprotocol.lib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Request body encoding of the search protocol: the UTF-8 JSON text in Base64.
 */
public class RequestEncoder {
    public static String encode(String text) {
        // NO_WRAP keeps the body on one line, without a newline every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
