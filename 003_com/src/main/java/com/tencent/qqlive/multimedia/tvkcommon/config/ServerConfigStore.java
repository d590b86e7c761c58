package com.tencent.qqlive.multimedia.tvkcommon.config;

/**
 * Where the player and ad configs are fetched from (a host may point them elsewhere), and the
 * last server config JSON applied.
 */
public class ServerConfigStore {
    public static String PLAYER_CONFIG_URL = "http://config.vod-service.example/getmfomat";
    public static String AD_CONFIG_URL = "http://config.vod-service.example/getadconfig";
    private static volatile String serverConfig = "";

    public static void setServerConfig(String config) {
        serverConfig = config == null ? "" : config;
    }

}
