/*
 * Works out which kind of network access point the device is using and what proxy, if any,
 * requests should go through. getMProxyType is the central classifier: it reads the active network
 * from ConnectivityManager, matches the lowercased APN name by prefix against the APN_NAME
 * constants, and returns one PROXYTYPE flag. getApnName, needSetProxy and getDefaultProxyHost
 * build on that result. The proxy host and port come from the preferred-APN content table on API
 * 16 and below, and from android.net.Proxy on newer versions. Every method is static, and no state
 * is kept between calls.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

import org.apache.http.HttpHost;

public class APNUtil {
	private static final String CLASS_NAME = "APNUtil";
	
	///代理类型 - 移动cmwap
	public static final int PROXYTYPE_CMWAP = 1;
	///代理类型 - wifi
	public static final int PROXYTYPE_WIFI = 2;
	///代理类型 - 移动CMNET
	public static final int PROXYTYPE_CMNET = 4;
	///代理类型 - 联通uninet
	public static final int PROXYTYPE_UNINET = 8;
	///代理类型 - 联通uniwap
	public static final int PROXYTYPE_UNIWAP = 16;
	///代理类型 - NET
	public static final int PROXYTYPE_NET = 32;
	///代理类型 - WAP
	public static final int PROXYTYPE_WAP = 64;
	///代理类型 - 默认
	public static final int PROXYTYPE_DEFAULT = 128;	
	///代理类型 - 电信NET wap-net
	public static final int PROXYTYPE_CTNET = 256;
	///代理类型 - 电信wap ctwap
	public static final int PROXYTYPE_CTWAP = 512;
	///代理类型 - 3GWAP
	public static final int PROXYTYPE_3GWAP = 1024;
	///代理类型 - 3GNET
	public static final int PROXYTYPE_3GNET = 2048;	
	
	/*apn name*/
	///apn名称 - wifi
	public static final String APN_NAME_WIFI = "wifi";
	/// apn名称 - cmwap
	public static final String APN_NAME_CMWAP = "cmwap";
	/// apn名称 - cmnet
	public static final String APN_NAME_CMNET = "cmnet";
	/// apn名称 - uniwap
	public static final String APN_NAME_UNIWAP = "uniwap";
	/// apn名称 - uninet
	public static final String APN_NAME_UNINET = "uninet";
	/// apn名称 - wap
	public static final String APN_NAME_WAP = "wap";
	/// apn名称 - net
	public static final String APN_NAME_NET = "net";
	/// apn名称 - ctwap
	public static final String APN_NAME_CTWAP = "ctwap";
	/// apn名称 - ctnet
	public static final String APN_NAME_CTNET = "ctnet";
	/// apn名称 - 3gwap
	public static final String APN_NAME_3GWAP = "3gwap";
	/// apn名称 - 3gnet
	public static final String APN_NAME_3GNET = "3gnet";
	/// apn名称 - none
	public static final String APN_NAME_NONE = "none";
	
	/**
	 * Content URI of the preferred-APN row. It is queried only on API 16 and below, and only its
	 * first row is read.
	 */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");	

	/**
	 * Column names read from the preferred-APN row: the APN name, the proxy host and the proxy
	 * port.
	 */
	public static final String APN_PROP_APN = "apn";
	public static final String APN_PROP_PROXY = "proxy";
	public static final String APN_PROP_PORT = "port";

	public static final byte APNTYPE_NONE = 0x00;
	public static final byte APNTYPE_CMNET = 0x01;
	public static final byte APNTYPE_CMWAP = 0x02;
	public static final byte APNTYPE_WIFI = 0x03;
	public static final byte APNTYPE_UNINET = 0x04;
	public static final byte APNTYPE_UNIWAP = 0x05;
	public static final byte APNTYPE_NET = 0x06;
	public static final byte APNTYPE_WAP = 0x07;
	public static final byte APNTYPE_CTNET = 0x08;
	public static final byte APNTYPE_CTWAP = 0x09;
	
	/**
	 * Maps the proxy type back to its APN_NAME string. When the type matches none of the named
	 * flags, it falls back to the raw APN name.
	 */
	public static String getApnName(Context context){
		int pxType = APNUtil.getMProxyType(context);
		if (pxType == PROXYTYPE_WIFI) {
			return APN_NAME_WIFI;
		} else if (pxType == PROXYTYPE_CMWAP) {
			return APN_NAME_CMWAP;
		} else if (pxType == PROXYTYPE_CMNET) {
			return APN_NAME_CMNET;
		} else if (pxType == PROXYTYPE_UNIWAP) {
			return APN_NAME_UNIWAP;
		} else if (pxType == PROXYTYPE_UNINET) {
			return APN_NAME_UNINET;
		} else if (pxType == PROXYTYPE_WAP) {
			return APN_NAME_WAP;
		} else if (pxType == PROXYTYPE_NET) {
			return APN_NAME_NET;
		} else if (pxType == PROXYTYPE_CTWAP) {
			return APN_NAME_CTWAP;
		} else if (pxType == PROXYTYPE_CTNET) {
			return APN_NAME_CTNET;
		} else if (pxType == PROXYTYPE_3GNET) {
			return APN_NAME_3GNET;
		} else if (pxType == PROXYTYPE_3GWAP) {
			return APN_NAME_3GWAP;
		} else {
			// This branch is reached for PROXYTYPE_DEFAULT, which comes back when there is no
			// active network or no extra info. On API 17 and above getApn returns null, so the
			// result here is "none".
			String apnName = APNUtil.getApn(context);
			if(null != apnName && apnName.length() > 0){
				return apnName;	
			}			
		}
		return APN_NAME_NONE;
	}

	/**
	 * 获取apn
	 * 
	 * @param context
	 * @return
	 */
	public static String getApn(Context context) {
		//android 4.2.1后需要走新的方案
		if (android.os.Build.VERSION.SDK_INT <= 16) {
		
		// This query runs only on API 16 and below. Newer versions skip it and return null at the
		// end.
		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
				null, null, null, null);

		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		String apn = null;
		// The loop body runs at most once because of the break, so only the first row is read. An
		// empty cursor is already past its last row after moveToFirst, which leaves apn null.
		while (!cursor.isAfterLast()) {
			apn = cursor.getString(cursor.getColumnIndex(APN_PROP_APN));
			break;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		return apn;
		}
		// API 17 and above: the APN name is not looked up, so callers get null.
		return null;
	}

	/**
	 * 获取apn代理ip
	 * 
	 * @param context
	 * @return
	 */
	public static String getApnProxyIP(Context context) {
		//新的方案
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			// API 17 and above take the system-wide default proxy host instead of reading the APN
			// table.
			return Proxy.getDefaultHost();
		} else {
			Cursor cursor = context.getContentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);

			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			String proxyIP = null;
			while (!cursor.isAfterLast()) {
				proxyIP = cursor.getString(cursor
						.getColumnIndex(APN_PROP_PROXY));
				break;
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			return proxyIP;

		}
		
	}

	/**
	 * 获取apn代理端口
	 * 
	 * @param context
	 * @return
	 */
	public static String getApnPort(Context context) {
		String port = null;
		// On API 16 and below the port comes from the APN row as a string.
		if (android.os.Build.VERSION.SDK_INT <= 16) { //android 4.2.1后需要走新的方案
		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
				null, null, null, null);

		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			port = cursor.getString(cursor.getColumnIndex(APN_PROP_PORT));
			break;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		} else {
			// Proxy.getDefaultPort gives -1 when no proxy is set. Only a positive port is turned
			// into text, so otherwise the result stays null.
			int effPort = Proxy.getDefaultPort();
			if(effPort > 0) {
				port = String.valueOf(effPort);
			}
		}

		return port;
	}

	/**
	 * 获取apn代理端口
	 * 
	 * @param context
	 * @return
	 */
	public static int getApnPortInt(Context context) {
		// -1 means "no port". It is returned when the cursor is null, and it can come through
		// unchanged from Proxy.getDefaultPort on newer versions.
		int port = -1;
		if (android.os.Build.VERSION.SDK_INT <= 16) { //android 4.2.1后需要走新的方案
		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
				null, null, null, null);

		if (cursor == null) {
			return -1;
		}
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			port = cursor.getInt(cursor.getColumnIndex(APN_PROP_PORT));
			break;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		} else {
			port = Proxy.getDefaultPort();
		}

		return port;
	}

	/**
	 * Wi-Fi never needs a proxy. Every other type, including an APN whose name starts with
	 * "internet" (classified as Wi-Fi), defers to hasProxy.
	 */
	public static boolean needSetProxy(Context context) {
		int proxyType = getMProxyType(context);
		if (proxyType == PROXYTYPE_WIFI) {
			//当前网络接入点为wifi时，不需要设置代理
			return false;
		} else {
			return hasProxy(context);
		}		
	}

	/**
	 * 当前网络接入点是否有代理
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasProxy(Context context) {
		// A proxy counts as present only when the host string is non-null and non-empty.
		String proxyIP = getApnProxyIP(context);

		if ((proxyIP != null) && (proxyIP.length() > 0)) {
			if (!CommonVars.release) {
				Log.d("hasProxy", "当前网络接入点需要代理:" + proxyIP);
			}
			// 需要代理
			return true;
		}
		return false;
	}

	/**
	 * 获取当前网络apn类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getMProxyType(Context context) {
		// -1 marks "not yet identified". Any exception, or an APN name that matches no prefix,
		// leaves it at -1 so that the proxy-based fallback below decides.
		int proxyType = -1;
		try {
			// 获取connectivity
			// service连接系统管理器，getSystemService(Context.CONNECTIVITY_SERVICE)
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return proxyType;
			}
			// 获取NetworkInfo 对象
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				return PROXYTYPE_DEFAULT; //为空 默认返回没有代理
			}
			// 判断当前网络是否为wifi
			if (networkInfo.getTypeName().toUpperCase().equals("WIFI")) {
				// The type name is compared in upper case, so "wifi" or "WiFi" are both treated as
				// Wi-Fi.
				proxyType = PROXYTYPE_WIFI;
			} else {
				String strLowerCaseExtraInfo =  networkInfo.getExtraInfo();
				if(strLowerCaseExtraInfo == null){
					return PROXYTYPE_DEFAULT; //为空 默认返回没有代理
				}
				// Matching is done on the lowercased name with startsWith. For example,
				// "CMWAP:GSM" becomes "cmwap:gsm", which gives PROXYTYPE_CMWAP.
				strLowerCaseExtraInfo = strLowerCaseExtraInfo.toLowerCase();
				if (!CommonVars.release) {
					Log.d(CLASS_NAME,"extraInfo:"+strLowerCaseExtraInfo);	
				}				
				// The specific prefixes are tested before the generic "wap" and "net", so that
				// names such as "wap.xyz" or "net.xyz" are caught only by the generic checks.
				if (strLowerCaseExtraInfo.startsWith(APN_NAME_CMWAP)) {
					proxyType = PROXYTYPE_CMWAP;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_CMNET)
						|| strLowerCaseExtraInfo.startsWith("epc.tmobile.com")) {
					proxyType = PROXYTYPE_CMNET;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_UNIWAP)) {
					proxyType = PROXYTYPE_UNIWAP;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_UNINET)) {
					proxyType = PROXYTYPE_UNINET;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_3GWAP)) {
					proxyType = PROXYTYPE_3GWAP;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_3GNET)) {
					proxyType = PROXYTYPE_3GNET;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_CTWAP)) { //电信wap
					proxyType = PROXYTYPE_CTWAP;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_CTNET)) {  //电信net
					proxyType = PROXYTYPE_CTNET;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_WAP)) {
					proxyType = PROXYTYPE_WAP;
				} else if (strLowerCaseExtraInfo.startsWith(APN_NAME_NET)) {
					proxyType = PROXYTYPE_NET;
				} else if (strLowerCaseExtraInfo.startsWith("internet")) { 
					//apn为internet时按wifi处理
					proxyType = PROXYTYPE_WIFI;
				} else if (strLowerCaseExtraInfo.startsWith("#777")) {//有代理按电信wap，否则按电信net
					// For a "#777" APN the name alone does not decide the type, so a configured
					// proxy host means CTWAP and none means CTNET.
					String apnProxyIP = getApnProxyIP(context);
					if( (apnProxyIP != null) && apnProxyIP.length() > 0){
						proxyType = PROXYTYPE_CTWAP;	
					}else{
						proxyType = PROXYTYPE_CTNET;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("getMProxyType", "getMProxyType occur error!");
		}
		//已识别出接入点类型时直接返回
		if (proxyType != -1) {
			// -1 is the initial value, so any recognised type, or the DEFAULT returned early,
			// never reaches the fallback below.
			return proxyType;
		}
		
		//获取apn失败的情况下，先判断是不是有代理，如果有代理就连接wap 没代理就连接net
		if (APNUtil.hasProxy(context)) {
			// The fallback is decided only by whether a proxy host is configured: a proxy gives
			// WAP, none gives NET.
			proxyType = PROXYTYPE_WAP;
		} else {
			proxyType = PROXYTYPE_NET;
		}
		return proxyType;
	}
	/**
	 * When there is no active network this reports "MOBILE" rather than null.
	 */
	public static String getNetWorkName(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(null != ni){
			return ni.getTypeName();
		}else{
			return "MOBILE";
		}
	}
	/**
	 * 判断当前网络是否可用 true:可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Every failure, including a null context, a missing manager or an exception, is reported
		// as false rather than thrown.
		try {
			if(null == context){
				return false;
			}
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == cManager) {
				return false;
			}
			NetworkInfo netinfo = cManager.getActiveNetworkInfo();
			if(null == netinfo){
				return false;
			}
			NetworkInfo.State state = netinfo.getState();
			if(null == state){
				return false;
			}
			// Only the CONNECTED state counts, so CONNECTING or SUSPENDED networks report false.
			boolean bOnline = state.equals(NetworkInfo.State.CONNECTED);
			if(!bOnline){
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	* 判断当前网络是否可用 true:可用	
	* @param context
	* @return
	*/
	public static boolean isActiveNetworkAvailable(Context context){
		// This uses isAvailable rather than the connected state, so it can report true for a
		// network that is not yet connected.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();		
		if(null != ni){
			return ni.isAvailable();
		}else{
			return false;
		}
	}
	
	/**
	* 获取当前网络代理主机信息
	* 
	* @param context
	* @return 当前网络代理主机
	*/
	public static HttpHost getDefaultProxyHost(Context context) {
		// Returns null when no proxy is needed or no default host is set. Otherwise it pairs the
		// system default host with the default port.
		HttpHost httpHost = null;
		if (APNUtil.needSetProxy(context))  {
			String strProxyHost = Proxy.getDefaultHost();
			int nProxyPort = Proxy.getDefaultPort();  
			if (strProxyHost != null) {
				httpHost = new HttpHost(strProxyHost, nProxyPort);
			}
		}
		return httpHost;
	}	
}
