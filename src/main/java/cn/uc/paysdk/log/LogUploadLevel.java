/*
 * Upload levels 0 to 4; each value is used directly as a column index in LogAppenderProvider's
 * upload table.
 */
package cn.uc.paysdk.log;

/**
 * 日志上报等级
 */
public class LogUploadLevel {
	public final static int NO = 0;//不上传

	public final static int ERROR = 1;// 上传error日志，不上传statistics日志

	public final static int STAT = 1 << 1;// 上传statistics日志，不上传error日志

	public final static int ERROR_STAT = ERROR | STAT;// 上传error日志和statistics日志

	public final static int ALL = 1 << 2;// 上传所有日志

}
