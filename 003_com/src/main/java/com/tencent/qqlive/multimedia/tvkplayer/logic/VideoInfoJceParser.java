/*
 * Copies a TVK_GetInfoResponse into a TVKVideoInfo, one part of the response per public static
 * method. parseUrlInfo turns url nodes into sections, clip urls, backup urls and a clip XML.
 * parseCommonInfo copies the vid node. parseLogoAndSubtitles turns watermark and subtitle nodes
 * into logos and subtitles. parseDefinitions turns format nodes into definitions and fills size,
 * sha, bitrate and encryption from the selected one. The class keeps no state of its own: each
 * method writes into the passed TVKVideoInfo and logs a summary.
 */
package com.tencent.qqlive.multimedia.tvkplayer.logic;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.TVKLogo;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_FormatNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

/**
 * Video info parser
 */

public class VideoInfoJceParser {

    /**
     * 解析url节点
     */
    public static void parseUrlInfo(TVKVideoInfo tvkVinfo, TVK_GetInfoResponse tencentVinfo) {

        // With a null or empty url node list nothing is set: no sections, clip urls, backup urls
        // or clip XML.
        if (tencentVinfo.urlNodes != null && tencentVinfo.urlNodes.size() > 0) {

            // One slot per url node, index-aligned with the sections added below. A node without
            // urls leaves its slot null, which the log prints as "first clip=null".
            String[] clipUrls = new String[tencentVinfo.urlNodes.size()];
            String builder = "";

            for (int i = 0; i < tencentVinfo.urlNodes.size(); i++) {

                TVK_URLNode node = tencentVinfo.urlNodes.get(i);

                // Each node becomes a section: weight gives the duration, path the vbkey id, and
                // nodeId the size, narrowed to int.
                TVKVideoInfo.Section section = new TVKVideoInfo.Section();
                section.setDuration(node.weight);
                section.setVbkeyId(node.path);
                section.setSize((int) node.nodeId);

                // Sections are appended to the list tvkVinfo already holds, so calling this twice
                // on one object lists each node twice.
                tvkVinfo.getSectionList().add(section);

                if (node.urls != null && node.urls.size() > 0) {
                    // Only a node's first url is its clip url; for the first node, its other urls
                    // become the backups.
                    clipUrls[i] = node.urls.get(0).url;
                }

                // Backup urls come only from the first url node; later nodes' extra urls are not
                // kept.
                if (i == 0) {
                    tvkVinfo.setBackupUrls(collectBackupUrls(tvkVinfo, node));
                }
                builder += "::duration = " + node.weight + "::keyid=" + node.path + "::filesize=" + node.nodeId + "::first clip=" + clipUrls[i];
            }

            // The clip urls must be stored before buildClipXml runs, because it reads them back
            // through getClipUrls.
            tvkVinfo.setClipUrls(clipUrls);

            String clipXML = buildClipXml(tvkVinfo);
            tvkVinfo.setClipXml(clipXML);

            Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "jce deal url:" + builder);
        }
    }

    /**
     * 组装AIO xml
     */
    private static String buildClipXml(TVKVideoInfo tvkVinfo) {

        // With more than one section the result is a CLIPMP4 XML listing every clip. With zero or
        // one section it is just the first clip url.
        String clipXML = null;
        if (tvkVinfo.getSectionList() != null && tvkVinfo.getSectionList().size() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            builder.append("<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>");
            for (int i = 0; i < tvkVinfo.getSectionList().size(); i++) {
                builder.append("<CLIPINFO>");
                builder.append("<DURATION>");
                // Duration is scaled by 1,000,000 and truncated to long; a section with duration
                // 12 writes <DURATION>12000000</DURATION>.
                builder.append(String.valueOf(((long) (tvkVinfo.getSectionList().get(i).getDuration() * 1000.0 * 1000.0))));
                builder.append("</DURATION>");
                builder.append("<CLIPSIZE>");
                builder.append(String.valueOf(tvkVinfo.getSectionList().get(i).getSize()));
                builder.append("</CLIPSIZE>");
                builder.append("<URL>");
                // Entry i pairs section i with clip url i, so the section list and the clip url
                // array must line up index for index.
                builder.append(tvkVinfo.getClipUrls()[i]);
                builder.append("</URL>");
                builder.append("</CLIPINFO>");
            }
            builder.append("</CLIPSINFO></CLIPMP4>");
            clipXML = builder.toString();
        } else {
            // Single-section case: the "XML" is the bare first clip url, e.g. a one-node response
            // yields that node's first url.
            clipXML = tvkVinfo.getClipUrls()[0];
        }
        return clipXML;
    }

    /**
     * 收集备份url
     */
    private static String[] collectBackupUrls(TVKVideoInfo tvkVinfo, TVK_URLNode tencentVinfo) {

        String[] bakUrl = null;

        // Null when the node has zero or one url, since the first url is the main clip and not a
        // backup.
        if (tencentVinfo.urls == null || tencentVinfo.urls.size() <= 1) {
            return bakUrl;
        }

        // The backups are the urls after the first: a node with 3 urls yields an array of 2
        // holding urls 1 and 2.
        bakUrl = new String[tencentVinfo.urls.size() - 1];
        for (int j = 1; j < tencentVinfo.urls.size(); j++) {
            bakUrl[j - 1] = tencentVinfo.urls.get(j).url;
        }

        return bakUrl;
    }

    /**
     * vidNode is dereferenced without a check, so it must be non-null. baseInfo may be null, and
     * then the wan ip is empty.
     */
    public static void parseCommonInfo(TVKVideoInfo tvkVinfo, TVK_GetInfoResponse tencentVinfo) {
        tvkVinfo.setVid(tencentVinfo.vidNode.vid);
        tvkVinfo.setTitle(tencentVinfo.vidNode.title);
        tvkVinfo.setIfTag(tencentVinfo.vidNode.ifTag);
        tvkVinfo.setActionUrl(tencentVinfo.vidNode.actionUrl);
        // Container type 1 becomes 4 when clipNum > 1 (e.g. clipNum 5 → 4) and stays 1 otherwise.
        // Types 3 and 8 both become 3. Any other value leaves the container type as it was.
        if (tencentVinfo.vidNode.containerType == 1) {
            if (tencentVinfo.vidNode.clipNum > 1) {
                tvkVinfo.setContainerType(4);

            } else {
                tvkVinfo.setContainerType(1);
            }
        } else if (tencentVinfo.vidNode.containerType == 3 || tencentVinfo.vidNode.containerType == 8) {
            tvkVinfo.setContainerType(3);

        }
        tvkVinfo.setStartPos(tencentVinfo.vidNode.head);
        tvkVinfo.setEndPos(tencentVinfo.vidNode.tail);
        tvkVinfo.setPrePlayTime(tencentVinfo.vidNode.preview);
        tvkVinfo.setPayCh(tencentVinfo.vidNode.limit);
        tvkVinfo.setMediaVideoState(tencentVinfo.vidNode.mediaState);

        // st is derived from limit alone: 2 when limit is 0, else 8. limit is also stored as both
        // pay channel and limit.
        if (tencentVinfo.vidNode.limit == 0) {
            tvkVinfo.setSt(2);
        } else {
            tvkVinfo.setSt(8);
        }
        tvkVinfo.setLimit(tencentVinfo.vidNode.limit);
        tvkVinfo.setStatus(tencentVinfo.vidNode.status);
        tvkVinfo.setDrmKey(tencentVinfo.vidNode.drmKey);

        tvkVinfo.setLnk(tencentVinfo.vidNode.link);
        String useIp = tencentVinfo.baseInfo == null ? "" : tencentVinfo.baseInfo.userIp;
        tvkVinfo.setWanIP(useIp);
        tvkVinfo.setPictureList(tencentVinfo.pictureNodes);
        // PL type is always set to 3 by this parser, whatever the response holds.
        tvkVinfo.setPLType(3);
        // The duration is narrowed to int.
        tvkVinfo.setDuration((int) tencentVinfo.vidNode.duration);

        // The DRM key is replaced by "***" in the log; every other common field is printed as
        // received.
        Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "jce common info:vid=" + tencentVinfo.vidNode.vid + "::title="
                + tencentVinfo.vidNode.title + "::iftag=" + tencentVinfo.vidNode.ifTag + "::actionurl=" + tencentVinfo.vidNode.actionUrl
                + "::containertype=" + tencentVinfo.vidNode.containerType + "::clipnum="
                + tencentVinfo.vidNode.clipNum + "::head=" + tencentVinfo.vidNode.head + "::tail=" + tencentVinfo.vidNode.tail
                + "::preview=" + tencentVinfo.vidNode.preview + "::limit=" + tencentVinfo.vidNode.limit + "::mediastate="
                + tencentVinfo.vidNode.mediaState + "::status=" + tencentVinfo.vidNode.status + "::drmkey=***"
                + "::link=" + tencentVinfo.vidNode.link + "::userip=" + useIp + "::piclist=" + tencentVinfo.pictureNodes
                + "::duration=" + tencentVinfo.vidNode.duration);

    }


    /**
     * Each watermark node becomes a logo that is shown by default; the logos are added in response
     * order. The node carries no md5, so the logo has none.
     */
    public static void parseLogoAndSubtitles(TVKVideoInfo tvkVinfo, TVK_GetInfoResponse tencentVinfo) {
        // A null or empty watermark list adds no logos and writes no logo log.
        if (tencentVinfo.watermarkNodes != null && tencentVinfo.watermarkNodes.size() > 0) {
            StringBuilder builder = new StringBuilder("logo::");
            for (int l = 0; l < tencentVinfo.watermarkNodes.size(); l++) {
                TVKLogo logo = new TVKLogo();
                // The numeric watermark id is stored as its decimal string.
                logo.setId(String.valueOf(tencentVinfo.watermarkNodes.get(l).watermarkId));
                logo.setX(tencentVinfo.watermarkNodes.get(l).x);
                logo.setY(tencentVinfo.watermarkNodes.get(l).y);
                logo.setWidth(tencentVinfo.watermarkNodes.get(l).width);
                logo.setHeight(tencentVinfo.watermarkNodes.get(l).height);
                logo.setAlpha(tencentVinfo.watermarkNodes.get(l).opacity);
                logo.setUrl(tencentVinfo.watermarkNodes.get(l).imageUrl);
                logo.setShow(true);
                tvkVinfo.addLogo(logo);
                // Log entries are numbered from 1, so the first watermark is logged as
                // "1x=…::y=…".
                builder.append(String.valueOf(l + 1)).append("x=")
                        .append(tencentVinfo.watermarkNodes.get(l).x)
                        .append("::y=")
                        .append(tencentVinfo.watermarkNodes.get(l).y)
                        .append("::w=")
                        .append(tencentVinfo.watermarkNodes.get(l).width)
                        .append("::h=")
                        .append(tencentVinfo.watermarkNodes.get(l).height)
                        .append("::a=")
                        .append(tencentVinfo.watermarkNodes.get(l).opacity)
                        .append("::url=")
                        .append(tencentVinfo.watermarkNodes.get(l).imageUrl);
            }

            Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "jce logo url:" + builder);

        }
        // A null or empty soft node list adds no subtitles.
        if (tencentVinfo.softNodes != null && tencentVinfo.softNodes.size() > 0) {
            StringBuilder builder = new StringBuilder("subtitle::");
            for (int l = 0; l < tencentVinfo.softNodes.size(); l++) {
                // Only the name and download url are copied from each subtitle node.
                TVKNetVideoInfo.SubTitle subtit = new TVKNetVideoInfo.SubTitle();
                subtit.setmName(tencentVinfo.softNodes.get(l).name);
                subtit.setmUrl(tencentVinfo.softNodes.get(l).downloadUrl);
                tvkVinfo.addSubTitle(subtit);
            }
            Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "subtitle info:" + builder);
        }

    }

    /**
     * parser清晰度信息
     */
    public static void parseDefinitions(TVKVideoInfo tvkVinfo, TVK_GetInfoResponse tencentVinfo) {

        // A null or empty format node list adds no definitions and leaves the current definition
        // unset.
        if (tencentVinfo.formatNodes != null && tencentVinfo.formatNodes.size() > 0) {

            StringBuilder builder = new StringBuilder("defn::");
            for (int k = 0; k < tencentVinfo.formatNodes.size(); k++) {

                TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();

                TVK_FormatNode formatNode = tencentVinfo.formatNodes.get(k);
                defn.setFileSize(formatNode.fileSize);
                // The definition name is decoded from mark by IntParser.decodeName; the raw mark
                // is what goes into the log.
                defn.setDefn(formatNode.urlPrefix);
                defn.setDefnId(formatNode.level);
                defn.setDefnName(IntParser.decodeName(formatNode.mark));

                // vip is collapsed to 0 or 1: any non-zero drmType gives 1.
                defn.setVip(formatNode.drmType == 0 ? 0 : 1);
                defn.setVideoCodec(formatNode.audioChannels);
                defn.setAudioCodec(formatNode.frameRate);
                defn.setDrm(formatNode.vipFlag);

                // A selected node sets the current definition even when detail is null; only the
                // width, height, sha, file name, size, bitrate, encryption, codec and media type
                // fields need detail.
                if (formatNode.formatId == 1) { //选中的清晰度
                    if (formatNode.detail != null) {
                        tvkVinfo.setWidth(formatNode.detail.width);
                        tvkVinfo.setHeight(formatNode.detail.height);
                        // The ratio is width over height as a float, e.g. 1920 by 1080 gives about
                        // 1.778. A height of 0 gives 0 instead of dividing.
                        tvkVinfo.setWHRadio(formatNode.detail.height != 0 ? (float) formatNode.detail.width / formatNode.detail.height : 0);
                        tvkVinfo.setSha(formatNode.detail.sha);
                        tvkVinfo.setFileName(formatNode.detail.fileName);
                        tvkVinfo.setSelectedFileSize(formatNode.fileSize);
                        tvkVinfo.setBitrate(String.valueOf(formatNode.detail.bitrate));
                        if (formatNode.vipFlag != 0) {
                            tvkVinfo.setEncrypted(true);
                        } else {
                            tvkVinfo.setEncrypted(false);
                        }

                        tvkVinfo.setEncodeFormat(formatNode.audioChannels);
                        // isHevc is only ever set to true here, never back to false, so a value
                        // already true on tvkVinfo stays true.
                        if (formatNode.audioChannels == 2) {
                            tvkVinfo.setIsHevc(true);
                        }
                        // hdrFlag 9 gives media video type 1; every other value gives 0.
                        if (formatNode.hdrFlag == 9) {
                            tvkVinfo.setMediaVideoType(1);
                        } else {
                            tvkVinfo.setMediaVideoType(0);
                        }
                        String currentDefn = "currentdefn="
                                + formatNode.urlPrefix
                                + "::width=" + formatNode.detail.width
                                + "::height="
                                + formatNode.detail.height
                                + "::sha="
                                + formatNode.detail.sha
                                + "::filename="
                                + formatNode.detail.fileName
                                + "::bitrate="
                                + formatNode.detail.bitrate
                                + "::encrypt="
                                + formatNode.vipFlag
                                + "::enc="
                                + formatNode.audioChannels
                                + "::convType="
                                + formatNode.hdrFlag;

                        Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "jce current defn url:" + currentDefn);
                    }
                    // If several nodes have formatId 1, the last one becomes the current
                    // definition, and its detail fields overwrite the earlier ones.
                    tvkVinfo.setCurDefinition(defn);
                }
                // Every node is added as a definition, selected or not, in response order.
                tvkVinfo.addDefinition(defn);
                builder.append(":: defn = ")
                        .append(formatNode.urlPrefix)
                        .append("::defnid=")
                        .append(formatNode.level)
                        .append("::defnname=")
                        .append(formatNode.mark)
                        .append("::filesize")
                        .append(formatNode.fileSize)
                        .append("::vip=")
                        .append(formatNode.drmType)
                        .append("::selected=")
                        .append(formatNode.formatId)
                        .append("::acodec=")
                        .append(formatNode.frameRate)
                        .append("::vcodec=")
                        .append(formatNode.audioChannels)
                        .append("::drm=")
                        .append(formatNode.vipFlag);

            }

            Logger.info("MediaPlayerMgr[TVKVinfoJceParser.java]", "jce defn url:" + builder);

        }

    }

}
