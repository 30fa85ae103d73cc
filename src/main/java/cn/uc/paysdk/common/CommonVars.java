/*
 * Process-wide static store of SDK settings, device details and key strings, filled in one pass by
 * initVars from a caller Bundle and device queries. The fields are public statics, so their values
 * mean little before initVars has run; until then they hold their declared defaults, empty strings
 * or null. The two key fields are set through PayConfigUtil callbacks. A key-loading failure comes
 * back as an SDKError, and a null result means everything was filled in.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.PayConfigUtil;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.commons.SDKStatus;

/**
 * SDK通用变量类
 */
public class CommonVars {
    private final static String TAG = "CommonVars";

    /** 是否是正式版本 */
    public static boolean release = true;

    /**手厅SDK版本信息**/
    public final static String SDK_SHELL_VERSION = "3.6.2";
    /**SDK版本号**/
    public static String SDK_VERSION = SDK_SHELL_VERSION;

    //Android 应用版本号值
    public static String APP_VERSION_CODE;
    //游戏当前使用的SDK版本号
    public static String GAME_SDK_VER = "";
    //厂商标志的ID
    public static String GAME_BIZ_ID = CommonVars.CHANNEL_JY;
    //是否调试模式
    public static boolean debugMode = false;
    // 应用上下文
    public static Context context = null;
    // 用户设备的IMEI号
    public static String EQUIPMENT_IMEI = null;
    // 手机MAC地址
    public static String EQUIPMENT_MAC = null;
    // 手机型号
    public static String EQUIPMENT_MODEL = null;
    // 手机操作系统系统版本
    public static String EQUIPMENT_OS = null;
    // 手机操作系统名称
    public static String EQUIPMENT_OS_NAME = "Android";
    // 手机号码
    public static String PHONE_NUMBER = null;
    // 手机的IMSI
    public static String PHONE_IMSI = null;
    // 手机的网络接入类型
    public static String NETWORK_TYPE = null;
    // 系统SDK版本
    public static String OS_SDK = "";
    // 渠道ID
    public static String CHANNEL_ID = "";
    // 私钥
    public static String PRIVATE_KEY = "";
    // 公钥
    public static String PUBLIC_KEY = "";
    // 原始打包名
    public static String ORIGINAL_PACKNAME ="";
    // 游戏ID
    public static String GAME_ID = "";
    // 用户ID
    public static String USER_ID = "";

    /**渠道 **/
    public static final String CHANNEL_JY ="JY";

    /**
     * cp渠道号
     */
    public static String GAME_SDK_CI = "";

    // 手机运营商ID
    public static String SIM_OPERATOR;

    /**
     * 初始化变量
     */
    public static SDKError initVars(Context ctx, Bundle bundle) {
        // Stored first because the package-name fallback and the key loading below read the static
        // context rather than ctx.
        context = ctx;

        // A missing debug_mode entry keeps the current value, false unless set earlier.
        debugMode = bundle.getBoolean("debug_mode", debugMode);

        if(!release){
            Log.d(TAG, "开始初始化设备信息...");
        }
        // Bundle.getString returns null for an absent key, so these fields can become null,
        // replacing their empty defaults; GAME_BIZ_ID loses its JY default the same way when
        // biz_id is missing.
        GAME_SDK_VER = bundle.getString("game_sdk_ver");// 游戏当前使用的SDK版本号
        CHANNEL_ID = bundle.getString("channel_id");
        GAME_ID = bundle.getString("game_id");
        USER_ID = bundle.getString("user_id");
        GAME_BIZ_ID = bundle.getString("biz_id");
        
        ORIGINAL_PACKNAME = bundle.getString("original_packname");
        // Both null and "" fall back to the running app's own package name.
        if(TextUtils.isEmpty(ORIGINAL_PACKNAME))
            ORIGINAL_PACKNAME = context.getPackageName(); 

        // 获取设备IMEI信息
        EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(context);
        // 获取设备MAC地址
        EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(context);
        // 手机型号
        EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(ctx);
        // 系统版本
        EQUIPMENT_OS = SystemInfoUtil.getSysVersion(ctx);
        // 手机号码
        PHONE_NUMBER = PhoneNumberUtil.removePhoneCountryPrefxi(SIMCardInfoUtil
                .getNativePhoneNumber(ctx));
        // 手机IMSI
        PHONE_IMSI = DeviceInfoUtil.getIMSICode(ctx);
        // 网络接入类型
        NETWORK_TYPE = APNUtil.getApnName(ctx);
        // 系统SDK版本
        OS_SDK = SystemInfoUtil.getSDKVersion(ctx);

        // 获得Android APP版本号
        APP_VERSION_CODE = Integer.toString(PackageUtil.getPackageVersionCode(ctx));

        // 获取手机运营商
        SIM_OPERATOR = PhoneInfoUtil.getOperator(ctx);

        // The keys arrive through callbacks during load rather than as a return value; a false
        // return or any thrown error gives the same failure error, and any key a callback had
        // already delivered stays assigned.
        try {
            if (!PayConfigUtil.load(context, new PayConfigUtil.LoadCallback() {
                @Override
                public void onPublicKeyLoaded(String publicKey) {
                    PUBLIC_KEY = publicKey;
                }

                @Override
                public void onPrivateKeyLoaded(String privateKey) {
                    PRIVATE_KEY = privateKey;
                }
            })) {
                return new SDKError("加载密钥失败!", SDKStatus.FAILURE);
            }
        } catch (Throwable e) {
            // Catching Throwable turns every error raised inside load, not only checked
            // exceptions, into the failure result instead of letting it escape initVars.
            return new SDKError("加载密钥失败!", SDKStatus.FAILURE);
        }

        // Progress logging only happens when release is false.
        if(!release){
            Log.d(TAG, "设备信息初始化完毕.");
        }
        // Null signals success; only key loading can make this method report a failure.
        return null;
    }

}
