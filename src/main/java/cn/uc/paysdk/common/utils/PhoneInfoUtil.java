/*
 * Reads phone, SIM and device identifiers from TelephonyManager, WifiManager and Settings.Secure,
 * and classifies operators from their MCC+MNC codes. Unlike the caching utilities, every method
 * here queries the system on each call. Most of them turn failures into an empty string, -1 or 0
 * instead of throwing. getOperatorByMnc works with the full five-digit operator code that
 * getOperator returns.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class PhoneInfoUtil {
	public static final int CHINA_MOBILE = 1;//移动
	public static final int CHINA_UNICOM = 2;//联通
	public static final int CHINA_TELECOM = 3;//电信
	
	/**
	 * 获取手机号
	 * @param context
	 * @return
	 */
	public static String getMobileNum(Context context){
		// Always returns an empty string. No lookup is done.
		return "";
	}

	/**
	 * 获取手机IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String strIMEI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strIMEI =tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a null id and a failure in the lookup are normalised to "".
		if(strIMEI == null)
			strIMEI = "";
		return strIMEI;
	}
	

	/**
	 * 获取手机IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		String strIMSI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strIMSI = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike getIMEI, a null subscriber id is returned as null and not replaced by "".
		return strIMSI;
	}

	/**
	 * 获取MAC地址
	 * @param context
	 * @return
	 */
	public static String getMAC(Context context)
	{
		String strMAC = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A missing WifiManager or connection info keeps the default "".
			WifiInfo wifiInfo = (null == wifiManager ? null : wifiManager
					.getConnectionInfo());
			if (null != wifiInfo) {
				strMAC = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMAC;
	}
	
	/**
	 * 判断SIM卡是否准备好
	 * @param context
	 * @return
	 */
	public static boolean getSimState(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts. Absent, locked or unknown SIM states all give false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getAndroidId(Context context) {
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(),Settings.Secure.ANDROID_ID
				);
		// A missing ANDROID_ID is normalised to "".
		if(deviceId == null)
			deviceId = "";
		return deviceId;	
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getInstallId(Context context) {
		// Always returns an empty string.
		return "";
	}
	
	/**
	 * Reads a file's inode through reflection on android.os.FileUtils and its nested FileStatus
	 * class. It returns -1 if either class or the method is unavailable, if the status call fails,
	 * or on any other exception.
	 */
	public static int getiNode(String filePathName) {
		int inode = -1;
		Class<?> classFile = null;
		Class<?> classFileStatus = null;
		Method getFileStatus = null;
		Object fileUtils = null;
		Object fileStatus = null;
		try {	
			classFile = Class.forName("android.os.FileUtils");
			classFileStatus = Class.forName("android.os.FileUtils$FileStatus");
			getFileStatus = classFile.getMethod("getFileStatus", new Class[] {
					String.class, classFileStatus });
			fileStatus = classFileStatus.newInstance();		
			fileUtils = classFile.newInstance();
			boolean ret = (Boolean)getFileStatus.invoke(fileUtils, new Object[] {
					filePathName, fileStatus });
			if (ret) {
				// The inode is read from FileStatus's "ino" field only after getFileStatus
				// reported success.
				inode = classFileStatus.getField("ino").getInt(fileStatus);
			}
		} catch (Exception e) {
		}
		return inode;
	}

	public static String getOperator(Context context) {
		String operator = "";
		// With no ready SIM the operator is "". Otherwise it is the SIM's operator code.
		if(getSimState(context)) {
			operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (operator == null) {
				operator = "";
			}
		}
		return operator;
	}

	/**
	 * mccmnc[0]-mcc ;
	 * mccmnc[1]-mnc
	 * @param context
	 * @return
	 */
	public static String[] getMccMnc(Context context) {
		String strOperater = "";
		String[] mccmnc = {"",""};
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			strOperater = tm.getSimOperator();
		}
		// Only codes of five or six characters are split. For example, "46001" gives ["460","01"].
		// Anything else leaves both entries as "".
		if(strOperater != null && strOperater.length() > 4 && strOperater.length() < 7){
			String mcc = strOperater.substring(0, 3);
			String mnc = strOperater.substring(3, strOperater.length());
			mccmnc[0] = mcc;
			mccmnc[1] = mnc;
		}
		return mccmnc;
	}
	
	/**
	 * 根据返回的运营商mnc获取运营商信息
	 * @param sMNC
	 * @return
	 */
	public static int getOperatorByMnc(String sMNC) {
		int nMNC = 0;
		try{
			// Non-numeric input leaves nMNC at 0, and that falls through to operator type 0.
			nMNC = Integer.parseInt(sMNC);
		}catch(NumberFormatException ex){
		}
		int nOpType = 0;
		// The input must be the full five-digit operator code. For example, "46001" parses to
		// 46001, which gives CHINA_UNICOM. A bare MNC such as "01" parses to 1, which matches no
		// case and gives 0.
		switch (nMNC) {
			case 46000 :
			case 46002 :
			case 46007 :
			case 46020 :
				nOpType = CHINA_MOBILE;
				break;
			case 46001 :
			case 46006 :	
				nOpType = CHINA_UNICOM;

				break;
			case 46003 :			
			case 46005 :
			case 46011:
				nOpType = CHINA_TELECOM;
				break;
		}
		return nOpType;
	}
}
