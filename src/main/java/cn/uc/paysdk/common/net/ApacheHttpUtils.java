package cn.uc.paysdk.common.net;

import cn.uc.paysdk.common.CommonVars;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpStatus;

/**
 * 通过HttpClient发送表单请求
 */
public class ApacheHttpUtils {

    /**
     * Posts the params as a form; true only on HTTP 200.
     */
    public boolean requestByHttpPost(String url, HashMap<String, String> params) throws IOException {
        HttpConnection connection = new HttpConnection(CommonVars.context);
        connection.getBodyByHttpClientPost(url, params);
        return connection.getResponseCode() == HttpStatus.SC_OK;
    }
}
