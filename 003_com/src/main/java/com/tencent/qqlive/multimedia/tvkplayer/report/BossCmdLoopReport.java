/*
 * Builds a quality report from player events: it keeps the vid from the map of the latest event
 * 201 and adds it, with report_type 0, to the common parameters that PlayerQualityReportBase
 * collects. Both overrides are synchronized, so the write in onEvent and the read in
 * fillCommonParams share one lock.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParams;

import java.util.Map;

final public class BossCmdLoopReport extends PlayerQualityReportBase {
	
	private static class VidHolder {
		private String vid;
	}
	
	private VidHolder vidState = new VidHolder();
	
	public BossCmdLoopReport(Context context) {
		super(context, BossCmdLoopReport.BOSS_CMD_LOOP_QUALITY);
	}
	
	@Override
	protected synchronized void fillCommonParams(ReportParams params) {
		super.fillCommonParams(params);
		
		params.put("report_type", 0);
		params.put("vid", vidState.vid);
	}
	
	@Override
	public synchronized void onEvent(int what, int arg1, int arg2, String str, Object obj) {
		try {
			switch(what) {
				case 201: {
					final Map objMap = (Map)obj;
					
					// A map without "vid" keeps the earlier vid, since that is passed as the
					// default. A payload that is not a Map throws here; the exception is logged
					// and the event never reaches super.onEvent.
					vidState.vid 			   = IntParser.getValue(objMap, "vid"			  , vidState.vid);
				} break;
			}
			super.onEvent(what, arg1, arg2, str, obj);
		} catch (Exception e) {
			Logger.printException(TAG, e);
		}
	}
	
	private static final String TAG       = "TVKBossCmdLoopReport[TVKBossCmdLoopReport.java]";
	private static final String BOSS_CMD_LOOP_QUALITY = "boss_cmd_loop_quality";
}
