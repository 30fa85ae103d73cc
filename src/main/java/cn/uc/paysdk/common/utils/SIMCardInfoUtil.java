/*
 * Gives cached SIM details (the line number and an operator name) and live SIM state checks from
 * TelephonyManager. The two static fields are filled on the first successful lookup and then
 * returned on every later call from any caller. The state and serial-number methods always query
 * the system afresh.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfoUtil {

	/*手机号*/
	private static String phoneNum;
	/*手机运营商*/
	private static String providersName;
	
	/**
	 * 获取手机号
	 * @param context Context
	 * @return
	 */
	public static String getNativePhoneNumber(Context context) {
		// The field is only filled while it is null, so a null line number is looked up again on
		// the next call.
		if (null == phoneNum) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNum = telephonyManager.getLine1Number();
		}
		return phoneNum;
	}

	/**
	 * 获取手机运营商信息
	 * @param context Context
	 * @return
	 */
	public static String getProvidersName(Context context) {
		if (null != providersName) {
			return providersName;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name is derived from the subscriber-id prefix. A prefix that matches no
		// branch leaves providersName null, so the next call tries again.
		String imsi = telephonyManager.getSubscriberId();
		// No SIM, a SIM not ready or no phone-state permission: no subscriber id, no name.
		if (imsi == null) {
			return null;
		}
		// IMSI前3位是mcc，紧接着的2-3位是mnc，中国移动是00和02,中国联通是01,中国电信是03
		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			providersName = "China Mobile";
		} else if (imsi.startsWith("46001")) {
			providersName = "China Union";
		} else if (imsi.startsWith("46003")) {
			providersName = "China Telecom";
		}
		return providersName;
	}

	/**
	 * 判断SIM卡存不存在
	 * @param context
	 * @return
	 */
	public static boolean isSimExist(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than ABSENT counts as present, including locked or unknown SIMs.
		return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}
	
	/**
	 * 判断SIM卡是否可用
	 * @param context
	 * @return
	 */
	public static boolean isSimWorking(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Stricter than isSimExist: only a READY SIM counts as working.
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	public static String getSN(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This is read on every call and not cached.
		return telephonyManager.getSimSerialNumber();
	}
}
