/*
 * Builds one page around a FrameLayout and, in onCreate, starts each SDK in turn against its own
 * LoopbackServer, so the network calls set up here go to the local machine. Each start method
 * catches its own failures and ends in report lines, which report appends to the public log list
 * and prints with a [host] prefix. The order of the start calls matters: startTvkPlayer must run
 * before startPlayer, and the player field that startPlayer sets is what
 * onPictureInPictureModeChanged forwards to. Several start methods add views to the same
 * playerView, so it can hold several children at once.
 */
package com.tencent.qqlive.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.util.AppContext;
import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.StatService;
import com.tencent.qqlive.localserver.LoopbackServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The example host app: one Activity that starts the SDK's parts as an app would. */
public class ExampleActivity extends Activity {
    /**
     * Every report line in the order it was reported; it is public so code that builds the
     * activity can read it afterwards, as Main does with its size.
     */
    public final List<String> log = new ArrayList<>();
    private FrameLayout playerView;
    private com.tencent.qqlive.svpplayer.playerwrapper.LongVideoPlayer player;

    /**
     * Synchronized so that lines from listener and server-handler callbacks, which may run on
     * other threads, do not interleave in the list.
     */
    synchronized void report(String line) {
        log.add(line);
        System.out.println("[host] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is created before any SDK starts because startTvkPlayer, startPlayer and
        // startOldPlayerSdk all put their video views into it.
        playerView = new FrameLayout(this);
        setContentView(playerView);
        // Runs before every start method so the SDKs below find the shared app context already
        // set.
        AppContext.init(getApplication(), true, 0, "example");
        // getParent() is non-null once setContentView has placed the container in the window, so
        // this line shows whether the layout took.
        report("started " + getPackageName() + ", player view attached: " + (playerView.getParent() != null));
        // The start calls run one after another on the main thread; startTab blocks it for up to
        // 10 s and startDownloadProxySdk for up to 15 s while they wait for answers.
        startTvkPlayer();
        startPlayer();
        startStatistics();
        startTab();
        startOldPlayerSdk();
        startDownloadProxySdk();
    }

    /** The page's picture-in-picture changes go to 001's player page. */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, android.content.res.Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // player stays null until startPlayer has run, and the player may have no page plugin, so
        // both are checked before forwarding the change.
        if (player != null && player.pagePlugin() != null) {
            player.pagePlugin().onPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }

    /**
     * 001's player SDK, as an app calls it: init, a long-video player attached to this page, a URL
     * to play. No licence is installed here and the licence check refuses, so the player reports
     * the refusal through NotAuthorizedCallback instead of playing.
     */
    void startPlayer() {
        // The callback only writes a line; nothing here stops the following calls when the check
        // refuses, so they still run and report their own outcome.
        com.tencent.qqlive.svpplayer.PlayerInitTaskKt.init(new com.tencent.qqlive.svpplayer.PlayerInitConfig(getApplication())
                .setNotAuthorizedCallback(context -> report("player: not authorized, the licence check refused")));
        // Kept in a field rather than a local so onPictureInPictureModeChanged can reach the
        // player's page later.
        player = com.tencent.qqlive.svpplayer.PlayerFactoryKt
                .createLongVideoPlayer(new com.tencent.qqlive.svpplayer.pluginconfig.LongVideoPlayerConfig(), 0);
        // Attaching comes before loadVideo so the player already has its page and container when
        // the video is given to it.
        player.attachToPage(this, playerView);
        player.registerCallback(new com.tencent.qqlive.svpplayer.PlayerCallback() {
            @Override
            public void onPlayerStateChanged(com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState state) {
                report("player: state " + state);
            }
        });
        // setAutoPlay(true) asks for playback to begin without a separate play call.
        player.loadVideo(new com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/example.mp4").setAutoPlay(true));
        // getChildCount() > 0 holds once any view is in playerView; startTvkPlayer has already
        // added its view, so this can be true whether or not attachToPage added one.
        report("player: created, page attached: " + (playerView.getChildCount() > 0));
    }

    /**
     * 002's TVK_ SDK: init, point UrlConfig's config and report hosts at a loopback server and fetch
     * the player and ad configs from it, make the player view and its manager and open a vid; the app
     * key check refuses the open.
     */
    void startOldPlayerSdk() {
        try {
            // Requests routed to "/" all get the same {"ret":0} body, and each URI is logged so
            // the report shows which config paths the SDK asked for.
            LoopbackServer config = new LoopbackServer();
            config.route("/", request -> {
                report("002 config server got " + request.uri);
                return new LoopbackServer.Response(200, "{\"ret\":0}".getBytes());
            });
            com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr.initSdk(this, "example-key", "10001");
            // The report address is taken apart because the host config wants its host and port in
            // two fields, mdevstat_address and mdevstat_address_port.
            java.net.URI reportAddress = java.net.URI.create(config.url("/"));
            com.tencent.qqlive.mediaplayer.config.UrlConfig.parseHostConfig(new org.json.JSONObject(
                    "{\"host_config\":{\"ad_config_cgi_host\":\"" + config.url("/commdatav2") + "\",\"sdk_config_cgi_host\":\""
                            + config.url("/getmfomat") + "\",\"mdevstat_address\":\"" + reportAddress.getHost()
                            + "\",\"mdevstat_address_port\":" + reportAddress.getPort() + "}}"));
            // Both updates start after parseHostConfig, so they go to the loopback hosts just set;
            // their requests show up later through the "/" route's log lines.
            com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.updatePlayerConfigAsync();
            com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.updateAdConfigAsync();
            com.tencent.qqlive.mediaplayer.view.IVideoViewBase view =
                    com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr.createVideoView(this);
            // The SDK returns an interface type, so it is cast to View to add it; this relies on
            // the returned object being an Android View.
            playerView.addView((android.view.View) view);
            // isAuthorized is read here only so the outcome of the key check appears in the
            // report.
            report("002: player view made, app key authorized: "
                    + com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr.isAuthorized());
            com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer mp =
                    com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr.createMediaPlayer(this, view);
            // The listeners only write report lines; the error listener also returns true.
            mp.setOnVideoPreparedListener(p -> report("002: video prepared"));
            mp.setOnCompletionListener(p -> report("002: completed"));
            mp.setOnErrorListener((p, model, what, extra, detail, info) -> {
                report("002: error " + model + "/" + what);
                return true;
            });
            com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo video = new com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo();
            video.setVid("v0001");
            mp.openMediaPlayer(this, new com.tencent.qqlive.mediaplayer.api.TVK_UserInfo(), video, "hd", 0, 0);
            // isPlaying is read straight after the open call, so it shows the state the refused
            // open left the player in.
            report("002: openMediaPlayer(v0001) stopped at the licence check, playing: " + mp.isPlaying());
        } catch (java.io.IOException | org.json.JSONException e) {
            report("002: no config server " + e);
        }
    }

    /**
     * 003's player through the TVK API: init with the player and ad config servers on loopback
     * (first, as 001's init below inits the same SDK), a video view and a player from the SDK's
     * factory, its listeners, a local file to open. No licence is installed, so the player answers
     * the open with error 111005 instead of playing.
     */
    void startTvkPlayer() {
        try {
            LoopbackServer config = new LoopbackServer();
            config.route("/", request -> {
                report("003 config server got " + request.uri);
                return new LoopbackServer.Response(200, "{}".getBytes());
            });
            // Both static URLs are assigned before initSdk, so the player and ad config fetches go
            // to this loopback server.
            com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore.PLAYER_CONFIG_URL = config.url("/getmfomat");
            com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore.AD_CONFIG_URL = config.url("/getadconfig");
            com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.initSdk(this, "example-key");
            com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase view =
                    com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.getProxyFactory().createVideoView(this, false, false);
            // The view is cast to View for the same reason as in startOldPlayerSdk, and is added
            // next to the views the other SDKs put in playerView.
            playerView.addView((android.view.View) view);
            com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer player =
                    com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.getProxyFactory().createMediaPlayer(this, view);
            // getDuration is reported in milliseconds, as the line's text says.
            player.setOnVideoPreparedListener(mp -> report("003: prepared, duration " + mp.getDuration() + " ms"));
            player.setOnErrorListener((mp, error) -> {
                report("003: error " + error.getFullErrorCode());
                return true;
            });
            // Only a path under the cache directory is built; no file is written there by this
            // method.
            java.io.File media = new java.io.File(getCacheDir(), "example.mp4");
            report("003: player made, opening " + media.getName());
            player.openMediaPlayerByUrl(this, media.getPath(), "", 0, 0);
        } catch (java.io.IOException e) {
            report("003: no config server " + e);
        }
    }

    /**
     * 004's download-proxy SDK: init, then ask for a vid's play URL with its pre-roll ads, as an app
     * does (buildPlayUrlReqCGI). The video info comes from a loopback getvinfo CGI, the ads from a
     * loopback ad server that the ad SDK's own server config points at; the proxy (the engine
     * stand-in) serves both. Prints the URL and the ads, or the error.
     */
    void startDownloadProxySdk() {
        try {
            // The getvinfo answer holds one vi entry: fn example.mp4, td 60, fs 1000, and one ui
            // whose url is this server's own /media/ path.
            LoopbackServer cgi = new LoopbackServer();
            cgi.route("/getvinfo", request -> new LoopbackServer.Response(200, ("<?xml version=\"1.0\"?><root><s>o</s>"
                    + "<vl><vi><fn>example.mp4</fn><td>60</td><fs>1000</fs><ul><ui><url>" + cgi.url("/media/")
                    + "</url></ui></ul></vi></vl></root>").getBytes()));
            LoopbackServer ads = new LoopbackServer();
            // The ad answer holds one adLoc and one ad item: order_id 9001, type 1, duration 15, a
            // link to /click, and an image with vid example_ad whose url is on this same ad
            // server.
            ads.route("/livemsg", request -> new LoopbackServer.Response(200, ("<?xml version=\"1.0\"?><root><adLoc>"
                    + "<aid>1</aid><oaid>1</oaid><duration>60</duration></adLoc><adList><item><order_id>9001</order_id>"
                    + "<type>1</type><duration>15</duration><link>" + ads.url("/click") + "</link><ReportTime>0</ReportTime>"
                    + "<image><vid>example_ad</vid><cs>1024</cs><url>" + ads.url("/media/example_ad.mp4")
                    + "</url></image></item></adList></root>").getBytes()));
            // The "/" route answers 200 with an empty body and, unlike the "/" routes of the other
            // start methods, logs nothing.
            ads.route("/", request -> new LoopbackServer.Response(200, new byte[0]));
            // vinfo_cgi_host and vinfo_cgi_host_bk both get the same /getvinfo URL, so whichever
            // of the two the proxy uses reaches this server.
            com.tencent.dmproxy.api.TVK_DMProxyConfig.setDMProxyConfig("{\"player_host_config\":{\"vinfo_cgi_host\":\""
                    + cgi.url("/getvinfo") + "\",\"vinfo_cgi_host_bk\":\"" + cgi.url("/getvinfo") + "\"}}");
            // the ad SDK's server config, as its config server would answer it
            StringBuilder adServers = new StringBuilder();
            // Each name becomes an element whose text is the ad server's URL for "/name?"; for
            // example "log" gives <log> around ads.url("/log?").
            for (String name : new String[] {"timestamp", "mediahls", "adid", "exceptionurl", "log", "frequency", "hls",
                    "secclick", "template"}) {
                adServers.append('<').append(name).append('>').append(ads.url("/" + name + "?")).append("</").append(name).append('>');
            }
            // initParams is called with the activity before AdConfig is used below.
            com.tencent.ads.utility.Utils.initParams(this);
            // The hand-built XML is parsed with the JDK's DOM parser and the Document handed to
            // updateSharedPreferences; it sets expiredtime 7200, ad and allNetworkAd to true, and
            // oid to the /livemsg route, which is where the ad XML above is served.
            com.tencent.ads.service.AdConfig.getInstance().updateSharedPreferences(javax.xml.parsers.DocumentBuilderFactory
                    .newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                            "<root><config><expiredtime>7200</expiredtime><mmaconfig>" + ads.url("/mmaconfig?")
                            + "</mmaconfig><updateurl>" + ads.url("/updateurl?") + "</updateurl></config><controller><ad>true</ad>"
                            + "<allNetworkAd>true</allNetworkAd></controller><server><oid>" + ads.url("/livemsg?") + "</oid>" + adServers + "</server></root>"))));
            // Both the player SDK and SdkUtil are initialised before isAuthorized is read on the
            // next line.
            com.tencent.qqlive.sdk.TVKSdkManager.initSdk(this, "example-key");
            com.tencent.dmproxy.logic.SdkUtil.init(this, "10001");
            report("004: app key authorized: " + com.tencent.dmproxy.logic.SdkUtil.isAuthorized());
            com.tencent.dmproxy.api.TVK_BuildConfig.setDebugEnable(false);
            com.tencent.dmproxy.logic.DmproxyManager proxy = new com.tencent.dmproxy.logic.DmproxyManager();
            // A count of one: whichever listener method fires first releases the wait below.
            java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
            proxy.setOnGetRecieveUrl(new com.tencent.dmproxy.api.TVK_IDMProxy.OnGetRecieveUrlListener() {
                @Override
                public void onGetRecieveUrl(com.tencent.dmproxy.api.TVK_VideoUrlInfo info) {
                    // When getAdList() is null, "-" is printed in place of the first ad's local
                    // URL.
                    report("004: play url " + info.getVideoUrl() + " (data id " + info.getDataId() + "), "
                            + info.getAdCount() + " pre-roll ad(s), " + info.getAdAllTime() + " s, first at "
                            + (info.getAdList() == null ? "-" : info.getAdList().get(0).getLocalUrl()));
                    answered.countDown();
                }

                @Override
                public void onGetRecieveUrlError(int code, String msg) {
                    report("004: play url error " + code + " " + msg);
                    answered.countDown();
                }
            });
            // The play-position listener always answers 0.
            proxy.setOnReportPlayPositionListener(() -> 0);
            proxy.buildPlayUrlReqCGI(this, new com.tencent.dmproxy.api.TVK_UserInfo(), "example_vid", "example_cid", "hd",
                    false, false);
            // await returns false if neither listener method fired within 15 s, and the main
            // thread stays blocked until then.
            report("004: answered " + answered.await(15, java.util.concurrent.TimeUnit.SECONDS));
        } catch (Exception e) {
            report("004: no CGI or ad server " + e);
        }
    }

    /** 003's statistics SDK: report an event and an exception to a loopback report server. */
    void startStatistics() {
        try {
            LoopbackServer server = new LoopbackServer();
            // Each request is logged with its body length and URI, and every one gets the same
            // {"ret":0} answer.
            server.route("/", request -> {
                report("report server got " + request.body.length + " bytes on " + request.uri);
                return new LoopbackServer.Response(200, "{\"ret\":0}".getBytes());
            });
            // Both report URLs are set before any event is tracked, so the SDK's reports go to
            // this server.
            StatConfig.setStatReportUrl(server.url("/stat"));
            StatConfig.setBossReportUrl(server.url("/boss"));
            Properties properties = new Properties();
            properties.setProperty("page", "example");
            StatService.trackCustomKVEvent(this, "example_start", properties, null);
            StatService.reportException(this, new IllegalStateException("example exception"));
            // This only says both calls returned; whether the reports arrived shows in the
            // server's own lines, which may come later.
            report("statistics: event and exception handed to StatService");
        } catch (java.io.IOException e) {
            report("statistics: no report server " + e);
        }
    }

    /**
     * 001's A/B-toggle and remote-config SDK (TAB): start it against a loopback toggle/config
     * server (tab.sdk.host points the SDK at it), then read a toggle and a config it fetched.
     */
    void startTab() {
        try {
            LoopbackServer server = new LoopbackServer();
            // The toggle route decodes the request body with GetTabToggleRequest.ADAPTER and
            // answers with one toggle, example_new_ui, set to TOGGLE_STATUS_ON.
            server.route("/config.tab.example/", request -> {
                try {
                    com.tencent.tab.sdk.pbdata.GetTabToggleRequest toggleRequest =
                            com.tencent.tab.sdk.pbdata.GetTabToggleRequest.ADAPTER.decode(request.body);
                    report("tab server: toggle request from app " + toggleRequest.app_id + ", guid " + toggleRequest.guid);
                    java.util.Map<String, com.tencent.tab.sdk.pbdata.ToggleInfo> toggles = new java.util.HashMap<>();
                    toggles.put("example_new_ui", new com.tencent.tab.sdk.pbdata.ToggleInfo("example_new_ui",
                            com.tencent.tab.sdk.pbdata.ToggleStatus.TOGGLE_STATUS_ON, null));
                    return new LoopbackServer.Response(200, new com.tencent.tab.sdk.pbdata.GetTabToggleResponse(
                            com.tencent.tab.sdk.pbdata.ServerResponseStatus.RES_STATUS_SUCCESS, 1L, toggles, null).encode());
                } catch (java.io.IOException e) {
                    return new LoopbackServer.Response(400, new byte[0]);
                }
            });
            // The config route does not read the request body; it always answers with one item,
            // example_bitrate, whose value is the string "1800".
            server.route("/config.service.example/", request -> {
                java.util.Map<String, com.tencent.tab.sdk.pbdata.RconfigItem> configs = new java.util.HashMap<>();
                configs.put("example_bitrate", new com.tencent.tab.sdk.pbdata.RconfigItem.Builder()
                        .key("example_bitrate").value("1800").build());
                return new LoopbackServer.Response(200, new com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse(
                        com.tencent.tab.sdk.pbdata.ServerResponseStatus.RES_STATUS_SUCCESS, 1L, configs, null).encode());
            });
            // Set before any TAB call, so the SDK already sees the loopback host when it is
            // initialised and created.
            System.setProperty("tab.sdk.host", server.url(""));
            com.tencent.tab.sdk.core.impl.TabSDKCoreInitTask.init(getApplication());
            com.tencent.tab.sdk.core.impl.TabSDK tab = com.tencent.tab.sdk.core.impl.TabSDKFactory.singleton().create(
                    new com.tencent.tab.sdk.core.impl.TabSDKSetting.TabSDKSettingBuilder()
                            .setAppId("example").setAppKey("example-key").setGuid("example-guid").build());
            // A count of two because start takes two listeners and the same one is passed for
            // both, so two finished refreshes are waited for.
            java.util.concurrent.CountDownLatch refreshed = new java.util.concurrent.CountDownLatch(2);
            com.tencent.tab.sdk.core.export.listener.ITabRefreshListener listener = error -> {
                report("tab: refresh finished, result " + error.getResultCode());
                refreshed.countDown();
            };
            tab.start(listener, listener);
            // finished is false if fewer than two refreshes finished within 10 s.
            boolean finished = refreshed.await(10, java.util.concurrent.TimeUnit.SECONDS);
            // The fence keeps the listener lambda strongly reachable until the wait is over; if
            // the SDK held its listeners only weakly, the lambda could otherwise be collected and
            // the count would not reach zero.
            java.lang.ref.Reference.reachabilityFence(listener);
            // The toggle and config are read whether or not the wait succeeded, so on a timeout
            // they show whatever the SDK held at that point; getIntByKey reads the served "1800"
            // as a number.
            report("tab: started " + finished + ", toggle example_new_ui on = " + tab.getTabToggle().isOnByKey("example_new_ui")
                    + ", config example_bitrate = " + tab.getTabConfig().getIntByKey("example_bitrate"));
        } catch (java.io.IOException | InterruptedException e) {
            report("tab: no toggle server " + e);
        }
    }
}
