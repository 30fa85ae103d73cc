/*
 * Sends GET, HEAD and form-encoded POST requests for an Android app and hands back the body, with
 * per-request state kept on the instance. GET and HEAD go through a fresh Apache DefaultHttpClient
 * from buildDefalutHttpClient, which sets up timeouts, the APN proxy, TLS and gzip interceptors.
 * POST picks either that client or an HttpURLConnection by SDK level. Every call records its
 * outcome in _responseCode (an HTTP status or a negative ERR_ code), so callers read
 * getResponseCode() after the call returns. A POST publishes its live connection or client in
 * _httpUrlConnection/_httpClient so that cancel(), called from another thread, can abort it.
 */
package cn.uc.paysdk.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.webtools.ParameterUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTP连接器
 */
public class HttpConnection {

    /** 没有网络 */
    public static final int ERR_NO_NEWORK = -1;
    /** 执行请求失败 */
    public static final int ERR_NO_RESPONSE = -2;
    /** 连接超时 */
    public static final int ERR_TIME_OUT = -3;
    /** 取消操作 */
    public static final int ERR_CANCEL = -4;

    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String HEADER_CONTENT_TYPE = "content-type";
    protected static final String ACCEPT_ENCODING_GZIP = "gzip";
    protected static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * Used for both connect and socket timeouts when APNUtil.needSetProxy is false; see
     * getTIMEOUT.
     */
    private static final int TIMEOUT = 20000;// 设置等待数据超时时间20秒钟
    /**
     * Timeout used instead of TIMEOUT whenever APNUtil.needSetProxy reports that a proxy is
     * required.
     */
    private static final int TIMEOUT_CMWAP = 40000;
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Passed to getHeaders, which matches header names without regard to case, so a "Location"
     * header is found.
     */
    private static final String HEADER_LOCATION = "location";
    /** Redirects followed in one request; the reply after the last one is returned as it is. */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Empty means no User-Agent is set; every request path calls userAgent.length(), so this must
     * never be null.
     */
    protected String userAgent = "";
    /**
     * Read once in the constructor and not refreshed, so a later APN change is not seen by this
     * instance. When non-null, GET and HEAD set it as DEFAULT_PROXY, replacing any proxy
     * checkAndSettingProxy put on the client.
     */
    protected HttpHost proxy = null;
    protected Context _context = null;

    /**
     * Written only by getBodyStrWithRedirect from Location headers and never reset to null, so
     * after a redirect it keeps the last hop's target across later calls.
     */
    private String redirectUrl = null;

    /**
     * Holds the last HTTP status, or ERR_NO_NEWORK, ERR_NO_RESPONSE or ERR_CANCEL when there was
     * no usable response.
     */
    protected int _responseCode;
    /**
     * Changed only when a real response arrives, so after a failed request it still shows the
     * previous status; -1 until the first response.
     */
    private int _httpStatusCode = -1;
    /**
     * Live handles of the running POST, read by cancel() and cleared in each POST method's finally
     * block.
     */
    private HttpURLConnection _httpUrlConnection = null;
    private HttpClient _httpClient = null;
    /**
     * Set by cancel(); cleared at the start and at the end of each POST so one request's cancel
     * does not leak into the next.
     */
    private boolean _isCancel = false;
    /** Redirects followed so far in the request now running; back to 0 when it ends. */
    private int redirectHops = 0;

    /**
     * HTTP resposne code
     */
    public int getResponseCode() {
        return _responseCode;
    }

    /**
     * 得到真正的HTTP状态
     * 
     * @return
     */
    public int getHttpStatusCode() {
        return _httpStatusCode;
    }

    /**
     * Construct
     */
    public HttpConnection(Context context) {
        // The context drives every later APNUtil check, the cookie sync and the connectivity
        // lookup, so it must not be null.
        _context = context;
        // The default proxy host is captured here once per instance.
        proxy = APNUtil.getDefaultProxyHost(_context);
    }

    /**
     * 指定User-agent
     * 
     * @param context
     * @param userAgent
     */
    public HttpConnection(Context context, String userAgent) {
        this(context);
        this.userAgent = userAgent;
    }

