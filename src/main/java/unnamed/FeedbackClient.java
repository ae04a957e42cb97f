/*
 * Builds a JSON description of the app and device, DES-encrypts it, Base64-encodes it and POSTs it
 * to the configured URL. It then reads a questionnaire title and link from the reply. The work
 * runs on TaskExecutor, and the Callback gets a Response from that thread. A static flag allows
 * one submission at a time. A success sets "show_questionnaire_before" in default prefs, which
 * FeedbackScheduler checks before scheduling again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传数据到服务端，自动获取问卷链接信息
 */
public class FeedbackClient {
	
    /**
     * Set before the task is queued and cleared in its finally block. A call made while it is set
     * gets onResult(null) at once, on the caller's thread.
     */
    private static boolean sending = false;

	/**
	 * Raw offset in minutes, without daylight saving. For example, UTC+8 gives 28800000 / 1000 /
	 * 60 = "480". It is an empty string if no default zone is returned.
	 */
	private static String getZoneOffsetMinutes() {
		TimeZone tz = TimeZone.getDefault();
		return tz != null ? String.valueOf(tz.getRawOffset() / 1000 / 60) : "";
	}

	public static void submit(final Context context, final Callback callback, final Request request) {
		
        if (sending) {
            if (callback != null) {
                callback.onResult(null);
            }
			return;
		}

        sending = true;

		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {

                try
                {
                    Response response = new Response();

                    // 发送到服务端的数据
                    String clientPublicData = buildRequestBody(context, request);
                    // The body is null when clientId is empty or JSON building fails, and the
                    // callback then gets a failed Response.
                    if(TextUtils.isEmpty(clientPublicData))
                    {
                        response.errorMessage = "invalid params";
                        response.failed = true;
                        if (callback != null)
                            callback.onResult(response);
                        return;
                    }

                    // en64加密
                    String key = "DES_KEY_PLACEHOLDER";
                    byte[] encrypDesData = encryptDes(clientPublicData, key);
                    String encode64Data = Base64.encodeToString(encrypDesData, Base64.NO_WRAP);

                    // 请求到服务端
                    String url = FeedbackUrlConfig.getInstance(context).getUrl();
                    // null means a status other than 200 or any error in the connection.
                    byte[] resultData = postBytes(context, url, encode64Data.getBytes());
                    boolean ok = true;
                    if(resultData == null)
                        ok = false;
                    else {
                        try {
                            String sData = new String(resultData);
                            JSONObject json = new JSONObject(sData);
                            // The reply must be JSON with error_code 0 and a data object holding
                            // url and a Base64 UTF-8 title. A missing key throws and counts as an
                            // invalid reply.
                            int retCode = json.getInt("error_code");
                            if (retCode != 0) {
                                ok = false;
                            } else {
                                response.url = json.getJSONObject("data").getString("url");
                                response.title = json.getJSONObject("data").getString("title");
                                byte[] bTitle = Base64.decode(response.title, Base64.NO_WRAP);
                                response.title = new String(bTitle, "utf-8");
                                Uri.parse(response.url);
                                // If url or title is empty, ok stays true and the callback gets a
                                // Response that is neither success nor failed.
                                if (!TextUtils.isEmpty(response.url) && !TextUtils.isEmpty(response.title))
                                    response.success = true;
                            }
                        } catch (Exception e) {
                            ok = false;
                        }
                    }

                    if(!ok)
                    {
                        response.errorMessage = "repsone is invalid";
                        response.failed = true;
                        if (callback != null) {
                            callback.onResult(response);
                        }
                        return;
                    }

                    // The flag is set only on success, so failed or empty replies leave scheduling
                    // possible again.
                    if (response.success) {
                        DefaultPrefs.putBoolean(context, "show_questionnaire_before", true);
                    }
                    if (callback != null) {
                        callback.onResult(response);
                    }
                } finally{
                    // The finally block clears the flag on every exit, including early returns and
                    // exceptions.
                    sending = false;
                }
            }
        });
    }

    /*
    使用des加密数据
    */
    public static byte[] encryptDes(String plainText, String secretKey)  {
        // The key is the string's bytes in the platform default charset; DESKeySpec uses the first
        // 8 and throws if there are fewer. Any failure is caught, and the method returns null.
        byte[] encryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(secretKey.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);

            byte data[] = plainText.getBytes();
            encryptedData = cipher.doFinal(data);

        } catch (Throwable e) {
        }

        return encryptedData;
    }

	/**
	 * Lowercases both parts and joins them with an underscore, so "en" and "US" give "en_us". The
	 * country is dropped if empty, and the result is null when there is no language.
	 */
	private static String getLocaleTag() {

		String language = getLanguage();
		String country = getCountry();

		String lang = null;

		if (TextUtils.isEmpty(language)) {
			return lang;
		}

		if (!TextUtils.isEmpty(country)) {
			country = country.toLowerCase();
		}

		lang = language.toLowerCase();

		if (!TextUtils.isEmpty(country)) {
			lang = lang + "_" + country;
		}
		return lang;
	}

	/**
	 * Returns null when clientId is empty or JSON building fails; submit treats null as invalid
	 * input. Optional fields are added only when they have a value.
	 */
	private static String buildRequestBody(Context context, Request request) {
		String ret = null;

		String channel = request.channel;
		if (!TextUtils.isEmpty(channel)) {
			// The channel is run through StringCodec.encode before it is sent.
			channel = StringCodec.encode(channel);
		}

		String clientId = request.clientId;
		String packageName = context.getPackageName();
		String locale = getLocaleTag();

		String versionCode = null;

		try {
			// versionCode stays null if the package lookup fails, and "vc" is then left out.
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
		} catch (Exception e) {
		}

		String mcCode = MccUtil.getMccCode(context);
		// Divides by 1000 and truncates, so 3,000,500 becomes 3000.
		long memoryTotal = (long) (MemoryUtil.getTotalMemory() / 1000.0f);
		int screenWidth = 0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Point point = new Point();
			wm.getDefaultDisplay().getSize(point);
			// Width of the default display in pixels; a missing WindowManager leaves 0, and the
			// field is then left out.
			screenWidth = point.x;
		}

		String time_zone = getZoneOffsetMinutes();

		try {
			JSONObject json = new JSONObject();

			if (!TextUtils.isEmpty(clientId)) {
				json.put("client_id", clientId);

				if (!TextUtils.isEmpty(channel)) {
					json.put("channel", channel);
				}

				if (!TextUtils.isEmpty(versionCode)) {
					json.put("vc", versionCode);
				}

				if (!TextUtils.isEmpty(locale)) {
					json.put("lang", locale);
				}

				json.put("pname", packageName);
				// pid is always sent, and is -1 when no questionnaire type was set.
				json.put("pid", request.pid);
				json.put("os", Build.VERSION.SDK_INT);

				if (!TextUtils.isEmpty(mcCode)) {
					json.put("mccode", mcCode);
				}

				if (screenWidth != 0) {
					json.put("screen_width", screenWidth);
				}

				json.put("memory_total", memoryTotal);

				if (Build.MANUFACTURER != null) {
					json.put("manu_facturer", Build.MANUFACTURER);
				}

				if (Build.MODEL != null) {
					json.put("model", Build.MODEL);
				}

				// local_zone is always sent, even as an empty string.
				json.put("local_zone", time_zone);
				json.put("time", System.currentTimeMillis());

				ret = json.toString();
			}
		} catch (JSONException e) {
		}

		return ret;

	}

	/**
	 * POSTs the body with fixed-length streaming and 20-second connect and read timeouts. It
	 * returns the full response body only on HTTP 200, and returns null for any other status or
	 * error.
	 */
	private static byte[] postBytes(Context context, String url, byte[] data) {

		HttpURLConnection urlConn = null;
		OutputStream out = null;
		ByteArrayOutputStream toByteArray = null;
		InputStream in = null;
		try {
			urlConn = (HttpURLConnection) new URL(url).openConnection();
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setFixedLengthStreamingMode(data.length);
			urlConn.setReadTimeout(20 * 1000);
			urlConn.setConnectTimeout(20 * 1000);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			out = urlConn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			int statusCode = urlConn.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				toByteArray = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				in = urlConn.getInputStream();
				int len = -1;
				// read returns -1 at the end, so only that stops the loop; reads of zero bytes are
				// skipped.
				while ((len = in.read(buf)) >= 0) {
					if (len > 0) {
						toByteArray.write(buf, 0, len);
					}
				}
				return toByteArray.toByteArray();
			}
		} catch (Throwable e) {
		} finally {
			// Streams are closed quietly in every path, including the early return with the
			// buffer.
			IoUtil.closeQuietly(out);
			IoUtil.closeQuietly(toByteArray);
			IoUtil.closeQuietly(in);
		}
		return null;
	}

	private static String getLanguage() {
		try {
			return Locale.getDefault().getLanguage();
		} catch (Exception e) {
		}
		return null;
	}

	private static String getCountry() {
		try {
			return Locale.getDefault().getCountry();
		} catch (Exception e) {
		}
		return null;
	}
	

	public static class Request implements Serializable {
		public String clientId;
		public int pid = -1;//问卷的ID
		public String channel;
	}

	/**
	 * success and failed can both be false when the server answers with an empty title or url.
	 */
	public static class Response implements Serializable {
		public String title;
		public String url;
		public boolean success;
        public boolean failed = false;
        public String errorMessage = null;
	}

	public static interface Callback {
		void onResult(Response response);
	}

}
