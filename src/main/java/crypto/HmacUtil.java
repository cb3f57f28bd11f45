/*
 * Computes HMAC-SHA1 and HMAC-SHA256 over UTF-8 text and renders the results as hex. The SHA1 hex
 * comes from HexUtil in lower case, while the SHA256 hex is built inline in upper case.
 */
package crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    private static final String CHARSET = "UTF-8";

    public static byte[] hmacSha1(String input, String keyString)
            throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        // Both the input and the key are encoded as UTF-8 bytes before hashing.
        return hmacSha1Bytes(input.getBytes(CHARSET), keyString.getBytes(CHARSET));
    }

    public static byte[] hmacSha1Bytes(byte[] input, byte[] keyString)
            throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        byte[] result;
        // A new Mac is obtained and initialised on each call, so no Mac instance is shared between
        // calls or threads.
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec key =
                new SecretKeySpec(keyString, mac.getAlgorithm());
        mac.init(key);
        result = mac.doFinal(input);
        return result;
    }

    /**
     * HmacSha1
     *
     * @param input   输入字符串
     * @param keyHash 格式key
     * @return HmacSha1后的16进制字符串
     */
    public static String hmacSha1Hex(String input, String keyHash)
            throws InvalidKeyException,
            UnsupportedEncodingException, NoSuchAlgorithmException {
        return HexUtil.toHex(hmacSha1(input, keyHash));
    }

    //HmacSHA256加密算法
    public static String hmacSha256Hex(String value, String key) throws Exception {
        String SHA256 = "HmacSHA256";
        Mac hmac = Mac.getInstance(SHA256);
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), SHA256);
        hmac.init(secret_key);
        byte[] bytes = hmac.doFinal(value.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
            // pair: byte 0x0a becomes 0x10a, then "10a", then "0a". Masking with 0xFF first stops
            // negative bytes from sign-extending.
            String s = Integer.toHexString((0xFF & aByte) | 0x100);
            sb.append(s.substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * HmacSHA256 of src with key, as upper-case hex; "" if it can't be computed. Used to sign the
     * server's "name=value&...&key=KEY" texts.
     */
    public static String hmacSha256(String key, String src) {
        try {
            // Note the argument order: this method takes the key first, but hmacSha256Hex takes
            // the value first.
            return hmacSha256Hex(src, key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Request sign: see {@link #hmacSha256(String, String)}.
     */
    public static String sign(String key, String src) {
        return hmacSha256(key, src);
    }

}
