/*
 * Describes one format entry of a reply as a JCE struct, optionally wrapping a TVK_FormatDetail at
 * tag 0. writeTo and readFrom share tags 0 to 6 and 8 to 19 in ascending order, and neither uses
 * tag 7. Tags 1 to 6 and 9 are required on read; the rest are optional. TVK_GetInfoResponse holds
 * a list of these at tag 3, using a blank instance as its element template.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatNode extends JceStruct
{

    public TVK_FormatNode()
    {
        detail = null;
        formatId = 0;
        level = 0;
        urlPrefix = "";
        mark = "";
        drmType = 0;
        fileSize = 0L;
        ratio = 0.0F;
        vipFlag = 0;
        trialSeconds = 0;
        audioChannels = 0;
        frameRate = 0;
        hdrFlag = 0;
        sampleRate = 0;
        checkType = 0;
        type = 0;
        drm = 0;
        format = "";
        profile = 0;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // detail is a nested struct and is optional on read, so it may be null here; tag 0 is then
        // omitted.
        if(null != detail)
            jceoutputstream.write(detail, 0);
        jceoutputstream.write(formatId, 1);
        jceoutputstream.write(level, 2);
        jceoutputstream.write(urlPrefix, 3);
        jceoutputstream.write(mark, 4);
        jceoutputstream.write(drmType, 5);
        jceoutputstream.write(fileSize, 6);
        // No field uses tag 7. ratio is written and read at tag 8, and the two numbers must stay
        // equal.
        jceoutputstream.write(ratio, 8);
        jceoutputstream.write(vipFlag, 9);
        jceoutputstream.write(trialSeconds, 10);
        jceoutputstream.write(audioChannels, 11);
        jceoutputstream.write(frameRate, 12);
        jceoutputstream.write(hdrFlag, 13);
        jceoutputstream.write(sampleRate, 14);
        jceoutputstream.write(checkType, 15);
        jceoutputstream.write(type, 16);
        jceoutputstream.write(drm, 17);
        if(null != format)
            jceoutputstream.write(format, 18);
        jceoutputstream.write(profile, 19);
    }

    /**
     * Template handed to the reader for tag 0. The reader takes the struct type from it, and the
     * decoded result is cast and stored in detail.
     */
    static TVK_FormatDetail DEFAULT_FORMAT_DETAIL;

    public void readFrom(JceInputStream jceinputstream)
    {
        detail = (TVK_FormatDetail)jceinputstream.read(DEFAULT_FORMAT_DETAIL, 0, false);
        formatId = jceinputstream.read(formatId, 1, true);
        level = jceinputstream.read(level, 2, true);
        urlPrefix = jceinputstream.readString(3, true);
        mark = jceinputstream.readString(4, true);
        drmType = jceinputstream.read(drmType, 5, true);
        fileSize = jceinputstream.read(fileSize, 6, true);
        ratio = jceinputstream.read(ratio, 8, false);
        // vipFlag is required even though ratio just before it is optional.
        vipFlag = jceinputstream.read(vipFlag, 9, true);
        trialSeconds = jceinputstream.read(trialSeconds, 10, false);
        audioChannels = jceinputstream.read(audioChannels, 11, false);
        frameRate = jceinputstream.read(frameRate, 12, false);
        hdrFlag = jceinputstream.read(hdrFlag, 13, false);
        sampleRate = jceinputstream.read(sampleRate, 14, false);
        checkType = jceinputstream.read(checkType, 15, false);
        type = jceinputstream.read(type, 16, false);
        drm = jceinputstream.read(drm, 17, false);
        format = jceinputstream.readString(18, false);
        profile = jceinputstream.read(profile, 19, false);
    }

    public TVK_FormatDetail detail;
    public int formatId;
    public int level;
    public String urlPrefix;
    public String mark;
    public int drmType;
    public long fileSize;
    public float ratio;
    public int vipFlag;
    public int trialSeconds;
    public int audioChannels;
    public int frameRate;
    public int hdrFlag;
    public int sampleRate;

    /**
     * Runs when the class is first initialized, so DEFAULT_FORMAT_DETAIL is set before any
     * readFrom uses it. Its place among the instance field declarations has no effect on them.
     */
    static 
    {
        DEFAULT_FORMAT_DETAIL = new TVK_FormatDetail();
    }
    public int checkType;
    public int type;
    public int drm;
    public String format;
    public int profile;
}
