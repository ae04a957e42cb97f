package org.solrirel.litebrowser.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.searchprotocol.lib.SEChannelInfo;
import org.solrirel.searchprotocol.lib.SEInfo;

import unnamed.HomepageSearchManager;
import unnamed.TaskExecutor;

/**
 * Recognises result pages of the known search engines, so the address bar can show the words
 * searched for instead of the engine's long URL. The engines' URL templates (with %s for the
 * words) come from the home page's engine list; prepare() loads them in the background.
 */
public class SearchManager {
    private static SearchManager instance;
    private final Context context;
    /**
     * The list is replaced, never changed in place. Other threads then always iterate a complete
     * list without locking.
     */
    private volatile List<String> templates = new ArrayList<>();

    private SearchManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchManager(context);
        }
        return instance;
    }

    public static void prepare(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getInstance(context).loadTemplates();
            }
        });
    }

    void loadTemplates() {
        List<String> list = new ArrayList<>();
        List<SEInfo> infos = HomepageSearchManager.getInstance(context).fetchSearchInfos();
        if (infos != null) {
            for (SEInfo info : infos) {
                addTemplate(list, info.url);
                if (info.channelInfoList != null) {
                    for (SEChannelInfo channel : info.channelInfoList) {
                        addTemplate(list, channel.channelUrl);
                    }
                }
            }
        }
        // Until this runs, the list is empty and resolveQuery gives null for every URL.
        templates = list;
    }

    public void addTemplate(String template) {
        // Copy, add and swap keep the list unchanged for readers that are already iterating it.
        List<String> list = new ArrayList<>(templates);
        addTemplate(list, template);
        templates = list;
    }

    private static void addTemplate(List<String> list, String template) {
        // Only non-empty templates with %s are kept, each once. So indexOf("%s") in resolveQuery
        // never gives -1.
        if (!TextUtils.isEmpty(template) && template.contains("%s") && !list.contains(template)) {
            list.add(template);
        }
    }

    /**
     * The search words when url is a result page of a known engine template, else null. For
     * "https://www.google.com/search?q=%s", the url "https://www.google.com/search?q=red+apple&hl=en"
     * gives "red apple".
     */
    public String resolveQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (String template : templates) {
            int at = template.indexOf("%s");
            String prefix = template.substring(0, at);
            // A template that starts with %s has an empty prefix. It is skipped, because it would
            // match every URL.
            if (prefix.length() > 0 && url.startsWith(prefix)) {
                String rest = url.substring(prefix.length());
                // The words end at the first & or #. Other parameters and any fragment are
                // dropped.
                int end = rest.indexOf('&');
                if (end >= 0) {
                    rest = rest.substring(0, end);
                }
                int hash = rest.indexOf('#');
                if (hash >= 0) {
                    rest = rest.substring(0, hash);
                }
                // Plus signs become spaces before decoding. An encoded "%2B" therefore stays a
                // literal plus: "a%2Bb+c" gives "a+b c".
                String words = Uri.decode(rest.replace('+', ' ')).trim();
                // When no words are left, the next template is tried. The first template that
                // gives words wins.
                if (words.length() > 0) {
                    return words;
                }
            }
        }
        return null;
    }
}
