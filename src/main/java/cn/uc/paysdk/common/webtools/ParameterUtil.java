package cn.uc.paysdk.common.webtools;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 请求参数工具
 */
public class ParameterUtil
{
    /**
     * "k=v&k=v" with UTF-8 encoded values, as HttpSecurityUtil.mapToUrl builds it.
     */
    public static String mapToUrl(Map<String, String> params) throws UnsupportedEncodingException
    {
        return HttpSecurityUtil.mapToUrl(params, null, "UTF-8");
    }
}
