package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Tags 0 to 21 are all required on read except score at tag 4. A peer that leaves out any other
 * tag makes readFrom fail.
 */
public final class TVK_VIDNode extends JceStruct
{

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
    }

    /**
     * Every string is written without a null check. vid, cid, lid, title, subtitle, coverId,
     * source and hash must all be non-null before encoding.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(vid, 0);
        jceoutputstream.write(cid, 1);
        jceoutputstream.write(lid, 2);
        jceoutputstream.write(vidType, 3);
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
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        vid = jceinputstream.readString(0, true);
        cid = jceinputstream.readString(1, true);
        lid = jceinputstream.readString(2, true);
        vidType = jceinputstream.read(vidType, 3, true);
        // score is the only optional read. When tag 4 is absent it keeps its previous value, 0.0
        // on a fresh instance.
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
        // expireTime and version are ints, and nothing here bounds their range.
        expireTime = jceinputstream.read(expireTime, 20, true);
        version = jceinputstream.read(version, 21, true);
    }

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
}
