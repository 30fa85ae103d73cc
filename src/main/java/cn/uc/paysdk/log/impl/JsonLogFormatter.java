/*
 * Formats an event as a JSON object with two string fields. type holds the numeric log type. data
 * holds the base fields followed by the subclass fields, joined by a backtick separator.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogBuilder;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import org.json.JSONObject;

public abstract class JsonLogFormatter implements LogFormatter {
    private final int mLogType;

    public JsonLogFormatter(int logType) {
        mLogType = logType;
    }

    @Override
    public String format(LogContext ctx, LogEvent event) {
        JSONObject json = new JSONObject();
        // Any failure is printed and the partly built JSON is still returned, for example {} if
        // the failure comes before the puts.
        try {
            LogBuilder builder = new LogBuilder().sep("`");
            formatBaseParams(builder, event, ctx.getSystemProxy());
            formatMyParams(builder, event, ctx.getSystemProxy());

            // The type is stored as a string, so a type of 2 becomes "2".
            json.put("type", mLogType + "");
            json.put("data", builder.toString());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json.toString();
    }

    protected abstract void formatBaseParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy);
    protected abstract void formatMyParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy);
}
