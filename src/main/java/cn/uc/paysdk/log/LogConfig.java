/*
 * Stores logging limits in a private SharedPreferences file, one key per setting, and returns a
 * DEFAULT_ constant for any key never written. Nothing is cached in the object: getters read the
 * preferences on every call and setters commit at once. Values therefore persist across restarts,
 * and any LogConfig over the same context sees them. LogAppenderProvider reads the upload level
 * and the per-type limits for each event, and HistoryLogCtrl reads the file-count limit.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;

public class LogConfig {

    private static final String PREF_FILE_NAME = "logconfig";
    private static final String KEY_EXTERNAL_STORAGE_LIMIT = "externalStorageLimit";
    private static final String KEY_INTERNAL_STORAGE_LIMIT = "internalStorageLimit";
    private static final String KEY_IS_DEBUG = "isDebug";
    private static final String KEY_UPLOAD_LEVEL = "uploadLevel";
    private static final String KEY_MAX_LOG_FILE_SIZE = "maxLogFileSize";
    private static final String KEY_MAX_STORAGE_DAYS = "maxStorageDays";
    private static final String KEY_MAX_LOG_COUNT_OF_ACTION_LOG_FILE = "maxLogCountOfActionLogFile";
    private static final String KEY_MAX_LOG_FILE_NUMBER = "maxLogFileNumber";

	/**
	 * 0x100000 is 1,048,576; the internal default below has the same value.
	 */
	public static final int DEFAULT_EXTERNAL_STORAGE_LIMIT = 0x100000;
	public static final int DEFAULT_INTERNAL_STORAGE_LIMIT = 0x100000;
	public static final boolean DEFAULT_DEBUG_MODE = false;
	/**
	 * ERROR_STAT equals 3; in LogAppenderProvider's upload table, column 3 lets log levels 3, 4
	 * and 5 upload.
	 */
	public static final int DEFAULT_UPLOAD_LEVEL = LogUploadLevel.ERROR_STAT;
	//日志文件大小上限
	public static final int DEFAULT_MAX_LOG_FILE_SIZE = 5 * 1024; 
	//日志文件保存天数上限
	public static final int DEFAULT_MAX_STORAGE_DAYS = 90;
	//行为log达到10条上传
	public static final int DEFAULT_MAX_LOG_COUNT_OF_ACTION_LOG_FILE = 10;
	//日志文件个数   最多文件数
	public static final int DEFAULT_MAX_LOG_FILE_NUMBER = 100;


	/**
	 * Held as given, not converted to the application context, so the caller decides whose
	 * lifetime this instance shares.
	 */
	private final Context mContext;

	public LogConfig(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Each getter opens the preferences file again rather than caching, so it returns the latest
	 * committed value. getInt throws ClassCastException if the key holds a non-int value.
	 */
	public int getExternalStorageLimit() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_EXTERNAL_STORAGE_LIMIT,
				DEFAULT_EXTERNAL_STORAGE_LIMIT);
	}

	/**
	 * Each setter commits synchronously, blocking the calling thread until the write finishes, and
	 * ignores commit's success result.
	 */
	public void setExternalStorageLimit(final int externalStorageLimit) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_EXTERNAL_STORAGE_LIMIT, externalStorageLimit);
		editor.commit();
	}

	public int getInternalStorageLimit() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_INTERNAL_STORAGE_LIMIT,
				DEFAULT_INTERNAL_STORAGE_LIMIT);
	}

	public void setInternalStorageLimit(final int internalStorageLimit) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_INTERNAL_STORAGE_LIMIT, internalStorageLimit);
		editor.commit();
	}
	
	public boolean isDebug() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KEY_IS_DEBUG,
				DEFAULT_DEBUG_MODE);
	}

	public void setDebug(final boolean isDebug) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_IS_DEBUG, isDebug);
		editor.commit();
	}
	
	/**
	 * The stored value indexes the upload table's columns; anything outside 0 to 4 makes
	 * needUpload return false for every event.
	 */
	public int getUploadLevel() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_UPLOAD_LEVEL,
				DEFAULT_UPLOAD_LEVEL);
	}
	
	public void setUploadLevel(final int uploadLevel) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_UPLOAD_LEVEL, uploadLevel);
		editor.commit();
	}
	
	/**
	 * Read each time LogAppenderProvider builds a SYSTEM file appender, so a change applies to
	 * appenders built afterwards.
	 */
	public int getMaxLogFileSize() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_MAX_LOG_FILE_SIZE,
				DEFAULT_MAX_LOG_FILE_SIZE);
	}
	public void setMaxLogFileSize(int maxLogFileSize) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_MAX_LOG_FILE_SIZE, maxLogFileSize);
        editor.commit();
    }
	
	public int getMaxStorageDays() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_MAX_STORAGE_DAYS,
				DEFAULT_MAX_STORAGE_DAYS);
	}
	
	public void setMaxStorageDays(final int maxStorageDays) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_MAX_STORAGE_DAYS, maxStorageDays);
		editor.commit();
	}
	
	/**
	 * Read in the same way, for ACTION appenders.
	 */
	public int getMaxLogCountOfActionLogFile() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_MAX_LOG_COUNT_OF_ACTION_LOG_FILE,
        		DEFAULT_MAX_LOG_COUNT_OF_ACTION_LOG_FILE);
    }
	
	public void setMaxLogCountOfActionLogFile(final int maxLogCountOfActionLogFile) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_MAX_LOG_COUNT_OF_ACTION_LOG_FILE,maxLogCountOfActionLogFile);
        editor.commit();
    }
	
    /**
     * Example for checkLogCount: with 0 stored and five files, delCount is 5 and all five are
     * deleted. Any value at or below zero selects every file that has a distinct key.
     */
    public int getMaxFileNumber() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_MAX_LOG_FILE_NUMBER, DEFAULT_MAX_LOG_FILE_NUMBER);
    }
    
    public void setMaxFileNumber(int maxFileNumber) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_MAX_LOG_FILE_NUMBER, maxFileNumber);
        editor.commit();
    }
}
