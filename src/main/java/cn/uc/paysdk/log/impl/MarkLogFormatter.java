/*
 * Builds a mark log from its superclass's two hooks: the base params come from a private
 * ActionLogFormatter, so marks carry the same base fields as action logs, and the mark's own
 * fields follow.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogBuilder;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogType;

/**
 * 打点日志: the base params of an action log, then the mark's status, code, msg and duration.
 */
public class MarkLogFormatter extends JsonLogFormatter {
    /**
     * Used in this class only for its base params; its own formatMyParams is never called from
     * here.
     */
    private final ActionLogFormatter mBaseFormatter = new ActionLogFormatter();

    public MarkLogFormatter() {
        super(LogType.MARK);
    }

    @Override
    protected void formatBaseParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy) {
        mBaseFormatter.formatBaseParams(sb, event, proxy);
    }

    @Override
    protected void formatMyParams(LogBuilder sb, LogEvent event, LogContext.SystemProxy proxy) {
        // The duration is a long, so it is turned into text by concatenating it with an empty
        // string; for example, 250 becomes "250".
        sb.append("status", event.getStatus())
                .append("code", event.getCode())
                .append("msg", event.getMsg())
                .append("duration", "" + event.getDuration());
    }
}
