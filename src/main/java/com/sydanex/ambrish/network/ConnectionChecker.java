package com.sydanex.ambrish.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

	/**
	 * True only when mobile or Wi-Fi reports CONNECTED; any other network type counts as offline.
	 */
	public static boolean isInternetAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 0 = mobile, 1 = Wi-Fi; either may be absent on the device
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);

		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}
}
