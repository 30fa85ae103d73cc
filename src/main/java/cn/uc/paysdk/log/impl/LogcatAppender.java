/*
 * Prints raw event fields to logcat; the formatter and encoder are not used here. Levels 1, 2 and
 * 5 print only in debug mode, levels 3 and 4 always print, and any other level prints nothing.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogType;

public class LogcatAppender extends FormatterAppender {
    @Override
    public void append(LogContext context, LogEvent event) {
        boolean isDebug = context.getConfig().isDebug();
        // The tag joins tag and module with an underscore, so tag Pay and module net give Pay_net.
        String tag = event.getTag() + "_" + event.getModule();
        switch (event.getLogLeve()) {
            case 1:
                if (isDebug) {
                    Log.d(tag, event.getMsg());
                }
                break;
            case 2:
                if (isDebug) {
                    Log.i(tag, event.getMsg());
                }
                break;
            case 3:
                Log.w(tag, event.getMsg());
                break;
            case 4:
                Log.e(tag, event.getMsg());
                break;
            case 5:
                // Level 5 prints a bracketed line chosen by log type. Action events show the
                // message and detail; mark events show status, code, message and duration; other
                // types print nothing.
                if (isDebug) {
                    if (LogType.ACTION == event.getLogType()) {
                        //行为日志
                        Log.d(tag, "[action:" + event.getMsg() + "][detail:" + event.getDetail() + "]");
                    } else if (LogType.MARK == event.getLogType()) {
                        //请求日志
                        Log.d(tag, "[status:" + event.getStatus() + "][code:" + event.getCode() + "][msg:" + event.getMsg() + "][duration:" + event.getDuration() + "]");
                    }
                }
                break;
            default:
                break;
        }
    }
}
