/*
 * Wraps triple-DES ("DESede") encryption in the BytesCipher shape. The two instance methods run
 * one-shot JCA Cipher operations over raw bytes. The static string helpers build a fresh instance
 * and pass the text through the inherited encryptString/decryptString with UTF-8. Failures never
 * propagate; they yield null.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher extends
		BytesCipher {

	@Override
	public final byte[] encrypt(byte[] key,
                                byte[] data) {
		byte[] result = null;
		// Any failure, such as a key the DESede provider rejects, is printed, and null is
		// returned.
		try {
			SecretKeySpec desKeySpec = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, desKeySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final byte[] decrypt(byte[] key,
                                byte[] data) {
		byte[] result = null;
		try {

			SecretKeySpec desKeySpec = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, desKeySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 字符串解密
	 */
	public static final String decryptText(String data, String key) {
		String result = null;
		try {

			DesCipher cipher = new DesCipher();
			// The instance overload takes the key first, so data and key swap places relative to
			// this method's parameters.
			result = cipher.decryptString(key, data, "UTF-8");
		} catch (Exception e) {
			Logger.e(e);
		}
		return result;
	}

	public static final String decryptString(String data, String key) {
		return decryptText(data, key);
	}

	public static final String encryptString(String data, String key) {
		return encryptText(data, key);
	}

	/**
	 * 字符串加密
	 */
	public static final String encryptText(String data, String key) {
		String result = null;
		try {
			DesCipher cipher = new DesCipher();
			result = cipher.encryptString(key, data, "UTF-8");
		} catch (Exception e) {
			Logger.e(e);
		}
		return result;
	}


}
