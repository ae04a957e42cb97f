package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.IoUtil;
import unnamed.UrlUtil;

/**
 * Ad-block rules: the hosts list downloaded to files/hosts.txt (loaded on first use) and the ads
 * marked by hand, stored per page host in marked_ad_info through AdBlockDataWorker.
 */
public class AdBlockStore {
    private static AdBlockStore sInstance;

    private final Context context;
    private Set<String> hosts;

    public static synchronized AdBlockStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private AdBlockStore(Context context) {
        this.context = context;
    }

    /** True when blocking is on and the URL's host, or a parent domain of it, is in the hosts list. */
    public boolean isBlockedUrl(String url) {
        if (TextUtils.isEmpty(url) || !AppSettings.getInstance(context).isAdBlockEnabled()) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Set<String> blocked = loadHosts();
        // Lowercased to match the set, which loadHosts fills with lowercased names.
        host = host.toLowerCase(Locale.US);
        // Checks the host, then each parent that still has a dot. For a.b.example.com that is
        // a.b.example.com, b.example.com and example.com, never com alone. A host starting with a
        // dot is never matched.
        while (host.indexOf('.') > 0) {
            if (blocked.contains(host)) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    /** Stores a rule marked on the page, under the page's base host. */
    public void addRule(String pageUrl, String rule) {
        MarkedAdInfo info = newInfo(pageUrl);
        if (info != null && !TextUtils.isEmpty(rule)) {
            info.ruleItem = rule;
            AdBlockDataWorker.getInstance().insertRecord(info);
        }
    }

    /** Adds count to the number of marked ads removed on the page's host. */
    public void recordBlock(String url, int count) {
        MarkedAdInfo info = newInfo(url);
        if (info != null) {
            info.blockCount = count;
            MarkedAdStore.incrementBlockCount(context.getContentResolver(), info);
        }
    }

    /** Drops the loaded hosts list; it is read again from hosts.txt on the next lookup. */
    public synchronized void clearRules() {
        // The next lookup reloads the list under the same lock.
        hosts = null;
    }

    /** Called when a new hosts.txt has been saved. */
    public void clearAll() {
        clearRules();
    }

    /** Wipes every rule: the loaded hosts list and all marked ads. */
    public void clear() {
        clearAll();
        AdBlockDataWorker.getInstance().clearAll();
    }

    private MarkedAdInfo newInfo(String url) {
        // A URL with no host, or whose host yields no base host, produces no record.
        String host = TextUtils.isEmpty(url) ? null : UrlUtil.getBaseHost(Uri.parse(url).getHost());
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        MarkedAdInfo info = new MarkedAdInfo();
        info.host = host;
        return info;
    }

    private synchronized Set<String> loadHosts() {
        // The list is loaded once and kept, even when empty, so a new hosts.txt is seen only after
        // clearRules().
        if (hosts == null) {
            Set<String> set = new HashSet<>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.openFileInput("hosts.txt"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int comment = line.indexOf('#');
                    if (comment >= 0) {
                        line = line.substring(0, comment);
                    }
                    // Text after # is dropped before splitting. A blank or comment-only line gives
                    // one empty token, which is skipped below.
                    String[] parts = line.trim().split("\\s+");
                    // "0.0.0.0 ads.example.com" or a bare "ads.example.com"
                    for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
                        // localhost entries are skipped so the local host is never treated as
                        // blocked.
                        if (!parts[i].isEmpty() && !"localhost".equals(parts[i])) {
                            set.add(parts[i].toLowerCase(Locale.US));
                        }
                    }
                }
            } catch (Exception ignored) {
                // no hosts file yet: nothing is blocked
            } finally {
                IoUtil.closeQuietly(reader);
            }
            // After a read error, the hosts read so far are kept and cached.
            hosts = set;
        }
        return hosts;
    }
}
