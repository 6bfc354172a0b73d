// Stand-in for the DkPlatform SDK's settings (see DkPlatform): keeps what it is given.
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory { ONLINE_Game }

	public GameCategory gameCategory;
	public String mAppid;
	public String mAppkey;
	public String mApp_secret;

	public void setGameCategory(GameCategory category) {
		gameCategory = category;
	}

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	public void setmApp_secret(String appSecret) {
		mApp_secret = appSecret;
	}
}
