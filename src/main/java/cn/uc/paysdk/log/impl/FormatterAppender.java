/*
 * Base for appenders that share an optional formatter and an optional encoder; subclasses call
 * formatLog to turn an event into text.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

public abstract class FormatterAppender implements LogAppender {
    private LogFormatter mFormatter;
    private LogEncoder mEncoder;

    @Override
    public void setFormatter(LogFormatter formatter) {
        mFormatter = formatter;
    }

    public void setEncoder(LogEncoder encoder) {
        mEncoder = encoder;
    }

    String formatLog(LogContext ctx, LogEvent event) {
        // With no formatter set, the result is an empty string rather than formatted text.
        if(mFormatter == null) {
            return "";
        }
        String result = mFormatter.format(ctx, event);
        // Empty results skip the encoder. The encoder is optional, so the output may stay plain
        // text.
        if(!TextUtils.isEmpty(result)
                && mEncoder != null) {
            result = mEncoder.encode(result);
        }
        return result;
    }
}
