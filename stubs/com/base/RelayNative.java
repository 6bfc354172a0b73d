// Stand-in for the native game engine's JNI entry, which is not rebuilt here: each call only
// keeps what it was handed, so a run can see it.
package com.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelayNative {
	/** One line per call, "Name(arg, arg, ...)", in the order they came. */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static void SetShowType(boolean bShow, boolean bOther) {
		calls.add("SetShowType(" + bShow + ", " + bOther + ")");
	}

	public static void SetPlatformLoginInfo(String uid, String session, String name, String appId, int platform) {
		calls.add("SetPlatformLoginInfo(" + uid + ", " + session + ", " + name + ", " + appId + ", " + platform + ")");
	}

	public static void OnScale(float originX, float originY, long time, float scale) {
		calls.add("OnScale(" + originX + ", " + originY + ", " + time + ", " + scale + ")");
	}
}
