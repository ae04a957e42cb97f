/*
 * URL helpers for the browser's web view. extractHost and stripScheme reduce an address to its
 * host for display. fixUrl turns typed input into an address or signals a search. handleUrl and
 * openExternalUrl decide whether a link such as wtai, mailto, intent, geo or tel should open in
 * another app, and URL_PATTERN marks the schemes the browser loads itself. isHomeUrl,
 * getUrlFromIntent and fixLegacyUrl cover smaller cases.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.solrirel.libexportedwebview.R;

public class UrlUtils {

    public static String extractHost(String url) {
        if (url == null) {
            return "";
        }

        int slashIndex = url.indexOf('/', 8);
        if (slashIndex != -1) {
            url = url.substring(0, slashIndex);
        }

        String host = null;
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            host = uri.getHost();
            if (host != null) {
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }
            }
        }

        if (host == null) {
            host = stripScheme(url);
        }

        return host;
    }

    public static boolean handleUrl(Context context, String url) {
        // Each scheme branch returns true only after it starts an activity; if that fails, or no
        // branch matches, the URL goes to openExternalUrl.
        boolean result = url.startsWith("wtai://wp/");

        if (result) {
            if (url.startsWith("wtai://wp/mc;")) {
                Uri uri = Uri.parse("tel:" + url.substring("wtai://wp/mc;".length()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                }
            }
        } else {

            result = url.startsWith(WebView.SCHEME_MAILTO);
            if (result) {

                // The mailto's to, body, subject and cc fill a send intent, and the message/rfc822
                // type selects apps that handle mail.
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                intent.setType("message/rfc822");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                return true;
            } else {

                result = url.startsWith("intent://");
                if (result) {

                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                    } catch (Exception e) {
                        // A malformed intent URI returns false at once, without trying
                        // openExternalUrl.
                        return false;
                    }
                    if (intent != null) {
                        try {
                            // The parsed intent is limited to browsable activities and has any
                            // explicit component and selector removed, so the page cannot name a
                            // specific target inside an app.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {

                        }
                    }
                } else {

                    result = url.startsWith("geo:") || url.startsWith("tel:");
                    if (result) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        try {
                            context.startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
            }
        }
        return openExternalUrl(context, url);
    }

    public static String stripScheme(String url) {
        if (url == null) {
            return url;
        }
        url = url.trim();
        if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }

        return url;
    }

    public static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)"
    );
    private static final String[] GOOGLE_PLAY_PREFIXES = new String[]{
            "https://play.google.com",
            "http://play.google.com",
    };

    /**
     * Returns true when a Play link was opened or a market search was started; returns false when
     * the URL cannot be parsed, when nothing resolves and no package is named, or when the URL
     * matches URL_PATTERN.
     */
    public static boolean openExternalUrl(Context context, String url) {
        boolean result = true;

        // Play links go to NewsHelper first; the intent path runs only when the URL is not a Play
        // link or NewsHelper reports that it failed.
        if (!NewsHelper.isGooglePlayUrl(url) ||
                !NewsHelper.openGooglePlayUrl(context, url, true,
                        R.anim.tersearch_window_fade_in,
                        R.anim.tersearch_window_fade_out)) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(
                        url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                return false;
            }
            // sanitize the Intent, ensuring web pages can not bypass browser
            // security (only access to BROWSABLE activities).
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                String pkg = intent.getPackage();
                if (pkg != null) {
                    Uri uri = Uri.parse(
                            "market://search?q=pname:" + pkg);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Recreate the intent as BROWSABLE
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } else {
                    result = false;
                }
            } else {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Re-check URL
                Matcher m = URL_PATTERN.matcher(url);
                // A URL with a scheme the browser handles itself is not handed to another app, and
                // false is returned.
                if (m.matches()) {
                    result = false;
                } else {
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Three alternatives: dotted host names with labels of 1 to 63 characters and a top-level
     * domain of 2 to 63 letters, four dot-separated groups of 1 to 3 digits, and localhost; each
     * allows a port of up to five digits and a path, query or fragment. "example.com:8080/a"
     * matches and "example" does not.
     */
    private static final Pattern HOST_URL_PATTERN = Pattern.compile(
            "(?i)^(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}(?::\\d{1,5})?(?:[/?#].*)?$"
                    + "|^(?:\\d{1,3}\\.){3}\\d{1,3}(?::\\d{1,5})?(?:[/?#].*)?$"
                    + "|^localhost(?::\\d{1,5})?(?:[/?#].*)?$");

    /**
     * Turns typed input into a loadable address, or returns null when it is words to search for.
     * Input with a web scheme (http, https, file, about, data, javascript) is kept as typed; a bare
     * host name with a dot and a top-level domain, an IPv4 address or localhost (each with an
     * optional port and path) gets "http://". Anything with a space, or without such a host, is a
     * search.
     */
    public static String fixUrl(String input) {
        if (input == null) {
            return null;
        }
        String url = input.trim();
        if (url.length() == 0) {
            return null;
        }
        Matcher m = URL_PATTERN.matcher(url);
        if (m.matches()) {
            String scheme = m.group(1).toLowerCase(java.util.Locale.ROOT);
            return scheme + m.group(2);
        }
        // The space check comes after the scheme match, so "javascript:a b" keeps its spaces and
        // is still returned as an address.
        if (url.indexOf(' ') >= 0 || url.indexOf('\t') >= 0) {
            return null;
        }
        if (HOST_URL_PATTERN.matcher(url).matches()) {
            return "http://" + url;
        }
        return null;
    }

    /** The address an intent asks to open (its data), or null when it carries none. */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        String url = data.toString();
        // An empty data string is treated the same as no address.
        return url.length() == 0 ? null : url;
    }

    /** The browser's home page is the asset blank.html (back_blank.html leads back to it). */
    public static boolean isHomeUrl(String url) {
        // Null and empty strings also count as the home page.
        return url == null || url.length() == 0
                || "file:///android_asset/blank.html".equals(url)
                || "file:///android_asset/back_blank.html".equals(url);
    }

    /** Android 4.1's WebView rejects raw spaces in addresses; they are escaped. */
    public static String fixLegacyUrl(Context context, String url) {
        // Only spaces are escaped and other characters pass unchanged, so "a b.html" becomes
        // "a%20b.html".
        return url == null ? null : url.replace(" ", "%20");
    }
}
