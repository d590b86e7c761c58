/*
 * Value holder for one cached event row. Id, content, status, send count and timestamp come from
 * the constructor, while reportCount and description start at 0 and the empty string and change
 * only through setters.
 */
package com.tencent.odk.player.client.storage;

import android.text.TextUtils;

/**
 * 数据库中缓存的每一条事件
 */
public class EventRecord {

	// 事件ID
	private long id;
	// 具体数据内容
	private String content;
	// 事件上报的状态
	private int status;
	// 发送次数
	private int sendCount = 0;
	// 记录的时间戳
	private long timestamp;
	private int reportCount = 0;
	// 事件的具体描述信息
	private String description = "";

	/**
	 * didSent is stored as status and attemptedCount as sendCount; millisUploaded becomes
	 * timestamp, which has no setter.
	 */
	public EventRecord(long entryId, String rawData, int didSent, int attemptedCount, long millisUploaded) {
		this.id = entryId;
		this.content = rawData;
		this.status = didSent;
		this.sendCount = attemptedCount;
		this.timestamp = millisUploaded;
	}

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public long getId() {
		return this.id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setDescription(String description) {
		// Null or empty input is ignored and the previous value is kept, so getDescription never
		// returns null.
		if (TextUtils.isEmpty(description)) {
			return;
		}
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
