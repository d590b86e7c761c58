/*
 * Bundles a guid with user, app and video descriptions into the top-level JCE request. writeTo
 * emits guid at tag 0 when it is non-null and the three nested structs at tags 1 to 3. readFrom
 * decodes guid as optional and the structs as required. It uses static blank instances as type
 * templates for those structs.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_GetInfoRequest extends JceStruct
{

    public TVK_GetInfoRequest()
    {
        guid = "";
        userInfo = null;
        appInfo = null;
        videoInfo = null;
    }

    /**
     * Stores the four arguments as given, by reference, replacing the defaults set just before.
     */
    public TVK_GetInfoRequest(String s, TVK_UserInfo tvk_userinfo, TVK_AppInfo tvk_appinfo, TVK_VideoInfo tvk_videoinfo)
    {
        guid = "";
        userInfo = null;
        appInfo = null;
        videoInfo = null;
        guid = s;
        userInfo = tvk_userinfo;
        appInfo = tvk_appinfo;
        videoInfo = tvk_videoinfo;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Only guid is guarded, matching its optional read. The three structs are written without
        // a check.
        if(null != guid)
            jceoutputstream.write(guid, 0);
        jceoutputstream.write(userInfo, 1);
        jceoutputstream.write(appInfo, 2);
        jceoutputstream.write(videoInfo, 3);
    }

    static TVK_UserInfo DEFAULT_USER_INFO;
    static TVK_AppInfo DEFAULT_APP_INFO;
    static TVK_VideoInfo DEFAULT_VIDEO_INFO;

    public void readFrom(JceInputStream jceinputstream)
    {
        guid = jceinputstream.readString(0, false);
        userInfo = (TVK_UserInfo)jceinputstream.read(DEFAULT_USER_INFO, 1, true);
        appInfo = (TVK_AppInfo)jceinputstream.read(DEFAULT_APP_INFO, 2, true);
        videoInfo = (TVK_VideoInfo)jceinputstream.read(DEFAULT_VIDEO_INFO, 3, true);
    }

    public String guid;
    public TVK_UserInfo userInfo;
    public TVK_AppInfo appInfo;
    public TVK_VideoInfo videoInfo;

    /**
     * Creates the three templates at class initialization, before any readFrom can pass them to
     * the reader.
     */
    static 
    {
        DEFAULT_USER_INFO = new TVK_UserInfo();
        DEFAULT_APP_INFO = new TVK_AppInfo();
        DEFAULT_VIDEO_INFO = new TVK_VideoInfo();
    }
}
