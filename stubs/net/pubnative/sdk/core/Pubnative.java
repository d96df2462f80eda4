// Stand-in for the PubNative ad SDK, with no network: keeps the app token given to init.
package net.pubnative.sdk.core;

import android.content.Context;

public class Pubnative {
	private static String appToken;

	public static void init(Context context, String appToken) {
		Pubnative.appToken = appToken;
	}

	public static String getAppToken() {
		return appToken;
	}
}
