package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络信息
 */
public class NetWorkInfoUtil {

	/**
	 * True only when the active network is both available and connected.
	 */
	public static boolean isNetworkAvailableAndConnected(Context context) {
		return APNUtil.isNetworkAvailable(context) && APNUtil.isActiveNetworkAvailable(context);
	}

	/**
	 * The active network's subtype name (e.g. "LTE"), "" when there is none.
	 */
	public static String getSubTypeName(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.getSubtypeName() != null) {
				return ni.getSubtypeName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
