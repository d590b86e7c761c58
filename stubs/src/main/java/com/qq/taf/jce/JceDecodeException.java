// Stand-in for the closed JCE codec library (com.qq.taf.jce): thrown when data can't be decoded.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
