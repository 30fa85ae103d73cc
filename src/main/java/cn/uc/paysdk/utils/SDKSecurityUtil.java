package cn.uc.paysdk.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.setting.SdkPreference;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 校验优化后的dex文件: the MD5 of the file's head and of its tail are kept per dex name.
 */
public class SDKSecurityUtil
{
    /** 头尾各取的字节数 */
    private static final int PART_SIZE = 1024;

    /**
     * On rebuild, or when nothing is stored yet, stores the file's MD5s and passes; otherwise
     * passes only when both match the stored ones. An unreadable file never passes.
     */
    public static boolean ODexValidate(String odexPath, String dexName, boolean rebuild)
    {
        String[] md5 = headAndTailMd5(odexPath);
        if (md5 == null)
        {
            return false;
        }
        String perfix = SdkPreference.getODexPerfixMd5(dexName);
        String suffix = SdkPreference.getODexSuffixMd5(dexName);
        if (rebuild || TextUtils.isEmpty(perfix) || TextUtils.isEmpty(suffix))
        {
            SdkPreference.setODexPerfixMd5(dexName, md5[0]);
            SdkPreference.setODexSuffixMd5(dexName, md5[1]);
            return true;
        }
        return perfix.equals(md5[0]) && suffix.equals(md5[1]);
    }

    private static String[] headAndTailMd5(String path)
    {
        RandomAccessFile file = null;
        try
        {
            file = new RandomAccessFile(path, "r");
            int size = (int) Math.min(PART_SIZE, file.length());
            byte[] head = new byte[size];
            file.readFully(head);
            byte[] tail = new byte[size];
            file.seek(file.length() - size);
            file.readFully(tail);
            return new String[]{md5(head), md5(tail)};
        } catch (Exception e)
        {
            return null;
        } finally
        {
            StreamUtil.close(file);
        }
    }

    private static String md5(byte[] data) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data))
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
