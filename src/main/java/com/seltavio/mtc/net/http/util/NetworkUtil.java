/*
 * Reports connectivity by scanning every network the ConnectivityManager lists and counting only
 * WIFI or MOBILE types that are connected. One method returns a boolean; the other returns a byte
 * code and, when nothing is connected, also tells airplane mode apart from a plain outage.
 */
package com.seltavio.mtc.net.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public class NetworkUtil {
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	public final String REQUEST_METHOD_PUT = "PUT";
	final public String REQUEST_METHOD_DELETE = "DELETE";
	public static final int TIME_OUT = 120000;
	public static final byte NETWORK_NOT_AVAILABLE = 1;
	public static final byte NETWORK_AVAILABLE = 2;
	public static final byte AIRPLANE_MODE_ON = 11;

	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] allNetworks = cm.getAllNetworkInfo();

			// The loop does not stop at the first match, so the log line repeats for each
			// connected network; the result is the same either way.
			for (NetworkInfo ni : allNetworks) {
				if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
						&& ni.isConnected()) {
					result = true;
					Log.d("", "========== ||  CONNECTION AVAILABLE  || =========");
				}
			}

		}
		return result;
	}

	/**
	 * This function is used to get the current network status
	 * 
	 * @param mContext
	 *            current context
	 * @return network status
	 */
	public static byte getNetworkStatus(Context mContext) {
		byte result = NETWORK_NOT_AVAILABLE;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
						&& ni.isConnected()) {
					result = NETWORK_AVAILABLE;
					Log.d("", "========== ||  CONNECTION AVAILABLE  || =========");
				}
			}
		}
		// Airplane mode is checked only when no connection was found, so a device with Wi-Fi
		// switched on while in airplane mode still reports NETWORK_AVAILABLE.
		if (NetworkUtil.NETWORK_NOT_AVAILABLE == result)
			if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0)
				result = AIRPLANE_MODE_ON;
		return result;
	}
}
