/*
 * RSA helpers that take Base64-encoded keys and use PKCS#1 v1.5 padding. One decrypts data with an
 * X.509 public key block by block. The other path encrypts a UTF-8 string with a PKCS#8 private
 * key in chunks and returns Base64 text. Both join the per-block outputs into one array, and on
 * failure they log the error and return null instead of throwing.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every RSA block, so 117 bytes is the input limit for a
     * 128-byte modulus.
     */
    private static final int    MAX_ENCRYPT_BLOCK = 117;
    private static String       defaultKey        = "YOUR_RSA_PRIVATE_KEY";

    /**
     * Using public key to decrypt the data
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKey) {
        byte[] decrypted = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKey));

            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generatePublic(keySpec));
            // 密文按块长度分段解密
            int inputOffSet = 0;
            int cur = 0;
            byte[] temp = null;
            // Each block of ciphertext, as long as the cipher's block size, is decrypted on its
            // own and its plaintext is appended; ciphertext twice the block size makes two passes,
            // at offset 0 and at one block size.
            for (; inputOffSet < encryptedData.length; inputOffSet += cipher.getBlockSize()) {
                temp = cipher.doFinal(encryptedData, inputOffSet, cipher.getBlockSize());
                if (decrypted == null) {
                    decrypted = temp;
                } else {
                    cur = decrypted.length;
                    // Each join allocates an array of both lengths and copies the earlier output
                    // first, so block order is kept.
                    byte[] tmp = new byte[cur + temp.length];
                    System.arraycopy(decrypted, 0, tmp, 0, cur);
                    System.arraycopy(temp, 0, tmp, cur, temp.length);
                    decrypted = tmp;
                }
            }
            if (inputOffSet < encryptedData.length) {
                temp = cipher.doFinal(encryptedData);
                if (decrypted == null) {
                    decrypted = temp;
                } else {
                    cur = decrypted.length;
                    byte[] tmp = new byte[cur + temp.length];
                    System.arraycopy(decrypted, 0, tmp, 0, cur);
                    System.arraycopy(temp, 0, tmp, cur, temp.length);
                    decrypted = tmp;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad key or malformed ciphertext, gives null rather than a
            // partial result.
            decrypted = null;
            Logger.logException(e);
        }
        return decrypted;
    }

    private static String encryptStringWithPrivateKey(String data, String key, int blockSize) {
        String result = null;
        try {
            // If UTF-8 encoding fails, result stays null.
            result = encryptWithPrivateKey(data.getBytes("UTF-8"), key, MAX_ENCRYPT_BLOCK);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * 用私钥分段加密数据，返回Base64编码结果
     */
    private static String encryptWithPrivateKey(byte[] data, String key, int blockSize) {
        KeyFactory keyFactory = null;
        byte[] out = null;
        try {

            keyFactory = KeyFactory.getInstance("RSA");
            // 获取加密算法
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64Utils
                    .decode(key))));

            int inputLen = data.length;

            int offset = 0;

            byte[] cache;

            // 对数据分段加密
            while (inputLen - offset > 0) {

                // For example, 300 bytes with a block size of 117 go out as chunks of 117, 117 and
                // 66 bytes, each encrypted to one block, and the blocks are concatenated.
                if (inputLen - offset > blockSize) {

                    cache = cipher.doFinal(data, offset, blockSize);

                    offset += blockSize;

                } else {

                    cache = cipher.doFinal(data, offset, inputLen - offset);

                    offset = inputLen;

                }
                if (out == null) {
                    out = cache;
                } else {
                    int outLen = out.length;
                    byte[] tmp = new byte[outLen + cache.length];
                    System.arraycopy(out, 0, tmp, 0, outLen);
                    System.arraycopy(cache, 0, tmp, outLen, cache.length);
                    out = tmp;
                }
            }

            // The joined ciphertext is returned as Base64; any exception along the way is logged
            // and null is returned.
            return Base64Utils.encode(out);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Encrypts with the private key held in defaultKey and returns Base64 text, or null when the
     * key or the encryption fails.
     */
    public static String encryptWithDefaultKey(String data) {
        return encryptStringWithPrivateKey(data, defaultKey, MAX_ENCRYPT_BLOCK);
    }

}
