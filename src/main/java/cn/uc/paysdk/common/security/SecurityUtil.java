package cn.uc.paysdk.common.security;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * M9: the SDK's own symmetric cipher with the client key held here. Each byte of the UTF-8 text is
 * XORed with the key byte at its position and with the previous cipher byte, and the cipher bytes
 * are written as lowercase hex, so the result is ASCII and survives ISO-8859-1 files.
 */
public class SecurityUtil {
    private static final byte[] CLIENT_KEY = "cn.uc.paysdk#M9@client-key".getBytes(Charset.forName("UTF-8"));
    private static final String HEX = "0123456789abcdef";

    /**
     * Decrypts the raw bytes of an M9 file (entry.xml, pay.png's payload); null when they do not
     * decrypt.
     */
    public static String decryptM9ByClientKey(byte[] raw) {
        if (raw == null) {
            return null;
        }
        return decodeM9(new String(raw, Charset.forName("ISO-8859-1")));
    }

    public static String encodeM9(String content) {
        byte[] plain = content.getBytes(Charset.forName("UTF-8"));
        StringBuilder sb = new StringBuilder(plain.length * 2);
        int last = 0;
        for (int i = 0; i < plain.length; i++) {
            last = (plain[i] ^ CLIENT_KEY[i % CLIENT_KEY.length] ^ last) & 0xff;
            sb.append(HEX.charAt(last >> 4)).append(HEX.charAt(last & 0x0f));
        }
        return sb.toString();
    }

    /**
     * The inverse of encodeM9; null for text that is not M9 (odd length, not hex, not UTF-8 once
     * decrypted).
     */
    public static String decodeM9(String content) {
        if (content == null || content.length() % 2 != 0) {
            return null;
        }
        byte[] plain = new byte[content.length() / 2];
        int last = 0;
        for (int i = 0; i < plain.length; i++) {
            int high = HEX.indexOf(content.charAt(2 * i));
            int low = HEX.indexOf(content.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                return null;
            }
            int cipher = (high << 4) | low;
            plain[i] = (byte) (cipher ^ CLIENT_KEY[i % CLIENT_KEY.length] ^ last);
            last = cipher;
        }
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return decoder.decode(ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
