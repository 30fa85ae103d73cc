package cn.uc.paysdk.common.security;

/**
 * Base64 (RFC 2045, line breaks allowed) as the key file is written.
 */
public class Base64 {
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
