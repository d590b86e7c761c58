/*
 * Holds one playback session's timings, settings and short event records, and pushes each setting
 * to a statistics target as a value under a fixed short key. Setters store the value locally and
 * then send it. Time setters instead have the target fill a two-element array. Every send goes
 * through static calls guarded by the class-wide loaded flag, so all instances feed the same
 * target, and reportNow sends what was collected to a host and port. reset and clearRecords clear
 * local state only, while clearStatistics asks the target to drop its data.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.api.JniStatistic;
import com.tencent.qqlive.api.StatisticEngine;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects playback statistics for the native JniStatistic library, or its stand-in when the library
 * did not load. Throwables thrown by native calls are swallowed.
 */
public class JniReport implements Serializable{


	public static String REPORT_HOST = "report.example";
	public static String BK_REPORT_HOST = "report-backup.example";
	private static final long serialVersionUID = -4230208944569370501L;
	/**
	 * Set once when the class initialises; setLoaded can override it for all instances. Without
	 * the native library its stand-in, StatisticEngine, takes the fields and sends them.
	 */
	private static boolean loaded;
	/**
	 * True when JniStatistic reports a failed load; every forwarding method then calls the
	 * same-named StatisticEngine method instead.
	 */
	private static boolean engine;
	static {
		// Fixed here at class initialisation; nothing in this class changes engine afterwards.
		engine = !JniStatistic.isLoadSucceed();
		// Sending is therefore on by default; setLoaded(false) turns every send into a no-op and
		// makes reportNow return -1.
		loaded = true;
	}
	
	public JniReport() {}

	
	/**
	 * Per-instance list of comma-joined event rows, capped at 16 by addRecord.
	 */
	private ArrayList<String> records = new ArrayList<String>();

	/**
	 * Rows past the 16th are dropped silently; e.g. addRecord(1, 2, 3, 4, 5, 6) stores
	 * 1,2,3,4,5,6.
	 */
	public void addRecord(int cmd, int seq, int cur, int res, int target, int type) {
		if (records.size() >= 16){
			return;
		}
		StringBuilder str = new StringBuilder();
		str.append("").append(cmd).append(',').append(seq).append(',')
			.append(cur).append(',').append(res).append(',').append(target)
			.append(',').append(type);
		records.add(str.toString());
	}

	private String pageId;
	
	public static void setLoaded(boolean loaded) {
		JniReport.loaded = loaded;
	}
	
	public static boolean isLoaded() {
		return loaded;
	}
	private String guid;
	/**
	 * The guid is stored even when loaded is false or the value is empty; only the send is
	 * skipped.
	 */
	public synchronized void setGuid(String guid) {
		this.guid = guid;
		try {
			if (loaded)
				sendStringKVNow((short) 10, guid);
		} catch (Throwable t) {
		}
	}

	public synchronized void setChannel(String strChan) {
		if (loaded && !TextUtils.isEmpty(strChan))
			sendStringKVNow((short) 6, strChan);
	}
	
	public synchronized void setAppKey(String appKey) {
		if (loaded && !TextUtils.isEmpty(appKey))
			sendStringKVNow((short) 61, appKey);
	}
	
	public synchronized void setBizType(String bizType) {
		if (loaded && !TextUtils.isEmpty(bizType))
			sendStringKVNow((short) 34, bizType);
	}
	private int status;
	
	public synchronized void setStatus(int status) {
		this.status = status;
		if (loaded)
			sendIntKV((short) 11, status);
	}
	private long startTime;
	public synchronized long getStartTime() {
		return startTime;
	}

	/**
	 * Filled in place by fetchTimeVal, and the getter hands out this same array, so a later reset
	 * zeroes what callers hold.
	 */
	private long[] startTimeVal = new long[2];
	public synchronized long[] getStartTimeVal() {
		return startTimeVal;
	}
	
