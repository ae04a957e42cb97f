package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Apps that lock-screen searches may be handed to, from remote config (comma-separated package
 * lists): all candidates in order ("locker_search_pkgs"), and which of them are browsers
 * ("locker_search_browser_pkgs"), search SDK hosts ("locker_search_sdk_pkgs") or launchers
 * ("locker_search_launcher_pkgs"). Without config every list is empty and searches open in the
 * lock screen's own page.
 */
public class PackageListManager {
    private static PackageListManager instance;
    private final Context context;

    private PackageListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PackageListManager getInstance(Context context) {
        // A different application context replaces the kept instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PackageListManager(context);
        }
        return instance;
    }

    /**
     * Config is read again on every call; nothing is cached.
     */
    private List<String> read(String key) {
        String value = new ConfigProviderImpl().getString(context, key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // Entries are trimmed and empty ones dropped: " a, ,b " gives [a, b].
            for (String pkg : Arrays.asList(value.split(","))) {
                if (!TextUtils.isEmpty(pkg.trim())) {
                    list.add(pkg.trim());
                }
            }
        }
        // Always a new mutable list, never null; empty when the key is unset.
        return list;
    }

    public List<String> getAllPackages() {
        // Order is kept as written in the config.
        return read("locker_search_pkgs");
    }

    public List<String> getBrowserPackages() {
        return read("locker_search_browser_pkgs");
    }

    public List<String> getSdkPackages() {
        return read("locker_search_sdk_pkgs");
    }

    public List<String> getLauncherPackages() {
        return read("locker_search_launcher_pkgs");
    }
}
