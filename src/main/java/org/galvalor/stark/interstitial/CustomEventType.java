/*
 * Lists the interstitial ad adapters. Each one pairs a short id and a key with the fully qualified
 * class name of the adapter that serves it.
 */
package org.galvalor.stark.interstitial;

public enum CustomEventType {

	FACEBOOK_INTERSTITIAL("an", "facebook_interstitial", "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),
	FACEBOOK_REWARD_VIDEO("anr", "facebook_reward_interstitial", "org.galvalor.stark.interstitial.adapter.FacebookReWardInterstitial"),
	ADMOB_INTERSTITIAL("ab", "admob_interstitial", "org.galvalor.stark.interstitial.adapter.AdmobInterstitial"),
	ADMOB_REWARD_VIDEO("abr", "admob_reward_interstitial", "org.galvalor.stark.interstitial.adapter.AdmobRewardInterstitial"),
	MOPUB_INTERSTITIAL("abr", "mopub_interstitial", "org.galvalor.stark.interstitial.adapter.MopubInterstitial");

	public String mId;
	public String mKey;

	/**
	 * The class name is package-private, so only code in the interstitial package sees it, unlike
	 * the public id and key.
	 */
	String mClassName;

	private CustomEventType(String id, String key, String className) {
		mId = id;
		mKey = key;
		mClassName = className;
	}
}
