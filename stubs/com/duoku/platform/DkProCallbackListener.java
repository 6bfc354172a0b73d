// Stand-in for the DkPlatform SDK's callbacks (see DkPlatform).
package com.duoku.platform;

public class DkProCallbackListener {
	public interface OnLoginProcessListener {
		void onLoginProcess(int code);
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean isSuccess, String cooOrderSerial);
	}
}
