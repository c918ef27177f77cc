/*
 * Encrypts text with a DES key built from the UTF-8 bytes of key and returns the ciphertext as
 * Base64 with no line breaks. Both the key-factory algorithm and the cipher transformation come
 * from Constants.DES.
 */
package com.dordazo.weibo.utils;

import android.util.Base64;

import com.dordazo.weibo.Constants;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 用户名和密码的DES加密 */
public class PeopleTCoderUtil {

	public String encrypt(String text, String key) throws Exception {
		// DESKeySpec uses only the first eight bytes, and a key shorter than eight bytes makes it
		// throw InvalidKeyException.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(Constants.DES);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(Constants.DES).generateSecret(keySpec));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
