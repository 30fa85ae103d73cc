/*
 * Reports free and total bytes for storage locations through StatFs, and returns 0 whenever a
 * location is missing, unwritable or cannot be queried. The SD-card, internal-files and
 * external-files methods only choose a path and pass it to getFileAvailableSize, which holds the
 * one StatFs query. getFileTotalSize mirrors that query for capacity instead of free space.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil
{
    /**
     * 判断SDCARD是否可用
     */
    public static boolean isSDCardAvaliable()
    {
        // The card must be both in the mounted state and writable at its root directory; otherwise
        // it counts as unavailable and getAvailableSdCardSize reports 0.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * 获取SDCARD可用空间大小
     */
    public static long getAvailableSdCardSize()
    {
        long size = 0;
        if (!isSDCardAvaliable())
        {
            size = 0;
        }
        else
        {
            size = getFileAvailableSize(Environment.getExternalStorageDirectory().getPath());
        }

        return size;
    }

    /**
     * 获取机身内存可用空间大小
     */
    public static long getInternalStorageAvaliableSize(Context context)
    {
        return getFileAvailableSize(context.getFilesDir().getAbsolutePath());
    }

    /**
     * 获取机身存储可用空间大小
     */
    public static long getExternalStorageAvaliableSize(Context context)
    {
        File dir = context.getExternalFilesDir(null);
        // 外部存储不可用时返回null
        if (dir == null)
        {
            return 0;
        }
        return getFileAvailableSize(dir.getAbsolutePath());
    }

    /**
     * 获取路径可用空间大小
     */
    @SuppressLint("NewApi")
    public static long getFileAvailableSize(String filePath)
    {
        try
        {
            long size = 0;
            StatFs fs = new StatFs(filePath);
            // Byte-level StatFs getters exist from API 18. Older releases only give block counts,
            // so the size is blocks times block size: 1000 blocks of 4096 bytes give 4,096,000.
            // Both factors are longs, so the product is computed in 64 bits.
            if (Build.VERSION.SDK_INT < 18)
            {
                long count = fs.getAvailableBlocks();
                long blockSize = fs.getBlockSize();
                size = count * blockSize;
            }
            else
            {
                size = fs.getAvailableBytes();
            }
            return size;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * 获取路径总空间大小
     */
    @SuppressLint("NewApi")
    public static long getFileTotalSize(String filePath)
    {
        try
        {
            long size = 0;
            StatFs fs = new StatFs(filePath);
            // The same API 18 split as the free-space query, here using total blocks rather than
            // available ones.
            if (Build.VERSION.SDK_INT < 18)
            {
                long count = fs.getBlockCount();
                long blockSize = fs.getBlockSize();
                size = count * blockSize;
            }
            else
            {
                size = fs.getTotalBytes();
            }
            return size;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
