/*
 * Checks the common helpers against concrete inputs: M9 encoding, version ordering, sign strings,
 * WML redirects, host name verification, APK install intents and HttpConnection. The network tests
 * each start a JDK HttpServer on a free loopback port, point an HttpConnection built on
 * TestDevice.prepare at it, and stop the server in finally, so a failed assertion does not leave
 * the port bound. The other tests call static helpers directly or use a Robolectric activity.
 */
package cn.uc.paysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.TestDevice;
import cn.uc.paysdk.common.net.HostVerifier;
import cn.uc.paysdk.common.net.HttpConnection;
import cn.uc.paysdk.common.net.WmlUtil;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.common.webtools.HttpSecurityUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void m9RoundTripAndGarbage() throws Exception {
        String text = "{\"msg\":\"支付失败 pay failed\"}";
        String encoded = SecurityUtil.encodeM9(text);
        // The encoded form is lowercase hex only, so its ISO-8859-1 bytes are one byte per
        // character and can be fed back to the byte-based decrypt below.
        assertTrue(encoded.matches("[0-9a-f]+"));
        assertEquals(text, SecurityUtil.decodeM9(encoded));
        assertEquals(text, SecurityUtil.decryptM9ByClientKey(encoded.getBytes("ISO-8859-1")));
        // Input that is not M9 text, such as a plain XML header, yields null rather than an
        // exception.
        assertNull(SecurityUtil.decryptM9ByClientKey("<project ve=\"3.6.2\"/>".getBytes("UTF-8")));
        // Short malformed text also yields null.
        assertNull(SecurityUtil.decodeM9("abc"));
    }

    @Test
    public void versionCompare() {
        // Parts compare as numbers, not as text: 10 is above 9 even though the character 1 sorts
        // before 9.
        assertEquals(1, VersionUtil.versionCompare("3.10", "3.9"));
        assertEquals(-1, VersionUtil.versionCompare("3.6.1", "3.6.2"));
        assertEquals(0, VersionUtil.versionCompare("3.6.2", "3.6.2"));
        // An extra trailing zero part still counts as greater, so 3.6.0 ranks above 3.6 instead of
        // equal.
        assertEquals(1, VersionUtil.versionCompare("3.6.0", "3.6"));
    }

    @Test
    public void signDataSortsFiltersAndDropsEmpty() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "x");
        params.put("empty", "");
        // With false, keys come out sorted and joined by &, and both the excluded sign key and the
        // empty-valued key are dropped.
        assertEquals("a=1&b=2", HttpSecurityUtil.getSignData(params, new String[]{"sign"}, false));
        // With true, empty values are kept, so empty= follows b=2 in key order while sign is still
        // excluded.
        assertEquals("a=1&b=2&empty=", HttpSecurityUtil.getSignData(params, new String[]{"sign"}, true));
    }

    @Test
    public void wmlRedirect() {
        String wml = "<onevent type=\"onenterforward\">\r\n<go href=\"http://game.example/a?x=1&amp;y=2\"></go></onevent>";
        // The href of the go element inside an onenterforward event is returned, with the &amp;
        // entity turned back into &.
        assertEquals("http://game.example/a?x=1&y=2", WmlUtil.parseGameRedirectUrl(wml));
        // A relative href is not taken as a redirect and gives the empty string, as does a
        // document with no go element.
        assertEquals("", WmlUtil.parseGameRedirectUrl(wml.replace("http://game.example", "/game")));
        assertEquals("", WmlUtil.parseGameRedirectUrl("<wml/>"));
    }

    @Test
    public void tolerantClientAcceptsTheWildcardsRootDomain() throws Exception {
        // Reads the https scheme's socket factory out of the tolerant client to check that it
        // verifies host names with HostVerifier.
        SSLSocketFactory https = (SSLSocketFactory) new HostVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .getTolerantClient().getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
        assertTrue(https.getHostnameVerifier() instanceof HostVerifier);

        HostVerifier verifier = new HostVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        String[] wildcard = {"*.example.com"};
        verifier.verify("pay.example.com", wildcard, null);
        // Both a subdomain and the bare root domain pass the wildcard here; neither call throws.
        verifier.verify("example.com", wildcard, null);
        try {
            // The strict verifier's own rejection is captured first, so the wrapper's rejection of
            // an unrelated host can be shown to carry the same message.
            SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify("other.org", wildcard, null);
            fail("the strict verifier rejects other.org");
        } catch (SSLException strict) {
            try {
                verifier.verify("other.org", wildcard, null);
                fail("other.org is rejected");
            } catch (SSLException e) {
                assertEquals(strict.getMessage(), e.getMessage());
            }
        }
    }

    @Test
    public void postOverPlainHttp() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the request body, so the
        // response shows exactly what was posted.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] form = StreamUtil.toByteArray(exchange.getRequestBody());
                exchange.sendResponseHeaders(200, form.length);
                exchange.getResponseBody().write(form);
                exchange.close();
            }
        });
        server.start();
        try {
            HttpConnection connection = new HttpConnection(TestDevice.prepare());
            Map<String, String> form = new HashMap<String, String>();
            form.put("amount", "6.00");
            byte[] echoed = connection.getBodyStrByPost("http://127.0.0.1:" + server.getAddress().getPort() + "/", form);
            // A one-entry form is sent as amount=6.00, with no leading or trailing separator.
            assertEquals("amount=6.00", new String(echoed, "UTF-8"));
            assertEquals(200, connection.getResponseCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void redirectLoopsEndAfterTheHopLimit() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server is bound as soon as it is created, so its port is known before start and the
        // handler can build absolute links back to itself.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Backstop: past 50 requests the server answers 200 with end. A client that
                // followed that many hops would see 200, which the assertions below would catch.
                if (requests.incrementAndGet() > 50) {
                    exchange.sendResponseHeaders(200, 3);
                    exchange.getResponseBody().write("end".getBytes("UTF-8"));
                } else if (exchange.getRequestURI().getPath().equals("/302")) {
                    exchange.getResponseHeaders().add("Location", base + "/302");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    byte[] wml = ("<onevent type=\"onenterforward\">\r\n<go href=\"" + base + "/wml\"></go></onevent>").getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "text/vnd.wap.wml");
                    exchange.sendResponseHeaders(200, wml.length);
                    exchange.getResponseBody().write(wml);
                }
                exchange.close();
            }
        });
        server.start();
        try {
            HttpConnection connection = new HttpConnection(TestDevice.prepare());
            connection.getBodyStrWithRedirect(base + "/302", new HashMap<String, String>());
            // Still being at 302 shows the client gave up on the self-redirect at its own hop
            // limit, before the server's cap of 50 was reached.
            assertEquals(302, connection.getResponseCode());
            // Resets the counter so the next call gets the WML page and not the end body.
            requests.set(0);
            // The WML page points back at itself. A plain GET returns that page's body instead of
            // following the onenterforward link.
            assertTrue(connection.getBodyStrByGet(base + "/wml", new HashMap<String, String>()).contains("onenterforward"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aBodyCutShortIsNoAnswer() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write("hello\r\nworld".getBytes("UTF-8"));
        gzip.close();
        // the gzip trailer is missing, so the read fails after the first line
        final byte[] cut = Arrays.copyOf(zipped.toByteArray(), zipped.size() - 8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                // The declared length equals the cut bytes, so the HTTP transfer completes and
                // only the gzip decoding fails.
                exchange.sendResponseHeaders(200, cut.length);
                exchange.getResponseBody().write(cut);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HttpConnection connection = new HttpConnection(TestDevice.prepare());
            // Both GET and the redirect-following call turn a body that fails mid-read into an
            // empty string with ERR_NO_RESPONSE, so a partial body is never returned as an answer.
            assertEquals("", connection.getBodyStrByGet(url, new HashMap<String, String>()));
            assertEquals(HttpConnection.ERR_NO_RESPONSE, connection.getResponseCode());
            assertEquals("", connection.getBodyStrWithRedirect(url, new HashMap<String, String>()));
            assertEquals(HttpConnection.ERR_NO_RESPONSE, connection.getResponseCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installForAResultStaysInTheCallersTask() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(game.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // Passing a request code makes installAPK start the installer for a result.
        // FLAG_ACTIVITY_NEW_TASK must stay clear, because with it Android delivers a cancelled
        // result at once instead of waiting for the installer.
        PackageUtil.installAPK(game, apk.getPath(), 7);
        Intent install = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(0, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void providerNameWithoutSubscriberIdIsNull() {
        // The prepared device reports no subscriber id, so no provider can be named and the result
        // is null.
        assertNull(SIMCardInfoUtil.getProvidersName(TestDevice.prepare()));
    }

    @Test
    public void getFollowsRedirect() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/old")) {
                    exchange.getResponseHeaders().add("Location", base + "/new");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    byte[] body = ("at " + exchange.getRequestURI()).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        try {
            HttpConnection connection = new HttpConnection(TestDevice.prepare());
            // The 302 from /old is followed to /new. The returned text ends every line with CRLF,
            // including the last one.
            assertEquals("at /new\r\n", connection.getBodyStrWithRedirect(base + "/old", new HashMap<String, String>()));
            // After following, getRedirectUrl holds the final location and getResponseCode the
            // code of the last hop, not the 302.
            assertEquals(base + "/new", connection.getRedirectUrl());
            assertEquals(200, connection.getResponseCode());
        } finally {
            server.stop(0);
        }
    }
}
