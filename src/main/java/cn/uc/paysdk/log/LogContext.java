/*
 * Holds the logging setup shared by the log classes: a LogConfig, a SystemProxy for the Android
 * context and device details, and the folder name that log paths end in. Paths are built on each
 * call as the app's files directory or external files directory plus that folder name, so
 * setSystemProxy must run before either path is read. The two static executors each run on one
 * thread, handle tasks in submission order, and are shared by every instance.
 */
package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.log.impl.M9LogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogContext {
    public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";
    public static final String CORE_LOGS_FOLDER_NAME = "logs";
    public static final LogEncoder M9_LOG_ENCODER = new M9LogEncoder();
    public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();
    private LogConfig mConfig;
    private SystemProxy mSystemProxy;
    private String mLogFolderName = CORE_LOGS_FOLDER_NAME;
    public void setLogFolderName(String name){
        mLogFolderName = name;
    }
    public String getExternalLogPath(){
        // getExternalFilesDir returns null when shared storage is unavailable. That yields a null
        // path, which HistoryLogCtrl treats as an empty folder.
        File file = mSystemProxy.getContext().getExternalFilesDir(null);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath() + File.separator + mLogFolderName;
    }
    public String getInternalLogPath() {
        File file = mSystemProxy.getContext().getFilesDir();
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath() + File.separator + mLogFolderName;
    }
    public SystemProxy getSystemProxy() {
        return mSystemProxy;
    }
    public void setSystemProxy(SystemProxy systemProxy) {
        this.mSystemProxy = systemProxy;
    }
    
    public LogConfig getConfig(){
        return mConfig;
    }
    
    public void setLogConfig(LogConfig config){
        this.mConfig = config;
    }
   
    /**
     * Supplies the Android context and device, app and user details; getContext is used for both
     * log paths and for HistoryLogCtrl's network check.
     */
    public interface SystemProxy{
        public long getLeftInternalStorage();
        public long getLeftExternalStorage();
        public Context getContext();
        public String getModel();
        public String getOSName();
        public String getOSVersion();
        public String getGameId();
        public String getBizId();
        public String getChannelId();
        public String getUserId();
        public String getSDKVersion();
        public String getGameSDKVersion();
        public String getIMEI();
        public String getNetworkType();
        public String getIMSI();
        public String getSimOperator();
        public String getMac();
        public String getPhoneNumber();
    }
}
