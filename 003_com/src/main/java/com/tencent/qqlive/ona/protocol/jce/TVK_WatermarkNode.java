/*
 * Describes one watermark (id, x and y, size, opacity, image URL and position string) as a JCE
 * struct under tags 0 to 7. Every tag is required on read, so an entry missing any field fails to
 * decode. writeTo emits all eight tags unconditionally. TVK_GetInfoResponse keeps a list of these
 * at tag 5 and decodes each entry through a blank template.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_WatermarkNode extends JceStruct
{

    public TVK_WatermarkNode()
    {
        watermarkId = 0L;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        opacity = 0;
        imageUrl = "";
        position = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(watermarkId, 0);
        jceoutputstream.write(x, 1);
        jceoutputstream.write(y, 2);
        jceoutputstream.write(width, 3);
        jceoutputstream.write(height, 4);
        jceoutputstream.write(opacity, 5);
        // imageUrl and position are written unguarded. The constructor makes them empty strings,
        // and readFrom reads both as required.
        jceoutputstream.write(imageUrl, 6);
        jceoutputstream.write(position, 7);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        watermarkId = jceinputstream.read(watermarkId, 0, true);
        x = jceinputstream.read(x, 1, true);
        y = jceinputstream.read(y, 2, true);
        width = jceinputstream.read(width, 3, true);
        height = jceinputstream.read(height, 4, true);
        opacity = jceinputstream.read(opacity, 5, true);
        imageUrl = jceinputstream.readString(6, true);
        position = jceinputstream.readString(7, true);
    }

    public long watermarkId;
    public int x;
    public int y;
    public int width;
    public int height;
    public int opacity;
    public String imageUrl;
    public String position;
}
