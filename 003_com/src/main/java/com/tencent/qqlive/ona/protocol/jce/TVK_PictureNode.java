/*
 * Describes one picture entry (size, type, quality, offsets and a list of URL strings) as a JCE
 * struct under tags 0 to 6. Every tag is required on read and is written without a guard.
 * TVK_GetInfoResponse keeps a list of these at tag 6.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_PictureNode extends JceStruct
{

    public TVK_PictureNode()
    {
        width = 0;
        height = 0;
        pictureType = 0;
        quality = 0;
        offsetX = 0;
        offsetY = 0;
        urls = null;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(width, 0);
        jceoutputstream.write(height, 1);
        jceoutputstream.write(pictureType, 2);
        jceoutputstream.write(quality, 3);
        jceoutputstream.write(offsetX, 4);
        jceoutputstream.write(offsetY, 5);
        jceoutputstream.write(urls, 6);
    }

    static ArrayList<String> DEFAULT_URLS;

    public void readFrom(JceInputStream jceinputstream)
    {
        width = jceinputstream.read(width, 0, true);
        height = jceinputstream.read(height, 1, true);
        pictureType = jceinputstream.read(pictureType, 2, true);
        quality = jceinputstream.read(quality, 3, true);
        offsetX = jceinputstream.read(offsetX, 4, true);
        offsetY = jceinputstream.read(offsetY, 5, true);
        // urls is required like every other tag here, so an entry without a URL list fails to
        // decode.
        urls = (ArrayList)jceinputstream.read(DEFAULT_URLS, 6, true);
    }

    public int width;
    public int height;
    public int pictureType;
    public int quality;
    public int offsetX;
    public int offsetY;
    public ArrayList<String> urls;

    static 
    {
        // The single empty string gives the reader String as the element type for tag 6.
        DEFAULT_URLS = new ArrayList<>();
        DEFAULT_URLS.add("");
    }
}
