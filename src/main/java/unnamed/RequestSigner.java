package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.ellalor.account.core.AccountManager;

/**
 * Adds the common parameters (user, client id, package, time) and a signature over all of them.
 */
public class RequestSigner {
    private final Context context;

    public RequestSigner(Context context) {
        this.context = context.getApplicationContext();
    }

    public Map<String, String> sign(Map<String, String> params) {
        // The TreeMap keeps keys sorted, so the signed string has a fixed order: {b=2, a=1} starts
        // "a=1&b=2&".
        TreeMap<String, String> all = new TreeMap<>();
        if (params != null) {
            all.putAll(params);
        }
        // The common keys are put after the caller's, so they override caller keys of the same
        // name.
        String userId = AccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            all.put("user_id", userId);
        }
        String clientId = context.getSharedPreferences("interlaken", Context.MODE_PRIVATE).getString("r_cl_i", null);
        if (!TextUtils.isEmpty(clientId)) {
            all.put("client_id", clientId);
        }
        all.put("pkg", context.getPackageName());
        // Seconds, not milliseconds.
        all.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // Every pair ends in '&', the last one too. Null values sign as empty, and values are
            // not URL-encoded.
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        // Added after the string is built, so the signature never covers itself.
        all.put("sign", md5(sb.toString()));
        return all;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                // %02x prints a negative byte in its two-digit unsigned form, so the result is 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Callers get an empty string, not an exception, if MD5 is unavailable.
            return "";
        }
    }
}
