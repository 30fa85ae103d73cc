package cn.uc.paysdk.log;

/**
 * 日志输出设备: logcat, 文件, 网络
 */
public interface LogAppender {
    public void setFormatter(LogFormatter formatter);

    public void append(LogContext context, LogEvent event);
}
