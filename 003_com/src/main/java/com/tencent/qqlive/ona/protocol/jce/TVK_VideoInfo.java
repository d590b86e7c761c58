/*
 * Describes the requested video (ids, title, type, definition, duration, live flag, referer, play
 * URL, format and scene) as a JCE struct under tags 0 to 19. Only vid at tag 0 is required on
 * read; all other tags are optional. writeTo guards every string except vid, so null strings left
 * by readFrom or set by callers are dropped rather than written. TVK_GetInfoRequest carries one at
 * its tag 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_VideoInfo extends JceStruct
{

    public TVK_VideoInfo()
    {
        // A new instance has only empty strings and zeros, so it writes every tag from 0 to 19.
        vid = "";
        cid = "";
        title = "";
        description = "";
        lid = "";
        videoType = 0;
        definition = 0;
        duration = 0;
        isLive = 0;
        language = "";
        sourceId = 0;
        referer = "";
        playUrl = "";
        pageInfo = "";
        prevVid = "";
        format = "";
        defnSrc = 0;
        formatId = 0;
        linkVid = "";
        scene = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // vid is written unguarded because it is the required tag.
        jceoutputstream.write(vid, 0);
        if(null != cid)
            jceoutputstream.write(cid, 1);
        if(null != title)
            jceoutputstream.write(title, 2);
        if(null != description)
            jceoutputstream.write(description, 3);
        if(null != lid)
            jceoutputstream.write(lid, 4);
        // The int fields need no guard; each one is written even when it is zero.
        jceoutputstream.write(videoType, 5);
        jceoutputstream.write(definition, 6);
        jceoutputstream.write(duration, 7);
        jceoutputstream.write(isLive, 8);
        if(null != language)
            jceoutputstream.write(language, 9);
        jceoutputstream.write(sourceId, 10);
        if(null != referer)
            jceoutputstream.write(referer, 11);
        if(null != playUrl)
            jceoutputstream.write(playUrl, 12);
        if(null != pageInfo)
            jceoutputstream.write(pageInfo, 13);
        if(null != prevVid)
            jceoutputstream.write(prevVid, 14);
        if(null != format)
            jceoutputstream.write(format, 15);
        jceoutputstream.write(defnSrc, 16);
        jceoutputstream.write(formatId, 17);
        if(null != linkVid)
            jceoutputstream.write(linkVid, 18);
        if(null != scene)
            jceoutputstream.write(scene, 19);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // A stream missing tag 0 fails to decode. Every read after it may find its tag absent.
        vid = jceinputstream.readString(0, true);
        cid = jceinputstream.readString(1, false);
        title = jceinputstream.readString(2, false);
        description = jceinputstream.readString(3, false);
        lid = jceinputstream.readString(4, false);
        // Absent optional ints return the value passed in, so the field keeps what it held before.
        // Absent strings get no such fallback.
        videoType = jceinputstream.read(videoType, 5, false);
        definition = jceinputstream.read(definition, 6, false);
        duration = jceinputstream.read(duration, 7, false);
        isLive = jceinputstream.read(isLive, 8, false);
        language = jceinputstream.readString(9, false);
        sourceId = jceinputstream.read(sourceId, 10, false);
        referer = jceinputstream.readString(11, false);
        playUrl = jceinputstream.readString(12, false);
        pageInfo = jceinputstream.readString(13, false);
        prevVid = jceinputstream.readString(14, false);
        format = jceinputstream.readString(15, false);
        defnSrc = jceinputstream.read(defnSrc, 16, false);
        formatId = jceinputstream.read(formatId, 17, false);
        linkVid = jceinputstream.readString(18, false);
        scene = jceinputstream.readString(19, false);
    }

    public String vid;
    public String cid;
    public String title;
    public String description;
    public String lid;
    public int videoType;
    public int definition;
    public int duration;
    public int isLive;
    public String language;
    public int sourceId;
    public String referer;
    public String playUrl;
    public String pageInfo;
    public String prevVid;
    public String format;
    public int defnSrc;
    public int formatId;
    public String linkVid;
    public String scene;
}
