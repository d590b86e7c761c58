/*
 * Offers DES-CBC helpers and an MD5 file digest. encryptUserData pads text with '&' to a multiple
 * of 8 characters and encrypts it through encode with the class key and IV. It then puts a 0x01
 * byte in front and Base64-encodes the whole array. encode and decode build a new cipher on every
 * call and return null on null arguments or any failure. toMd5 streams a file through
 * MessageDigest and returns the digest as hex.
 */
package com.tencent.ads.utility;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptUtil {
	
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
	
	/** 密钥 */
    private static final String DES_PASSWORD = "<des-key>";
    /** 向量 */
    private static final String DES_IV = "12345678";
    
	public static String encryptUserData(String content){
		String source = content;
        // Padding is worked out from the character count. For 13 characters, 8 - 13 % 8 = 3, so
        // "&&&" brings it to 16. For 16 characters the result is 8, which the check skips, so
        // nothing is added.
        int length = 8 - source.length() % 8;
        if (length < 8) {
            for (int i = 0; i < length; i++) {
                source += "&";
            }
        }
        byte[] result = null;
        try {
			result = encode(DES_PASSWORD, DES_IV, source.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If encryption fails, the caller gets the original unpadded text back instead of an
		// exception.
		if(result == null){
			return content;
		}
		
		// The array is one byte longer than the ciphertext so the 0x01 marker can sit at index 0,
		// ahead of the copied bytes.
		byte[] encode = new byte[1 + result.length];
		encode[0] = 0x01;
		System.arraycopy(result, 0, encode, 1, result.length);
		return Base64.encodeToString(encode, Base64.NO_WRAP);
	}
	
	public static byte[] encode(final String key,final String iv, final byte[]  content){  
        if(key ==null||iv==null||content==null)
            return null;
        try {             
            // The key bytes come from the default charset. DESKeySpec uses the first 8 bytes and
            // throws if there are fewer, which ends in the catch and returns null.
            DESKeySpec _DESKeySpec = new DESKeySpec(key.getBytes());  
            SecretKeyFactory _SecretKeyFactory = SecretKeyFactory.getInstance("DES");  
            SecretKey _SecretKey = _SecretKeyFactory.generateSecret(_DESKeySpec);  
            Cipher _Cipher = Cipher.getInstance(ALGORITHM_DES);  
            // DES in CBC mode needs an 8-byte IV. Any other length makes init throw, which also
            // ends in a null result.
            IvParameterSpec _IvParameterSpec = new IvParameterSpec(iv.getBytes());  
            _Cipher.init(Cipher.ENCRYPT_MODE, _SecretKey,_IvParameterSpec);  
            return _Cipher.doFinal(content);  
        } catch (Exception e) {  
        	SLog.e(e.getMessage());
        }  
        return null;  
    } 
	
	 /** 
     * 对字节数组解密 
     */  
	public static byte[] decode(final String key, final String iv,final byte[] content){  
        if(key ==null||iv==null||content==null)
            return null;
        try {  
  
            DESKeySpec _DESKeySpec = new DESKeySpec(key.getBytes());  
            SecretKeyFactory _SecretKeyFactory = SecretKeyFactory.getInstance("DES");  
            SecretKey _SecretKey = _SecretKeyFactory.generateSecret(_DESKeySpec);  
            Cipher _Cipher = Cipher.getInstance(ALGORITHM_DES);  
            IvParameterSpec _IvParameterSpec = new IvParameterSpec(iv.getBytes());  
            _Cipher.init(Cipher.DECRYPT_MODE, _SecretKey, _IvParameterSpec);  
            // PKCS5Padding removes the cipher padding here, but any '&' characters added by
            // encryptUserData stay in the output.
            return _Cipher.doFinal(content);  
        } catch (Exception e) {
        	SLog.e(e.getMessage());
        } 
        return null;  
    } 
	
	// 计算一个文件的md5值
	public static String toMd5(File file) {

		// Paths that are missing or that are directories return null before any stream is opened.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or digest error returns null, and the finally block still closes the
			// stream.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}

		// The 16-byte digest becomes a hex string joined with an empty separator.
		return Utils.toHexString(digest.digest(), "");
	}
}
