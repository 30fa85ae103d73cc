/*
 * Compares dotted version strings part by part as integers, so "1.10" ranks above "1.9" even
 * though a plain text comparison would say otherwise.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil
{
    /**
     * <p>
     * 方法描述：比较版本号大小
     * </p>
     * 
     * @param v1
     * @param v2
     * @return v1>v2 return 1;<br>
     *         v1=v2 return 0<br>
     *         v1<v2 return -1<br>
     */
    public static int versionCompare(String v1, String v2)
    {
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");

        // Only the shared leading parts are compared numerically. If they tie, the string with
        // more parts wins, so "1.2.0" is greater than "1.2". A part that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < (vals1.length <= vals2.length ? vals1.length : vals2.length); i++)
        {
            if (Integer.valueOf(vals1[i]) > Integer.valueOf(vals2[i]))
            {
                return 1;
            }
            else if (Integer.valueOf(vals1[i]) < Integer.valueOf(vals2[i]))
            {
                return -1;
            }
        }
        if (vals1.length > vals2.length)
        {
            return 1;
        }
        else if (vals1.length < vals2.length)
        {
            return -1;
        }

        return 0;
    }
}
