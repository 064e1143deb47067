/*
 * Reports the active network as 0 (none), 1 (Wi-Fi), 2 (mobile) or 3 (other); callers compare the
 * raw numbers because the constants are private.
 */
package kr.co.draralia.photostudio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 연결 상태
 */
public class NetWorkStatus {

	private static final int TYPE_NOT_CONNECTED = 0;
	private static final int TYPE_WIFI = 1;
	private static final int TYPE_MOBILE = 2;
	private static final int TYPE_ETC = 3;

	/**
	 * 연결이 없으면 0, 있으면 연결 종류 (TYPE_WIFI, TYPE_MOBILE, TYPE_ETC)
	 */
	public static int isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts the same as no network.
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NOT_CONNECTED;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return TYPE_MOBILE;
		// Any other connected type, for example Ethernet, gives 3.
		default:
			return TYPE_ETC;
		}
	}
}
