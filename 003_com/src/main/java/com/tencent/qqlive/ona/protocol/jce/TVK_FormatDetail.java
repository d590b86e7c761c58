/*
 * Describes one encoded format (name, resolution, bitrate, frame rate, codec, size, dimensions,
 * sha and file name) as a JCE struct under tags 0 to 9. writeTo and readFrom use matching tags in
 * ascending order. Tags 0 to 5 are required on read and tags 6 to 9 are optional. TVK_FormatNode
 * embeds it as its optional tag 0.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatDetail extends JceStruct
{

    public TVK_FormatDetail()
    {
        formatName = "";
        resolution = 0;
        bitrate = 0;
        frameRate = 0;
        codec = "";
        size = 0;
        width = 0;
        height = 0;
        sha = "";
        fileName = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(formatName, 0);
        jceoutputstream.write(resolution, 1);
        jceoutputstream.write(bitrate, 2);
        jceoutputstream.write(frameRate, 3);
        jceoutputstream.write(codec, 4);
        jceoutputstream.write(size, 5);
        jceoutputstream.write(width, 6);
        jceoutputstream.write(height, 7);
        // sha and fileName are the optional strings. readFrom can leave them null, and their tags
        // are then skipped here.
        if(null != sha)
            jceoutputstream.write(sha, 8);
        if(null != fileName)
            jceoutputstream.write(fileName, 9);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        formatName = jceinputstream.readString(0, true);
        resolution = jceinputstream.read(resolution, 1, true);
        bitrate = jceinputstream.read(bitrate, 2, true);
        frameRate = jceinputstream.read(frameRate, 3, true);
        codec = jceinputstream.readString(4, true);
        size = jceinputstream.read(size, 5, true);
        // width and height are optional, so an absent tag keeps the value held before the call.
        width = jceinputstream.read(width, 6, false);
        height = jceinputstream.read(height, 7, false);
        sha = jceinputstream.readString(8, false);
        fileName = jceinputstream.readString(9, false);
    }

    public String formatName;
    public int resolution;
    public int bitrate;
    public int frameRate;
    public String codec;
    public int size;
    public int width;
    public int height;
    public String sha;
    public String fileName;
}
