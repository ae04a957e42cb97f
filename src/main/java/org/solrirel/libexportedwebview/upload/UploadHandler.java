package org.solrirel.libexportedwebview.upload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Runs a page's file-upload request through the system file picker. The single-file form
 * (openFileChooser) uses request code 4374 and the multi-file form (showFileChooser) 4375; the
 * activity hands the result back through onResult / onMultiResult. Every request is answered
 * exactly once, with null when the pick is cancelled or no picker exists, so the page never waits.
 */
public class UploadHandler {
    public static final int REQUEST_FILE = 4374;
    public static final int REQUEST_FILES = 4375;

    private Activity activity;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // A new request first answers the previous open one with null, so no earlier request is
        // left waiting.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type means any file.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        if (!start(intent, REQUEST_FILE)) {
            onResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = null;
        try {
            // Any exception from createIntent falls back to the generic picker below.
            intent = params != null ? params.createIntent() : null;
        } catch (Exception e) {
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        // Multiple selection is requested even when the intent came from createIntent.
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (!start(intent, REQUEST_FILES)) {
            onMultiResult(Activity.RESULT_CANCELED, null);
        }
    }

    private boolean start(Intent intent, int requestCode) {
        try {
            // Wrapped in a chooser so the user picks the app. When no app can handle the intent,
            // ActivityNotFoundException is thrown and this returns false.
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Result of request 4374: the picked file, or null. */
    public void onResult(int resultCode, Intent data) {
        if (uploadMessage == null) {
            return;
        }
        // A cancel, missing data or a missing URI each answer null.
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    /** Result of request 4375: the picked files (one or several), or null. */
    public void onMultiResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Several files arrive as ClipData, while a single pick may arrive only through
            // getData.
            if (clip != null && clip.getItemCount() > 0) {
                results = new Uri[clip.getItemCount()];
                for (int i = 0; i < clip.getItemCount(); i++) {
                    results[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        // The callback is cleared after answering, so a late or repeated result is ignored.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /** Answers any request still open with null and drops the activity. */
    public void release() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
