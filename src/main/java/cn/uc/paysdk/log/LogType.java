package cn.uc.paysdk.log;

/**
 * 分数据 系统,行为,打点等
 */
public class LogType {
	/**
	 * 系统日志
	 */
	public static final int SYSTEM = 1;
	/**
	 * 业务行为
	 */
	public static final int ACTION = 2;
    /**
     * 打点
     */
	public static final int MARK   = 3;
}
