/*
 * Asks for upload once LogUtil.getLogCount reports more entries at the path than the limit. With a
 * limit of 100, it passes at 101.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.utils.LogUtil;

public class ItemCountLimitFileUploadFilter implements UploadFilter {
    private final long mCount;

    public ItemCountLimitFileUploadFilter(long count) {
        mCount = count;
    }

    @Override
    public boolean filter(String path) {
        return LogUtil.getLogCount(path) > mCount;
    }
}
