package cn.uc.paysdk.utils;

import cn.uc.paysdk.log.Logger;

/**
 * SDK壳日志: forwards each call to Logger at the same level, so warnings and errors also reach the
 * log files and the uploads.
 */
public class SDKLog
{
    private static final String MODULE = "shell";

    public static void d(String tag, String msg)
    {
        Logger.d(tag, MODULE, msg);
    }

    public static void d(String tag, int code, String msg)
    {
        Logger.d(tag, MODULE, code + ":" + msg);
    }

    public static void w(String tag, String msg)
    {
        Logger.w(tag, MODULE, msg);
    }

    public static void w(String tag, int code, String msg)
    {
        Logger.w(tag, MODULE, code, msg);
    }

    public static void e(String tag, String msg)
    {
        Logger.e(tag, MODULE, msg);
    }

    public static void e(String tag, int code, String msg)
    {
        Logger.e(tag, MODULE, code, msg);
    }
}
