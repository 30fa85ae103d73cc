/*
 * Funnels every logging call through one eagerly created instance and a single-thread executor, so
 * event building, the pending list and the collected init errors are all handled on one thread in
 * submission order. Events whose task runs before init's last queued task are stored; that task
 * replays them and sets the inited flag. After that, each event goes straight to an appender
 * picked for it and a formatter picked by its log type. For events carrying the init code, error
 * marks are held back and their texts are joined onto the closing success or end mark.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.constants.mark.Code;
import cn.uc.paysdk.log.impl.FixLifeTimeFilter;
import cn.uc.paysdk.log.impl.HistoryLogFileFilter;
import cn.uc.paysdk.log.impl.SerialLogFileUploader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {
	
	/**
	 * Code for calls that give none; concatenating with "" turns it into the code string "-1".
	 */
	private static final int DEFAULT_CODE = -1;

    /**
     * Written only by init's flush task and read only in log tasks, both on sLogExecutor; while
     * false, events wait in mPendingEvent.
     */
    boolean mInited;

    /**
     * Only touched on sLogExecutor, so its single thread serializes all access.
     */
    private List<LogEvent> mPendingEvent = new ArrayList<LogEvent>();

    private final LogContext mContext;

    private final LogFormatterProvider mLogFormatterProvider;

    private final LogAppenderProvider mLogAppenderProvider;

    private static Logger sInstance = new Logger();

    /**
     * One worker thread runs tasks one at a time in submission order, which the init flush and the
     * merging of init errors depend on.
     */
    private static Executor sLogExecutor = Executors.newSingleThreadExecutor();

    private static final String MARK_SUCCESS = "success";
    private static final String MARK_FAILED = "fail";
    private static final String MARK_ERROR = "error";
    private static final String MARK_END = "end";
    private static final String MARK = "mark";

    private Logger() {
        mContext = new LogContext();
        mLogFormatterProvider = new LogFormatterProvider();
        mLogAppenderProvider = new LogAppenderProvider();
    }

    public static LogContext getContext() {
        return sInstance.mContext;
    }

    // log levels: 1 debug, 2 info, 3 warn, 4 error, 5 alarm; log types: 1 common, 2 analytic, 3 mark
    public static void d(String tag, String module, String content) {
        sInstance.log(1, LogType.SYSTEM, tag, module, "" + DEFAULT_CODE, content, null, false);
    }

    public static void i(String tag, String module, String content) {
        sInstance.log(2, LogType.SYSTEM, tag, module, "" + DEFAULT_CODE, content, null, false);
    }

    public static void w(String tag, String module, String content) {
    	w(tag, module, DEFAULT_CODE, content);
    }
    
    public static void w(String tag, String module, int code, String content) {
        sInstance.log(3, LogType.SYSTEM, tag, module, "" + code, content, null, false);
    }

    public static void e(String tag, String module, String content) {
    	e(tag, module, DEFAULT_CODE, content, false);
    }
    
    public static void e(String tag, String module, int code, String content) {
    	e(tag, module, code, content, false);
    }
    
    /**
     * This is the only e overload that forwards isNow; the others pass false.
     */
    public static void e(String tag, String module, int code, String content, boolean isNow) {
        sInstance.log(4, LogType.SYSTEM, tag, module, "" + code, content, null, isNow);
    }

    /**
     * Status fills the content slot and info fills the info slot; ACTION events are not dropped
     * when empty.
     */
    public static void a(String tag, String module, String status, String info, boolean isNow) {
        sInstance.log(5, LogType.ACTION, tag, module, "" + DEFAULT_CODE, status, info,
                isNow);
    }

    public static void a(String tag, String module, String info, boolean isNow) {
        sInstance.log(5, LogType.ACTION, tag, module, "" + DEFAULT_CODE, info, null,
                isNow);
    }

    public static void markEnd(String module, long time) {
        mark(MARK_END, module, null, time);
    }

    public static void markSuccess(String module) {
        mark(MARK_SUCCESS, module, null);
    }

    public static void markSuccess(String module, long time) {
        mark(MARK_SUCCESS, module, null, time);
    }

    public static void markFail(String module, String info) {
        mark(MARK_FAILED, module, info);
    }

    public static void markError(String module, String info) {
        mark(MARK_ERROR, module, info);
    }

    public static void markFail(String module, String info, long time) {
        mark(MARK_FAILED, module, info, time);
    }

    static void mark(String type, String module, String info) {
        mark(type, module, info, 0);
    }

    /**
     * Arguments shift here: the tag becomes "mark", the module becomes empty, the module argument
     * fills the code slot and info fills content. So markError("init", x) reaches the INIT branch
     * in log with x as content. Marks are always level 5 with isNow true.
     */
    static void mark(String type, String module, String info, long time) {
        sInstance.log(5, LogType.MARK, MARK, "", module, info, null, true,
                type, time);
    }

    void log(final int logLevel, final int logType, final String tag, final String module, final String code,
             final String content, final String info, final boolean isNow) {
        log(logLevel, logType, tag, module, code, content, info, isNow, "", 0);
    }

    void log(final int logLevel, final int logType, final String tag, final String module, final String code,
             final String content, final String info, final boolean isNow, final String type,
             final long time) {
        // Runs on the caller's thread: SYSTEM events with null or empty content are dropped before
        // any task is queued, while other types pass even when empty.
        if (logType == LogType.SYSTEM && TextUtils.isEmpty(content)) {
            return;
        }
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	String logContent = content;
                	String logStatus = type;
                    // init errors are collected and reported together with the final init mark
                    if(Code.INIT.equals(code)){
                    	// Example: markError("init","a"), markError("init","b"), then
                    	// markEnd("init",t) give one event with content "a|b|" and status "fail";
                    	// a success mark instead keeps status "success". Either way the collected
                    	// text is reset.
                    	if ( MARK_END.equals(type)
                                || MARK_SUCCESS.equals(type)) {
                            logContent = mInitError;
                            mInitError = "";
                            if( MARK_END.equals(type) ) {
                                logStatus = MARK_FAILED;
                            }
                        } else if( MARK_ERROR.equals(type) ) {
                            // Substring check: text already contained anywhere in the collected
                            // string is not added again.
                            if (!mInitError.contains(content)) {
                                mInitError = mInitError + content + "|";
                            }
                            return;
                        } 
                    }

                    LogEvent logEvent = new LogEvent(logLevel, logType, tag, module, code,
                    		logContent, info, isNow, logStatus, time);
                    // Events from tasks queued after init's flush task are appended directly.
                    if (mInited) {
                        logSingleEvent(logEvent);
                    } else {
                        mPendingEvent.add(logEvent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks an appender for the context and event, and a formatter by log type; if either is null
     * the event is discarded silently. The formatter is set right before each append.
     */
    void logSingleEvent(LogEvent logEvent) {
        LogAppender appender = mLogAppenderProvider.get(mContext, logEvent);
        if (appender == null) {
            return;
        }
        LogFormatter formatter = mLogFormatterProvider.get(logEvent.getLogType());
        if (formatter == null) {
            return;
        }
        appender.setFormatter(formatter);
        appender.append(mContext, logEvent);
    }

    public static void setDebugMode(boolean isDebug) {
        // Can only switch debug on; passing false does nothing, and so does a call while the
        // context has no config.
        if (isDebug && getContext() != null && getContext().getConfig() != null) {
            getContext().getConfig().setDebug(true);
        }
    }

    /**
     * Throwables from doInit are printed, not thrown. If doInit fails before queuing its last
     * task, mInited stays false and events keep collecting in the pending list.
     */
    public static void init(String folderName) {
        try {
            sInstance.doInit(folderName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void doInit(final String folderName) {
        // Cleared on the executor, the only thread that reads and writes the init errors.
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
            	mInitError = ""; 
            }
        });
        mContext.setSystemProxy(new DefaultSystemProxy());
        mContext.setLogFolderName(folderName);

        LogConfig config = new LogConfig(CommonVars.context);
        if ( CommonVars.debugMode ) {
            config.setDebug(CommonVars.debugMode);
        }
        mContext.setLogConfig(config);
        HistoryLogCtrl.setLogFileUploader(new SerialLogFileUploader(true));

        // One Date feeds both filters so they judge history files against the same moment.
        Date currentDate = new Date();
        HistoryLogCtrl
                .processHistoryLog(mContext,
                        new FixLifeTimeFilter(currentDate, mContext.getConfig().getMaxStorageDays()),
                        new HistoryLogFileFilter(currentDate, 0));
        // Everything submitted before this task has already run, so its events are in the list and
        // replay in submission order.
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
            	
                try {
                    for (LogEvent logEvent : mPendingEvent) {
                        logSingleEvent(logEvent);
                    }
                    mPendingEvent.clear();
                    // If a replayed event throws, the catch skips both the clear and this flag,
                    // leaving later events pending.
                    mInited = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads CommonVars on every call, so the context sees values set after init; storage sizes are
     * measured afresh through StorageUtil each time.
     */
    static class DefaultSystemProxy implements LogContext.SystemProxy {
    	
		@Override
		public String getBizId() {
			return CommonVars.GAME_BIZ_ID;
		}
		
		@Override
		public Context getContext() {
			return CommonVars.context;
		}

		@Override
		public String getUserId() {
			return CommonVars.USER_ID;
		}

		@Override
		public String getSDKVersion() {
			return CommonVars.SDK_VERSION;
		}

		@Override
		public String getOSName() {
			return CommonVars.EQUIPMENT_OS_NAME;
		}

		@Override
		public String getOSVersion() {
			return CommonVars.EQUIPMENT_OS;
		}

		@Override
		public String getMac() {
			return CommonVars.EQUIPMENT_MAC;
		}

		@Override
		public String getIMEI() {
			return CommonVars.EQUIPMENT_IMEI;
		}

		@Override
		public String getIMSI() {
			return CommonVars.PHONE_IMSI;
		}
		@Override
		public String getPhoneNumber() {
			return CommonVars.PHONE_NUMBER;
		}

		@Override
		public String getModel() {
			return CommonVars.EQUIPMENT_MODEL;
		}

		@Override
		public long getLeftInternalStorage() {
			return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public long getLeftExternalStorage() {
			return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public String getNetworkType() {
			return CommonVars.NETWORK_TYPE;
		}

		@Override
		public String getSimOperator() {
			return CommonVars.SIM_OPERATOR;
		}

		@Override
		public String getChannelId() {
			return CommonVars.CHANNEL_ID;
		}

		@Override
		public String getGameId() {
			return CommonVars.GAME_ID;
		}

		@Override
		public String getGameSDKVersion() {
			return CommonVars.GAME_SDK_VER;
		}
    }
    
    /**
     * Pipe-terminated init error texts such as "a|b|"; only touched inside executor tasks.
     */
    private String mInitError="";
}
