/*
 * Adds class, message and detail fields for formats where these are plain strings. Each subclass
 * supplies the message key through getType.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogBuilder;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

/**
 * <pre>
 * Message和detail都是常规的字符串.
 * </pre>
 */
public abstract class MessageDetailLogFormatter extends JsonLogFormatter {

    public MessageDetailLogFormatter(int logType) {
        super(logType);
    }

    @Override
    protected void formatMyParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy) {
        // class is module then tag, the reverse of the logcat tag order, so module net and tag Pay
        // give net_Pay.
        sb.append("class", event.getModule() +  "_" + event.getTag())
                .append(getType(), event.getMsg())
                .append("detail", event.getDetail())
        ;
    }

    protected abstract String getType();
}
