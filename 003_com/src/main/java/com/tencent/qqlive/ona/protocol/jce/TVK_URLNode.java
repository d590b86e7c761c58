/*
 * Groups URL entries under a node id, weight, host and path as a JCE struct. Its tags run from 1
 * to 5 with no tag 0, and every one is required on read and written unguarded. TVK_GetInfoResponse
 * keeps a list of these at tag 4.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_URLNode extends JceStruct
{

    public TVK_URLNode()
    {
        nodeId = 0L;
        weight = 0.0F;
        host = "";
        path = "";
        urls = null;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(nodeId, 1);
        jceoutputstream.write(weight, 2);
        jceoutputstream.write(host, 3);
        jceoutputstream.write(path, 4);
        jceoutputstream.write(urls, 5);
    }

    static ArrayList<TVK_URL> DEFAULT_URLS;

    public void readFrom(JceInputStream jceinputstream)
    {
        nodeId = jceinputstream.read(nodeId, 1, true);
        weight = jceinputstream.read(weight, 2, true);
        host = jceinputstream.readString(3, true);
        path = jceinputstream.readString(4, true);
        urls = (ArrayList)jceinputstream.read(DEFAULT_URLS, 5, true);
    }

    public long nodeId;
    public float weight;
    public String host;
    public String path;
    public ArrayList<TVK_URL> urls;

    static 
    {
        // The single blank TVK_URL tells the reader to decode each entry of tag 5 as a TVK_URL.
        DEFAULT_URLS = new ArrayList<>();
        TVK_URL tvk_url = new TVK_URL();
        DEFAULT_URLS.add(tvk_url);
    }
}
