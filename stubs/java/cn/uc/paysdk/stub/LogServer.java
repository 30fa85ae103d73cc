/*
 * STAND-IN for the SDK's log server (https://log.example:8080 and https://log.paysdk.example:8080,
 * path /psdk/log.htm). Runs on 127.0.0.1:8080; stubs/hosts points both names here through
 * -Djdk.net.hosts.file. It serves TLS with the key pair the build makes in target/logserver.p12,
 * which the runs also name as their trust store. It takes the form field req_data (a JSON array of
 * M9-encoded entries), decodes each entry with SecurityUtil.decodeM9 and prints it.
 */
package cn.uc.paysdk.stub;

import cn.uc.paysdk.common.security.SecurityUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LogServer {
	/** M9 entries are hex, so each one is a plain quoted string in the array. */
	private static final Pattern ENTRY = Pattern.compile("\"([0-9a-f]*)\"");

	public static void main(String[] args) throws IOException {
		start();
	}

	/** The TLS server on 127.0.0.1:8080, not yet started and with no context. */
	public static HttpsServer open() throws IOException {
		char[] password = "logserver".toCharArray();
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream("target/logserver.p12");
			try {
				keys.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			return server;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static HttpServer start() throws IOException {
		HttpServer server = open();
		server.createContext("/psdk/log.htm", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				for (String field : read(exchange.getRequestBody()).split("&")) {
					if (field.startsWith("req_data=")) {
						Matcher m = ENTRY.matcher(URLDecoder.decode(field.substring(9), "UTF-8"));
						while (m.find()) {
							System.out.println("[log server] " + SecurityUtil.decodeM9(m.group(1)));
						}
					}
				}
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		System.out.println("[log server] listening on 127.0.0.1:8080");
		return server;
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
