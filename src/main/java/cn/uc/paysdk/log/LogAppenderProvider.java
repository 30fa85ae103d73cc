/*
 * Builds the output chain for one log event, and every event goes to logcat. When needUpload
 * passes for the event's level and the configured upload level, ACTION and SYSTEM events also get
 * a FileAppender with a per-type file name, an upload filter, a serial uploader and an attached
 * NetworkAppender. MARK events get a NetworkAppender instead. Every encoder is the shared
 * LogContext.M9_LOG_ENCODER. One appender is returned as is; two are wrapped in a
 * CompositeAppender.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.BooleanUploadFilter;
import cn.uc.paysdk.log.impl.CompositeAppender;
import cn.uc.paysdk.log.impl.CompositeUploadFilter;
import cn.uc.paysdk.log.impl.FileAppender;
import cn.uc.paysdk.log.impl.ItemCountLimitFileUploadFilter;
import cn.uc.paysdk.log.impl.LogcatAppender;
import cn.uc.paysdk.log.impl.NetworkAppender;
import cn.uc.paysdk.log.impl.OrUploadFilter;
import cn.uc.paysdk.log.impl.SerialLogFileUploader;
import cn.uc.paysdk.log.impl.SizeLimitFileUploadFilter;
import cn.uc.paysdk.log.impl.UploadFilter;
import cn.uc.paysdk.log.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输出控制
 * log 等级 和输出等级作为参数
 * 输出 映射
 */
public class LogAppenderProvider {
    // 行: log等级, 列: 上传等级 (NO, ERROR, STAT, ERROR_STAT, ALL)
    private static final int[][] LOG_LEVEL_UPLOADLEVEL_TABLE = new int[][]{
        {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0},
        {0, 1, 0, 1, 1},
        {0, 1, 0, 1, 1},
        {0, 0, 1, 1, 1},
        {0, 0, 0, 0, 0},
	};
    public LogAppender get(LogContext context, LogEvent event){
        LogConfig config = context.getConfig();
        List<LogAppender> outputDevices = new ArrayList<LogAppender>();
        //所有日志都输出到LOGCAT
        outputDevices.add(new LogcatAppender());
        /**判读是否需要上传*/
        if(!needUpload(event.getLogLeve(), config.getUploadLevel())){
            // Only the logcat appender is in the list on this path, so it is returned alone.
            int size = outputDevices.size();
            if(size == 0){
                return null;
            }
            if(size == 1){
                return outputDevices.get(0);
            }
            return new CompositeAppender(outputDevices);
        }
        /**需要上传判断上传级别ACTION or MARK or SYSTEM*/
        if(event.getLogType() == LogType.ACTION || event.getLogType() == LogType.SYSTEM){
            UploadFilter filter = null;
            String fileName = LogUtil.generateLogFileName(event.getLogType());
            if(event.getLogType() == LogType.ACTION){
                filter = new ItemCountLimitFileUploadFilter(config.getMaxLogCountOfActionLogFile());
            }else if(event.getLogType() == LogType.SYSTEM){
                filter = new SizeLimitFileUploadFilter(config.getMaxLogFileSize());
            }
            if(filter != null){
                // The upload filter is an OR of the event's send-now flag and a per-type limit.
                // For ACTION the limit is the configured maximum log count; for SYSTEM it is the
                // configured maximum file size.
                CompositeUploadFilter uploadFilter = new OrUploadFilter().of(new BooleanUploadFilter(event.isSendNow())).of(filter);
                FileAppender fileAppender = new FileAppender();
                fileAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                fileAppender.setUploadFilter(uploadFilter);
                
                fileAppender.setFileUploader(new SerialLogFileUploader(true));
                fileAppender.setFileName(fileName);
                NetworkAppender networkAppender = new NetworkAppender();
                networkAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                fileAppender.setNetworkAppender(networkAppender);
                
                outputDevices.add(fileAppender);
            }
        }else if( event.getLogType() == LogType.MARK){
            NetworkAppender networkAppender = new NetworkAppender();
            networkAppender.setEncoder(LogContext.M9_LOG_ENCODER);
            outputDevices.add(networkAppender);
        }
        int size = outputDevices.size();
        if(size == 0){
            return null;
        }
        if(size == 1){
            return outputDevices.get(0);
        }
        return new CompositeAppender(outputDevices);
    }
    
    /**
     * 日志是否需要上传
     * @param logLevel 要输出日志的等级
     * @param appUploadLevel 上传等级
     * @return is need upload
     */
    static boolean needUpload(int logLevel, int appUploadLevel) {
        // Table rows are log levels, valid only from 1 to 5. Columns are the upload level values 0
        // to 4, which the range check keeps inside the array. Example: level 3 under the default
        // ERROR_STAT (3) reads row 3, column 3, which is 1, so it uploads. Level 5 under ERROR (1)
        // reads 0, so it does not.
        if(!(logLevel > 0 && logLevel < 6)){
            return false;
        }
        if(appUploadLevel < LogUploadLevel.NO || appUploadLevel > LogUploadLevel.ALL){
            return false;
        }
        return LOG_LEVEL_UPLOADLEVEL_TABLE[logLevel][appUploadLevel] == 1;
    }
}
