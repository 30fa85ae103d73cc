/*
 * Build tool, not part of the SDK: writes the M9 files the SDK reads.
 *   M9Pack <plain file> <out>  encrypts a text file (the pay core stand-in's entry.xml)
 *   M9Pack <out pay.png>       makes a new RSA key pair and writes it as assets UCPaySDK/pay.png
 */
package cn.uc.paysdk.stub;

import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class M9Pack {
	private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

	public static void main(String[] args) throws Exception {
		if (args.length == 2) {
			String plain = new String(Files.readAllBytes(Paths.get(args[0])), Charset.forName("UTF-8"));
			Files.write(Paths.get(args[1]), SecurityUtil.encodeM9(plain).getBytes(ISO_8859_1));
			return;
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String body = "PRI=" + wrapKey(pair.getPrivate().getEncoded()) + ",PUB=" + wrapKey(pair.getPublic().getEncoded());
		DataOutputStream out = new DataOutputStream(new FileOutputStream(args[0]));
		// header: 16 bytes of creation time, then a short, then the M9 body (see PayConfigUtil.load)
		out.write(new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date()).substring(0, 16).getBytes(ISO_8859_1));
		out.writeShort(1);
		out.write(SecurityUtil.encodeM9(body).getBytes(ISO_8859_1));
		out.close();
	}

	/** A key as pay.png holds it: Base64 of the M9 text of the key's own Base64. */
	private static String wrapKey(byte[] key) {
		String m9 = SecurityUtil.encodeM9(Base64.getEncoder().encodeToString(key));
		return Base64.getEncoder().encodeToString(m9.getBytes(ISO_8859_1));
	}
}
