/*
 * Describes the calling app and device as a JCE struct and moves it to and from the tagged binary
 * form. writeTo emits each field under a fixed integer tag, uin at 0 through spWm at 32. readFrom
 * reads the same tags back in the same ascending order, so the two methods must be changed
 * together. Only uin and appKey are required on read, and every later tag is optional.
 * TVK_GetInfoRequest carries one instance at its tag 2 and requires it there.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_AppInfo extends JceStruct
{

    /**
     * Every string starts empty rather than null and every number starts at zero. A new instance
     * can therefore be written at once, and these zeros are the values an optional numeric tag
     * falls back to on a first decode.
     */
    public TVK_AppInfo()
    {
        uin = 0L;
        appKey = "";
        platform = 0;
        appVersion = "";
        channelId = 0;
        osVersion = 0;
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
        dpi = 0;
        networkType = 0;
        carrierId = 0;
        sdkVersion = 0;
        buildNumber = 0;
        cpuType = 0;
        memorySize = 0;
        storageSize = 0;
        batteryLevel = 0;
        flags = 0;
        baseFlag = 0;
        defnPayVer = 0;
        drm = 0;
        hevcLevel = 0;
        incVer = 0;
        nonVodFlag = 0;
        normalPlayFlag = 0;
        offlineFlag = 0;
        playFormat = 0;
        playerCapacity = 0;
        spAudio = 0;
        spSrt = 0;
        spVideo = 0;
        spWm = 0;
    }

    /**
     * The tag number, not the order of the calls, identifies a field on the wire. Renumbering or
     * reusing a tag makes data from the other side land in the wrong field.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(uin, 0);
        jceoutputstream.write(appKey, 1);
        jceoutputstream.write(platform, 2);
        // appVersion is the one field written under a guard. It is decoded as an optional string
        // with no fallback, so after readFrom it may be null, and tag 3 is then left out.
        if(null != appVersion)
            jceoutputstream.write(appVersion, 3);
        jceoutputstream.write(channelId, 4);
        jceoutputstream.write(osVersion, 5);
        jceoutputstream.write(screenWidth, 6);
        jceoutputstream.write(screenHeight, 7);
        jceoutputstream.write(density, 8);
        jceoutputstream.write(dpi, 9);
        jceoutputstream.write(networkType, 10);
        jceoutputstream.write(carrierId, 11);
        jceoutputstream.write(sdkVersion, 12);
        jceoutputstream.write(buildNumber, 13);
        jceoutputstream.write(cpuType, 14);
        jceoutputstream.write(memorySize, 15);
        jceoutputstream.write(storageSize, 16);
        jceoutputstream.write(batteryLevel, 17);
        jceoutputstream.write(flags, 18);
        jceoutputstream.write(baseFlag, 19);
        jceoutputstream.write(defnPayVer, 20);
        jceoutputstream.write(drm, 21);
        jceoutputstream.write(hevcLevel, 22);
        jceoutputstream.write(incVer, 23);
        jceoutputstream.write(nonVodFlag, 24);
        jceoutputstream.write(normalPlayFlag, 25);
        jceoutputstream.write(offlineFlag, 26);
        jceoutputstream.write(playFormat, 27);
        jceoutputstream.write(playerCapacity, 28);
        jceoutputstream.write(spAudio, 29);
        jceoutputstream.write(spSrt, 30);
        jceoutputstream.write(spVideo, 31);
        jceoutputstream.write(spWm, 32);
    }

    /**
     * Each numeric read is handed the field's current value and returns it when the tag is absent.
     * Decoding into a reused instance therefore keeps old values in any optional field the stream
     * lacks.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 and 1 are read as required, so a stream lacking either makes the decode fail
        // instead of falling back.
        uin = jceinputstream.read(uin, 0, true);
        appKey = jceinputstream.readString(1, true);
        platform = jceinputstream.read(platform, 2, false);
        // Unlike the numeric reads, readString gets no fallback value, so an absent tag 3 does not
        // preserve the earlier appVersion.
        appVersion = jceinputstream.readString(3, false);
        channelId = jceinputstream.read(channelId, 4, false);
        osVersion = jceinputstream.read(osVersion, 5, false);
        screenWidth = jceinputstream.read(screenWidth, 6, false);
        screenHeight = jceinputstream.read(screenHeight, 7, false);
        density = jceinputstream.read(density, 8, false);
        dpi = jceinputstream.read(dpi, 9, false);
        networkType = jceinputstream.read(networkType, 10, false);
        carrierId = jceinputstream.read(carrierId, 11, false);
        sdkVersion = jceinputstream.read(sdkVersion, 12, false);
        buildNumber = jceinputstream.read(buildNumber, 13, false);
        cpuType = jceinputstream.read(cpuType, 14, false);
        memorySize = jceinputstream.read(memorySize, 15, false);
        storageSize = jceinputstream.read(storageSize, 16, false);
        batteryLevel = jceinputstream.read(batteryLevel, 17, false);
        flags = jceinputstream.read(flags, 18, false);
        baseFlag = jceinputstream.read(baseFlag, 19, false);
        defnPayVer = jceinputstream.read(defnPayVer, 20, false);
        drm = jceinputstream.read(drm, 21, false);
        hevcLevel = jceinputstream.read(hevcLevel, 22, false);
        incVer = jceinputstream.read(incVer, 23, false);
        nonVodFlag = jceinputstream.read(nonVodFlag, 24, false);
        normalPlayFlag = jceinputstream.read(normalPlayFlag, 25, false);
        offlineFlag = jceinputstream.read(offlineFlag, 26, false);
        playFormat = jceinputstream.read(playFormat, 27, false);
        playerCapacity = jceinputstream.read(playerCapacity, 28, false);
        spAudio = jceinputstream.read(spAudio, 29, false);
        spSrt = jceinputstream.read(spSrt, 30, false);
        spVideo = jceinputstream.read(spVideo, 31, false);
        spWm = jceinputstream.read(spWm, 32, false);
    }

    /**
     * The order of these declarations does not matter; only the tag passed in writeTo and readFrom
     * ties a field to its slot on the wire.
     */
    public long uin;
    public String appKey;
    public int platform;
    public String appVersion;
    public int channelId;
    public int osVersion;
    public int screenWidth;
    public int screenHeight;
    public int density;
    public int dpi;
    public int networkType;
    public int carrierId;
    public int sdkVersion;
    public int buildNumber;
    public int cpuType;
    public int memorySize;
    public int storageSize;
    public int batteryLevel;
    public int flags;
    public int baseFlag;
    public int defnPayVer;
    public int drm;
    public int hevcLevel;
    public int incVer;
    public int nonVodFlag;
    public int normalPlayFlag;
    public int offlineFlag;
    public int playFormat;
    public int playerCapacity;
    public int spAudio;
    public int spSrt;
    public int spVideo;
    public int spWm;
}
