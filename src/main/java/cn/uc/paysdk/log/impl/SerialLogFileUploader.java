package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileUploader;
import cn.uc.paysdk.log.utils.LogUtil;

/**
 * <pre>
 * 逐个上传日志文件: every instance queues on the one network thread, so files go up one at a time
 * and never on the caller's thread.
 * </pre>
 */
public class SerialLogFileUploader implements LogFileUploader {
    private final boolean mDeleteFile;

    public SerialLogFileUploader(boolean deleteFile) {
        mDeleteFile = deleteFile;
    }

    @Override
    public void upload(final String filePath) {
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.uploadLogFile(filePath, mDeleteFile);
            }
        });
    }
}
