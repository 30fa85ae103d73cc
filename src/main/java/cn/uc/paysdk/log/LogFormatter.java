/*
 * Appenders receive this through LogAppender.setFormatter to turn each logged entry into text.
 */
package cn.uc.paysdk.log;

/**
 * 把一条日志格式化为输出文本
 */
public interface LogFormatter {
    /**
     * Gets the context as well as the event, so the text can draw on either.
     */
    public String format(LogContext context, LogEvent event);
}
