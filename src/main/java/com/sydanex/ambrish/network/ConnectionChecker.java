/*
 * Reports whether a mobile or Wi-Fi connection is up, and checks only these two network types
 * through ConnectivityManager.
 */
package com.sydanex.ambrish.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

	/**
	 * The context must be non-null, because the system service is fetched from it and cast
	 * directly.
	 */
	public static boolean isInternetAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Either may be absent on the device
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Returns true if either network is CONNECTED; CONNECTING and every other state count as
		// offline.
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}
}
