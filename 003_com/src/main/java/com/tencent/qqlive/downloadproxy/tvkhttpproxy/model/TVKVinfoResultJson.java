/*
 * Flattens a TVK_GetInfoResponse into plain fields and writes them out as a JSON-shaped string.
 * The constructor copies values from the base, vid and format nodes and sums numbers across the
 * URL nodes. It also builds a list of URL nodes, each holding its URL entries. toString formats
 * the scalar fields and calls urlNodeToString, which calls urlToString for each node to produce
 * the nested arrays. Every value is inserted with String.format, so the output is whatever text
 * the fields hold.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.model;

import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

import java.util.ArrayList;
import java.util.List;

public class TVKVinfoResultJson {


    /**
     * Set true only when the base error code is 0, and written out as 1 or 0.
     */
    boolean isSuccess = false;
    int errorCode = 0;
    int extendErrorCode = 0;
    int type = 0;
    int dlType = 0;
    int formatId = 0;
    int bitRate = 0;
    int ct = 0;
    int ch = 0;
    int duration = 0;
    int drm = 0;
    int encId = 0;
    int fp2p = 0;
    /**
     * Starts at -1, so a response with no format node whose checkType is 1 stays distinguishable
     * from a real profile 0.
     */
    int profile = -1;


    /**
     * Server time in seconds, falling back to the local clock when the server sent 0; serverTime
     * keeps the raw value.
     */
    long tm = 0;
    long fileSize = 0;
    long serverTime = 0;
    long headTime = 0;
    long tailTime = 0;

    String fileKey = "";
    String fileName = "";
    String format = "";
    String linkVid = "";
    String token = "";
    String tstId = "";
    String vid = "";
    String ip = "";

    /**
     * One URL entry with its vt value and m3u8 text, copied from the response.
     */
    private static class VInfoUrl {
        String url = "";
        int vt = 0;
        String m3u8 = "";

        public VInfoUrl(String inUrl, int inVt, String inM3u8) {
            this.url = inUrl;
            this.vt = inVt;
            this.m3u8 = inM3u8;
        }
    }
    /**
     * Per-node data as the constructor passes it: keyId comes from the node's path, md5 from its
     * host, duration from its weight and fileSize from its nodeId.
     */
    private static class VInfoUrlNode{
        int duration;
        long fileSize;
        List<VInfoUrl> urls;
        String keyId, md5;

        public VInfoUrlNode(String keyId, String md5, int duration, long fileSize, List<VInfoUrl> urls){
            this.duration = duration;
            this.fileSize = fileSize;
            this.urls = urls;
            this.keyId = keyId;
            this.md5 = md5;
        }
    }
    /**
     * Filled only by the constructor, in response order; it stays empty for a null response, and
     * urlNodeToString then emits "[]".
     */
    List<VInfoUrlNode> vinfoUrls = new ArrayList<VInfoUrlNode>();

    public TVKVinfoResultJson(TVK_GetInfoResponse getInfoRsp) {
        // A null response leaves every field at its initial value, so toString still produces a
        // complete object with isSuccess 0.
        if(getInfoRsp != null) {
            errorCode = getInfoRsp.baseInfo.errCode;
            extendErrorCode = getInfoRsp.baseInfo.extendErrCode;

            // Format nodes are scanned in order and each one with checkType 1 overwrites the
            // previous one, so the last match wins; with matches at index 0 and index 2, index 2's
            // values are kept.
            for (int i = 0; i < getInfoRsp.formatNodes.size(); i++) {
                if (getInfoRsp.formatNodes.get(i).checkType == 1) {
                    formatId = getInfoRsp.formatNodes.get(i).formatId;
                    type = getInfoRsp.formatNodes.get(i).type;
                    bitRate = getInfoRsp.formatNodes.get(i).detail.bitrate;
                    drm = getInfoRsp.formatNodes.get(i).drm;
                    format = getInfoRsp.formatNodes.get(i).format;
                    profile = getInfoRsp.formatNodes.get(i).profile;
                }
            }
            dlType = getInfoRsp.vidNode.dlType;
            ct = getInfoRsp.vidNode.ct;
            ch = getInfoRsp.vidNode.ch;
            // Totals across all URL nodes: two nodes with weight 30 and 45 give duration 75, and
            // fileSize adds up each nodeId the same way.
            for (int i = 0; i < getInfoRsp.urlNodes.size(); i++) {
                duration += getInfoRsp.urlNodes.get(i).weight;
                fileSize += getInfoRsp.urlNodes.get(i).nodeId;
            }
            encId = getInfoRsp.vidNode.encId;
            fp2p = getInfoRsp.vidNode.fp2p;
            tm = getInfoRsp.baseInfo.serverTime;
            // A zero server time is replaced with the current epoch seconds, so tm is non-zero for
            // any non-null response.
            if (tm == 0) {
                tm = System.currentTimeMillis() / 1000;
            }
            serverTime = getInfoRsp.baseInfo.serverTime;
            headTime = getInfoRsp.vidNode.headTime;
            tailTime = getInfoRsp.vidNode.tailTime;

            fileKey = getInfoRsp.vidNode.fileKey;
            linkVid = getInfoRsp.vidNode.linkVid;
            token = getInfoRsp.vidNode.token;
            // tstId arrives as a long and is kept as its decimal text.
            tstId = Long.toString(getInfoRsp.baseInfo.tstId);
            vid = getInfoRsp.vidNode.vid;
            ip = getInfoRsp.baseInfo.ip;

            if (getInfoRsp.baseInfo.errCode == 0) {
                this.isSuccess = true;
            }

            // A second pass over the same URL nodes builds the per-node list used for output,
            // keeping the response order.
            for (int index = 0; index < getInfoRsp.urlNodes.size(); ++index) {

                TVK_URLNode urlNode = getInfoRsp.urlNodes.get(index);

                List<VInfoUrl> urls = new ArrayList<VInfoUrl>();

                for (int j = 0; j < urlNode.urls.size(); ++j) {
                    urls.add(new VInfoUrl(urlNode.urls.get(j).url,
                            urlNode.urls.get(j).vt, urlNode.urls.get(j).m3u8));

                }
                // The weight is narrowed to int here.
                vinfoUrls.add(new VInfoUrlNode(urlNode.path, urlNode.host, (int) urlNode.weight, urlNode.nodeId, urls));

            }
        }
    }

    @Override
    public String toString() {
        try {
            // The placeholders must match the argument list one for one; profile is an int but
            // uses %s, so it is written quoted, for example "profile":"-1".
            String vinfoJsonInfo = String.format("{\"isSuccess\":%d, \"errorCode\":%d, \"extendErrorCode\":%d, \"type\":%d, \"dlType\":%d," +
                            " \"formatId\":%d, \"bitRate\":%d, \"ct\":%d, \"ch\":%d, \"duration\":%d, \"drm\":%d, \"tm\":%d, \"fileSize\":%d," +
                            " \"serverTime\":%d, \"headTime\":%d, \"tailTime\":%d,\"vid\":\"%s\", \"fileKey\":\"%s\", \"ip\":\"%s\", " +
                            "\"fp2p\":%d,  \"fileName\":\"%s\", \"format\":\"%s\", \"profile\":\"%s\", \"linkVid\":\"%s\", \"token\":\"%s\", " +
                            "\"tstId\":\"%s\", \"encId\":%d, \"urlNodes\":%s}",
                    (this.isSuccess) ? 1: 0, this.errorCode, this.extendErrorCode, this.type, this.dlType,
                    this.formatId, this.bitRate, this.ct, this.ch, this.duration, this.drm, this.tm,
                    this.fileSize, this.serverTime, this.headTime, this.tailTime,
                    this.vid, this.fileKey, this.ip, this.fp2p, this.fileName,
                    this.format, this.profile, this.linkVid,this.token, this.tstId, this.encId, urlNodeToString());

            return vinfoJsonInfo;
        }catch(Throwable e) {
            e.printStackTrace();
            // Any formatting failure produces an empty string instead of an exception.
            return "";
        }
    }

    private String urlNodeToString() {
        StringBuffer urlNodesJsonInfo = new StringBuffer();
        if (this.vinfoUrls.isEmpty()) {
            return "[]";
        }

        urlNodesJsonInfo.append("[");
        for (int i=0; i < this.vinfoUrls.size(); ++i) {

            VInfoUrlNode vInfoUrlNode = this.vinfoUrls.get(i);
            if(vInfoUrlNode != null) {
                // The last node is written without a trailing comma and earlier nodes with one, so
                // two nodes give [{...},{...}].
                if (i == (this.vinfoUrls.size()-1)) {
                    urlNodesJsonInfo.append(String.format("{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"}",
                            vInfoUrlNode.duration, vInfoUrlNode.fileSize, urlToString(vInfoUrlNode.urls), vInfoUrlNode.keyId, vInfoUrlNode.md5));
                } else {
                    urlNodesJsonInfo.append(String.format("{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"},",
                            vInfoUrlNode.duration, vInfoUrlNode.fileSize, urlToString(vInfoUrlNode.urls), vInfoUrlNode.keyId, vInfoUrlNode.md5));
                }
            }

        }
        urlNodesJsonInfo.append("]");
        return urlNodesJsonInfo.toString();

    }

    private String urlToString(List<VInfoUrl> urls )
    {
        StringBuffer urlJsonInfo = new StringBuffer();

        // An empty list short-circuits to "[]".
        if(urls.isEmpty())
        {
            return "[]";
        }

        urlJsonInfo.append("[");

        for(int j=0; j<urls.size(); ++j)
        {
            VInfoUrl vInfoUrl = urls.get(j);
            // Same comma rule as the node list: only the final entry omits the trailing comma.
            if(j == (urls.size()-1))
            {
                urlJsonInfo.append(String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"}",vInfoUrl.url,  vInfoUrl.vt, vInfoUrl.m3u8));
            }else
            {
                urlJsonInfo.append(String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"},",vInfoUrl.url,  vInfoUrl.vt, vInfoUrl.m3u8));

            }


        }


        urlJsonInfo.append("]");
        return urlJsonInfo.toString();

    }

}
