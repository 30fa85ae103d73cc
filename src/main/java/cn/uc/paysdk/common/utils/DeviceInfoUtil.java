/*
 * Reads device identifiers and the model from the system services and caches each one in a static
 * field after its first non-null lookup. Later calls return the cached value without touching the
 * system again, so the cache is shared by every caller for the life of the process. getMCCAndMNC
 * is the exception: it is not cached and splits the SIM operator code each time.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取设备相关信息
 * 
 */
public class DeviceInfoUtil {

	/*手机IMEI代码*/
	private static String deviceImei;
	/*手机IMSI代码*/
	private static String deviceImsi;
	/*手机MAC代码*/
	private static String deviceMac;
	/*手机型号*/
	private static String deviceModel;
	
	/**
	 * 获取手机机型
	 * @param context Context
	 * @return 手机机型
	 */
	public static String getPhoneStyle(Context context) {
		// Build.MODEL is fixed for the device, so the context is not used here and the first read
		// is kept.
		if (null == deviceModel) {
			deviceModel = Build.MODEL;
		}
		return deviceModel;
	}

	/**
	 * 获取手机 mac 地址
	 * @param context Context
	 * @return 手机mac地址
	 */
	public static String getMACAddress(Context context) {
		if (null != deviceMac) {
			return deviceMac;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The value is cached only if it is non-null. A null result leaves the field empty, and
		// the next call queries again.
		deviceMac = wifiInfo.getMacAddress();
		return deviceMac;		
	}

	/**
	 * 获取手机 IMEI 标识码
	 * @param context Context
	 * @return 手机IMEI标识码
	 */
	public static String getIMEICode(Context context) {
		if (null != deviceImei) {
			return deviceImei;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// As with the MAC address, a null device id is not cached, so later calls query again.
		deviceImei = telephonyManager.getDeviceId();
		return deviceImei;
	}

	/**
	 * 获取手机当前插入的sim卡 标识码
	 * @param context Context
	 * @return 手机当前插入的sim卡 标识码
	 */
	public static String getIMSICode(Context context) {
		if (null != deviceImsi) {
			return deviceImsi;
		}
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
		deviceImsi = manager.getSubscriberId();
		return deviceImsi;
	}

	/**
	 * 获取mcc和mnc
	 * @param context Context
	 * @return TelephonyManager为null或sim运营商为空时返回null,否则为[mcc,mnc]</br>
	 *         电信mcc==>460,mnc==>03或05,11</br>
	 *         联通mcc==>460,mnc==>01或06
	 */
	public static String[] getMCCAndMNC(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(null == telephonyManager){
			return null ;
		}
		String imsi = telephonyManager.getSimOperator();
		// An empty or missing operator code returns null rather than an array.
		if(null == imsi || "".equalsIgnoreCase(imsi)){
			return null ; 
		}
		// The first three characters are the MCC and the rest is the MNC. For example, "46003"
		// gives ["460","03"].
		String mcc = imsi.substring(0, 3);
		String mnc = imsi.substring(3, imsi.length());
		return new String[]{mcc,mnc} ;
	}
}
