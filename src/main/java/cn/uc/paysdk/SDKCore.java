/*
 * Entry points for the pay SDK, all sharing static state. registerEnvironment stores the
 * Application and runs operator-specific setup, and initSDK validates its Intent and fills
 * CommonVars. initSDK then works on a background thread: it settles downloaded upgrades, rebuilds
 * the DexLoader and runs the CheckAndDownload dispatcher. Next, initCore calls the InitSdk
 * dispatcher and starts SDKService on success. pay checks its parameters, stores the Activity in
 * CommonVars.context and forwards to the Pay dispatcher. exitSDK then runs ExitSdk and stops the
 * service. registerEnvironment should precede initSDK, and initSDK must succeed before pay finds
 * its dispatcher.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.commons.SDKStatus;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;
import cn.uc.paysdk.utils.SDKLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SDKCore
{
    private static final String TAG = "SDKCore";

    /**
     * Set by registerEnvironment and read later by initCore for the China Mobile setup, so
     * registerEnvironment must run first on such devices.
     */
    private static Application sApplication = null;
    /**
     * Created on the first init thread and reused by later initSDK calls and by the upgrade
     * callback.
     */
    private static SDKUpgradeCtrl sUpgradeCtrl = null;

    //注册环境
    public static void registerEnvironment(Application application)
    {
        SDKLog.d(TAG, "registerEnvironment start ...");
	    long s = System.currentTimeMillis();
        sApplication = application;
        String operator = PhoneInfoUtil.getOperator(application);
        if (!TextUtils.isEmpty(operator))
        {
            // 判断运营商
            int operatorType = PhoneInfoUtil.getOperatorByMnc(operator);
            // China Mobile only loads a native library, China Unicom runs the reflective init;
            // other operators do nothing.
            switch (operatorType)
            {
                case PhoneInfoUtil.CHINA_MOBILE:
                    initNJ();
                    break;
                case PhoneInfoUtil.CHINA_UNICOM:
                    initUnicom(application);
                    break;
                default:
                    break;
            }
        }
        SDKLog.d(TAG, "registerEnvironment end ...");
	    long e = System.currentTimeMillis() - s;
	    Logger.a(TAG,"SDKCore","registerEnvironment","registerEnvironment time consume="+e,false);
    }

    /**
     * Resolves every class by name at run time: fetches the singleton through getInstances, finds
     * initSDK(Context, listener type) on it and calls it with the application and a proxy of that
     * listener; any Throwable, from a missing class to an exception inside initSDK, is only logged
     * under one code.
     */
    private static void initUnicom(Application application)
    {
        try
        {
            SDKLog.d(TAG, "联通初始化开始 ...");
            Class<?> clazzUtils = Class.forName("com.unicom.dcLoader.Utils");
            Method method = clazzUtils.getMethod("getInstances");
            if (method == null)
            {
                SDKLog.d(TAG, SDKErrorCode.SDKCORE_CAN_NOT_FIND_SINGLETON_ENTRY_METHOD, "找不到单例入口函数!");
                return;
            }
            Object objInistances = method.invoke(clazzUtils);
            if (objInistances == null)
            {
                SDKLog.d(TAG, SDKErrorCode.SDKCORE_FAILED_TO_INIT_SINGLETON, "初始单例失败!");
                return;
            }
            Class<?> uniPayResult = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");
            Method initMethod = objInistances.getClass().getMethod("initSDK", Context.class,
                uniPayResult);
            if (initMethod == null)
            {
                SDKLog.d(TAG, SDKErrorCode.SDKCORE_CAN_NOT_FIND_METHOD_initSDK, "找不到initSDK函数!");
                return;
            }
            // The proxy is built with the listener interface's own class loader, so it is an
            // instance of the exact type initSDK takes.
            Object objProxy = Proxy.newProxyInstance(uniPayResult.getClassLoader(),
                new Class[]{uniPayResult}, new ProxyOnUnipayPayResultListener());
            initMethod.invoke(objInistances, application, objProxy);
            SDKLog.d(TAG, "联通初始化结束 ...");
        } catch (Throwable e)
        {
            SDKLog.d(TAG, SDKErrorCode.SDKCORE_FAILED_TO_CALL_registerEnvironment,
                "registerEnvironment函数调用失败!");
        }

    }

    /**
     * A load failure such as UnsatisfiedLinkError is caught as a Throwable and only logged; the
     * end log runs either way.
     */
    private static void initNJ()
    {
        SDKLog.d(TAG, "移动基地初始化开始 ...");
        try
        {
            System.loadLibrary("megjb");
        } catch (Throwable e)
        {
            SDKLog.d(TAG, SDKErrorCode.SDKCORE_FAILED_TO_LOAD_NJ_SO, "加载南京基地libmegjb.so失败!");
        }
        SDKLog.d(TAG, "移动基地初始化结束 ...");
    }

    /**
     * Calls install reflectively with a fixed jar name; elapsed time is logged only when the call
     * returns, and any Throwable just logs a failure.
     */
    private static void initMM(Application application)
    {
        SDKLog.d(TAG, "MM初始化开始 ...");

	    long s = System.currentTimeMillis();
        try
        {
            Class<?> clazzDexHelper = Class.forName("com.secneo.sdkp.DexHelper");
            Method method = clazzDexHelper.getMethod("install", Application.class, String.class);
            if (method != null)
            {
                method.invoke(clazzDexHelper, application,
                    "mmbilling.3.1.8.jar.protected.jar");
	            long e = System.currentTimeMillis() - s;
	            Logger.a(TAG,"SDKCore","initMM","mm3.1.8&DexHelper.install&timeConsume="+e,false);
            } else
            {
                SDKLog.d(TAG, "DexHelper.install反射调用失败!");
            }
        } catch (Throwable e)
        {
            SDKLog.d(TAG, "加载移动mmbilling.3.1.8.jar.protected.jar失败!");
        }

        SDKLog.d(TAG, "MM初始化结束 ...");
    }

    /**
     * Marks "init" ended before reporting; only errors routed through here end that mark, while
     * initVars and InitSdk callback errors reach the listener directly.
     */
    private static void notifyInitErrorResponse(SDKCallbackListener callback, SDKError error)
    {
	    Logger.markEnd("init",0L);
        callback.onErrorResponse(error);
    }

    /**
     * A null callback is the one error thrown, since nothing could receive it; other problems go
     * to onErrorResponse and return. The loading work runs on a new thread, so this returns before
     * init completes and results can arrive off the UI thread.
     */
    public static void initSDK(final Activity context,
                               Intent data,
                               SDKCallbackListener callback)
        throws SDKError
    {
        if (callback == null)
        {
            throw new SDKError("初始化回调监听为空!");
        }
        if(context == null)
        {
            callback.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
	    if(data == null)
	    {
		    callback.onErrorResponse(new SDKError("初始化Intent对象为空!",SDKStatus.ERROR_CODE_PARAMS_INVALID));
		    return;
	    }

	    final Bundle bundle = data.getExtras();

	    // 判断必传参数
	    String strP;
	    if ((strP = checkInvalidParams(data,"init","channel_id", "渠道标识", "param.channel_id_empty",
			    "game_id","游戏标识", "param.game_id_empty", "user_id", "用户标识",
			    "param.user_id_empty", "game_sdk_ver", "游戏SDK版本名称", "param.game_sdk_ver_empty")) != null)
	    {
		    String errorMsg = "参数为空!->" + strP;
		    SDKLog.w(TAG, SDKErrorCode.SDKCORE_INVALID_PARAM, errorMsg);
		    callback.onErrorResponse(new SDKError(strP + " 为空",SDKStatus.ERROR_CODE_PARAMS_INVALID));
		    return;
	    }

        // CommonVars is filled from the extras before any loading; its error is reported as is and
        // marks init failed.
        SDKError error = CommonVars.initVars(context,bundle);
	    if(error != null)
	    {
		    Logger.markFail("init","pay_png_error");
		    callback.onErrorResponse(error);
		    return;
	    }

	    Logger.init("shell_logs");

        new Thread(new Runnable()
        {
            public void run()
            {
                //检查升级
                if(sUpgradeCtrl == null)
                {
                    sUpgradeCtrl = new SDKUpgradeCtrl(context);
                }
                // Downloaded content is checked before the loader is destroyed and obtained again,
                // so the dispatchers below come from a loader fetched after that check.
                sUpgradeCtrl.checkDownloaded();
                DexLoader.destroy();

                DexLoader creator = DexLoader.getInstance();
                // A null creator is the only fatal case here; a missing CheckAndDownload
                // dispatcher still goes on to initCore.
                if(null != creator.creator())
                {
                    IDispatcher dispatcher = creator.getDispatcher(Commands.CheckAndDownload);
                    if (null == dispatcher)
                    {
                        String errorMsg = "获取检查升级模块失败";
                        SDKLog.w(TAG, SDKErrorCode.SDKCORE_FAILED_TO_OBTAIN_UPGRADE_MODULE, errorMsg);
                        initCore(context, bundle, callback);
                    } else
                    {
                        String info = "开始调用检查升级接口：CheckAndDownload";
                        SDKLog.d(TAG,info);
                        dispatcher.invoke(Commands.CheckAndDownload,bundle,context,new SDKCallbackListener()
                        {
                            @Override
                            public void onSuccessful(int responseCode, Response rsp)
                            {
                                SDKLog.d(TAG, "检查升级成功!");
	                            Logger.markSuccess("upgrade");
                                // Response code 1 means new content was fetched; a fresh loader
                                // loads it before initCore, and failure to load is fatal.
                                if (responseCode == 1)
                                {
                                    sUpgradeCtrl.checkDownloaded();
                                    DexLoader.destroy();
                                    boolean res = DexLoader.getInstance().init();
                                    if (res && null != DexLoader.getInstance().creator())
                                    {
                                        initCore(context, bundle, callback);
                                    }else
                                    {
                                        notifyInitErrorResponse(callback, new SDKError("加载核心模块失败!"));
                                    }
                                }else
                                {
                                    initCore(context, bundle, callback);
                                }
                            }

                            @Override
                            public void onErrorResponse(SDKError error)
                            {
                                // An upgrade failure is not fatal; init continues with the loader
                                // already in place.
                                initCore(context, bundle, callback);
                            }
                        });
                    }
                }else
                {
                    String errorMsg = "加载检查升级模块失败!";
                    SDKLog.w(TAG, SDKErrorCode.SDKCORE_FAILED_TO_LOAD_UPGRADE_MODULE, errorMsg);
                    notifyInitErrorResponse(callback, new SDKError(errorMsg));
                }
            }
        }).start();
    }

    public static void setDebugMode(boolean isDebug)
    {
        CommonVars.debugMode = isDebug;
        Logger.setDebugMode(isDebug);
    }

    /**
     * Checks run in order callback, context, Intent, extras, then required strings, and only a
     * null callback throws; order_amount must be a String extra, because getStringExtra reads
     * other types as null and fails the check.
     */
    public static void pay(final Activity context, Intent data, SDKCallbackListener callback)
        throws Exception
    {
        if (null == callback)
        {
	        throw new SDKError("callBack is null",SDKStatus.ERROR_CODE_NULL_CALLBACK_METHOD);
        }
        if (null == context)
        {
            callback.onErrorResponse(new SDKError("context is null",SDKStatus.ERROR_CODE_CONTEXT_IS_NULL));
            return;
        }
        if (null == data)
        {
            callback.onErrorResponse(new SDKError("intent is null",SDKStatus.ERROR_CODE_INTENT_IS_NULL));
            return;
        }
        if (null == data.getExtras())
        {
            callback.onErrorResponse(new SDKError("params is null",SDKStatus.ERROR_CODE_PARAMS_IS_NULL));
            return;
        }
        String strPayParam;
        if ((strPayParam = checkInvalidParams(data, "pay.start",
		        "product_name", "商品名称", "param.product_name_empty",
		        "order_amount", "金额", "param.amount_empty",
		        "app_name", "应用名称", "param.app_name_empty")) != null)
        {
            String errorMsg = "支付参数为空!->" + strPayParam;
            SDKLog.w(TAG, 5005, errorMsg);
            callback.onErrorResponse(new SDKError(strPayParam + " 为空",SDKStatus.ERROR_CODE_PARAMS_INVALID));
            return;
        }

        // Kept for SDKActivity's fullscreen check and for exitSDK, which does nothing until it is
        // set.
        CommonVars.context = context;
        Bundle bundle = data.getExtras();

        DexLoader creator = DexLoader.getInstance();

        IDispatcher dispatcher = creator.getDispatcher(Commands.Pay);
        // A missing Pay dispatcher is reported with code 4097 and marks pay.start failed;
        // otherwise the caller's callback goes straight to the dispatcher.
        if( null == dispatcher )
        {
            String errmsg = "未初始化或者动态加载失败!";
	        Logger.markFail("pay.start","module.not_exist");
            SDKLog.e(TAG, SDKErrorCode.SDKCORE_NOT_INIT_OR_DYNAMIC_LOAD_FAILED, errmsg);
            callback.onErrorResponse(new SDKError("SDK未初始化成功!",4097));
            return;
        }

        dispatcher.invoke(Commands.Pay, bundle, context, callback);
    }

    /**
     * Reads vars as triples of key, display name and log error name, in order; the first key
     * absent or empty marks log_methodName failed with its error name and returns the display
     * name, null meaning all passed. With init's 12 values the loop runs 4 times, stopping at the
     * second triple if only game_id is missing; one or two trailing values are ignored.
     */
    private static String checkInvalidParams(Intent data, String log_methodName, String... vars)
    {
        for (int i = 0; i < vars.length / 3; ++i)
        {
            String key = vars[i * 3];
            String showName = vars[i * 3 + 1];
            String errorName = vars[i * 3 + 2];

            if (!data.hasExtra(key))
            {
	            Logger.markFail(log_methodName,errorName);
                return showName;
            } else if (TextUtils.isEmpty(data.getStringExtra(key)))
            {
	            Logger.markFail(log_methodName,errorName);
                return showName;
            } else
            {
                String info = "检查参数是否为空->key:";
                info += key;
                info += " name:";
                info += showName;
                SDKLog.d(TAG, info);
            }
        }
        return null;
    }

    /**
     * Acts only once CommonVars.context is set: runs the ExitSdk dispatcher, if loaded, with no
     * arguments, then stops SDKService through the stored context; exceptions are printed, not
     * rethrown.
     */
    public static void exitSDK(final Activity activity)
    {
        if (CommonVars.context == null)
            return;

        DexLoader creator = DexLoader.getInstance();

        IDispatcher dispatcher = creator.getDispatcher(Commands.ExitSdk);

        try
        {
            if(null != dispatcher)
            {
                dispatcher.invoke(Commands.ExitSdk,null,null,null);
            }

            Intent intent = new Intent(CommonVars.context, SDKService.class);
            CommonVars.context.stopService(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Last step of initSDK, reached from the init thread or an upgrade callback; on InitSdk
     * success SDKService is started before the caller's listener is told, and on failure the error
     * goes straight to the listener.
     */
    private static void initCore(final Activity context, Bundle bundle, final SDKCallbackListener listener)
    {
        //注册环境
        //移动
        String operator = PhoneInfoUtil.getOperator(context);
        if(!TextUtils.isEmpty(operator))
        {
            int operatorType = PhoneInfoUtil.getOperatorByMnc(operator);
            switch (operatorType)
            {
                case PhoneInfoUtil.CHINA_MOBILE:
                    // Depends on sApplication from registerEnvironment.
                    initMM(sApplication);
                    break;
            }
        }

        try
        {
            // 安装SDKListener
            SdkListener.getSdkListener().init(context);

            DexLoader creator = DexLoader.getInstance();
            IDispatcher dispatcher = creator.getDispatcher(Commands.InitSdk);

            // Without an init dispatcher the caller is told of the error, which ends the init mark.
            if(null == dispatcher)
            {
                SDKLog.e(TAG, SDKErrorCode.SDKCORE_CAN_NOT_FIND_INIT_METHOD, "获取不到初始化函数!");
                notifyInitErrorResponse(listener, new SDKError("获取不到初始化函数!"));
                return;
            }

            SDKLog.d(TAG,"开始调用初始化接口");
            dispatcher.invoke(Commands.InitSdk, bundle, context, new SDKCallbackListener()
            {
                public void onSuccessful(int responseCode, Response rsp)
                {
                    SDKLog.d(TAG, "初始化成功，启动SDKService!");
                    Intent intent = new Intent(context,SDKService.class);
                    context.startService(intent);
                    listener.onSuccessful(responseCode, rsp);
                }

                public void onErrorResponse(SDKError error)
                {
                    SDKLog.e(TAG, SDKErrorCode.SDKCORE_FAILED_TO_INIT_SDK, "初始化SDK过程失败!");
                    listener.onErrorResponse(error);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handler behind the proxy passed to initSDK; each call made through the proxy does nothing
     * and returns null.
     */
    private static class ProxyOnUnipayPayResultListener implements InvocationHandler
    {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
        {

            return null;
        }

    }

}
