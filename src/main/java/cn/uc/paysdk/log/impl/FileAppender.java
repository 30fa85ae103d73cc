/*
 * Writes each formatted event to a file on a background executor. It uses external storage first
 * and internal storage second, each only when its free space is above the configured limit. When
 * neither qualifies, it deletes logs older than a day and tries once more. If that still finds no
 * space, the event goes to the network appender. After a successful write, the upload filter
 * decides whether the file is renamed to an uploading name and handed to the uploader; later
 * writes target the original name again.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.HistoryLogCtrl;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFileUploader;
import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * <pre>
 * 写日志到文件
 * </pre>
 */
public class FileAppender extends FormatterAppender {

    private static final String TAG = "FileAppender";
    /**
     * Shared by all instances. The package-private setter lets code in this package swap it, for
     * example for an executor that runs tasks inline.
     */
    private static Executor sFileExecutor = LogContext.FILE_EXECUTOR;

    static void setExecutor(Executor executor) {
        sFileExecutor = executor;
    }

    private LogAppender mNetworkAppender;
    private LogFileUploader mFileUploader;
    private UploadFilter mFilter;
    /**
     * A bare file name, joined to whichever storage directory is chosen at write time.
     */
    String mFileName;

    public void setUploadFilter(UploadFilter filter) {
        mFilter = filter;
    }

    public UploadFilter getUploadFilter() {
        return mFilter;
    }

    public void setNetworkAppender(LogAppender networkAppender) {
        mNetworkAppender = networkAppender;
    }

    public void setFileUploader(LogFileUploader uploader) {
        mFileUploader = uploader;
    }

    public LogFileUploader getFileUploader() {
        return mFileUploader;
    }

    public void setFileName(String name) {
        mFileName = name;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public void append(final LogContext ctx, final LogEvent logEvent) {
        // All file work runs off the caller's thread. Any Throwable is caught and printed, so a
        // failure never escapes into the executor.
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doAppende(ctx, true);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            // The retry flag allows one cleanup-and-retry pass, so this recursion is at most two
            // levels deep.
            private void doAppende(LogContext ctx, boolean retry) {
                String pathName = null;

                String extPath = ctx.getExternalLogPath();
                // A directory counts only if its free space is strictly above the limit. For
                // example, with a limit of 100 and 50 left, external storage is skipped and
                // internal storage is tried.
                if (extPath != null && ctx
                        .getSystemProxy()
                        .getLeftExternalStorage() > ctx.getConfig()
                        .getExternalStorageLimit()
                        ) {
                    pathName = extPath;
                }
                if (pathName == null) {
                    extPath = ctx.getInternalLogPath();
                    if (extPath != null && ctx
                            .getSystemProxy()
                            .getLeftInternalStorage() > ctx.getConfig()
                            .getInternalStorageLimit()
                            ) {
                        pathName = extPath;
                    }
                }

                if (pathName == null) {
                    Log.e(TAG, "没有可用存储空间");
                    // First failure: old logs are cleared, then the write is attempted again with
                    // retry off.
                    if (retry) {
                        if (!CommonVars.release) {
                            Log.d(TAG, "开始旧日志检查删除");
                        }
                        clearHistoryLog(ctx);
                        doAppende(ctx, false);
                    } else {
                        // Second failure: the event is sent through the network appender if one is
                        // set. Otherwise it is dropped and nothing is written to disk.
                        if (mNetworkAppender != null) {
                            mNetworkAppender.append(ctx, logEvent);
                        }
                    }
                } else {
                    //记录到文件
                    String fileName = pathName + File.separator + mFileName;
                    // formatLog returns an empty string when no formatter is set, and that is
                    // passed to writeLog as is.
                    LogUtil.writeLog(fileName, formatLog(ctx, logEvent));
                    //可能需要上传
                    if (mFilter != null
                            && mFilter.filter(fileName)
                            && mFileUploader != null) {
                        checkHistoryLogFileCount(ctx);

                        String uploadFileName = pathName + File.separator + LogUtil.generateUploadingLogFileName(mFileName);
                        // If the rename fails, the method returns without uploading. The data
                        // stays in the live file, and the filter is asked again on the next write.
                        if (!new File(fileName).renameTo(new File(uploadFileName))) {
                            if (!CommonVars.release) {
                                Log.e(TAG, "重命名文件失败 from:" + fileName + " to:" + uploadFileName);
                            }
                            return;
                        }

                        mFileUploader.upload(uploadFileName);
                    }
                }
            }

            private void clearHistoryLog(LogContext ctx) {
                //删除24小前之前的日志
                Date date = new Date();
                // Deletes files whose name date is more than one day (24 hours in milliseconds)
                // before now, using an offset of 1.
                HistoryLogCtrl.deleteLogs(ctx, new HistoryLogFileFilter(date, 1));
            }

            private void checkHistoryLogFileCount(LogContext ctx) {
                HistoryLogCtrl.checkLogCount(ctx);
            }

        });
    }
}
