/*
 * Returns the device API level and Android release string. Each is read from Build on first use
 * and cached in a static field for later calls.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil
{
    private static String sdkVersion; // sdk版本
    private static String sysVersion; // 系统版本

    /**
     * 获取sdk版本（API级别）
     */
    public static String getSDKVersion(Context context)
    {
        // Null marks a value that has not been read yet.
        if (null == sdkVersion)
        {
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
        return sdkVersion;
    }

    /**
     * 获取系统版本
     */
    public static String getSysVersion(Context context)
    {
        if (null == sysVersion)
        {
            sysVersion = Build.VERSION.RELEASE;
        }
        return sysVersion;
    }
}
