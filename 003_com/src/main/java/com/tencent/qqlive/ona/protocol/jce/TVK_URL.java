/*
 * Holds one address with its type, an optional backup address, vt and m3u8 as a JCE struct under
 * tags 0 to 4. url and urlType are required on read and the other three are optional. The optional
 * strings are written only when non-null. TVK_URLNode holds a list of these at tag 5.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_URL extends JceStruct
{

    public TVK_URL()
    {
        url = "";
        urlType = 0;
        backupUrl = "";
        vt = 0;
        m3u8 = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(url, 0);
        jceoutputstream.write(urlType, 1);
        if(null != backupUrl)
            jceoutputstream.write(backupUrl, 2);
        jceoutputstream.write(vt, 3);
        if(null != m3u8)
            jceoutputstream.write(m3u8, 4);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        url = jceinputstream.readString(0, true);
        urlType = jceinputstream.read(urlType, 1, true);
        backupUrl = jceinputstream.readString(2, false);
        vt = jceinputstream.read(vt, 3, false);
        m3u8 = jceinputstream.readString(4, false);
    }

    public String url;
    public int urlType;
    public String backupUrl;
    public int vt;
    public String m3u8;
}
