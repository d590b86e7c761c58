/*
 * Implements the RC4 stream cipher, in which encrypting and decrypting are the same keystream XOR.
 * It also decodes HTTP bodies whose Content-Encoding combines rc4 and gzip in either order.
 * encrypt and decrypt use the class's default key.
 */
package com.tencent.odk.player.client.util;

/**
 * RC4加密算法的实现
 *
 */
public class Rc4Cipher {

    static final byte[] DEFAULT_KEY = "RC4_KEY_PLACEHOLDER".getBytes();

	/**
	 * 使用默认密钥对src加密
	 * 
	 * @param src 加密源内容
	 * @return 加密结果
	 */
	public static byte[] encrypt(byte[] src) {
		return rc4Transform(src, DEFAULT_KEY);
	}

	/**
	 * 使用默认密钥对src解密
	 * 
	 * @param ciphertext 解密源内容
	 * @return 解密结果
	 */
	public static byte[] decrypt(byte[] ciphertext) {
		return rc4Decode(ciphertext, DEFAULT_KEY);
	}
	
	 /**
	 * 采用 RC4-Encrypt: 加密和解密复用同一个方法，若加了密，再使用密钥对加密结果解密即可
	 * 
	 * @param input 输入的内容
	 * @param mkey 密钥
	 * @return 输出的内容
	 */
    static byte[] rc4Transform(byte[] input, byte[] mkey) {
        int x = 0;
        int y = 0;
        int length = mkey.length;
        

        // Only keys of 1 to 256 bytes are accepted; anything else throws IllegalArgumentException.
        if (length >= 1 && length <= 256) {

            int[] key = new int[256];
            int[] box = new int[256];

            for (int i = 0; i < 256; i++) {
                box[i] = i;
                // Shorter keys repeat across the 256 slots, and their bytes stay signed here.
                key[i] = mkey[i % length];
            }
            for (int i = 0, j = 0; i < 256; i++) {
                // Adding 256 keeps the sum non-negative for key bytes down to -128, so % 256
                // yields 0 to 255: j 0, box[i] 0 and key -128 give 128.
                j = (j + box[i] + key[i] + 256) % 256;
                int temp = box[i];
                box[i] = box[j];
                box[j] = temp;
            }

            // The state is rebuilt on every call, so each call starts a fresh keystream; empty
            // input gives an empty array.
            byte[] output = new byte[input.length];
            for (int i = 0; i < input.length; i++) {
                x = (x + 1) % 256;
                y = (y + box[x]) % 256;
                int temp = box[x];
                box[x] = box[y];
                box[y] = temp;

                int a =(box[x] + box[y]) % 256;
                output[i] = (byte) (input[i] ^ box[a]);
            }
            return output;
        } else {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }
    }
    
    static byte[] rc4Decode(byte[] input, byte[] key) {
    	return rc4Transform(input, key);
    }
    
    /**
     * 根据http响应的Content-Encoding值，对content进行解码并转换成String
     * @param encoding  http中Header Field的Content-Encoding值
     * @param content  http的Response返回的Body内容
     * @return 最终的字符串
     */
    public static String decodeByEncoding(String encoding, byte[] content) {
    	// For "rc4,gzip" it decrypts and then decompresses, and for "gzip,rc4" it decompresses and
    	// then decrypts; the match ignores case. Any other value, or null, leaves the bytes as
    	// they are, and the string uses the default charset.
    	byte[] bytes = content;
    
        if(encoding != null){
	        if(encoding.equalsIgnoreCase("gzip,rc4") ){
	        	bytes = decrypt(Compressor.decompress(bytes));
	        }else if (encoding.equalsIgnoreCase("rc4,gzip") ) {
				bytes = Compressor.decompress(decrypt(bytes));
			}else if (encoding.equalsIgnoreCase("gzip") ) {
				bytes = Compressor.decompress(bytes);
			}else if (encoding.equalsIgnoreCase("rc4") ) {
				bytes = decrypt(bytes);
			}
        }
        
        return new String(bytes);
    }
}
