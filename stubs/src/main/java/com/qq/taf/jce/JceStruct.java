// Stand-in for the closed JCE codec library (com.qq.taf.jce): a struct that writes and reads
// its own tagged fields through JceOutputStream / JceInputStream.
package com.qq.taf.jce;

public abstract class JceStruct {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
