/*
 * Asks for upload once the file is larger than the byte limit. A missing file has length 0, so it
 * never passes with a non-negative limit.
 */
package cn.uc.paysdk.log.impl;

import java.io.File;

public class SizeLimitFileUploadFilter implements UploadFilter {
    private final long mSize;

    public SizeLimitFileUploadFilter(long size) {
        mSize = size;
    }

    @Override
    public boolean filter(String path) {
        return new File(path).length() > mSize;
    }

}
