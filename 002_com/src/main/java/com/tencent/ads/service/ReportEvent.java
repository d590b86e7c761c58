/*
 * Carries one report ping: its url, its params or JSON attachment, a retry count and result flags.
 * serialize and parse turn an event into a single string and back, joining repeat count, url,
 * success flag and attachment with a fixed separator token. params, token, reported, extra and
 * reqId are not written to that string, so a round trip loses them.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.AdUtils;

import java.util.Map;

public class ReportEvent {

	private static final String SEPARATOR = "tencent_ads_reportevent";

	private String url;

	/**
	 * 已重试次数
	 */
	private int repeatCount;

	/**
	 * 打点参数
	 */
	private Map<String, String> params;

	/**
	 * 附件
	 */
	private String attachment;

	private String token;

	private boolean success;

	private boolean reported;

	public String extra;

	/** The request id the ping is sent under (createUrl's reqId). */
	public String reqId;

	public String getUrl() {
		return url;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void incrementRepeatCount() {
		this.repeatCount++;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}


	/**
	 * repeatCount
	 * <p>
	 * url
	 * <p>
	 * reportState
	 * <p>
	 * attachment
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		// Fields go in the fixed order count, url, success, attachment, and the last separator is
		// always written. For count 2, url "u" and success false with no attachment, the result is
		// "2", separator, "u", separator, "false", separator.
		sb.append(repeatCount).append(SEPARATOR).append(url).append(SEPARATOR).append(success).append(SEPARATOR);
		if (!TextUtils.isEmpty(attachment)) {
			sb.append(attachment);
		}
		return sb.toString();
	}

	/**
	 * 根据SEPARATOR 反序列化
	 */
	public static ReportEvent parse(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		// The separator has no regex metacharacters, so it splits literally. String.split drops
		// trailing empty strings, so an event serialized without an attachment yields exactly
		// three parts.
		String[] values = str.split(SEPARATOR);
		if (values.length < 3) {
			return null;
		}
		ReportEvent event = new ReportEvent();
		// A count that is not numeric leaves repeatCount at 0 instead of failing.
		if (AdUtils.isNumeric(values[0])) {
			event.repeatCount = Integer.parseInt(values[0]);
		}
		event.url = values[1];
		// Only the exact text "true" counts as success; any other value gives false.
		event.success = "true".equals(values[2]);
		if (values.length > 3) {
			event.attachment = values[3];
		}
		return event;
	}

	/** A POST body (JSON) when set; else the params go as a GET query. */
	public String getJson() {
		return attachment;
	}

	public Map<String, String> getData() {
		return params;
	}

	/** These events carry their params unencrypted. */
	public boolean isNeedEncryptData() {
		return false;
	}

	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

}
