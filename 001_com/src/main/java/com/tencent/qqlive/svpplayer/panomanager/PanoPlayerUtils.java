/*
 * Holds the shared data types PanoPlayerManager reports: playback status values, error codes,
 * media and program info from getMediaInfo, and the master-playlist variants parsed by
 * getProjectionInfo.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import java.util.ArrayList;

public class PanoPlayerUtils {

    public enum PanoPlayerErrorCode {
        DECODER_AUDIO_NOT_SUPPORT,
        DECODER_AUDIO_STREAM,
        DECODER_VIDEO_NOT_SUPPORT,
        DECODER_VIDEO_STREAM,
        DEMUXER_ERROR,
        RENDERER_ERROR,
        DOWNLOAD_PROXY,
    }

    /**
     * PanoPlayerManager sets NOT_INITED, INITED, PLAYING, PAUSED and STOPPED as it handles calls.
     */
    public enum ePlayerStatus {
        PLAYER_STATUS_NOT_INITED,
        PLAYER_STATUS_INITED,
        PLAYER_STATUS_PLAYING,
        PLAYER_STATUS_PAUSED,
        PLAYER_STATUS_ENDREACHED,
        PLAYER_STATUS_STOPPED
    }

    public static class PanoPlayerMediaInfo {
        public long duration;
        public PanoProgramInfo[] ary_programinfo;

        private void reset() {
            ary_programinfo = null;
        }

        public static class PanoProgramInfo {
            public int programIndex = 0;
            /**
             * Filled from the definition's LName. programIndex equals the entry's position in
             * ary_programinfo.
             */
            public String resolution = "";
        }

    }

    public static class ProjectionInfo {
        public String master_url;
        public ArrayList<ProjectionItem> projection_list;

        public static class ProjectionItem {
            public String sub_url = "";
            /**
             * Both fields start as "", so the RESOLUTION parser can append characters with +=. A
             * variant that has no following URI line keeps sub_url as "".
             */
            public String resolution = "";
        }
    }

}
