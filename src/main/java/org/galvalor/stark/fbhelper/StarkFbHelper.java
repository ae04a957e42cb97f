/*
 * Tracks whether any package on a configured list is installed and sends that flag to
 * StarkNativeEvent. init does nothing unless FbHelperProp enables the feature. When enabled, it
 * loads the package list, starts a check for installed packages, and registers a receiver for
 * package install and removal broadcasts. The check runs in the background, and its result is
 * applied on the UI thread. The receiver turns the flag on when a listed package is installed and
 * runs the full check again on any removal.
 */
package org.galvalor.stark.fbhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.galvalor.stark.nativeads.StarkNativeEvent;

import unnamed.PackageUtils;

public class StarkFbHelper {
	private static final boolean DEBUG = false;
	private static final String TAG = "StarkFbHelper";

	private Context mContext;
	private List<String> mFbPackageName;
	private FbHelperPackageReceiver mFbHelperPackageReceiver;

	private static StarkFbHelper instance = null;

	private StarkFbHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static StarkFbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (StarkFbHelper.class) {
				instance = new StarkFbHelper(context);
			}
		}
		return instance;
	}

	/**
	 * When the feature is disabled, the list and the receiver stay null. The receiver code and
	 * resetStarkFbStatus rely on init having filled the list first.
	 */
	public void init() {
		if (isEnable()) {
			mFbPackageName = new ArrayList<>(5);
			mFbHelperPackageReceiver = new FbHelperPackageReceiver(this);
			loadConfigData();
			resetStarkFbStatus();
			registerPackageReceiver();
		}
	}

	/**
	 * isEnable is evaluated again from the current properties here. Any exception from
	 * unregistering, such as for a receiver that was never registered, is swallowed.
	 */
	public void destroy() {
		try {
			if (isEnable()) {
				mContext.unregisterReceiver(mFbHelperPackageReceiver);
			}
		} catch (Exception e) {
		}
	}

	private boolean isEnable() {
		return FbHelperProp.getInstance(mContext).isEnableFbHelper()
				&& !TextUtils.isEmpty(FbHelperProp.getInstance(mContext).getConfigFbHelperPackage());
	}

	private void loadConfigData() {
		String packagesStr = FbHelperProp.getInstance(mContext).getConfigFbHelperPackage();
		// Entries are not trimmed. The default value splits into three names, while "a, b" would
		// give " b", which never matches a package. A string made only of commas splits to zero
		// entries and keeps the previous list.
		String[] packages = packagesStr.split(",");
		if (packages == null || packages.length <= 0) {
			return;
		}

		List<String> packageNames = Arrays.asList(packages);
		if (packageNames == null || packageNames.isEmpty()) {
			return;
		}
		mFbPackageName.clear();
		mFbPackageName.addAll(packageNames);
	}

	/**
	 * Starts as true, so isEnableStarkFb reports true until the first background check has
	 * finished, even if nothing is installed.
	 */
	private boolean isEnableStarkFb = true;
	private void setEnableStarkFb(boolean enable) {
		isEnableStarkFb = enable;
		StarkNativeEvent.setInstalledFacebook(isEnableStarkFb);
	}

	public boolean isEnableStarkFb() {
		return isEnableStarkFb;
	}

	// Checks in the background whether any configured package is installed
	private void resetStarkFbStatus() {
		// The loop stops at the first installed package, and an empty list gives false. For
		// example, with the default list and only com.facebook.lite installed, katana is checked
		// first (false), then lite (true), and the loop breaks.
		Task.call(new Callable<Boolean>() {

					@Override
					public Boolean call() throws Exception {
						boolean exists = false;

						for (int i = 0, size = mFbPackageName.size(); i < size; ++i) {
							String packageName = mFbPackageName.get(i);
							exists = PackageUtils.isAppInstalled(mContext, packageName);
							if (exists) {
								break;
							}
						}
						return exists;
					}
				}, Task.BACKGROUND_EXECUTOR)
				.continueWith(new Continuation<Boolean, Boolean>() {
					@Override
					public Boolean then(Task<Boolean> task) throws Exception {
						// The result is applied on the UI thread, so the flag and StarkNativeEvent
						// are updated there. The returned true is discarded by makeVoid.
						if (task != null) {
							boolean exists = task.getResult();
							setEnableStarkFb(exists);
						}
						return true;
					}
				}, Task.UI_THREAD_EXECUTOR).makeVoid();
	}

	private void registerPackageReceiver() {
        if (mFbHelperPackageReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI, so the filter needs this data scheme or it
			// matches none of them.
			intentFilter.addDataScheme("package");
			try {
				mContext.registerReceiver(mFbHelperPackageReceiver, intentFilter);
			} catch (Exception e) {
			}
		}
	}

	static class FbHelperPackageReceiver extends BroadcastReceiver {

		/**
		 * Held weakly so the registered receiver does not keep the helper alive. Once the helper
		 * is collected, broadcasts are ignored.
		 */
		private WeakReference<StarkFbHelper> mStarkFbHelperRef;
		public FbHelperPackageReceiver(StarkFbHelper starkFbHelper) {
			mStarkFbHelperRef = new WeakReference<>(starkFbHelper);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}

			try {
				// For "package:com.instagram.android" this yields "com.instagram.android". An
				// intent without data throws here, and the catch below absorbs that.
				String pkg = intent.getData().getEncodedSchemeSpecificPart();

				StarkFbHelper starkFbHelper = mStarkFbHelperRef.get();
				if (starkFbHelper == null) {
					return;
				}

				List<String> packages = starkFbHelper.mFbPackageName;
				if (packages == null || packages.isEmpty()) {
					return;
				}
				// An install can only turn the flag on, so it is set directly. A removal may still
				// leave another listed package installed, so the whole list is checked again.
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					if (packages.contains(pkg)) {
						starkFbHelper.setEnableStarkFb(true);
					}

				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					starkFbHelper.resetStarkFbStatus();
				}
			} catch (Exception e) {
			}
		}
	}
}
