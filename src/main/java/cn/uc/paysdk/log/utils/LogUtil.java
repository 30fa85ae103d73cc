/*
 * Stores log entries as length-prefixed records in append-only files, reads them back as a
 * JSONArray of strings, and names, dates and uploads those files. writeLog appends one record per
 * call: a big-endian int followed by that many ISO-8859-1 bytes. readLog and getLogCount walk the
 * same records until the stream reports no bytes available. Daily file names carry an 8-digit
 * date, and upload names carry a 14-digit timestamp plus a counter; getDateFromFileName parses
 * either form back. uploadLogFile reads a whole file and posts all of its records in one batch.
 */
package cn.uc.paysdk.log.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * WriteToFile/ReadLog format:
 * first log content length as a int
 * log 1 content
 * second log content length as int
 * log 2 content
 * ...
 *
 */
public class LogUtil  {
	private static final String TAG = "LogUtil";
	
	public static final String UPLOAD_FILE_NAME_SUFFIX = "_upload";
	
	/**
	 * 格式化时间输出格式
	 */
    public static String formatDate(Date date) {
    	return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    @SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        DateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }
    
    /**
     * 读日志
     */
	public static JSONArray readLog(InputStream inputStream) {
		DataInputStream dis = null;
		JSONArray logArray = new JSONArray();
		try {
			dis = new DataInputStream(inputStream);
			while (dis.available() > 0) {
				int logLen = dis.readInt();//the size of log, big endian
				byte[] bytes = new byte[logLen];
				// A single read can return fewer than logLen bytes; the shortfall is only logged,
				// and the record is still added with its unread tail left as zero bytes.
				int readBytes = dis.read(bytes);
				if(readBytes != logLen){
					Log.w(TAG, "read log error");
				}
				// Decoding with ISO-8859-1 mirrors writeLog and turns each byte back into exactly
				// one char.
				String log = new String(bytes, "ISO-8859-1");
				logArray.put(logArray.length(), log);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			StreamUtil.close(dis);
		}

		return logArray;
	}
	
	/**
	 * 如果文件不存在尝试创建父目录，文件
	 * @param path 日志文件路径
	 * @return
	 */
	public static boolean writeLog(String path, String log) {
		try {
			boolean result = true;
			File file = new File(path);
			// Parent directories are created only when the file itself is missing; an existing
			// file is appended to as it is.
			if(!file.exists()){
				File parentFile = file.getParentFile();
				if(parentFile == null){
					Log.e(TAG, "getParentFile result in null, path:"+path);
					result = false;
				}
				else if(!parentFile.exists()){
					if(!parentFile.mkdirs()){
						Log.e(TAG, "mkdir|createNewFile for writeLog to path:"+path+" failed!");
						result = false;
					}
				}
			}
			if(result == false){
				return result;
			}
			
			// Append mode makes each call add a record after the existing ones instead of
			// replacing the file.
			OutputStream outputStream = new FileOutputStream(path, true);
			return writeLog(outputStream, log);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * write log to file
     */
	public static boolean writeLog(OutputStream outputStream, String log) {		
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(outputStream);
			
			// The char count serves as the byte count because ISO-8859-1 encodes every char as one
			// byte, with unmappable chars becoming '?'.
			int logLen = log.length();
			dos.writeInt(logLen);
			//this cannot use default codec
			dos.write(log.getBytes("ISO-8859-1"));
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtil.close(dos);
		}
		return true;
	}
	
	public static int getLogCount(String path){
		try {
			InputStream inputStream = new FileInputStream(path);
			return getLogCount(inputStream);
		} catch (Throwable e) {
			e.printStackTrace();
			// A file that cannot be opened counts as holding no records.
			return 0;
		} 
	}
	
	public static int getLogCount(InputStream inputStream){
		int count = 0;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(inputStream);
			while (dis.available() > 0) {
				int logLen = dis.readInt();//the size of log, big endian
				// Skips the payload rather than reading it, so each length prefix counts as one
				// record.
				dis.skipBytes(logLen);
				count++;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			StreamUtil.close(dis);
		}

		return count;
	}
	
	/**
	 * 根据类型和当前时间生成日志文件名如：mark_20150311_log
	 */
	public static String generateLogFileName(int logType){
		// An unknown type leaves this empty, which gives a name such as "_yyyyMMdd_log".
		String typeName = "";
		switch (logType) {
		case LogType.SYSTEM:
			typeName = "sys";
			break;
		case LogType.ACTION:
			typeName = "stat";
			break;
		case LogType.MARK:
			typeName = "mark";
			break;
		}
		
		return typeName + "_" + formatDate(new Date(), YMD_FORMATTER) + "_log";
	}
    
    /**
     * LOG文件生成规则是type_yyyyMMdd_log
     * 上传文件中8位日期替换为yyyyMMddHHmmss，并追加_upload和计数
     * 
     * @param normalFileName 
     * @return type_yyyyMMddHHmmss_log_upload + 计数(0~1073741824)
     */
    public static String generateUploadingLogFileName(String normalFileName){
    	// Every run of 8 digits is replaced by a 14-digit timestamp. For example, "stat_" + 8
    	// digits + "_log" becomes "stat_" + 14 digits + "_log_upload" followed by the counter
    	// value.
    	String newLogFileName = normalFileName.replaceAll("[0-9]{8}",formatDate(new Date(), FORMATTER));
    	newLogFileName = newLogFileName + UPLOAD_FILE_NAME_SUFFIX + randomNextInt();
    	return newLogFileName;
    }
    
    /**
     * 从文件名中获取创建时间
     */
    @SuppressLint("SimpleDateFormat")
	public static Date getDateFromFileName(String fileName){
    	if(TextUtils.isEmpty(fileName)){
    		return null;
    	}
    	
    	// Only the second "_"-separated part is examined, which holds the date in both the daily
    	// and the upload naming forms.
    	String[] sections = fileName.split("_");
		if(sections==null || sections.length<2) {
			return null;
		}
		
		String timeStr = sections[1];
		SimpleDateFormat format = null;
		int charCount = -1;
		String dateFormat = null;
		// The part's length selects the pattern: 14 chars means a full timestamp and 8 means a
		// day; any other length returns null.
		if(timeStr.length() == FORMATTER_LEN){
			dateFormat = FORMATTER;
			charCount = FORMATTER_LEN;
		}else if (timeStr.length() == YMD_FORMATTER_LEN){
			dateFormat = YMD_FORMATTER;
			charCount = YMD_FORMATTER_LEN;
		}
		
		if(charCount > 0 && !TextUtils.isEmpty(dateFormat)){
			
			try {
				format = new SimpleDateFormat(dateFormat);
				return format.parse(timeStr.substring(0, charCount));
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			} 	
		}
		else{
			return null;	
		}
    }
    
	static final String FORMATTER = "yyyyMMddHHmmss";
	static final int FORMATTER_LEN = FORMATTER.length();
	static final String YMD_FORMATTER = "yyyyMMdd";
	static final int YMD_FORMATTER_LEN = YMD_FORMATTER.length();
    
    
	public static boolean uploadLogFile(String path, boolean deleteFile){
		File logFile = new File(path);
		// A missing file counts as success, since there is nothing to send.
		if(!logFile.exists()){
			return true;
		}
		
		boolean result = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(logFile);
			JSONArray logs = readLog(fis);
			result = LogUploadUtil.postLogToRemoteServerByBatch(
					"https://log.paysdk.example:8080/psdk/log.htm", logs);
			// The file is removed only after the server call reports success and deleteFile is
			// set; otherwise it stays in place.
			if(result && deleteFile){
				logFile.delete();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "upload failed:" + e.toString());
			result = false;
		}finally{
			StreamUtil.close(fis);
		}
		return result;
	}
	
	/**
	 * A counter shared by all callers; it supplies the trailing number of upload file names.
	 */
	private static int next = 0;
	static final int CYCLE = 1073741824;
	public static int randomNextInt(){
		// Yields 1, 2, ... up to CYCLE, then 0 on the next call, after which counting starts again
		// from 1.
		next++;
		if(next > CYCLE){
			next = 0;
		}
		return next;
	}
}
