/*
 * Selects log files dated more than a given number of days before a reference date; the file
 * appender uses it to delete old logs.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * <pre>
 * 过滤日志文件,
 * </pre>
 */
public class HistoryLogFileFilter implements FileFilter {
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    private final Date mRelativeDate;
    private final int mOffsetDays;

    public HistoryLogFileFilter(Date relativeDate, int offsetDays) {
        mRelativeDate = relativeDate;
        mOffsetDays = offsetDays;
    }

    @Override
    public boolean accept(File file) {
        return isHistoryLog(file.getName(), mRelativeDate, mOffsetDays);
    }

    /**
     * offsetDays is a long, so offsetDays * MILLIS_PER_DAY is computed in long arithmetic.
     */
    static boolean isHistoryLog(String fileName, Date relativeDate, long offsetDays) {

        Date logDate = LogUtil.getDateFromFileName(fileName);
        // Names without a parsable date are never selected.
        if (logDate == null) {
            return false;
        }

        long diff = relativeDate.getTime() - logDate.getTime();
        // Compares raw milliseconds, not whole days. With offset 1, a file 25 hours old gives
        // 90,000,000 > 86,400,000 and is selected; a file exactly 24 hours old is not.
        if (diff > offsetDays * MILLIS_PER_DAY) {
            return true;
        } else {
            return false;
        }
    }
}
