/*
 * Loads "name|url" lines from the file "s_e_k.dat" into a URL map and an ordered key list, once
 * per process through a singleton. Loading runs in the constructor, so a missing or unreadable
 * file leaves both collections empty. After that, getEngineUrl looks names up in the map, and
 * reportMatch sends a stats event when a search word equals a loaded name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handle engine config
 */
public class EngineConfigManager {
    private static EngineConfigManager instance;
    private Context context;

    private HashMap<String, String> engineUrls = new HashMap<>();
    private List<String> engineKeys = new ArrayList<>();

    private EngineConfigManager(Context context) {
        this.context = context;
        loadConfig(context);
    }

    /**
     * Only the Context passed on the first call is used. Later calls return the existing instance
     * and ignore their argument.
     */
    public static EngineConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EngineConfigManager.class) {
                if (instance == null) {
                    instance = new EngineConfigManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Trims every line. On a read error it keeps the lines read so far and returns them. The
     * finally block closes both wrappers and the caller's stream.
     */
    public static final List<String> readLines(final InputStream input) {
        List<String> lines = new ArrayList<>();

        BufferedReader br = null;
        InputStreamReader ir = null;
        try {
            ir = new InputStreamReader(input);
            br = new BufferedReader(ir);
            String line;

            while ((line = br.readLine()) != null) {
                lines.add(line.trim());
            }
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(br);
            StreamUtils.closeQuietly(ir);
            StreamUtils.closeQuietly(input);
        }

        return lines;
    }

    /**
     * Parse all engine entries to map
     */
    private void parseEntries(List<String> lines) {
        if (lines == null) {
            return;
        }

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }

            // The pipe is escaped because split takes a regex. Only lines with exactly two parts
            // are kept: "a|b|c" gives 3 parts, and "a|" gives 1 because split drops trailing empty
            // strings, so both are skipped.
            String[] nameAndUrl = line.split("\\|");
            if (nameAndUrl.length == 2) {

                // A repeated name overwrites the earlier URL in the map but is appended to
                // engineKeys a second time.
                engineUrls.put(nameAndUrl[0], nameAndUrl[1]);

                engineKeys.add(nameAndUrl[0]);
            }
        }
    }

    private void loadConfig(Context context) {
        InputStream inputStream = null;
        try {
            // inputStream is always null at this point, so the file is always opened.
            if (inputStream == null) {
                inputStream = FileStreamUtils.openFile(context, "s_e_k.dat");
            }

            List<String> lines = readLines(inputStream);
            parseEntries(lines);

        } catch (Exception ignore) {
        }
    }

    public String getEngineUrl(String key) {
        return engineUrls != null ? engineUrls.get(key) : null;
    }

    public void reportMatch(String searchWord) {
        if (engineKeys != null) {
            final int count = engineKeys.size();

            // The match is exact and case-sensitive. The break means at most one event is sent per
            // call, even when a name is listed twice.
            for (int i = 0; i < count; i++) {
                String key = engineKeys.get(i);

                if (TextUtils.equals(key, searchWord)) {
                    // the search word is one of the configured engine keys
                    SearchTriggerReporter.reportSearch("search_all", key);
                    break;
                }
            }
        }
    }
}
