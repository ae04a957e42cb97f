/*
 * Reads the Facebook-helper settings from the stark_fb_helper.prop file through the PropConfig
 * base class and keeps one shared instance for the whole process. getInstance builds that instance
 * lazily, using double-checked locking on the volatile field. reload replaces the instance with a
 * newly constructed one. Callers always get a value back: an empty or missing entry falls back to
 * a default.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;
import android.text.TextUtils;

import unnamed.PropConfig;

public class FbHelperProp extends PropConfig {
	private static final boolean DEBUG = false;
	private static final String TAG = "FbHelperProp";

	public static final String PROP_FILE = "stark_fb_helper.prop";
	private static volatile FbHelperProp mInstance = null;

	private Context mContext;
	private FbHelperProp(Context context) {
		super(context, PROP_FILE);
		mContext = context;
	}

	public static FbHelperProp getInstance(Context context) {
		if (mInstance == null) {
			synchronized (FbHelperProp.class) {
				if (mInstance == null) {
					mInstance = new FbHelperProp(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	public static void reload(Context context) {
		synchronized (FbHelperProp.class) {
			mInstance = new FbHelperProp(context.getApplicationContext());
		}
	}

	/**
	 * Both a null and an empty value count as unset and give defaultString, so an entry present
	 * but blank still yields the default.
	 */
	private String getString(String key, String defaultString) {
		String value = get(key);
		return !TextUtils.isEmpty(value) ? value : defaultString;
	}

	public static final String CONFIG_FB_HELPER_ENABLE = "c.fb.hp.e";
	public static final String CONFIG_FB_HELPER_PACKAGE = "c.fb.hp.pkg";

	public String getConfigFbHelperPackage() {
		return getString(CONFIG_FB_HELPER_PACKAGE, "com.facebook.katana,com.facebook.lite,com.instagram.android");
	}

	/**
	 * Only the exact value 1 enables the helper; a missing entry reads as 0, and any other number
	 * also counts as disabled.
	 */
	public boolean isEnableFbHelper() {
		return getInt(CONFIG_FB_HELPER_ENABLE, 0) == 1;
	}
}