	/**
	 * The argument is only stored locally; the array is filled by the target's getTimeVal,
	 * independent of startTime.
	 */
	public synchronized void setStartTime(long startTime) {
		this.startTime = startTime;
		try {
			if (loaded)
				fetchTimeVal(startTimeVal);
		} catch (Throwable t) {
		}
	}
	private long endTime;

	private long[] endTimeVal = new long[2];
	public synchronized long[] getEndTimeVal() {
		return endTimeVal;
	}
	public synchronized long getEndTime() {
		return endTime;
	}

	/**
	 * Wraps each row in brackets and joins them with commas, e.g. two rows give
	 * [1,2,3,4,5,6],[7,8,9,10,11,12]; no rows give an empty string.
	 */
	public String joinRecords() {
		StringBuilder sb = new StringBuilder();
		int len = records.size();
		for(int i = 0; i < len; ++i) {
			if(sb.length() != 0) {
				sb.append(',');
			}
			String s = records.get(i);
			sb.append("[").append(s).append("]");
		}
		return sb.toString();
	}
	
	public void clearRecords(){
		if(records != null)
			records.clear();
	}
	
	private long bufferTime;
	public synchronized long getBufferTime() {
		return bufferTime;
	}
	
	private long[] bufferTimeVal = new long[2];
	public synchronized long[] getBufferTimeVal() {
		return bufferTimeVal;
	}

	private long seekTime;
	public synchronized long getSeekTime() {
		return seekTime;
	}
	private long[] seekTimeVal = new long[2];
	public synchronized long[] getSeekTimeVal() {
		return seekTimeVal;
	}

	public synchronized void setSeekTime(long seekTime) {
		this.seekTime = seekTime;
		if (loaded)
			fetchTimeVal(seekTimeVal);
	}
	private int playMode;
	public synchronized void setPlayMode(int playMode) {
		this.playMode = playMode;
		if (loaded)
			sendIntKV((short) 211, playMode);
	}
	
	public synchronized void setNetworkType(String nettype) {
		if (loaded)
			sendStringKVNow((short) 222, nettype);
	}
	private int definition;
	public void setDefinition(int definition) {
		this.definition = definition;
		if (loaded)
			sendIntKV((short) 213, definition);
	}
	private int format;
	public void setFormat(int format) {
		this.format = format;
		if (loaded)
			sendIntKV((short) 214, format);
	}

	private String sessionId;
	
