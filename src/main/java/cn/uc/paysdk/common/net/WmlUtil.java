/*
 * Detects a WML page that immediately forwards to another address and extracts that address.
 * getWmlRedirectURL looks only at responses with status 200 whose Content-Type contains
 * text/vnd.wap.wml, then hands the body to parseGameRedirectUrl. That method matches an
 * onenterforward onevent, captures its go href, turns &amp; back into & and accepts only http or
 * https addresses; every other case yields an empty string.
 */
package cn.uc.paysdk.common.net;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * wml 工具类
 *
 */
public class WmlUtil {
	private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";
    private static final String HTTP_CONTENT_TYPE = "Content-Type";
	
    /**
     * 返回地址字符串,没有跳转则返回空
     * @param wml 返回报文
     * @param httpResp 网络请求返回
     * @param gameWebSite 游戏网站地址
     * @return
     */
	public static String getWmlRedirectURL(String wml,
			HttpResponse httpResp, String gameWebSite) {
		String redirectUrl = "";
		if (httpResp.getStatusLine().getStatusCode() == 200) {
			Header header = httpResp.getFirstHeader(HTTP_CONTENT_TYPE);
			// indexOf rather than equals lets a header with a charset suffix, such as
			// "text/vnd.wap.wml; charset=utf-8", still match.
			if (header != null && header.getValue().indexOf(WML_CONTENT_TYPE) > -1) {
			    if(!CommonVars.release)
			        Log.d("getWmlRedirectURL", "wml content type");
	            // wml时，查看是否是跳转游戏网站
				if ((redirectUrl = parseGameRedirectUrl(wml)) != null) {
					if(!CommonVars.release)
					    Log.d("getWmlRedirectURL", "wml redirect url:" + redirectUrl);
					return redirectUrl;
				}
			}
		}

		return redirectUrl;
	}    
	
	/**
	 * 解析游戏服务器的跳转地址，如果不是则返回空
	 * @param wml 返回报文
	 * @return
	 */
	public static String parseGameRedirectUrl(String wml) {
        // The two tags must be separated by exactly CRLF, with single whitespace characters inside
        // the tags, so other line endings or extra spacing do not match.
        String pattern = "<onevent\\stype=\\\"onenterforward\\\">\r\n" +
        		         "<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";

        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(wml);
        if (m.find()){            
            if(m.groupCount() >= 1){
                String url = m.group(1);
                //校验后返回
                url = url.replace("&amp;", "&");
                // Relative hrefs and other schemes yield an empty string, the same result as no
                // match.
                if(!url.startsWith("http://") && !url.startsWith("https://")){
                    return "";
                }
                return url;
            }
        }
        
        return "";
	}
}
