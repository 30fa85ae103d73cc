/*
 * Fans one log event out to a list of child appenders and keeps their formatter in step with its
 * own.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.List;

public class CompositeAppender extends FormatterAppender {
    private List<LogAppender> mChildrens;

    public CompositeAppender(List<LogAppender> childrens) {
        mChildrens = childrens;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        super.setFormatter(formatter);
        // Each child gets the same formatter, so they all format events alike. A null child list
        // is tolerated here.
        if(mChildrens != null) {
            for(LogAppender appender : mChildrens) {
                appender.setFormatter(formatter);
            }
        }
    }

    @Override
    public void append(LogContext ctx, LogEvent logEvent) {
        // Children run in list order on the caller's thread; any asynchronous work is up to each
        // child.
        for(LogAppender appender : mChildrens) {
            appender.append(ctx, logEvent);
        }
    }
}
