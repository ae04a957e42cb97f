/*
 * Adapts MoPub interstitials to the CustomEventInterstitial interface. load reads the placement,
 * session, timeout and expiry values from localExtras, then builds and starts a
 * MopubInterstitialAd. It reports INVALID_PARAMETER if the placement is empty or an extra is
 * missing or mistyped. The inner ad starts a Handler timeout before asking MoPub to load. MoPub
 * callbacks cancel that timeout and pass results on: load results go to the listener, and
 * impression, click and close go to the base class notifications.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.common.Validator;

public class MopubInterstitial extends CustomEventInterstitial {
	private MopubInterstitialAd ad;

	@Override
	public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitial.CustomEventInterstitialListener interstitialListener) {
		Validator.checkNotNull(context, "Context can not be null.");
		Validator.checkNotNull(localExtras, "LocalExtras can not be null.");

		try {
			String placementId = (String) localExtras.get("placement_id");
			String sessionId = (String) localExtras.get("session_id");
			// A missing extra unboxes null, and a non-Long value fails the cast. Either one
			// throws, and the catch reports INVALID_PARAMETER.
			long timeoutDuration = (Long) localExtras.get("timeout_duration");
			long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

			if (!TextUtils.isEmpty(placementId)) {
				ad = new MopubInterstitialAd(context, placementId, sessionId, interstitialListener
						, timeoutDuration, expireTime);
				ad.startLoad();
			} else {
				if (interstitialListener != null) {
					interstitialListener.onAdFailed(InterstitialErrorCode.INVALID_PARAMETER);
				}
			}
		} catch (Exception e) {
			if (interstitialListener != null) {
				interstitialListener.onAdFailed(InterstitialErrorCode.INVALID_PARAMETER);
			}
		}

		return this;
	}

	/**
	 * Reports whether the MoPub SDK class exists at runtime. Class.forName throws when the class
	 * is absent, which gives false.
	 */
	@Override public boolean isSupprot() {
		try {
			Class<?> nativeAd = Class.forName("com.mopub.mobileads.MoPubInterstitial");
			return nativeAd != null;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void destroy() {
		// Only the pending timeout is cancelled here. The MoPub ad itself is released through the
		// inner ad's destroy.
		if (ad != null) {
			ad.cancelTimeout();
		}
	}

	private static class MopubInterstitialAd extends InterstitialAd implements MoPubInterstitial.InterstitialAdListener {
		/**
		 * The no-argument Handler binds to the looper of the thread that creates the ad, so the
		 * timeout runs on that thread, which must have a Looper.
		 */
		private Handler handler = new Handler();
		private Runnable timeoutRunnable;
		private boolean timedOut;

		private String placementId;
		private String sessionId;
		private CustomEventInterstitial.CustomEventInterstitialListener listener;
		private Context context;

		private boolean destroyed;
		private long timeoutDuration;
		private long expireTime;
		private MoPubInterstitial mopubInterstitial;

		MopubInterstitialAd(Context context, String placementId, String sessionId, CustomEventInterstitial.CustomEventInterstitialListener interstitialListener
				, long timeoutDuration, long expireTime) {
			this.context = context;

			this.expireTime = expireTime;
			this.placementId = placementId;
			listener = interstitialListener;
			this.timeoutDuration = timeoutDuration;
			setExpireTime(expireTime);

			this.sessionId = sessionId;
			setCustomEventType(CustomEventType.MOPUB_INTERSTITIAL);

			timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					onTimeout();
				}
			};
		}

		private void startLoad() {
			// The timer starts before the request so it covers the whole load. With
			// timeoutDuration 10000, onTimeout fires after 10 s unless a MoPub callback cancels it
			// first.
			handler.postDelayed(timeoutRunnable, timeoutDuration);
			mopubInterstitial = new MoPubInterstitial(context, placementId);
			mopubInterstitial.setInterstitialAdListener(this);
			mopubInterstitial.load();
		}

		private void cancelTimeout() {
			if (handler != null) {
				// Passing null removes every pending post on this handler, and the timeout
				// runnable is the only one.
				handler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public boolean isReady() {
			return mopubInterstitial != null && mopubInterstitial.isReady();
		}

		@Override
		public void show() {
			if (mopubInterstitial != null && mopubInterstitial.isReady()) {
				try {
					mopubInterstitial.show();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void destroy() {
			destroyed = true;
			if (mopubInterstitial != null) {
				mopubInterstitial.destroy();
			}
		}

		@Override
		public boolean isDestroy() {
			return destroyed;
		}

		/**
		 * Clearing the listener makes the timeout the only failure reported. A later
		 * onInterstitialLoaded or onInterstitialFailed finds no listener and reports nothing.
		 */
		private void onTimeout() {
			timedOut = true;
			if (listener != null) {
				listener.onAdFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
				listener = null;
			}
		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			cancelTimeout();
			// The load time is stamped before the listener hears of the load, so it is already set
			// when onAdLoaded runs.
			setTimestamp(System.currentTimeMillis());
			if (listener != null) {
				listener.onAdLoaded(this);
			}
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			cancelTimeout();

			// MoPub codes not listed below stay UNSPECIFIED. For example, NO_FILL becomes
			// NETWORK_NO_FILL and INTERNAL_ERROR becomes NETWORK_INVALID_INTERNAL_STATE.
			InterstitialErrorCode zeroErrorCode = InterstitialErrorCode.UNSPECIFIED;

			if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(errorCode)) {
				zeroErrorCode = InterstitialErrorCode.CONNECTION_ERROR;
			} else if (MoPubErrorCode.NO_FILL.equals(errorCode)) {
				zeroErrorCode = InterstitialErrorCode.NETWORK_NO_FILL;
			} else if (MoPubErrorCode.INTERNAL_ERROR.equals(errorCode)) {
				zeroErrorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
			} else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
				zeroErrorCode = InterstitialErrorCode.SERVER_ERROR;
			} else if (MoPubErrorCode.NETWORK_TIMEOUT.equals(errorCode)) {
				zeroErrorCode = InterstitialErrorCode.NETWORK_TIMEOUT;
			}

			if (listener != null) {
				listener.onAdFailed(zeroErrorCode);
			}
		}

		/**
		 * Shown, clicked and dismissed events go through the base class notify methods, not the
		 * load listener, so they still arrive after a timeout has cleared it.
		 */
		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			setIsShown(true);
			notifyAdImpressed(this);
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			notifyAdClicked(this);
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			notifyAdClosed();
		}
	}
}
