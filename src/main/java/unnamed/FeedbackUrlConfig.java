/*
 * Lazily created singleton over the prop file "question_rc.prop" that supplies the feedback URL. A
 * built-in address is used when the "url" key is missing or empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * 问卷链接
 */
public class FeedbackUrlConfig extends PropConfig {

	private static FeedbackUrlConfig instance;

	private final String urlKey = "url";

	public FeedbackUrlConfig(Context context) {
		super(context, "question_rc.prop");
	}

	/**
	 * Treats an empty value the same as a missing one.
	 */
	private String getOrDefault(String key, String if_empty_set_to) {
		String s = get(key);
		return !TextUtils.isEmpty(s) ? s : if_empty_set_to;
	}

	/**
	 * Double-checked creation under the class lock, using the application context so no caller's
	 * context is held.
	 */
	public static FeedbackUrlConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (FeedbackUrlConfig.class) {
				if (instance == null) {
					instance = new FeedbackUrlConfig(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public String getUrl() {
		return getOrDefault(urlKey, "http://api.poll-service.example/v2/fb/ginfo");
	}

}
