// Stand-in for the DkPlatform sign-in and payment SDK, which no registry serves: only the members
// the game calls. Sign-in answers from the account that a test's own call puts in `account`;
// payment answers unpaid unless a test's own call sets `paid`.
package com.duoku.platform;

import android.app.Activity;

import com.duoku.platform.entry.DkBaseUserInfo;

public class DkPlatform {
	private static final DkPlatform sInstance = new DkPlatform();

	public Activity activity;
	public DkPlatformSettings settings;
	public int screenOrientation = -1;
	public DkProCallbackListener.OnUserLogoutLister logoutListener;
	/** The account that can sign in; none until a test sets one. */
	public DkBaseUserInfo account;
	public DkBaseUserInfo signedIn;
	public boolean paid;
	public Activity accountManagerActivity;

	public static DkPlatform getInstance() {
		return sInstance;
	}

	public void init(Activity activity, DkPlatformSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	/** 1021: signed in; 1106: sign-in did not complete. */
	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		signedIn = account;
		listener.onLoginProcess(signedIn != null ? 1021 : 1106);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return signedIn;
	}

	public void dkLogout(Activity activity) {
		signedIn = null;
		if (logoutListener != null)
			logoutListener.onUserLogout();
	}

	public void dkUniPayForCoin(Activity activity, int rate, String coinName, String orderSerial, int amount,
			String productSerial, DkProCallbackListener.OnExitChargeCenterListener listener) {
		listener.doOrderCheck(paid, orderSerial);
	}

	public void dkAccountManager(Activity activity) {
		accountManagerActivity = activity;
	}
}
