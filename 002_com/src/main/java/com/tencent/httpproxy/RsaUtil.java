package com.tencent.httpproxy;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具
 */
public final class RsaUtil {
	/**
	 * Used only for the KeyFactory in loadPrivateKey; the cipher in decrypt names its own
	 * transformation, so changing this does not change the cipher.
	 */
	private static String algorithm = "RSA";

	/**
	 * 用私钥以解密模式处理数据，失败时返回null
	 */
	public static byte[] decrypt(byte[] bytes, PrivateKey key) {
		// Any failure returns null instead of throwing, so callers must null-check. With PKCS#1
		// padding the input must be one key-sized block, e.g. 256 bytes for a
		// 2048-bit key; other input makes doFinal throw and ends here.
		try {
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypted = cipher.doFinal(bytes);
			return decrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 从Base64编码的PKCS8数据加载私钥
	 */
	public static PrivateKey loadPrivateKey(String pem) throws Exception {
		// A NullPointerException raised anywhere in this block is reported as empty key data.
		// Other runtime exceptions, such as a failed Base64 decode, pass through unchanged.
		try {
			byte[] base64Encoded = Base64.decode(pem, Base64.DEFAULT);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(base64Encoded);
			KeyFactory kf = KeyFactory.getInstance(algorithm);
			RSAPrivateKey privkey = (RSAPrivateKey) kf.generatePrivate(keySpec);
			return privkey;
		} catch(NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch(InvalidKeySpecException e) {
			throw new Exception("私钥非法");
		} catch(NullPointerException e) {
			throw new Exception("私钥数据为空");
		}
	}
}
