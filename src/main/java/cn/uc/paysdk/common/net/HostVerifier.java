/*
 * Hostname verifier for Apache HttpClient that wraps another verifier and, when that verifier
 * rejects a host, retries each wildcard common name as the bare domain. A certificate for
 * "*.example.com" therefore also matches "example.com". getTolerantClient installs the wrapper on
 * the https socket factory of a new DefaultHttpClient.
 */
package cn.uc.paysdk.common.net;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 主机名校验：通配符证书(*.域名)同时接受其根域名
 */
 
public class HostVerifier extends AbstractVerifier
{
    private final X509HostnameVerifier delegate;
    
    public HostVerifier (X509HostnameVerifier delegate) {
        this.delegate = delegate;
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        try {
            // The wrapped verifier decides first; the wildcard retry runs only after it rejects
            // the host.
            delegate.verify(host, cns, subjectAlts);
        }catch (SSLException e) {
            boolean valid = false;
            for (String s : cns) {
                if (s.startsWith("*.")) {
                    try {
                        // Strips the "*." prefix, e.g. "*.pay.com" becomes "pay.com"; a failed
                        // retry is ignored so the remaining names still get tried.
                        delegate.verify(host, new String[]{s.substring(2)}, subjectAlts);
                        valid = true;
                    }catch (Exception ee) {}
                }
            }
            
            // If no retry succeeded, the wrapped verifier's original exception is rethrown.
            if (!valid) throw e;
        }
    }
    
    public DefaultHttpClient getTolerantClient()
    {
        DefaultHttpClient client = new DefaultHttpClient();        
        SSLSocketFactory factory = (SSLSocketFactory) 
                client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
        X509HostnameVerifier verifier = factory.getHostnameVerifier();
        // The check keeps a factory that already carries this wrapper from being wrapped a second
        // time.
        if (!(verifier instanceof HostVerifier)) {
            factory.setHostnameVerifier(new HostVerifier(verifier));
        }
        
        return client;
    }
}
