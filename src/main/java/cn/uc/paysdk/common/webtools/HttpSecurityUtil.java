/*
 * Builds key=value strings joined by ampersands from parameter maps. getSignData produces a
 * key-sorted form for signing. mapToUrl produces a query string in the map's own iteration order,
 * with optional URL encoding of values. Both skip keys listed in filters, and neither encodes
 * keys.
 */
package cn.uc.paysdk.common.webtools;

import cn.uc.paysdk.common.security.RSASignature;
import cn.uc.paysdk.common.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Http工具类； <br>
 * 功能描述：这里包含了有关Http的一些或全部操作； <br>
 */
public class HttpSecurityUtil
{
    /**
     * Shared RSASignature instance exposed to all users of this class through a public static
     * field.
     */
    public static RSASignature signature   = new RSASignature();
    public static String       SECURE_MODE_RSA = "RSA";

    /**
     * 生成字符串 <br>
     * 格式化为这种形式。 key=value&key=value&key=value <br>
     * 支持参数Key的过滤，防止一些非必要的参加参与加密拼接。 <br>
     * 
     * @param params
     * @param filters 过滤的key
     * @return
     */
    public static String getSignData(Map<String, String> params, String[] filters, boolean isNullInclude)
    {
        // Counts the pairs written so far, so an ampersand goes only before the second and later
        // pairs, even when earlier keys were skipped.
        int i = 0;
        StringBuffer sb = new StringBuffer();
        // map排序
        List<String> keys = new ArrayList<String>(params.keySet());
        // 排序
        Collections.sort(keys);
        List<String> filterList = null;
        if (filters != null)
        {
            filterList = Arrays.asList(filters);
        }
        for (int index = 0; index < keys.size(); index++)
        {
            String key = keys.get(index);
            if (filterList != null && filterList.indexOf(key) >= 0)
            {
                continue;
            }
            String value = params.get(key);
            // Values rejected by StringUtil.isNotEmpty are dropped. If isNullInclude is set, they
            // are written as "key=" with nothing after the equals sign.
            if (StringUtil.isNotEmpty(value))
            {
                sb.append((i == 0 ? "" : "&") + key + "=" + value);
                i++;
            }
            else
            {
                if (isNullInclude)
                {
                    sb.append((i == 0 ? "" : "&") + key + "=");
                    i++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 将Map转换成url<br>
     * 
     * @param map
     * @param filters 被过滤的key
     * @param charset 是否需要进行编码
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String mapToUrl(Map<String, String> map, String[] filters, String charset)
            throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        // 是否第一次加入参数。
        boolean first = true;
        List<String> filterList = null;
        if (filters != null)
        {
            filterList = Arrays.asList(filters);
        }
        for (String key : map.keySet())
        {
            String value = map.get(key);
            // A filtered key is skipped before any separator is written, so it leaves no stray
            // ampersand.
            if (filters != null && filterList.indexOf(key) >= 0)
            {
                continue;
            }
            if (first)
            {
                first = false;
            }
            else
            {
                sb.append("&");
            }
            // Null values are written as "key=". With a null charset, values are appended as they
            // are. Otherwise URLEncoder encodes them, turning a space into a plus sign, so "a b"
            // becomes "a+b".
            if (value != null)
            {
                sb.append(key + "=" + (charset == null ? value : URLEncoder.encode(value, charset)));
            }
            else
            {
                sb.append(key + "=");
            }
        }
        return sb.toString();
    }
}
