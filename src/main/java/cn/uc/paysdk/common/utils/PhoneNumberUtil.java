package cn.uc.paysdk.common.utils;

/**
 * 手机号码处理
 */
public class PhoneNumberUtil {

	/**
	 * Strips a leading "+86" or "86" country prefix, e.g. "+8613800138000" gives "13800138000";
	 * null stays null.
	 */
	public static String removePhoneCountryPrefxi(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		if (phoneNumber.startsWith("+86")) {
			return phoneNumber.substring(3);
		}
		if (phoneNumber.startsWith("86")) {
			return phoneNumber.substring(2);
		}
		return phoneNumber;
	}
}