    /**
     * 判断是否有重定向地址
     * 
     * @return
     */
    public boolean hasRedirectUrl() {
        return redirectUrl != null;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * get
     * 
     * @param reqUrl
     * @param paramsMap
     *            : url参数name To value容器
     */
    public String getBodyStrByGet(String reqUrl, HashMap<String, String> paramsMap) {
        // The availability check comes first and clears redirectHops, so a hop that finds no
        // network ends a redirect chain with the counter ready for the next call.
        if (!APNUtil.isNetworkAvailable(_context)) {
            _responseCode = ERR_NO_NEWORK;
            redirectHops = 0;
            return "";
        }
        // This local shadows the redirectUrl field, so redirects found here never reach
        // hasRedirectUrl()/getRedirectUrl().
        String redirectUrl = "";
        StringBuilder str = new StringBuilder();
        BufferedReader in = null;
        HttpGet request = null;
        HttpResponse response = null;
        HttpClient client = null;
        // Query parameters are URL-encoded here, and an https URL without a port gets :443 added.
        String url = encodeUrlWithParams(reqUrl, paramsMap);
        if (!CommonVars.release) Log.d("getBodyStrByGet", url);
        try {
            // A new client is built for each call and its connection manager is shut down in the
            // finally block, so no connection is reused across calls.
            client = buildDefalutHttpClient(_context, userAgent);

            HttpParams params = client.getParams();
            // The instance proxy, when present, overrides whatever checkAndSettingProxy set inside
            // buildDefalutHttpClient; when null, that setting stays.
            if (proxy != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                if (!CommonVars.release) Log.d("getBodyStrByGet", proxy.getHostName() + ","
                        + proxy.getPort());
            } else {
                if (!CommonVars.release) Log.d("getBodyStrByGet", "proxy is null");
            }
            if (userAgent.length() > 0) {
                params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                if (!CommonVars.release) Log.d("getBodyStrByGet", "User-agent :" + userAgent);
            } else {
                if (!CommonVars.release) Log.d("getBodyStrByGet", "User-agent null");
            }
            request = new HttpGet(url);
            request.addHeader("Accept", "*/*");
            // setHeader puts the header on the request, so the gzip request interceptor does not
            // add a second one.
            request.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            // 获取原Cookie
            String defaultCookieString = getCookieString(url);
            if (null != defaultCookieString && defaultCookieString.length() > 0) {
                request.setHeader("Cookie", defaultCookieString);
            }
            // DefaultHttpClient follows HTTP 3xx replies itself here, because redirecting is left
            // at its default.
            response = client.execute(request);
            HttpEntity entity = response.getEntity();
            in = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String line = "";
            while ((line = in.readLine()) != null) {
                str.append(line).append("\r\n");
            }

            // 同步cookie
            this.synCookies(url, (DefaultHttpClient) client);
            // 是否302
            redirectUrl = WmlUtil.getWmlRedirectURL(str.toString(), response, url);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
            // A body that fails partway is no answer: "" with ERR_NO_RESPONSE.
            response = null;
            str.setLength(0);
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        } finally {
            // This runs after any outcome. A response kept through a non-IO exception still
            // reports its status, while IOException nulled it so the code becomes ERR_NO_RESPONSE.
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (null != in) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                // client is null only if buildDefalutHttpClient threw.
                client.getConnectionManager().shutdown();
            }
        }
        if (!CommonVars.release) Log.d("getBodyStrByGet", str.toString());
        // Location是否存在于response header中, 有则为302响应
        if (null != redirectUrl && redirectUrl.length() > 0 && redirectHops++ < MAX_REDIRECTS) {
            // Follows a WML or Location redirect found in the reply, up to MAX_REDIRECTS hops; the
            // recursive call overwrites _responseCode with the final hop's status.
            return getBodyStrByGet(redirectUrl, new HashMap<String, String>());
        } else {
            // Resets for the next top-level call. Because the hop test post-increments, counts 0
            // to 9 pass and at most 10 hops are followed; on the 11th the test sees 10, fails, and
            // the counter lands here.
            redirectHops = 0;
            return str.toString();
        }
    }

