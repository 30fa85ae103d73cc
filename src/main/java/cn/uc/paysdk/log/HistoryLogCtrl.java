/*
 * Manages log files already on disk in the internal and external log folders that LogContext
 * names. processHistoryLog deletes files matching one filter, then, when the network is connected,
 * passes each file matching a second filter to the static uploader; setLogFileUploader must set
 * that uploader first. checkLogCount trims the file count to the configured maximum by deleting
 * the files with the smallest sort keys.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 历史日志处理
 */
public class HistoryLogCtrl {
    static LogFileUploader mLogFileUploader;
    public static void setLogFileUploader(LogFileUploader logFileUploader){
        mLogFileUploader = logFileUploader;
    }
    /**
     * 日志文件process
     * @param context logContext
     * @param filter 要删除的日志文件filter
     * @param uploadFilter 要上传的日志文件filter
     */
    public static void processHistoryLog(LogContext context, FileFilter filter, FileFilter uploadFilter) {
        // Deletion runs first, so a file matched by both filters is removed before the upload pass
        // and is never sent.
        deleteLogs(context, filter);
        uploadHistoryLog(context, uploadFilter);
    }
    public static void checkLogCount(LogContext context) {
        // A null filter makes listFiles accept every entry, so all files in both folders,
        // directories included, count toward the limit.
        List<File> files  = filteLogFiles(context, null);
        if(files == null || files.size() == 0){
            return;
        }
        int max = context.getConfig().getMaxFileNumber();
        if(files.size() > max){
            // Example: with max 100 and 103 files, the three files with the smallest keys are
            // deleted.
            List<File> filterd = filterToDelete(files, max);
            for(File file2Delete : filterd){
                file2Delete.delete();
            }
        }
    }
    //<name>_<rest> => <rest><name>，用作排序键
    static String generateLogFileKey(String raw){
        // Moves the text before the first underscore to the end, so files sort by the rest of
        // their name: "action_123.log" becomes "123.logaction". Names without an underscore, and
        // null or empty names, are returned unchanged.
        if(TextUtils.isEmpty(raw)){
            return raw;
        }
        int index = raw.indexOf('_');
        if(index == -1){
            return raw;
        }
        return raw.substring(index+1)+raw.substring(0,index);
        
    }
    static List<File> filterToDelete(List<File> files, int max){
        List<File> fileToDelete = new ArrayList<File>();
        // The TreeMap orders files by key, ascending. Files with equal keys, such as one name
        // present in both folders, keep only the one added last.
        Map<String,File> sortedFiles = new TreeMap<String,File>();
        for(File file : files){
            String k = generateLogFileKey(file.getName());
            if(k != null){
                sortedFiles.put(k, file);
            }
        }
        // checkLogCount calls this only when files.size() exceeds max, so delCount starts at one
        // or more. If equal keys leave fewer map entries than delCount, the loop selects every
        // entry without reaching zero.
        int delCount = files.size() - max;
        for(Map.Entry<String, File> e : sortedFiles.entrySet()){
            fileToDelete.add(e.getValue());
            delCount--;
            if(delCount == 0){
                break;
            }
        }
        return fileToDelete;
    }
    
    public static void deleteLogs(LogContext context, FileFilter filter){
        List<File> files  = filteLogFiles(context, filter);
        for(File file : files){
            file.delete();
        }
    }
    private static void uploadHistoryLog(LogContext context, FileFilter filter) {
        // When offline, nothing is uploaded and the files stay on disk for a later call.
        if(!NetWorkInfoUtil.isNetworkAvailableAndConnected(context.getSystemProxy().getContext())){
           return;
        }
        List<File> files  = filteLogFiles(context, filter);
        if(files == null){
            return;
        }
        for(File f : files){
            mLogFileUploader.upload(f.getAbsolutePath());
        }
    }
    
    //收集内部目录和外部目录下的日志文件
    static List<File> filteLogFiles(LogContext collectContext, FileFilter filter){
        String externalFolder = collectContext.getExternalLogPath();
        String internalFolder = collectContext.getInternalLogPath();

        List<File> filtedLogFiles = new ArrayList<File>();
        // Internal files are listed before external ones, so the external copy wins an equal key
        // in filterToDelete.
        addHistoryLog(internalFolder, filter, filtedLogFiles);
        addHistoryLog(externalFolder, filter, filtedLogFiles);
        return filtedLogFiles;
        
    }
    static void addHistoryLog(String logDir, FileFilter filter, List<File> files){
        File[] fs = filterFiles(logDir, filter);
        if(fs == null){
            return;
        }
        for(File f : fs){
            files.add(f);
        }
    }
    
    static File[] filterFiles(final String folder, FileFilter filter){
        try{
            // listFiles returns null when the folder is missing or not a directory. A null folder
            // path makes the File constructor throw, which is caught. Both cases add no files.
            return new File(folder).listFiles(filter);
        }catch(Throwable e){
            return null;
        }
    }

}
