/*
 * Immutable record of one log entry: every field is final and set once in the constructor, and
 * each getter only returns its field, so every formatter reads the same values.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.utils.LogUtil;

import java.util.Date;

/**
 * One log event as Logger builds it. The log time is the moment the event was created.
 */
public class LogEvent {
    private final int mLogLevel;
    private final int mLogType;
    private final String mTag;
    private final String mModule;
    private final String mCode;
    private final String mMsg;
    private final String mDetail;
    private final boolean mSendNow;
    private final String mStatus;
    private final long mDuration;
    /**
     * Stamped in the constructor, so it records when the event was built, not when an appender
     * later writes or uploads it.
     */
    private final String mLogTime;

    /**
     * Parameter names differ from the fields: content is the message, info the detail, isNow the
     * send-now flag, and time the duration, not a timestamp.
     */
    public LogEvent(int logLevel, int logType, String tag, String module, String code, String content,
                    String info, boolean isNow, String status, long time) {
        mLogLevel = logLevel;
        mLogType = logType;
        mTag = tag;
        mModule = module;
        mCode = code;
        mMsg = content;
        mDetail = info;
        mSendNow = isNow;
        mStatus = status;
        mDuration = time;
        mLogTime = LogUtil.formatDate(new Date());
    }

    public int getLogLeve() {
        return mLogLevel;
    }

    public int getLogType() {
        return mLogType;
    }

    public String getTag() {
        return mTag;
    }

    public String getModule() {
        return mModule;
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getDetail() {
        return mDetail;
    }

    public boolean isSendNow() {
        return mSendNow;
    }

    public String getStatus() {
        return mStatus;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getLogTime() {
        return mLogTime;
    }
}
