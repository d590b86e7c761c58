/*
 * Holds a middle page parsed from JSON: title, head, click URL and parallel type/content arrays.
 * Instances come only from parseMidPageJson. fetchMiddelPageJson separately downloads the raw JSON
 * text for a URL, caches it process-wide keyed by the URL's MD5, and hands it back in Message.obj.
 */
package com.tencent.ads.view;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.AdUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中间页的数据解析类
 */
public class MiddlePageData {
	/** 标题 */
	private String title;
	/** 头部文字 */
	private String head;
	/** 内容 */
	private String contents[];
	/** 类型 */
	private String types[];
	/** 点击地址 */
	private String clickUrl;

	/**
	 * Shared by all callers and by fetch threads, so every access locks it; entries are only
	 * added.
	 */
	private static final HashMap<String,String> JSONMAP = new HashMap<String,String>();

	/** 私有化的构造方法 */
	private MiddlePageData() {

	}

	/**
	 * 把JSON格式的字符串内容解析成Java数据格式
	 * @param json JSON格式的字符串
	 * @return 返回解析后的数据
	 */
	static protected MiddlePageData parseMidPageJson(String json) {
		try {
			MiddlePageData data = new MiddlePageData();
			JSONObject child = new JSONObject(json);
			data.title = child.getString("title");
			data.head = child.getString("head");
			// The content value is read as text and then parsed again as a JSON array of {type,
			// content} objects.
			String contentstr = child.getString("content");
			JSONArray array = new JSONArray(contentstr);
			int lenght = array.length();
			// types[i] and contents[i] come from the same array element, so both arrays always
			// have the same length.
			String contents[] = new String[lenght];
			String types[] = new String[lenght];
			for (int i = 0; i < lenght; i++) {
				JSONObject model = array.getJSONObject(i);
				types[i] = model.getString("type");
				contents[i] = model.getString("content");
			}
			data.types = types;
			data.contents = contents;
			data.clickUrl = child.getString("client_click_url");
			return data;
		} catch (JSONException e) {
			SLog.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 获取标题
	 * @return 标题
	 */
	protected String getTitle() {
		return title;
	}

	/**
	 * 获取头部文字
	 * @return 头部文字
	 */
	protected String getHead() {
		return head;
	}

	/**
	 * 获取点击地址
	 * @return 点击地址
	 */
	protected String getClickUrl() {
		return clickUrl;
	}

	/**
	 * 获取内容
	 * @return 内容
	 */
	protected String[] getContents() {
		return contents;
	}

	/**
	 * 获取类型
	 * @return 类型
	 */
	protected String[] getTypes() {
		return types;
	}

	/**
	 * 获取指定链接指向的JSON内容并发送到指定的Handler处
	 * @param msg 发送到的Handler
	 * @param orignal JSON链接
	 */
	public static final void fetchMiddelPageJson(final Message msg, final String orignal) {
		if (msg == null || TextUtils.isEmpty(orignal)) {
			return;
		}
		String key = AdUtils.md5(orignal);
		String cached;
		synchronized (JSONMAP) {
			cached = JSONMAP.get(key);
		}
		// On a cache hit the message is sent from the calling thread; on a miss it is sent from a
		// new thread.
		if (cached != null) {
			msg.obj = cached;
			msg.sendToTarget();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String key = AdUtils.md5(orignal);
					String result = AdUtils.fetchText(orignal);
					// A failed fetch is not cached, so the next call retries; the message is still
					// sent, with obj null.
					if (result != null) {
						synchronized (JSONMAP) {
							JSONMAP.put(key, result);
						}
					}
					msg.obj = result;
					msg.sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * 获取数据内容的字符串表示
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MP:[");
		sb.append("title=").append(this.title);
		sb.append(",head=").append(this.head);
		sb.append(",click=").append(this.clickUrl);
		if (types != null && contents != null) {
			sb.append(",array[");
			// Indexing contents by types.length holds because parsing gives both arrays the same
			// length.
			for (int i = 0; i < types.length; i++) {
				sb.append("<").append(types[i]);
				sb.append("-").append(contents[i]);
				sb.append(">");
			}
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}

}
