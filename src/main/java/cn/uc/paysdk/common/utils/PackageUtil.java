/*
 * Helpers for checking installed packages, launching the system installer for an APK file, and
 * reading version codes. Every failure is turned into a return value: false, INVALID_VERSION_CODE
 * or "unKnown". installAPK is the only method that starts another component.
 */
package cn.uc.paysdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

import java.io.File;

/**
* @description 包相关功能工具类
*/
public class PackageUtil {
	private static final String TAG = "PackageUtil";

	/** 版本异常时获取的版本号 */
	public static final int INVALID_VERSION_CODE = -1;

	/**
	 * 判断包是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return 
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A missing context or an empty package name is treated as not installed, without asking
		// the package manager.
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
		    packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
		    packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			// The lookup must return a package whose name matches exactly. Any exception from
			// getPackageInfo counts as not installed.
			return packageInfo.packageName.equals(packageName);
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param activity
	 * @param strApkPath
	 */
	public static void installAPK(Activity activity, String strApkPath) {
		// Fire-and-forget install: the request code is ignored because no result is requested.
		installAPK(activity, strApkPath, false, 0);
	}

	/**
	 * 安装apk， 拉起系统安装包数据后，等待安装结果
	 * 
	 * @param activity
	 * @param strApkPath
	 * @param requestCode Activity.onActivityResult()识别并返回结果的标识码（>=0）
	 */
	public static void installAPK(Activity activity, String strApkPath, int requestCode) {
		// requestCode is passed to startActivityForResult and comes back in the activity's
		// onActivityResult.
		installAPK(activity, strApkPath, true, requestCode);
	}

	/**
	 * 安装apk
	 * 
	 * @param activity
	 * @param strApkPath
	 * @param isRequestResult 系统安装数据包后，是否需要返回结果
	 * @param requestCode 识别安装结果的标识码（仅当需要返回结果时生效）
	 */
	private static void installAPK(Activity activity, String strApkPath, boolean isRequestResult, int requestCode) {
		if (activity == null || TextUtils.isEmpty(strApkPath)) {
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is added so the installer starts in its own task; not when a result is wanted,
		// since a new task answers startActivityForResult at once with a cancel.
		if (!isRequestResult) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setAction(Intent.ACTION_VIEW);
		File file = new File(strApkPath);
		// A relative path or a file that does not exist silently aborts the install.
		if (!file.exists() || !file.isAbsolute()) {
			return;
		}
		// The APK is handed over as a file URI with the package-archive MIME type so that the
		// system installer handles it.
		intent.setDataAndType((Uri.fromFile(file)), "application/vnd.android.package-archive");
		try {
			if (isRequestResult) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			if (!CommonVars.release) {
				Log.e(TAG, "安装APK " + strApkPath + " 失败!  " + "原因:" + e.toString());	
			}			
		}
	}

	/**
	 * 获取安装包apk的versionCode
	 * 
	 * @param context
	 * @param strApkFilePath apk文件路径
	 * @return int
	 */
	public static int getPackageVersionCode(Context context, String strApkFilePath) {
		if (context == null || TextUtils.isEmpty(strApkFilePath)) {
			return INVALID_VERSION_CODE;
		}
		PackageManager packageManager = context.getPackageManager();
		// This reads the version from the APK file itself, so the APK does not need to be
		// installed.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(strApkFilePath, 0);
		if (packageInfo == null) {
			return INVALID_VERSION_CODE;
		}
		if (!CommonVars.release) {
			Log.d(TAG, "获取apk " + strApkFilePath + "版本号成功" + " versionCode:" + packageInfo.versionCode);	
		}		
		return packageInfo.versionCode;
	}

	/**
	 * 获取当前安装包的versionCode
	 * 
	 * @param context
	 * @return int
	 */
	public static int getPackageVersionCode(Context context) {
		// The version of the calling app itself, looked up by its own package name.
		return getPackageVersionCodeByName(context, context.getPackageName());
	}

	/**
	 * 获取指定安装包的versionCode
	 * 
	 * @param context
	 * @param packageName 包名
	 * @return int
	 */
	public static int getPackageVersionCodeByName(Context context, String packageName) {
		if (context == null) {
			return INVALID_VERSION_CODE;
		}

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo == null) {
				return INVALID_VERSION_CODE;
			}
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives INVALID_VERSION_CODE (-1) instead of an exception.
			return INVALID_VERSION_CODE;
		}
	}

	/**
	 * 获取当前应用包名
	 * @param context Context
	 * @return 当前应用包名
	 */
	public static String getPkgName(Context context) {
		try {
			return context.getPackageName();
		} catch (Exception e) {
			return "unKnown";
		}
	}
}
