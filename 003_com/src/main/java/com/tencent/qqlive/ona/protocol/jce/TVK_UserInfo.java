/*
 * Describes the user and client session (account, login, device, ckey and carrier data) as a JCE
 * struct under tags 0 to 24. Only userName and loginToken, at tags 1 and 2, are required on read.
 * Every other tag is optional, and each optional string, like the tags list, is written only when
 * non-null. TVK_GetInfoRequest carries one at its tag 1.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_UserInfo extends JceStruct
{

    public TVK_UserInfo()
    {
        openId = "";
        userName = "";
        loginToken = "";
        uin = 0L;
        nickName = "";
        vipLevel = 0;
        loginType = 0;
        userFlags = 0;
        tags = null;
        age = 0;
        region = "";
        gender = 0;
        lastLoginTime = 0L;
        deviceId = "";
        imei = "";
        macAddress = "";
        userAgent = "";
        ckey = "";
        ckeyTag = "";
        encryptVer = "";
        randKey = 0L;
        networkType = 0;
        carrierType = 0;
        carrierSubType = 0;
        carrierParam = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // openId is optional and guarded. userName and loginToken below are written unguarded
        // because readFrom requires them.
        if(null != openId)
            jceoutputstream.write(openId, 0);
        jceoutputstream.write(userName, 1);
        jceoutputstream.write(loginToken, 2);
        jceoutputstream.write(uin, 3);
        if(null != nickName)
            jceoutputstream.write(nickName, 4);
        jceoutputstream.write(vipLevel, 5);
        jceoutputstream.write(loginType, 6);
        jceoutputstream.write(userFlags, 7);
        // tags is null after the constructor and stays so unless it is set or decoded, so a
        // default instance omits tag 8.
        if(null != tags)
            jceoutputstream.write(tags, 8);
        jceoutputstream.write(age, 9);
        if(null != region)
            jceoutputstream.write(region, 10);
        jceoutputstream.write(gender, 11);
        jceoutputstream.write(lastLoginTime, 12);
        if(null != deviceId)
            jceoutputstream.write(deviceId, 13);
        if(null != imei)
            jceoutputstream.write(imei, 14);
        if(null != macAddress)
            jceoutputstream.write(macAddress, 15);
        if(null != userAgent)
            jceoutputstream.write(userAgent, 16);
        if(null != ckey)
            jceoutputstream.write(ckey, 17);
        if(null != ckeyTag)
            jceoutputstream.write(ckeyTag, 18);
        if(null != encryptVer)
            jceoutputstream.write(encryptVer, 19);
        // randKey here is a long at tag 20, whereas in TVK_BaseInfo a field of the same name is a
        // string at tag 17. The overload used is chosen by the type of the field passed in.
        jceoutputstream.write(randKey, 20);
        jceoutputstream.write(networkType, 21);
        jceoutputstream.write(carrierType, 22);
        jceoutputstream.write(carrierSubType, 23);
        if(null != carrierParam)
            jceoutputstream.write(carrierParam, 24);
    }

    /**
     * Template for tag 8. Its one Integer entry tells the reader to decode list elements as
     * Integer.
     */
    static ArrayList<Integer> DEFAULT_TAGS;

    public void readFrom(JceInputStream jceinputstream)
    {
        // Optional strings get no fallback, so a missing one such as openId does not keep its
        // earlier value. Optional numeric tags keep the value passed in.
        openId = jceinputstream.readString(0, false);
        // Tags 1 and 2 are the only required ones, so a stream missing either fails to decode.
        userName = jceinputstream.readString(1, true);
        loginToken = jceinputstream.readString(2, true);
        uin = jceinputstream.read(uin, 3, false);
        nickName = jceinputstream.readString(4, false);
        vipLevel = jceinputstream.read(vipLevel, 5, false);
        loginType = jceinputstream.read(loginType, 6, false);
        userFlags = jceinputstream.read(userFlags, 7, false);
        tags = (ArrayList)jceinputstream.read(DEFAULT_TAGS, 8, false);
        age = jceinputstream.read(age, 9, false);
        region = jceinputstream.readString(10, false);
        gender = jceinputstream.read(gender, 11, false);
        lastLoginTime = jceinputstream.read(lastLoginTime, 12, false);
        deviceId = jceinputstream.readString(13, false);
        imei = jceinputstream.readString(14, false);
        macAddress = jceinputstream.readString(15, false);
        userAgent = jceinputstream.readString(16, false);
        ckey = jceinputstream.readString(17, false);
        ckeyTag = jceinputstream.readString(18, false);
        encryptVer = jceinputstream.readString(19, false);
        randKey = jceinputstream.read(randKey, 20, false);
        networkType = jceinputstream.read(networkType, 21, false);
        carrierType = jceinputstream.read(carrierType, 22, false);
        carrierSubType = jceinputstream.read(carrierSubType, 23, false);
        carrierParam = jceinputstream.readString(24, false);
    }

    public String openId;
    public String userName;
    public String loginToken;
    public long uin;
    public String nickName;
    public int vipLevel;
    public int loginType;
    public int userFlags;
    public ArrayList<Integer> tags;
    public int age;
    public String region;
    public int gender;
    public long lastLoginTime;
    public String deviceId;
    public String imei;
    public String macAddress;
    public String userAgent;

    /**
     * Initializes DEFAULT_TAGS at class load, before any readFrom. Its position between field
     * declarations has no effect on them.
     */
    static 
    {
        DEFAULT_TAGS = new ArrayList<>();
        DEFAULT_TAGS.add(0);
    }
    public String ckey;
    public String ckeyTag;
    public String encryptVer;
    public long randKey;
    public int networkType;
    public int carrierType;
    public int carrierSubType;
    public String carrierParam;
}
