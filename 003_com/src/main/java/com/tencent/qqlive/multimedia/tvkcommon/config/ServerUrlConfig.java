/*
 * Holds the endpoints of the vinfo, vkey, time-check and vbkey CGI services as public, non-final
 * statics. Each service has a backup, and vinfo and the newer vbkey service also have an Ipv6
 * variant. Nothing here chooses between primary and backup; whoever reads these fields does that,
 * and any code may overwrite them at runtime.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

/** The video-info (vinfo), key (vkey/vbkey) and time-check CGI servers and their backups. */
public class ServerUrlConfig {
    public static String vinfoServer = "http://cgi.vod-service.example/getvinfo";
    public static String vinfoBkServer = "http://cgi-backup.vod-service.example/getvinfo";
    public static String vinfoIpv6Server = "http://cgi-v6.vod-service.example/getvinfo";
    /**
     * The host fields repeat the bare host of the matching vinfo server URL, so changing a server
     * without its host leaves the two out of step.
     */
    public static String vinfoHost = "cgi.vod-service.example";
    public static String vinfoBkHost = "cgi-backup.vod-service.example";
    public static String vinfoIpv6Host = "cgi-v6.vod-service.example";
    public static String vkeyServer = "http://cgi.vod-service.example/getvkey";
    public static String vkeyBkServer = "http://cgi-backup.vod-service.example/getvkey";
    public static String checkTimeServer = "http://cgi.vod-service.example/checktime";
    public static String checkTimeBkServer = "http://cgi-backup.vod-service.example/checktime";
    public static String vbkeyServerNew = "http://cgi.vod-service.example/getvbkey";
    public static String vbkeyBkServerNew = "http://cgi-backup.vod-service.example/getvbkey";
    public static String vbkeyV6ServerNew = "http://cgi-v6.vod-service.example/getvbkey";
}
