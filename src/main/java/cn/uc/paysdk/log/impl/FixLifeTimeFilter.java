/*
 * Accepts files whose name dates them more than a given number of whole days before a base date.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class FixLifeTimeFilter implements FileFilter {
    private Date mBaseDate;
    private int mMaxDays;

    public FixLifeTimeFilter(Date baseDate, int maxDays) {
        mBaseDate = baseDate;
        mMaxDays = maxDays;
    }

    @Override
    public boolean accept(File file) {
        return isFileValid(mBaseDate, file.getName(), mMaxDays);
    }

    static boolean isFileValid(Date baseDate, String sfileName, int thresholdDays) {

        Date logDate = LogUtil.getDateFromFileName(sfileName);
        // Names without a parsable date are never accepted.
        if (logDate == null) {
            return false;
        }

        // Integer division truncates to whole days. A gap of 2.9 days gives 2, so with maxDays 2
        // the file is not accepted; at least 3 full days are needed.
        long days = (baseDate.getTime() - logDate.getTime()) / 86400000L;
        if (days > thresholdDays) {
            return true;
        } else {
            return false;
        }
    }
}
