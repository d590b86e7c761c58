package com.tencent.qqlive.modules.vb.playerplugin.impl;

import com.tencent.qqlive.tvkplayer.api.TVKXmlAsset;

/**
 * What VMTVideoInfo plays. An online URL (play type 5) is opened as the vid, a local file (type 4)
 * by its filePath; isPfd opens filePath as a file descriptor; xmlAsset is opened as given.
 */
public class VMTAsset {
    public String vid;
    public String cid;
    public String lid;
    public String programId;
    public String streamId;
    public int playType;
    public String filePath;
    public String assetInfo;
    public boolean isPfd;
    public TVKXmlAsset xmlAsset;

    /**
     * Takes every field of the other asset; a null one changes nothing.
     */
    public void update(VMTAsset other) {
        if (other == null) {
            return;
        }
        vid = other.vid;
        cid = other.cid;
        lid = other.lid;
        programId = other.programId;
        streamId = other.streamId;
        playType = other.playType;
        filePath = other.filePath;
        assetInfo = other.assetInfo;
        isPfd = other.isPfd;
        xmlAsset = other.xmlAsset;
    }
}
