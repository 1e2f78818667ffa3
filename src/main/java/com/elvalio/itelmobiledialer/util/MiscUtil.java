/*
 * Connectivity checks on the active network from ConnectivityManager: any connected network, or a
 * connected Wi-Fi or mobile one. Each call queries the system again, and no active network counts
 * as false.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class MiscUtil {
	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = activeNetwork(context);
		// Only the active network counts, so while Wi-Fi is active isMobileConnected returns false
		// even when mobile data is also up.
		return info != null && info.isConnected() && info.getType() == type;
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}
}