    /**
     * get 允许重定向
     * 
     * @param reqUrl
     * @param paramsMap
     *            : url参数name To value容器
     */
    public String getBodyStrWithRedirect(String reqUrl, HashMap<String, String> paramsMap) {
        // Same early exit as getBodyStrByGet: "" with ERR_NO_NEWORK, and the hop counter cleared.
        if (!APNUtil.isNetworkAvailable(_context)) {
            _responseCode = ERR_NO_NEWORK;
            redirectHops = 0;
            return "";
        }
        StringBuilder str = new StringBuilder();
        BufferedReader in = null;
        HttpResponse response = null;
        String url = encodeUrlWithParams(reqUrl, paramsMap);
        // Holds a redirect found by WmlUtil in the body or response; it is followed only when the
        // status is not a handled 3xx.
        String tmpRedirectUrl = "";
        if (!CommonVars.release) Log.d("getBodyStrWithRedirect", url);
        HttpClient client = null;
        try {
            client = buildDefalutHttpClient(_context, userAgent);

            HttpParams params = client.getParams();
            // Automatic redirects are off so that 301/302/303/307 come back here and are followed
            // by hand in the switch below, one hop at a time.
            HttpClientParams.setRedirecting(params, false);
            if (proxy != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                if (!CommonVars.release) Log.d("getBodyStrWithRedirect", proxy.getHostName() + ","
                        + proxy.getPort());
            } else {
                if (!CommonVars.release) Log.d("getBodyStrWithRedirect", "proxy is null");
            }

            if (userAgent.length() > 0) {
                params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                if (!CommonVars.release) Log.d("getBodyStrWithRedirect", "User-agent :" + userAgent);
            } else {
                if (!CommonVars.release) Log.d("getBodyStrWithRedirect", "User-agent null");
            }

            HttpGet request = new HttpGet(url);
            request.addHeader("Accept", "*/*");
            request.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);

            // Unlike getBodyStrByGet, no WebView cookies are sent and none are synced back.
            response = client.execute(request);
            if (!CommonVars.release) Log.d("getBodyStrWithRedirect",
                "getStatusLine = " + response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            in = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
            String tmp = "";
            while ((tmp = in.readLine()) != null) {
                str.append(tmp).append("\r\n");
            }
            tmpRedirectUrl = WmlUtil.getWmlRedirectURL(str.toString(), response, url);
        } catch (ClientProtocolException e) {} catch (IOException e) {
            // Dropping the response sends the switch below to default, with ERR_NO_RESPONSE and an
            // empty body.
            response = null;
            str.setLength(0);
        } catch (IllegalStateException e) {} catch (Exception e) {} finally {
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (null != in) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!CommonVars.release) Log.d("getBodyStrWithRedirect", str.toString());
        // The four redirect cases can only be reached when a response arrived, since the negative
        // ERR_ codes never match them, so response is non-null there.
        switch (_responseCode) {
        case HttpStatus.SC_MOVED_PERMANENTLY:
        case HttpStatus.SC_MOVED_TEMPORARILY:
        case HttpStatus.SC_SEE_OTHER:
        case HttpStatus.SC_TEMPORARY_REDIRECT:
            // 此处重定向处理
            Header[] headers = response.getHeaders(HEADER_LOCATION);
            // When several Location headers are present the last one wins. The value goes into the
            // redirectUrl field, which hasRedirectUrl() then reports.
            for (Header header : headers) {
                redirectUrl = header.getValue();
                if (!CommonVars.release) Log.d("getBodyStrWithRedirect", "redirectUrl = " + redirectUrl);
            }
            // Each redirect hop recurses with an empty parameter map, since the Location URL
            // already carries its own query; the client is shut down first. Past MAX_REDIRECTS
            // hops the 3xx reply falls through and is returned as it is.
            if (redirectHops++ < MAX_REDIRECTS) {
                // The current client is released before recursing, because the next hop builds its
                // own.
                client.getConnectionManager().shutdown();
                return getBodyStrWithRedirect(redirectUrl, new HashMap<String, String>());
            }
        // Reached for any non-redirect status and also, by fall-through, for a 3xx reply once the
        // hop limit is used up.
        default:
            // Null only when buildDefalutHttpClient threw before a client existed.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            // Location是否存在于response header中, 有则为302响应
            if (null != tmpRedirectUrl && tmpRedirectUrl.length() > 0 && redirectHops++ < MAX_REDIRECTS) {
                // A redirect found by WmlUtil counts against the same MAX_REDIRECTS budget as the
                // Location hops.
                return getBodyStrWithRedirect(tmpRedirectUrl, new HashMap<String, String>());
            } else {
                // Clears the counter so the next top-level call starts with a full redirect
                // budget.
                redirectHops = 0;
                return str.toString();
            }
        }
    }

