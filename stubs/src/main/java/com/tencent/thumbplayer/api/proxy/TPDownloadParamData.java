// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the download proxy needs to fetch one file or clip of a video.
 */
public class TPDownloadParamData {
    private int dlType;
    private String vid;
    private String playDefinition;
    private String currentFormat;
    private int currentFormatID;
    private String downloadFileID;
    private long fileSize;
    private long fileDuration;
    private String fileMD5;
    private int clipNo;
    private int clipCount;
    private ArrayList<String> urlCdnidList;
    private long urlExpireTime;
    private int starTimeMS;
    private int endTimeMS;
    private boolean extraParam;
    private String base;
    private String m3u8;
    private String linkVid;
    private int fp2p;
    private String testid;
    private long tm;
    private int bandwidthLevel;
    private List<Map<String, String>> secondaryM3u8List;
    private String flowId;
    private ArrayList<Integer> pcdnVtList;
    private ArrayList<String> pcdnUrlList;
    private List<Map<String, String>> defInfoList;

    public int getDlType() { return dlType; }
    public void setDlType(int dlType) { this.dlType = dlType; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getPlayDefinition() { return playDefinition; }
    public void setPlayDefinition(String playDefinition) { this.playDefinition = playDefinition; }
    public String getCurrentFormat() { return currentFormat; }
    public void setCurrentFormat(String currentFormat) { this.currentFormat = currentFormat; }
    public int getCurrentFormatID() { return currentFormatID; }
    public void setCurrentFormatID(int currentFormatID) { this.currentFormatID = currentFormatID; }
    public String getDownloadFileID() { return downloadFileID; }
    public void setDownloadFileID(String downloadFileID) { this.downloadFileID = downloadFileID; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getFileDuration() { return fileDuration; }
    public void setFileDuration(long fileDuration) { this.fileDuration = fileDuration; }
    public String getFileMD5() { return fileMD5; }
    public void setFileMD5(String fileMD5) { this.fileMD5 = fileMD5; }
    public int getClipNo() { return clipNo; }
    public void setClipNo(int clipNo) { this.clipNo = clipNo; }
    public int getClipCount() { return clipCount; }
    public void setClipCount(int clipCount) { this.clipCount = clipCount; }
    public ArrayList<String> getUrlCdnidList() { return urlCdnidList; }
    public void setUrlCdnidList(ArrayList<String> urlCdnidList) { this.urlCdnidList = urlCdnidList; }
    public long getUrlExpireTime() { return urlExpireTime; }
    public void setUrlExpireTime(long urlExpireTime) { this.urlExpireTime = urlExpireTime; }
    public int getStarTimeMS() { return starTimeMS; }
    public void setStarTimeMS(int starTimeMS) { this.starTimeMS = starTimeMS; }
    public int getEndTimeMS() { return endTimeMS; }
    public void setEndTimeMS(int endTimeMS) { this.endTimeMS = endTimeMS; }
    public boolean getExtraParam() { return extraParam; }
    public void setExtraParam(boolean extraParam) { this.extraParam = extraParam; }
    public String getBase() { return base; }
    public void setBase(String base) { this.base = base; }
    public String getM3u8() { return m3u8; }
    public void setM3u8(String m3u8) { this.m3u8 = m3u8; }
    public String getLinkVid() { return linkVid; }
    public void setLinkVid(String linkVid) { this.linkVid = linkVid; }
    public int getFp2p() { return fp2p; }
    public void setFp2p(int fp2p) { this.fp2p = fp2p; }
    public String getTestid() { return testid; }
    public void setTestid(String testid) { this.testid = testid; }
    public long getTm() { return tm; }
    public void setTm(long tm) { this.tm = tm; }
    public int getBandwidthLevel() { return bandwidthLevel; }
    public void setBandwidthLevel(int bandwidthLevel) { this.bandwidthLevel = bandwidthLevel; }
    public List<Map<String, String>> getSecondaryM3u8List() { return secondaryM3u8List; }
    public void setSecondaryM3u8List(List<Map<String, String>> list) { this.secondaryM3u8List = list; }
    public String getFlowId() { return flowId; }
    public void setFlowId(String flowId) { this.flowId = flowId; }
    public ArrayList<Integer> getPcdnVtList() { return pcdnVtList; }
    public void setPcdnVtList(ArrayList<Integer> pcdnVtList) { this.pcdnVtList = pcdnVtList; }
    public ArrayList<String> getPcdnUrlList() { return pcdnUrlList; }
    public void setPcdnUrlList(ArrayList<String> pcdnUrlList) { this.pcdnUrlList = pcdnUrlList; }
    public List<Map<String, String>> getDefInfoList() { return defInfoList; }
    public void setDefInfoList(List<Map<String, String>> defInfoList) { this.defInfoList = defInfoList; }
}
