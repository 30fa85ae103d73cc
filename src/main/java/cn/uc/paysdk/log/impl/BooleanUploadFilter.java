/*
 * Gives every path the same decision fixed at construction, so it can switch uploading fully on or
 * off.
 */
package cn.uc.paysdk.log.impl;

public class BooleanUploadFilter implements UploadFilter {
    private boolean mNeedUpload;
    public BooleanUploadFilter(boolean needUpload) {
        mNeedUpload = needUpload;
    }

    @Override
    public boolean filter(String path) {
        return mNeedUpload;
    }
}
