/*
 * Builds a quality report from player events and adds the result to the common parameters of
 * PlayerQualityReportBase. onEvent copies values from each event's map into VodPlayState and the
 * two seek fields, then forwards the event to the base class. Event 12 is handled after the base
 * class returns, when playSource is derived from the video info. fillCommonParams turns the stored
 * state into report keys, and resetState clears it between plays. Every override is synchronized,
 * so updates and reads go through the same lock.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.Map;

final public class BossCmdVodReport extends PlayerQualityReportBase {
	
	/**
	 * Holds the values taken from event maps for one play; resetState replaces the whole object
	 * rather than clearing fields one by one.
	 */
	private static class VodPlayState {
		private int     		 vodFormatId;
		private int     		 playSource;
		private String  		 vid;
		private String  		 speedRatio;
		private long    		 currentPosition;
		private boolean 		 useDlna;
		private String           seekRecord = "";
		private long             duration;
		
	}

	private VodPlayState     playState = new VodPlayState();
	/**
	 * -1 means no seek has finished yet; otherwise it is the end position of the latest seek,
	 * which becomes the origin of the next seek_record entry.
	 */
	private long             lastSeekPosition = -1;
	/**
	 * Start position from event 5, used whenever no seek or current position is known yet.
	 */
	private long             startPosition = 0;
	
	public BossCmdVodReport(Context context) {
		super(context, BossCmdVodReport.BOSS_CMD_VOD);
	}
	
	@Override
	protected synchronized void resetState() {
		// A new state object resets seekRecord to an empty string and every number to zero before
		// the base class resets its own state.
		playState = new VodPlayState();
		super.resetState();
		lastSeekPosition = -1;
		startPosition = 0;
	}
	
	@Override
	protected synchronized void fillCommonParams(ReportParams params) {
		super.fillCommonParams(params);
		
		params.put("playno", 0);
		params.put("vodf", playState.vodFormatId);
		// Integer division, so a duration of 125500 is sent as 125.
		params.put("vtime", playState.duration / 1000);
		params.put("use_dlna", playState.useDlna ? 1 : 0);
		params.put("vid", playState.vid);
		params.put("play_source", playState.playSource);
		params.put("seek_record", playState.seekRecord);
		// Example: after one seek ending at 5000, seekRecord is non-empty and lastSeekPosition is
		// 5000, so 5000 is sent. With no seek yet, startPosition is sent.
		params.put("last_preview_span", (!TextUtils.isEmpty(playState.seekRecord) && lastSeekPosition >= 0 ? lastSeekPosition: startPosition));
		// A position of 0, which is the value after a reset, falls back to the start position.
		params.put("exit_time", (playState.currentPosition > 0 ? playState.currentPosition : startPosition));
		params.put("speed_ratio", playState.speedRatio);
	}
	
	@Override
	public synchronized void onEvent(int what, int arg1, int arg2, String str, Object obj) {
		try {
		
			// Values in this switch are stored before the event is handed to the base class.
			switch(what) {
				case 5: {
					// Only this case checks the payload type. The other cases cast obj directly,
					// so a non-map payload throws; the exception is logged and super.onEvent is
					// skipped.
					if (obj != null && obj instanceof Map) {
						final	 Map objMap         = (Map)obj;
						startPosition = IntParser.getValue(objMap, "startposition", startPosition);
					}
				} break;
				case 16: {
					final Map  objMap = (Map)obj;
					playState.currentPosition 	= IntParser.getValue(objMap, "currentposition" , playState.currentPosition);
				} break;
				case 108: {
					final Map  objMap = (Map)obj;
					playState.currentPosition 	= IntParser.getValue(objMap, "currentposition" , playState.currentPosition);
				} break;
				case 113: {
					final Map  objMap = (Map)obj;
					playState.currentPosition   = IntParser.getValue(objMap, "currentposition" , playState.currentPosition);
				} break;
				case 107: {
                    Map  objMap = (Map)obj;

                    // A null payload throws on this get; the exception is logged and the event is
                    // dropped.
                    String switchDefn = (String)objMap.get("switchDefn");
                    // a definition switch is not reported at all
                    if (!TextUtils.isEmpty(switchDefn) && switchDefn.equalsIgnoreCase("true"))
                        return;

                    playState.currentPosition = IntParser.getValue((Map)obj, "currentposition" , playState.currentPosition);
				} break;

                case 109: {
                    final Map objMap = (Map)obj;
                    // Missing seek times become 0, not earlier values.
                    final long seekPsTime = IntParser.getValue(objMap, "seekpstime" , 0L);
                    final long seekETime = IntParser.getValue(objMap, "seeketime" , 0L);
                    if (!TextUtils.isEmpty(playState.seekRecord)) {
                        playState.seekRecord += "|";
                    }

                    // Each entry is origin-seekpstime-seeketime, and entries are joined by "|".
                    // Example: startPosition 0 and seeks (1000, 5000) then (6000, 9000) give
                    // 0-1000-5000|5000-6000-9000.
                    playState.seekRecord += String.valueOf((lastSeekPosition == -1) ? startPosition : lastSeekPosition) +
                            "-" + String.valueOf(seekPsTime) +
                            "-" + String.valueOf(seekETime);
                    lastSeekPosition = seekETime;
                } break;
				
				case 201: {
					final Map  objMap = (Map)obj;
					playState.vodFormatId = IntParser.getValue(objMap, "videoformatid", playState.vodFormatId);
					playState.vid 		  = IntParser.getValue(objMap, "vid", playState.vid);
				} break;
				
				case 4000: {
					final Map objMap = (Map)obj;
					playState.speedRatio = IntParser.getValue(objMap, "speed_ratio", playState.speedRatio);
				} break;
				case 102: {
					final Map objMap = (Map)obj;
					playState.duration = IntParser.getValue(objMap, "duration", playState.duration);
				} break;
			}
			
			// Reached for every event except the early return in case 107 and any exception thrown
			// above.
			super.onEvent(what, arg1, arg2, str, obj);
			
			switch(what) {
				case 12: {
					// A payload of any other type leaves playSource unchanged.
					if (obj instanceof TVKPlayerVideoInfo) {
					    playState.playSource = getBossPlaySource(((TVKPlayerVideoInfo)obj).getPlayType());
					}
				} break;
			}
		} catch (Exception e) {
			Logger.printException(TAG, e);
		}
		
	}

    // maps the player's play type to the code used in this report, 0 when unmapped
    private int getBossPlaySource(final int sdkPlaySource) {
        int bossPlaySource = 0;

        // For example, play type 2 is reported as 1 and play type 5 as 6; type 6 has no case.
        switch (sdkPlaySource) {
            case 1:
                bossPlaySource = 3;
                break;
            case 2:
                bossPlaySource = 1;
                break;
            case 3:
                bossPlaySource = 2;
                break;
            case 4:
                bossPlaySource = 4;
                break;
            case 5:
                bossPlaySource = 6;
                break;
            case 7:
                bossPlaySource = 7;
                break;
            case 8:
                bossPlaySource = 8;
                break;
        }

        return bossPlaySource;
    }
    
    private static final String TAG       = "TVKBossCmdVodReport[TVKBossCmdVodReport.java]";
	private static final String BOSS_CMD_VOD = "boss_cmd_vod";

}
