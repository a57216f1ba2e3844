package com.priravan.sdk.middle.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES of text with the CP app secret as key, as the priravan servers take it in "data" and
 * "cpOrderInfo": DESede (ECB, PKCS5 padding, the same cipher as the plug-in's unnamed.DesCipher),
 * the secret's UTF-8 bytes cut or zero-padded to 24 bytes, the cipher text in Base64.
 * Both methods return null when the text cannot be encrypted or decrypted.
 */
public class Des3Util {

	private static final String ALGORITHM = "DESede";
	private static final String CHARSET = "UTF-8";

	public static String encrypt(String plainText, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			byte[] data = cipher.doFinal(plainText.getBytes(CHARSET));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.e("3DES encrypt failed", e);
			return null;
		}
	}

	public static String decrypt(String cipherText, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(data, CHARSET);
		} catch (Exception e) {
			LogUtils.e("3DES decrypt failed", e);
			return null;
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] src = key.getBytes(CHARSET);
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}
}
