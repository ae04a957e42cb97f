package org.solrirel.searchprotocol.lib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Response decoding of the search protocol: Base64 of the UTF-8 text.
 */
public class ResponseDecoder {
    public static String decode(String text) {
        // DEFAULT tolerates line breaks; malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
