/*
 * Picks which player implementations to try for a video, in order. The constructor derives the
 * current definition, HEVC flag and two codec support flags from the net video info and the play
 * type. It passes them to TVKPlayerStrategy.getPlayerTryList and throws TVKPlayerListException if
 * either info is null or the list comes back empty. nextPlayer then takes ids from the front of
 * that list one at a time, and getCurrentPlayer returns the last one taken. Both are synchronized
 * on the instance.
 */
package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * 播放器选择器
 */

public class PlayerSelector {

    /**
     * Replaced by the strategy's list during construction and consumed from the front by
     * nextPlayer.
     */
    private ArrayList<Integer> playerTryList = new ArrayList<>();

    /**
     * Passed to the strategy along with the other inputs.
     */
    private StringBuilder logBuilder = new StringBuilder();

    /**
     * Stays 0 until nextPlayer first takes an id from the list.
     */
    private int currentPlayer = 0;

    @SneakyThrows
    private void choosePlayer(TVKPlayerVideoInfo tvkPlayerVideoInfo, TVKNetVideoInfo tvkNetVideoInfo,
                              int fakepid, String playerDefn, int decodeMode) {

        String currentDefinition = null;
        boolean cachedCodecSupported = false;
        boolean dvrCachedCodecSupported = false;
        boolean isHevc = false;
        int vcodec = 0;
        int acodec = 0;

        if (null == tvkNetVideoInfo) {
            throw new TVKPlayerListException("init player backup list, TVK_NetVideoInfo is null.");
        }

        if (null == tvkPlayerVideoInfo) {
            throw new TVKPlayerListException("init player backup list, TVK_PlayerVideoInfo is null.");
        }

        // The definition is only taken when it is present and non-empty; otherwise null goes to
        // the strategy.
        if (null != tvkNetVideoInfo.getCurDefinition() &&
                !TextUtils.isEmpty(tvkNetVideoInfo.getCurDefinition().getDefn())) {
            currentDefinition = tvkNetVideoInfo.getCurDefinition().getDefn();
        }
        isHevc = tvkNetVideoInfo.isHevc();

        if (null != tvkNetVideoInfo.getCurDefinition()) {
            vcodec = tvkNetVideoInfo.getCurDefinition().getVideoCodec();
            acodec = tvkNetVideoInfo.getCurDefinition().getAudioCodec();
        }
        // Codec flags depend on play type. Types 2 and 3 accept video codecs 3, 4, 6, 7 and audio
        // codecs 2, 3. Type 1 accepts video 22, 23, 4 and audio 2. For example, type 1 with video
        // codec 6 leaves cachedCodecSupported false. Other types leave both flags false.
        if (tvkPlayerVideoInfo.getPlayType() == 2 ||
                tvkPlayerVideoInfo.getPlayType() == 3) {
            if (vcodec == 3 || vcodec == 4 || vcodec == 6 || vcodec == 7) {
                cachedCodecSupported = true;
            }
            if (acodec == 2 || acodec == 3) {
                dvrCachedCodecSupported = true;
            }
        } else if (tvkPlayerVideoInfo.getPlayType() == 1) {
            if (vcodec == 22 || vcodec == 23 || vcodec == 4) {
                cachedCodecSupported = true;
            }
            if (acodec == 2) {
                dvrCachedCodecSupported = true;
            }
        }

        // play types 4 and 5 always pass decode mode 0
        if (tvkPlayerVideoInfo.getPlayType() == 4 ||
         tvkPlayerVideoInfo.getPlayType() == 5) {
            decodeMode = 0;
        }


        playerTryList = TVKPlayerStrategy.getPlayerTryList(TVKCommParams.getApplicationContext(),
                tvkPlayerVideoInfo, currentDefinition, decodeMode, isHevc,
                fakepid, logBuilder, cachedCodecSupported, dvrCachedCodecSupported, playerDefn);

        // An empty try list aborts construction, so a built selector starts with at least one
        // player to try.
        if (0 == playerTryList.size()) {
            throw new TVKPlayerListException("choosePlayer, playerBakList is null");
        }

    }


    public PlayerSelector(TVKPlayerVideoInfo tvkPlayerVideoInfo, TVKNetVideoInfo tvkNetVideoInfo,
                          int fakepid, String playerDefn, int decodeMode) {
        choosePlayer(tvkPlayerVideoInfo, tvkNetVideoInfo, fakepid, playerDefn, decodeMode);
    }

    /**
     * Each call removes and returns the next id. Once the list is empty it returns 0 and leaves
     * currentPlayer unchanged. For example, a list [a, b] yields a, then b, then 0, with
     * getCurrentPlayer still returning b.
     */
    public synchronized int nextPlayer() {
        int player;
        if (playerTryList.isEmpty()) {
            player = 0;
        } else {
            player = playerTryList.remove(0);
            currentPlayer = player;
        }

        return player;
    }

    public synchronized int getCurrentPlayer() {
        return currentPlayer;
    }
}