    // 获取response头信息
    public HttpResponse getResponseByHead(String reqUrl) {
        // There is no early return here. The request still runs, and if it fails the finally block
        // replaces this code with ERR_NO_RESPONSE.
        if (!APNUtil.isNetworkAvailable(_context)) {
            _responseCode = ERR_NO_NEWORK;
        }
        String url = reqUrl;
        // A null URL is passed on unchanged; only a non-null URL gets the https port added.
        if (url != null) url = rectifyHttpsUrl(url);
        StringBuilder str = new StringBuilder();
        HttpResponse response = null;

        if (!CommonVars.release) Log.d("getResponseByHead", url);
        HttpClient client = null;
        try {
            client = buildDefalutHttpClient(_context, userAgent);
            HttpParams params = client.getParams();
            if (proxy != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                if (!CommonVars.release) Log.d("getResponseByHead", proxy.getHostName() + "," + proxy.getPort());
            } else {
                if (!CommonVars.release) Log.d("getResponseByHead", "proxy is null");
            }

            if (userAgent.length() > 0) {
                params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                if (!CommonVars.release) Log.d("getResponseByHead", "User-agent :" + userAgent);
            } else {
                if (!CommonVars.release) Log.d("getResponseByHead", "User-agent null");
            }

            // HEAD asks for status and headers only, so the gzip response interceptor finds no
            // entity and does nothing.
            HttpHead request = new HttpHead(url);
            request.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            // The caller reads status and headers from the returned response; its client is shut
            // down right after.
            response = client.execute(request);

            client.getConnectionManager().shutdown();

        } catch (ClientProtocolException e) {} catch (IOException e) {} catch (IllegalStateException e) {} catch (Exception e) {} finally {
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        if (!CommonVars.release) Log.d("getResponseByHead", str.toString());
        // Null when the request threw; _responseCode is then ERR_NO_RESPONSE.
        return response;
    }

    /**
     * 判断是否已经连接
     * 
     * @return
     */
    public boolean isConnect() {
        // Checks only whether the active network is CONNECTED, separately from
        // APNUtil.isNetworkAvailable, which the request methods use.
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * post 测试sdk版本是否>=9，如果是使用HttpURLConnection
     * sdkver小于9，判断是不是cmwap，如果是使用HttpClient 不是使用HttpURLconnection
     * 
     * @param url
     * @param postParam
     *            : POST参数
     * @throws IOException
     * @throws ClientProtocolException
     */
    public byte[] getBodyStrByPost(String url, Map<String, String> postParam) throws ClientProtocolException, IOException {
        // Build.VERSION.SDK is a string, parsed here. SDK 9 and up always uses HttpURLConnection;
        // below that, a needed proxy or SDK 7 or lower picks HttpClient. For example, SDK 8 with a
        // proxy uses HttpClient, and SDK 8 without one uses HttpURLConnection. The
        // HttpURLConnection path sends ParameterUtil.mapToUrl's text as bytes in the platform
        // charset.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            return getBodyStrByPostHttpUrlConnection(url,
                    ParameterUtil.mapToUrl(postParam).getBytes());
        } else if (APNUtil.needSetProxy(_context)) {
            return getBodyStrByPostHttpClient(url, postParam);
        } else {
            if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
                return getBodyStrByPostHttpClient(url, postParam);
            } else {
                return getBodyStrByPostHttpUrlConnection(url,
                        ParameterUtil.mapToUrl(postParam).getBytes());
            }
        }
    }

    /**
     * 使用HttpClient Post方式访问远程服务
     * 
     * @param url
     * @param postParam
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public byte[] getBodyByHttpClientPost(String url, Map<String, String> postParam) throws ClientProtocolException,
        IOException {
        // Forces the HttpClient path whatever the SDK level or proxy state.
        return getBodyStrByPostHttpClient(url, postParam);
    }

    /**
     * 使用HttpClient Post方式访问远程服务
     * 
     * @param url
     * @param postParam
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    private byte[] getBodyStrByPostHttpClient(String url, Map<String, String> postParam) throws ClientProtocolException,
            IOException {
        // A cancel() left from an earlier request does not abort this one.
        this._isCancel = false;
        byte[] data = null;
        // Returns before any handle is published, so cancel() has nothing to close yet.
        if (!APNUtil.isNetworkAvailable(_context)) {
            _responseCode = ERR_NO_NEWORK;
            return null;
        }
        HttpClient client = null;
        HttpResponse response = null;
        try {
            client = buildDefalutHttpClient(_context, userAgent);
            // Published so cancel() on another thread can shut down the connection manager. That
            // makes a blocking execute() fail with an IOException, which is caught below and
            // turned into ERR_CANCEL.
            this._httpClient = client;
            HttpPost request = new HttpPost(url);
            request.setHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A null map yields an empty form body rather than an error.
            if (null != postParam) {
                for (String key : postParam.keySet()) {
                    params.add(new BasicNameValuePair(key, postParam.get(key)));
                }
            }
            // Form fields are percent-encoded as UTF-8 in an application/x-www-form-urlencoded
            // body.
            request.setEntity(new UrlEncodedFormEntity(params, CHARSET_UTF8));
            // A cancel that lands before sending returns null here; the finally block still sets
            // ERR_CANCEL.
            if (_isCancel) {
                return null;
            }
            response = client.execute(request);
            // Reads the whole entity into memory, already gunzipped by the response interceptor
            // when the server sent gzip.
            data = EntityUtils.toByteArray(response.getEntity());
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            // When cancelled, the exception is swallowed and null is returned; otherwise it
            // propagates, after the finally block has set _responseCode.
            if (this._isCancel) {
                if (!CommonVars.release) Log.d("getBodyStrByPostHttpClient", "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } catch (IOException e) {
            if (this._isCancel) {
                if (!CommonVars.release) Log.d("getBodyStrByPostHttpClient", "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } finally {
            // The order matters: the status is set first, then a cancel overrides it. A 200 reply
            // that arrives just as cancel() runs therefore still ends as ERR_CANCEL with null
            // data.
            if (response != null) {
                _responseCode = response.getStatusLine().getStatusCode();
                _httpStatusCode = _responseCode;
            } else {
                _responseCode = ERR_NO_RESPONSE;
            }
            if (this._isCancel) {
                _responseCode = ERR_CANCEL;
                data = null;
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            // Clearing the flag and handles means a cancel() after this point has no handle left
            // to close, and the next POST starts clean.
            this._isCancel = false;
            this._httpUrlConnection = null;
            this._httpClient = null;
        }
        return data;
    }

    /**
     * 构建HttpClient
     * 
     * @param context
     * @param userAgent
     * @return
     */
    protected static DefaultHttpClient buildDefalutHttpClient(Context context, String userAgent) {
        // SSL
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain HTTP is always registered. HTTPS on 443 is added only if the key store and socket
        // factory below are built without an exception; otherwise only http is registered.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null stream and password gives an empty key store. The socket-creating
            // overrides in MySSLSocketFactory use their own SSLContext, not this store.
            trustStore.load(null, null);
            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            // Every client shares the one static hnv verifier, which
            // MySSLSocketFactory.createSocket calls after each TLS wrap.
            sf.setHostnameVerifier(hnv);
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpParams params = new BasicHttpParams();
        // The thread-safe manager lets cancel() shut it down from another thread while execute()
        // is running.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        if (userAgent.length() > 0) {
            params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }
        // Both the connect timeout and the read timeout are 20 s, or 40 s when a proxy is needed.
        HttpConnectionParams.setConnectionTimeout(params, getTIMEOUT(context));
        HttpConnectionParams.setSoTimeout(params, getTIMEOUT(context));

        DefaultHttpClient client = new DefaultHttpClient(cm, params);
        // Applies the APN proxy when one is needed; GET and HEAD callers may then replace it with
        // the instance proxy.
        checkAndSettingProxy(client, context);

        // Interceptors are added last so every client from here both asks for gzip and unwraps
        // gzip replies.
        return addGzipInterceptorToClient(client);
    }

    private static DefaultHttpClient addGzipInterceptorToClient(DefaultHttpClient httpClient) {
        // 增加HTTP请求过滤器，未指定Accept-Encoding时请求GZIP压缩的响应
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request, final HttpContext context) throws HttpException,
                    IOException {
                // The header is added only when absent, so callers that already set it with
                // setHeader do not end up with two.
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                }
            }
        });
        // 增加HTTP响应解压器，自动通过GZIP对响应进行解压缩。
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response, final HttpContext context) throws HttpException,
                    IOException {
                final HttpEntity entity = response.getEntity();
                // HEAD replies and bodiless statuses have no entity, so there is nothing to wrap.
                if (null == entity) return;
                final Header ceheader = entity.getContentEncoding();

                if (null != ceheader) {
                    final HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        // The first element named gzip (any case) wraps the entity once and stops.
                        // Other encodings pass through unchanged.
                        if (codecs[i].getName().equalsIgnoreCase(ACCEPT_ENCODING_GZIP)) {
                            response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });
        return httpClient;
    }

    /**
     * Wraps a gzip entity so readers see the inflated bytes.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            // Each call opens a new GZIPInputStream over a fresh getContent() of the wrapped
            // entity. Its constructor reads the gzip header at once, so non-gzip data fails here
            // with an IOException.
            return new GZIPInputStream(wrappedin);
        }

        /**
         * The inflated size is not known up front, so -1 tells readers to read until the end of
         * the stream.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * TLS socket factory for HttpClient whose sockets come from its own SSLContext. That context
     * is initialized with nulls, so JSSE's default key managers, default trust managers and
     * default random are used.
     */
    private static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * The field initializer runs after super(truststore) returns; getInstance's
         * NoSuchAlgorithmException is covered by the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            // Layers TLS over an already connected socket, as when tunnelling through a proxy;
            // autoClose closes the inner socket along with it.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // 校验证书中的主机名
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from the same context for HttpClient to connect
            // itself.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    private String getCookieString(String url) {
        // Returns null when the CookieManager holds nothing for the URL; the caller checks for
        // that.
        return CookieManager.getInstance().getCookie(url);
    }

    public void synCookies(String url, DefaultHttpClient httpclient) {

        // createInstance must come before CookieSyncManager.getInstance(), which fails if no
        // instance has been created yet.
        CookieSyncManager.createInstance(_context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Holds the cookies this client collected during its request.
        CookieStore cookieStore = httpclient.getCookieStore();

        List<Cookie> list = cookieStore.getCookies();
        String cookieString = "";
        for (Cookie cookie : list) {
            // Each cookie becomes one Set-Cookie style string, for example name k, value v, path
            // "/" gives "k=v; Path=/".
            cookieString += cookie.getName() + "=" + cookie.getValue();
            if (null != cookie.getDomain()) {
                cookieString += "; Domain=" + cookie.getDomain();
            }

            if (null != cookie.getPath()) {
                cookieString += "; Path=" + cookie.getPath();
            }

            if (null != cookie.getExpiryDate()) {
                cookieString += "; Expires=" + cookie.getExpiryDate().toGMTString();
            }
            // The ";" added here is removed again just below, so the string ends with its last
            // attribute.
            cookieString += ";";
            // 去掉最后一个;号
            if (cookieString.length() > 0) {
                cookieString = cookieString.substring(0, cookieString.length() - 1);
            }
            // Each cookie is stored separately under the request URL, which is why the string is
            // rebuilt and reset for every cookie.
            cookieManager.setCookie(url, cookieString);
            cookieManager.removeExpiredCookie();
            // Each cookie is synced right away instead of once after the loop.
            CookieSyncManager.getInstance().sync();
            // Cleared so the next cookie does not inherit this one's text.
            cookieString = "";
        }
    }

    /**
     * HttpURLConnection POST请求
     * 
     * @param surl
     * @param content
     * @return
     * @throws IOException
     * @throws ClientProtocolException
     */
    private byte[] getBodyStrByPostHttpUrlConnection(String surl, byte[] content)
            throws ClientProtocolException, IOException {

        // Clears a cancel left from an earlier request, as in the HttpClient path.
        this._isCancel = false;
        byte[] data = null;
        // Returns before _httpUrlConnection is set, so a cancel() now only sets the flag, which
        // the next line that runs clears.
        if (!APNUtil.isNetworkAvailable(_context)) {
            _responseCode = ERR_NO_NEWORK;
            return null;
        }
        try {
            // MalformedURLException is an IOException, so a bad URL is rethrown below unless the
            // request was cancelled.
            URL url = new URL(surl);
            // http and https URLs both give an HttpURLConnection; only https takes the SSL factory.
            _httpUrlConnection = (HttpURLConnection) url.openConnection();
            // getTIMEOUT is read again here, so a proxy state change between the two calls could
            // give different connect and read timeouts.
            _httpUrlConnection.setConnectTimeout(getTIMEOUT(_context)); // 超过Timeout
                                                                        // 任然无连接，请求变为Exception
            _httpUrlConnection.setReadTimeout(getTIMEOUT(_context)); // 建立连接成功后Timeout
                                                                     // 还是无数据返回，接收数据变为Exception
            _httpUrlConnection.setDoOutput(true);
            _httpUrlConnection.setDoInput(true);
            _httpUrlConnection.setRequestMethod("POST");
            _httpUrlConnection.setUseCaches(false);
            // Redirects are followed inside HttpURLConnection, with the same POST content type.
            _httpUrlConnection.setInstanceFollowRedirects(true);
            _httpUrlConnection.setRequestProperty("Content-Type", CONTENT_TYPE_X_WWW_FORM_URLENCODED);
            // A system property, so keep-alive is turned off for every HttpURLConnection in the
            // process, not only this one.
            System.setProperty("http.keepAlive", "false");

            // The proxy host and port are also process-wide system properties. They are set here
            // when an APN proxy with a known IP is needed and cleared in every other case.
            if (APNUtil.needSetProxy(_context)) {
                String ip = APNUtil.getApnProxyIP(_context);
                if(ip != null){
                	System.setProperty("http.proxyHost", ip);
                	System.setProperty("http.proxyPort", String.valueOf(APNUtil
                			.getApnPortInt(_context)));
                }else{
                	System.clearProperty("http.proxyHost");
                	System.clearProperty("http.proxyPort");
                }
                
            } else {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
            // A fresh context with default trust managers per call; its checked exceptions are
            // caught below and give a null result.
            SSLContext sc = genSc();
            javax.net.ssl.SSLSocketFactory ssf = sc.getSocketFactory();
            // Only HTTPS connections take the socket factory; plain HTTP uses the connection as it
            // is.
            if (_httpUrlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) _httpUrlConnection).setSSLSocketFactory(ssf);
            }

            // Connecting explicitly first lets a cancel() that arrived during the connect be seen
            // before any bytes are written.
            _httpUrlConnection.connect();

            // The finally block turns this null return into ERR_CANCEL.
            if (_isCancel) {
                return null;
            } else {
                // content must be non-null. It is written as is, since the caller has already
                // form-encoded it.
                DataOutputStream out = new DataOutputStream(_httpUrlConnection.getOutputStream());
                out.write(content);
                out.flush();

                // getResponseCode sends the request and reads the status before the body. For a
                // 404, the code is already 404 when getInputStream throws FileNotFoundException,
                // and that is rethrown with the status kept.
                _responseCode = _httpUrlConnection.getResponseCode();
                _httpStatusCode = _responseCode;
                out.close();

                // Reads the whole body into memory before disconnecting.
                data = InputStreamTOByte(_httpUrlConnection.getInputStream());
                _httpUrlConnection.disconnect();
            }

        } catch (ClientProtocolException e) {
            if (this._isCancel) {
                if (!CommonVars.release) Log.d("getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } catch (IOException e) {
            if (this._isCancel) {
                if (!CommonVars.release) Log.d("getBodyStrByPostHttpUrlConnection", "主动断开HTTP连接");
                _responseCode = ERR_CANCEL;
            } else {
                throw e;
            }
        } catch (KeyManagementException e) {
            // A TLS setup failure only prints a trace: null is returned and _responseCode keeps
            // whatever value it had before this call.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // A cancel overrides any status or data, the same as in the HttpClient path.
            if (this._isCancel) {
                _responseCode = ERR_CANCEL;
                data = null;
            }
            // Disconnects even after success; the handle may already be disconnected from the try
            // block or from cancel().
            if (this._httpUrlConnection != null) {
                this._httpUrlConnection.disconnect();
            }
            this._isCancel = false;
            this._httpUrlConnection = null;
            this._httpClient = null;
        }
        return data;
    }

    /**
     * Shared by all clients from buildDefalutHttpClient through setHostnameVerifier, and read back
     * in MySSLSocketFactory.createSocket.
     */
    private static X509HostnameVerifier hnv = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    public static SSLContext genSc() throws KeyManagementException, NoSuchAlgorithmException {
        // Null key and trust managers mean the platform defaults, seeded with a new SecureRandom;
        // each call gets a separate context.
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new SecureRandom());
        return sc;
    }

    /**
     * Copies the stream into a byte array in 1024-byte reads until read returns -1. The stream is
     * left open; the connection's disconnect() releases it.
     */
    private static byte[] InputStreamTOByte(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = in.read(data, 0, 1024)) != -1)
            outStream.write(data, 0, count);
        data = null;
        return outStream.toByteArray();
    }

    /**
     * 转换请求参数为urlencode编码
     * 
     * @param paramsMap
     * @return
     */
    public String encodeUrlWithParams(String urlStr, HashMap<String, String> paramsMap) {
        // The https port is added before the query is built, so the parameters follow the
        // rectified URL.
        String url = rectifyHttpsUrl(urlStr);
        StringBuilder paramStr = new StringBuilder("");
        // A null or empty map returns the URL with only the port fix and no "?" added.
        if (null != paramsMap && paramsMap.size() > 0) {
            for (Map.Entry<String, String> m : paramsMap.entrySet()) {
                try {
                    // Only values are URL-encoded, in UTF-8; keys go in as they are. A null value
                    // becomes empty, so {a:null, b:"x y"} gives pairs "a=" and "b=x+y", in HashMap
                    // iteration order.
                    paramStr.append(m.getKey()).append("=").append(URLEncoder.encode((m.getValue() == null ? "" : m.getValue()), CHARSET_UTF8)).append("&");
                } catch (UnsupportedEncodingException e) {
                    // A pair that fails to encode is logged and left out; the other pairs are
                    // kept.
                    if (!CommonVars.release) Log.w("encodeUrlWithParams", e.getMessage());
                } catch (Exception e) {
                    if (!CommonVars.release) Log.w("encodeUrlWithParams", e.getMessage());
                }
            }
            String paramString = paramStr.toString();
            if (paramString.length() > 0) {
                // Drops the trailing "&"; paramStr and paramString have the same length here.
                paramString = paramString.substring(0, paramStr.length() - 1);
            }
            url = url + "?" + paramString;
        }
        return url;
    }

    /**
     * 重写修复https地址
     * 
     * @param url
     * @return
     */
    public String rectifyHttpsUrl(String url) {
        String rectifyUrl = url;
        if (URLUtil.isHttpsUrl(url)) {
            try {
                URL tmpUrl = new URL(url);
                if (tmpUrl.getPort() == -1) {
                    rectifyUrl = tmpUrl.getProtocol() + "://" + tmpUrl.getHost() + ":" + 443 + tmpUrl.getPath();
                    if (null != tmpUrl.getQuery()) {
                        rectifyUrl += "?" + tmpUrl.getQuery();
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed https URL is returned unchanged.
                e.printStackTrace();
            }
        }
        return rectifyUrl;
    }

    /**
     * 如果是cmwap需要设置代理
     * 
     * @param client
     * @param context
     */
    private static void checkAndSettingProxy(DefaultHttpClient client, Context context) {
        // The proxy is set only when one is needed and APNUtil knows its IP; otherwise the client
        // connects directly.
        if (APNUtil.needSetProxy(context)) {
            String ip = APNUtil.getApnProxyIP(context);
            if(ip != null){
            	HttpHost host = new HttpHost(ip, APNUtil.getApnPortInt(context));
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }
            
        }
    }

    /**
     * Builds a client with this instance's context and User-Agent, for subclasses.
     */
    protected DefaultHttpClient buildHttpBasicClient() {
        return buildDefalutHttpClient(_context, userAgent);
    }

    /**
     * Both HttpClient timeouts and HttpURLConnection timeouts come from here.
     */
    public static int getTIMEOUT(Context context) {
        if (APNUtil.needSetProxy(context)) {
            return TIMEOUT_CMWAP;
        } else {
            return TIMEOUT;
        }
    }

    /**
     * Meant to be called from another thread while a POST is running. Closing the live handle
     * makes the blocked call fail with an IOException, which the POST methods then report as
     * ERR_CANCEL. GET and HEAD publish no handle and do not read the flag.
     */
    public void cancel() {
        this._isCancel = true;
        // Each handle is read once, since the worker's finally block may clear it meanwhile.
        HttpURLConnection connection = _httpUrlConnection;
        if (connection != null) {
            connection.disconnect();
        }
        HttpClient client = _httpClient;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }

}
