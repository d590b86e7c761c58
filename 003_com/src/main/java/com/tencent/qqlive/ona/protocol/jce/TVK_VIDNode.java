/*
 * Describes one video node of a reply (ids, titles, dimensions, codec and DRM flags, timing,
 * tokens and links) as a JCE struct under tags 0 to 45. writeTo and readFrom walk those tags in
 * the same ascending order. Tags 0 to 21 are required on read except score at tag 4, and tags 22
 * to 45 are all optional. TVK_GetInfoResponse holds one at its optional tag 2 and decodes it
 * through a blank template.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_VIDNode extends JceStruct
{

    /**
     * Strings start empty and numbers start at zero, so a new instance can be written straight
     * away. Its zeros are also the fallbacks for optional numeric tags on a first decode.
     */
    public TVK_VIDNode()
    {
        vid = "";
        cid = "";
        lid = "";
        vidType = 0;
        score = 0.0F;
        state = 0;
        title = "";
        subtitle = "";
        coverId = "";
        width = 0;
        height = 0;
        source = "";
        bitrate = 0;
        fileSize = 0;
        codecId = 0;
        audioFlag = 0;
        drmFlag = 0;
        frameRate = 0;
        playMode = 0;
        hash = "";
        expireTime = 0;
        version = 0;
        dlType = 0;
        ct = 0;
        ch = 0;
        encId = 0;
        fp2p = 0;
        headTime = 0L;
        tailTime = 0L;
        fileKey = "";
        linkVid = "";
        token = "";
        validSeconds = 0L;
        ifTag = 0;
        actionUrl = "";
        containerType = 0;
        clipNum = 0;
        head = 0;
        tail = 0;
        preview = 0;
        limit = 0;
        mediaState = 0;
        status = 0;
        drmKey = "";
        link = "";
        duration = 0.0F;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // The required strings up to tag 19 are written without null checks. readFrom requires
        // them, so a successful decode sets each one.
        jceoutputstream.write(vid, 0);
        jceoutputstream.write(cid, 1);
        jceoutputstream.write(lid, 2);
        jceoutputstream.write(vidType, 3);
        // score is a float at tag 4 and is the one optional tag inside the required range 0 to 21.
        // Like any primitive, it is still written unconditionally.
        jceoutputstream.write(score, 4);
        jceoutputstream.write(state, 5);
        jceoutputstream.write(title, 6);
        jceoutputstream.write(subtitle, 7);
        jceoutputstream.write(coverId, 8);
        jceoutputstream.write(width, 9);
        jceoutputstream.write(height, 10);
        jceoutputstream.write(source, 11);
        jceoutputstream.write(bitrate, 12);
        jceoutputstream.write(fileSize, 13);
        jceoutputstream.write(codecId, 14);
        jceoutputstream.write(audioFlag, 15);
        jceoutputstream.write(drmFlag, 16);
        jceoutputstream.write(frameRate, 17);
        jceoutputstream.write(playMode, 18);
        jceoutputstream.write(hash, 19);
        jceoutputstream.write(expireTime, 20);
        jceoutputstream.write(version, 21);
        jceoutputstream.write(dlType, 22);
        jceoutputstream.write(ct, 23);
        jceoutputstream.write(ch, 24);
        jceoutputstream.write(encId, 25);
        jceoutputstream.write(fp2p, 26);
        jceoutputstream.write(headTime, 27);
        jceoutputstream.write(tailTime, 28);
        // fileKey, linkVid, token, actionUrl, drmKey and link (tags 29, 30, 31, 34, 43 and 44) are
        // the optional strings. Each may be null after readFrom and is then omitted.
        if(null != fileKey)
            jceoutputstream.write(fileKey, 29);
        if(null != linkVid)
            jceoutputstream.write(linkVid, 30);
        if(null != token)
            jceoutputstream.write(token, 31);
        jceoutputstream.write(validSeconds, 32);
        jceoutputstream.write(ifTag, 33);
        if(null != actionUrl)
            jceoutputstream.write(actionUrl, 34);
        jceoutputstream.write(containerType, 35);
        jceoutputstream.write(clipNum, 36);
        jceoutputstream.write(head, 37);
        jceoutputstream.write(tail, 38);
        jceoutputstream.write(preview, 39);
        jceoutputstream.write(limit, 40);
        jceoutputstream.write(mediaState, 41);
        jceoutputstream.write(status, 42);
        if(null != drmKey)
            jceoutputstream.write(drmKey, 43);
        if(null != link)
            jceoutputstream.write(link, 44);
        // duration is a float at tag 45, the last tag. In TVK_BaseInfo a field of the same name is
        // a long at tag 3.
        jceoutputstream.write(duration, 45);
    }

    /**
     * Numeric reads get the current field value and return it when an optional tag is absent,
     * while readString has no fallback. Decoding into a reused instance can therefore mix freshly
     * read strings with stale numbers.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 to 3 and 5 to 21 are required, and any of them missing makes the decode fail.
        vid = jceinputstream.readString(0, true);
        cid = jceinputstream.readString(1, true);
        lid = jceinputstream.readString(2, true);
        vidType = jceinputstream.read(vidType, 3, true);
        // An absent tag 4 keeps the score held before the call, which is 0.0 after the
        // constructor.
        score = jceinputstream.read(score, 4, false);
        state = jceinputstream.read(state, 5, true);
        title = jceinputstream.readString(6, true);
        subtitle = jceinputstream.readString(7, true);
        coverId = jceinputstream.readString(8, true);
        width = jceinputstream.read(width, 9, true);
        height = jceinputstream.read(height, 10, true);
        source = jceinputstream.readString(11, true);
        bitrate = jceinputstream.read(bitrate, 12, true);
        fileSize = jceinputstream.read(fileSize, 13, true);
        codecId = jceinputstream.read(codecId, 14, true);
        audioFlag = jceinputstream.read(audioFlag, 15, true);
        drmFlag = jceinputstream.read(drmFlag, 16, true);
        frameRate = jceinputstream.read(frameRate, 17, true);
        playMode = jceinputstream.read(playMode, 18, true);
        hash = jceinputstream.readString(19, true);
        expireTime = jceinputstream.read(expireTime, 20, true);
        version = jceinputstream.read(version, 21, true);
        // From tag 22 to the end every tag is optional.
        dlType = jceinputstream.read(dlType, 22, false);
        ct = jceinputstream.read(ct, 23, false);
        ch = jceinputstream.read(ch, 24, false);
        encId = jceinputstream.read(encId, 25, false);
        fp2p = jceinputstream.read(fp2p, 26, false);
        headTime = jceinputstream.read(headTime, 27, false);
        tailTime = jceinputstream.read(tailTime, 28, false);
        fileKey = jceinputstream.readString(29, false);
        linkVid = jceinputstream.readString(30, false);
        token = jceinputstream.readString(31, false);
        validSeconds = jceinputstream.read(validSeconds, 32, false);
        ifTag = jceinputstream.read(ifTag, 33, false);
        actionUrl = jceinputstream.readString(34, false);
        containerType = jceinputstream.read(containerType, 35, false);
        clipNum = jceinputstream.read(clipNum, 36, false);
        head = jceinputstream.read(head, 37, false);
        tail = jceinputstream.read(tail, 38, false);
        preview = jceinputstream.read(preview, 39, false);
        limit = jceinputstream.read(limit, 40, false);
        mediaState = jceinputstream.read(mediaState, 41, false);
        status = jceinputstream.read(status, 42, false);
        drmKey = jceinputstream.readString(43, false);
        link = jceinputstream.readString(44, false);
        duration = jceinputstream.read(duration, 45, false);
    }

    /**
     * fileSize is an int here but a long in TVK_FormatNode. A field's Java type selects which read
     * and write overload handles it, so changing the type changes its encoding.
     */
    public String vid;
    public String cid;
    public String lid;
    public int vidType;
    public float score;
    public int state;
    public String title;
    public String subtitle;
    public String coverId;
    public int width;
    public int height;
    public String source;
    public int bitrate;
    public int fileSize;
    public int codecId;
    public int audioFlag;
    public int drmFlag;
    public int frameRate;
    public int playMode;
    public String hash;
    public int expireTime;
    public int version;
    public int dlType;
    public int ct;
    public int ch;
    public int encId;
    public int fp2p;
    public long headTime;
    public long tailTime;
    public String fileKey;
    public String linkVid;
    public String token;
    public long validSeconds;
    public int ifTag;
    public String actionUrl;
    public int containerType;
    public int clipNum;
    public int head;
    public int tail;
    public int preview;
    public int limit;
    public int mediaState;
    public int status;
    public String drmKey;
    public String link;
    public float duration;
}
