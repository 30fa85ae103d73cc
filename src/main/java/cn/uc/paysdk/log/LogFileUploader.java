package cn.uc.paysdk.log;

/**
 * 上传一个日志文件  由appender调用 具体实现不控制
 */
public interface LogFileUploader {
	/**
	 * 上传一个日志文件
	 * 
	 * @param filePath
	 *            文件名
	 */
	public void upload(String filePath);
}
