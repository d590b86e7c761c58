/*
 * Holds the top-level JCE reply: an error message, the base info, an optional video node, and five
 * optional lists of format, URL, watermark, picture and soft nodes. writeTo emits them under tags
 * 0 to 7 and skips every null field except baseInfo. readFrom decodes the same tags, using static
 * templates to tell the reader which types to build. baseInfo at tag 1 is the only required tag.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_GetInfoResponse extends JceStruct
{

    public TVK_GetInfoResponse()
    {
        errMsg = "";
        baseInfo = null;
        vidNode = null;
        formatNodes = null;
        urlNodes = null;
        watermarkNodes = null;
        pictureNodes = null;
        softNodes = null;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(null != errMsg)
            jceoutputstream.write(errMsg, 0);
        // baseInfo is written unguarded, matching its required read at tag 1.
        jceoutputstream.write(baseInfo, 1);
        if(null != vidNode)
            jceoutputstream.write(vidNode, 2);
        if(null != formatNodes)
            jceoutputstream.write(formatNodes, 3);
        if(null != urlNodes)
            jceoutputstream.write(urlNodes, 4);
        if(null != watermarkNodes)
            jceoutputstream.write(watermarkNodes, 5);
        if(null != pictureNodes)
            jceoutputstream.write(pictureNodes, 6);
        if(null != softNodes)
            jceoutputstream.write(softNodes, 7);
    }

    /**
     * Static templates for readFrom. Each is handed to the reader only to supply the type to
     * decode.
     */
    static TVK_BaseInfo DEFAULT_BASE_INFO;
    static TVK_VIDNode DEFAULT_VID_NODE;
    static ArrayList<TVK_FormatNode> DEFAULT_FORMAT_NODES;
    static ArrayList<TVK_URLNode> DEFAULT_URL_NODES;
    static ArrayList<TVK_WatermarkNode> DEFAULT_WATERMARK_NODES;
    static ArrayList<TVK_PictureNode> DEFAULT_PICTURE_NODES;
    static ArrayList<TVK_SoftNode> DEFAULT_SOFT_NODES;

    public void readFrom(JceInputStream jceinputstream)
    {
        // errMsg is an optional string with no fallback, so a reply without tag 0 can leave it
        // null.
        errMsg = jceinputstream.readString(0, false);
        baseInfo = (TVK_BaseInfo)jceinputstream.read(DEFAULT_BASE_INFO, 1, true);
        vidNode = (TVK_VIDNode)jceinputstream.read(DEFAULT_VID_NODE, 2, false);
        // The raw ArrayList cast skips generic checking. The type of the entries comes from the
        // template list's single element.
        formatNodes = (ArrayList)jceinputstream.read(DEFAULT_FORMAT_NODES, 3, false);
        urlNodes = (ArrayList)jceinputstream.read(DEFAULT_URL_NODES, 4, false);
        watermarkNodes = (ArrayList)jceinputstream.read(DEFAULT_WATERMARK_NODES, 5, false);
        pictureNodes = (ArrayList)jceinputstream.read(DEFAULT_PICTURE_NODES, 6, false);
        softNodes = (ArrayList)jceinputstream.read(DEFAULT_SOFT_NODES, 7, false);
    }

    public String errMsg;
    public TVK_BaseInfo baseInfo;
    public TVK_VIDNode vidNode;
    public ArrayList<TVK_FormatNode> formatNodes;
    public ArrayList<TVK_URLNode> urlNodes;
    public ArrayList<TVK_WatermarkNode> watermarkNodes;
    public ArrayList<TVK_PictureNode> pictureNodes;
    public ArrayList<TVK_SoftNode> softNodes;

    static 
    {
        DEFAULT_BASE_INFO = new TVK_BaseInfo();
        DEFAULT_VID_NODE = new TVK_VIDNode();
        // Each list template holds exactly one blank element because the reader takes the element
        // type from a list's first entry. An empty template would give it no type to decode
        // entries as.
        DEFAULT_FORMAT_NODES = new ArrayList<>();
        TVK_FormatNode tvk_formatnode = new TVK_FormatNode();
        DEFAULT_FORMAT_NODES.add(tvk_formatnode);
        DEFAULT_URL_NODES = new ArrayList<>();
        TVK_URLNode tvk_urlnode = new TVK_URLNode();
        DEFAULT_URL_NODES.add(tvk_urlnode);
        DEFAULT_WATERMARK_NODES = new ArrayList<>();
        TVK_WatermarkNode tvk_watermarknode = new TVK_WatermarkNode();
        DEFAULT_WATERMARK_NODES.add(tvk_watermarknode);
        DEFAULT_PICTURE_NODES = new ArrayList<>();
        TVK_PictureNode tvk_picturenode = new TVK_PictureNode();
        DEFAULT_PICTURE_NODES.add(tvk_picturenode);
        DEFAULT_SOFT_NODES = new ArrayList<>();
        TVK_SoftNode tvk_softnode = new TVK_SoftNode();
        DEFAULT_SOFT_NODES.add(tvk_softnode);
    }
}
