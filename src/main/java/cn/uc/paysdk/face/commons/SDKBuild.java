/*
 * Exposes the SDK version string as an interface constant.
 */
package cn.uc.paysdk.face.commons;

public interface SDKBuild {
	// SDK版本
	public static final String VERSION = "3.6.2";
}
