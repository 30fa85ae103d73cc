/*
 * Loads the private and public key strings from a bundled asset and hands each one to a
 * caller-supplied callback. load reads the asset's header and encrypted body and decrypts the body
 * through SecurityUtil into comma-separated "KEY=value" pairs. analyseKVs then splits those pairs
 * and decrypts each value through decryptKey before dispatching it by key. Every failure surfaces
 * as an exception rather than a false result.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 配置项（私钥，公钥）读取工具
 *
 */
public class PayConfigUtil {
    /** 私钥（实现SDK与应用方验签时公钥使用）配置项ID */
    private static final String KEY_PRI_KEY = "PRI";
    /** 公钥（实现SDK与应用方验签时私钥使用）配置项ID */
    private static final String KEY_PUB_KEY = "PUB";
    /** 配置项信息文件路径 */
    private static final String PATH = "UCPaySDK/pay.png";

    /**
     * 加载配置项KVs
     *
     * @param context
     * @param callback
     * @return 加载结果
     */
    public static boolean load(Context context, LoadCallback callback) throws Exception {
        // The asset starts with up to 16 header bytes and a two-byte short. Everything that
        // remains is the encrypted payload.
        InputStream is = context.getAssets().open(PATH);
        DataInputStream dis = new DataInputStream(is);
        byte[] timestamp = new byte[16];
        int length = dis.read(timestamp);
        String ts = new String(timestamp, 0, length);
        dis.readShort();
        int payloadLength = dis.available();
        byte[] payload = new byte[payloadLength];
        // The whole remaining payload must be read in one call. A short read is treated as a
        // corrupt file.
        if (dis.read(payload) != payloadLength) {
            throw new RuntimeException("读取密钥文件失败->" + PATH + "  加密数据长度错误!");
        }
        return analyseKVs(SecurityUtil.decryptM9ByClientKey(payload), callback);
    }

    /**
     * 逗号等级枚举解析
     *
     * @param content
     * @param callback
     * @return 解析是否成功
     */
    private synchronized static boolean analyseKVs(String content, LoadCallback callback) {
        // 逗号解析
        String[] entries = content.split(",");
        // For example, the content "PRI=abc,PUB=def" gives two entries. Entries without '=' or
        // with an empty side are skipped.
        for (String entry : entries) {
            // 解密解析
            String[] pair = entry.split("=", 2);
            if (2 != pair.length) {
                continue;
            }
            if (StringUtil.isEmpty(pair[0]) || StringUtil.isEmpty(pair[1])) {
                continue;
            }
            String key = pair[0].trim();
            String value = decryptKey(pair[1].trim());
            if (TextUtils.isEmpty(value)) {
                // A value that decrypts to empty aborts the whole load instead of skipping the
                // entry.
                throw new RuntimeException("配置项" + key + "读取失败!");
            }

            // Keys other than PRI and PUB are decrypted but never handed to the callback.
            if (KEY_PRI_KEY.equals(key)) {
                callback.onPrivateKeyLoaded(value);
            } else if (KEY_PUB_KEY.equals(key)) {
                callback.onPublicKeyLoaded(value);
            }
        }
        return true;
    }

    /**
     * 解密配置项密钥
     *
     * @param encryptData
     * @return 配置项密钥
     */
    private static String decryptKey(String encryptData) {
        try {
            // The value is Base64-decoded into a string and then passed to decodeM9. Any failure
            // is rethrown as a generic RuntimeException.
            return SecurityUtil.decodeM9(new String(Base64.decode(encryptData)));
        } catch (Exception e) {
            throw new RuntimeException("解密密钥失败");
        }
    }

    /**
     * Receives each decrypted key as soon as it is parsed, in the order the entries appear. A key
     * is never reported when it is absent from the file.
     */
    public static interface LoadCallback {
        public void onPrivateKeyLoaded(String key);

        public void onPublicKeyLoaded(String key);
    }


}