	public synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		if (loaded)
			sendStringKVNow((short) 217, sessionId);
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
		if (loaded)
			sendStringKVNow((short) 219, pageId);
	}
	
	private String qqNumber;
	/**
	 * An empty or null number becomes "0", so key 218 is still sent when loaded.
	 */
	public void setQqNumber(String qq){
		if(TextUtils.isEmpty(qq))
			this.qqNumber = "0";
		else
			this.qqNumber = qq;
		Logger.printLog("", 0, 50, "Jordan", "this.QQ=" + qqNumber);
		if (loaded)
			sendStringKVNow((short) 218, this.qqNumber);
	}
	
	public void sendCommand(short cmd) {
		try {
			if (loaded)
				if (engine) StatisticEngine.setCommand(cmd); else JniStatistic.setCommand(cmd);
		} catch (Throwable t) {
		}
	}
	private long pauseTime;
	public long getPauseTime() {
		return pauseTime;
	}
	private long[] pauseTimeVal = new long[2];
	public long[] getPauseTimeVal() {
		return pauseTimeVal;
	}
	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
		if (loaded)
			fetchTimeVal(pauseTimeVal);
	}
	private long resumeTime;
	public long getResumeTime() {
		return resumeTime;
	}
	private long[] resumeTimeVal = new long[2];
	public long[] getResumeTimeVal() {
		return resumeTimeVal;
	}
	public void setResumeTime(long resumeTime) {
		this.resumeTime = resumeTime;
		if (loaded)
			fetchTimeVal(resumeTimeVal);
	}
	public void setKey9Value(String value) {
		if (loaded)
			sendStringKVNow((short) 9, value);
	 }

	private String reportId;
	public synchronized void setReportId(String reportId) {
		// An empty id is ignored entirely: the stored id keeps its old value and nothing is sent.
		if(!TextUtils.isEmpty(reportId)) {
			this.reportId = reportId;
			if (loaded)
				sendStringKVNow((short) 7, reportId);
		}
	}
	
	public synchronized void setErrorCount(int errorCount) { 
		// Zero and negative counts are never sent.
		if (errorCount > 0 && loaded) {
			sendIntKV((short) 25, errorCount);
		}
	}
	
	public Map<Integer, Integer> counters = new HashMap<Integer, Integer>();
	private long totalTime;
	public synchronized long getTotalTime() {
		return totalTime;
	}
	private long[] totalTimeVal = new long[2];
	public synchronized long[] getTotalTimeVal() {
		return totalTimeVal;
	}
	/**
	 * Zeroes the timing fields and arrays in place, keeping each array's identity, but leaves
	 * records, settings and the target's data untouched.
	 */
	public synchronized void reset() {
		resumeTime = pauseTime = startTime = bufferTime = seekTime =
			totalTime = endTime = 0;
		zeroArray(resumeTimeVal);
		zeroArray(pauseTimeVal);
		zeroArray(startTimeVal);
		zeroArray(bufferTimeVal);
		zeroArray(seekTimeVal);
		zeroArray(totalTimeVal);
		zeroArray(endTimeVal);
	}
	
	public static void zeroArray(long array[]) {
		if(array != null) {
			Arrays.fill(array, 0);
		}
	}
	
	
	
	public void sendIntKV(short key, int value) {
		try {
			if (loaded)
				if (engine) StatisticEngine.setIntKV(key, value); else JniStatistic.setIntKV(key, value);
		} catch (Throwable t) {
		}
	}
	
	public void sendLongKV(short key, long value) {
		try {
			if (loaded)
				if (engine) StatisticEngine.setLongKV(key, value); else JniStatistic.setLongKV(key, value);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Empty or null values are skipped here, so every string setter that routes through this
	 * method sends nothing for them.
	 */
	public void sendStringKVNow(short key, String value) {
		try {
			if (loaded) {
				if (!TextUtils.isEmpty(value))
				if (engine) StatisticEngine.setStringKV(key, value); else JniStatistic.setStringKV(key, value);
			}
		} catch (Throwable t) {
		}
	}
	
	public void fetchTimeVal(long[] buffer) {
		try {
			if (loaded)
				if (engine) StatisticEngine.getTimeVal(buffer); else JniStatistic.getTimeVal(buffer);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Static like markTime, so it needs no instance, yet it still obeys loaded and engine.
	 */
	public static void sendTimeVal(short key, long s, long us) {
		try {
			if (loaded)
				if (engine) StatisticEngine.setTimeVal(key, s, us); else JniStatistic.setTimeVal(key, s, us);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Returns -1 when loaded is false or the call throws, otherwise whatever report returns; the
	 * timeout is read from PlayerConfig on each call.
	 */
	public int reportNow(String host, short port) {
		try {
			if (!loaded)
				return -1;

			return engine ? StatisticEngine.report(host, port, false, PlayerConfig.getTimeoutMs())
					: JniStatistic.report(host, port, false, PlayerConfig.getTimeoutMs());
		} catch (Throwable t) {
			return -1;
		}
	}
	
	public void clearStatistics() {
		try {
			if (loaded)
				if (engine) StatisticEngine.clear(); else JniStatistic.clear();
		} catch (Throwable t) {
		}
	}
	
	public static void markTime(short key) {
		try {
			if (loaded)
				if (engine) StatisticEngine.setTime(key); else JniStatistic.setTime(key);
		} catch (Throwable t) {
		}
	}
}
