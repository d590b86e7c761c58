/*
 * Fetches an HLS master playlist over the network and turns its variants into a VideoInfoBuilder
 * for the player. parser checks the callback and the URL suffix, then runs parserFromNet on an
 * AsyncTask worker thread; the result reaches doCallback on the main thread. parserFromNet reads
 * the playlist with MasterPlaylistParser, and parserPlaylist walks its variants. For each variant,
 * getChildUrl resolves the stream URL and getDefinitionName maps the longer resolution side to a
 * VMTDefinition name. A read or parse failure yields null, which becomes onFail.
 */
package com.tencent.qqlive.svpplayer;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import io.lindstrom.m3u8.model.MasterPlaylist;
import io.lindstrom.m3u8.model.Resolution;
import io.lindstrom.m3u8.model.Variant;
import io.lindstrom.m3u8.parser.MasterPlaylistParser;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * M3u8解析器
 */
public class M3u8Parser {

    /**
     * Prefix test for absolute variant URIs; it also matches "https" URIs.
     */
    private static final String HTTP = "http";
    private static final String TAG = "M3u8Parser";
    private static final String M3U8 = ".m3u8";

    /**
     * M3u8解析回调
     */
    public interface IParserCallback {
        /**
         * 解析成功
         *
         * @param metaBuilder 解析分辨率播放构造器
         */
        void onSuccess(@NotNull VideoInfoBuilder metaBuilder);

        /**
         * 解析失败
         */
        void onFail();
    }

    /**
     * 解析链接
     *
     * @param url      待解析的链接
     * @param callback 解析回调
     */
    public static void parser(String url, IParserCallback callback) {
        // Without a callback there is nowhere to report to, so no network work is started.
        if (callback == null) {
            return;
        }
        // The match is on the exact ending, so "a.m3u8?x=1" fails at once without a request.
        if (!url.endsWith(M3U8)) {
            callback.onFail();
            return;
        }
        // Network reading must stay off the main thread, and onPostExecute brings the result back
        // to the main thread before any callback runs.
        new AsyncTask<Void, Void, VideoInfoBuilder>() {
            @Override
            protected VideoInfoBuilder doInBackground(Void... voids) {
                return parserFromNet(url);
            }

            @Override
            protected void onPostExecute(VideoInfoBuilder metaBuilder) {
                doCallback(metaBuilder, callback);
            }
        }.execute();
    }

    /**
     * A null builder is how every earlier step signals failure.
     */
    private static void doCallback(@NotNull VideoInfoBuilder metaBuilder, IParserCallback callback) {
        if (metaBuilder == null) {
            callback.onFail();
        } else {
            callback.onSuccess(metaBuilder);
        }
    }

    private static VideoInfoBuilder parserFromNet(String url) {
        MasterPlaylistParser parser = new MasterPlaylistParser();
        MasterPlaylist playlist = null;
        // Any exception, such as a malformed URL, an I/O error or a parse error, is logged and
        // treated as no playlist.
        try {
            playlist = parser.readPlaylist(new URL(url).openStream());
        } catch (Exception e) {
            Log.e(TAG, "parserFromNet", e);
        }
        if (playlist == null) {
            return null;
        }
        return parserPlaylist(playlist, url);
    }

    private static VideoInfoBuilder parserPlaylist(MasterPlaylist playlist, String url) {
        if (playlist == null) {
            return null;
        }
        List<Variant> variants;
        if ((variants = playlist.variants()) == null) {
            return null;
        }
        VideoInfoBuilder metaBuilder = new VideoInfoBuilder();
        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            String definitionName = getDefinitionName(variant);
            String childUrl = getChildUrl(url, variant);
            if (TextUtils.isEmpty(childUrl)) {
                continue;
            }
            // Only the variant at index 0 becomes the starting stream with autoplay. The others
            // are added as switchable definitions, and a skipped index 0 leaves no starting stream
            // set.
            if (i == 0) {
                metaBuilder.playOnlineVideo(childUrl)
                        .setDefinition(definitionName)
                        .setAutoPlay(true);
            } else {
                metaBuilder.addDefinition(definitionName, childUrl);
            }
        }
        return metaBuilder;
    }

    private static String getChildUrl(String url, Variant variant) {
        if (variant == null) {
            return null;
        }
        String uri = variant.uri();
        if (uri.startsWith(HTTP)) {
            return uri;
        }
        try {
            // If the URL has no "/", lastIndexOf returns -1, the prefix is empty, and the URI is
            // returned unchanged.
            String prefix = url.substring(0, url.lastIndexOf("/") + 1);
            return prefix + uri;
        } catch (Exception e) {
            Log.e(TAG, "getChildUrl", e);
            return null;
        }
    }

    private static String getDefinitionName(Variant variant) {
        int resolution = 0;
        try {
            // Optional.get needs API 24. On older devices, or when the variant has no resolution
            // and get throws, resolution stays 0 and the name falls to HD.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resolution size = variant.resolution().get();
                resolution = Math.max(size.width(), variant.resolution().get().height());
            }
        } catch (Exception e) {
            Log.e(TAG, "getDefinitionName", e);
        }
        // the longer side of the variant's resolution picks the definition
        switch (resolution) {
            case 480:
                return VMTDefinition.SD.getMatchedName();
            case 1280:
                return VMTDefinition.SHD.getMatchedName();
            case 1920:
                return VMTDefinition.BD.getMatchedName();
            case 3840:
                return VMTDefinition.K_4.getMatchedName();
            case 7680:
                return VMTDefinition.K_8.getMatchedName();
            // Only exact values match. 1280x720 gives 1280, which is SHD, while 854x480 gives 854
            // and falls here to HD.
            default:
                return VMTDefinition.HD.getMatchedName();
        }
    }
}
