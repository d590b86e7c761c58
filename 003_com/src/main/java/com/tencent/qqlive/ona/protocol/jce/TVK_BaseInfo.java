/*
 * Carries the base part of the reply decoded by TVK_GetInfoResponse (result flags, title, ids,
 * sizes, error codes and server time) as a JCE struct under tags 0 to 19. writeTo and readFrom
 * walk those tags in the same ascending order. Tags 0 to 11 are required on read and tags 12 to 19
 * are optional. TVK_GetInfoResponse holds one at its tag 1, the only required struct there.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_BaseInfo extends JceStruct
{

    public TVK_BaseInfo()
    {
        resultType = 0;
        resultFlags = 0;
        title = "";
        duration = 0L;
        vid = "";
        cid = "";
        coverUrl = "";
        description = "";
        tag = "";
        owner = "";
        fileSize = 0;
        updateTime = 0L;
        errCode = 0;
        extendErrCode = 0;
        ip = "";
        userIp = "";
        serverTime = 0L;
        randKey = "";
        timestamp = 0L;
        tstId = 0L;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Strings up to tag 9 are written without a null check because readFrom requires them. The
        // constructor makes them empty, so a fresh instance can still be written.
        jceoutputstream.write(resultType, 0);
        jceoutputstream.write(resultFlags, 1);
        jceoutputstream.write(title, 2);
        jceoutputstream.write(duration, 3);
        jceoutputstream.write(vid, 4);
        jceoutputstream.write(cid, 5);
        jceoutputstream.write(coverUrl, 6);
        jceoutputstream.write(description, 7);
        jceoutputstream.write(tag, 8);
        jceoutputstream.write(owner, 9);
        jceoutputstream.write(fileSize, 10);
        jceoutputstream.write(updateTime, 11);
        jceoutputstream.write(errCode, 12);
        jceoutputstream.write(extendErrCode, 13);
        // Only ip, userIp and randKey (tags 14, 15 and 17) are guarded. They are the optional
        // strings, which readFrom may leave null, and a null one is dropped from the output.
        if(null != ip)
            jceoutputstream.write(ip, 14);
        if(null != userIp)
            jceoutputstream.write(userIp, 15);
        jceoutputstream.write(serverTime, 16);
        if(null != randKey)
            jceoutputstream.write(randKey, 17);
        jceoutputstream.write(timestamp, 18);
        jceoutputstream.write(tstId, 19);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 to 11 are read as required, so a reply missing any of them fails to decode rather
        // than using a default.
        resultType = jceinputstream.read(resultType, 0, true);
        resultFlags = jceinputstream.read(resultFlags, 1, true);
        title = jceinputstream.readString(2, true);
        duration = jceinputstream.read(duration, 3, true);
        vid = jceinputstream.readString(4, true);
        cid = jceinputstream.readString(5, true);
        coverUrl = jceinputstream.readString(6, true);
        description = jceinputstream.readString(7, true);
        tag = jceinputstream.readString(8, true);
        owner = jceinputstream.readString(9, true);
        fileSize = jceinputstream.read(fileSize, 10, true);
        updateTime = jceinputstream.read(updateTime, 11, true);
        // From here on every tag is optional. An absent number returns the value passed in, which
        // is 0 after the constructor, while an absent string gets no fallback.
        errCode = jceinputstream.read(errCode, 12, false);
        extendErrCode = jceinputstream.read(extendErrCode, 13, false);
        ip = jceinputstream.readString(14, false);
        userIp = jceinputstream.readString(15, false);
        serverTime = jceinputstream.read(serverTime, 16, false);
        randKey = jceinputstream.readString(17, false);
        timestamp = jceinputstream.read(timestamp, 18, false);
        tstId = jceinputstream.read(tstId, 19, false);
    }

    public int resultType;
    public int resultFlags;
    public String title;
    public long duration;
    public String vid;
    public String cid;
    public String coverUrl;
    public String description;
    public String tag;
    public String owner;
    public int fileSize;
    public long updateTime;
    public int errCode;
    public int extendErrCode;
    public String ip;
    public String userIp;
    public long serverTime;
    public String randKey;
    public long timestamp;
    public long tstId;
}
