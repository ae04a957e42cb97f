package unnamed;

import android.text.TextUtils;

/** Host helpers. */
public class UrlUtil {

    /**
     * The site part of a host: its last two labels ("m.news.example.com" gives "example.com"), or
     * three when the second-last is a short label such as "co" in "shop.example.co.uk". IP
     * addresses and short hosts come back unchanged; null gives null.
     */
    public static String getBaseHost(String host) {
        if (TextUtils.isEmpty(host) || host.matches("[0-9.:\\[\\]]+")) {
            return host;
        }
        String[] labels = host.toLowerCase().split("\\.");
        // Example: shop.example.co.uk keeps three labels, giving example.co.uk; a.example.com
        // keeps two, giving example.com.
        int keep = labels.length >= 3 && labels[labels.length - 2].length() <= 3
                && labels[labels.length - 1].length() == 2 ? 3 : 2;
        if (labels.length <= keep) {
            // Short hosts are lowercased too; only empty hosts and IP hosts keep their original
            // case.
            return host.toLowerCase();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = labels.length - keep; i < labels.length; i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(labels[i]);
        }
        return sb.toString();
    }
}
