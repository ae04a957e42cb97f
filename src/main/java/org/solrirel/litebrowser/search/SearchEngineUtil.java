package org.solrirel.litebrowser.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import java.util.ArrayList;

import org.solrirel.searchprotocol.lib.SEInfo;

import unnamed.PrefsUtils2;

/**
 * The selected search engine (its key, kept in the app's preferences; "" means none chosen yet,
 * so the first engine is used) and voice search through the system speech recognizer.
 */
public class SearchEngineUtil {
    static final String KEY_SELECTED_ENGINE = "sp_key_selected_search_engine";

    public static String getSelectedKey(Context context) {
        return PrefsUtils2.getString(context, KEY_SELECTED_ENGINE, "");
    }

    public static void saveSelectedEngine(Context context, SEInfo info) {
        // A null engine or key leaves the stored selection unchanged.
        if (info != null && info.key != null) {
            PrefsUtils2.putString(context, KEY_SELECTED_ENGINE, info.key);
        }
    }

    public static void clearSelectedKey(Context context) {
        PrefsUtils2.putString(context, KEY_SELECTED_ENGINE, "");
    }

    /** Engine keys match ignoring case and surrounding spaces. */
    public static boolean isSameKey(String a, String b) {
        if (a == null || b == null) {
            // Two nulls count as the same key, and null never matches a string.
            return a == b;
        }
        return a.trim().equalsIgnoreCase(b.trim());
    }

    public static boolean isVoiceSearchSupported(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // True only when some installed activity handles speech recognition.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the speech recognizer; its answer comes back to onActivityResult with requestCode. */
    public static void startVoiceSearch(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Only one result is asked for, and getVoiceResult reads only the first.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // With no recognizer installed nothing opens and no result comes back.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** The recognizer's best text, or null when it was cancelled or heard nothing. */
    public static String getVoiceResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // A null list, an empty list or an empty first entry all give null.
        if (results == null || results.isEmpty() || TextUtils.isEmpty(results.get(0))) {
            return null;
        }
        return results.get(0).trim();
    }
}
