/*
 * Turns a recommendation response string into a result code, an error message and a list of
 * CoverItem entries, reading only the first tab of tablist. The string constructor runs parseJson
 * once. An mCgiCode of 0 means success, and any failure leaves a nonzero code with text in
 * mErrMsg. Setters and addCoverItem let callers build or patch an instance by hand, and
 * getCoverItemsList returns the live list rather than a copy.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.ErrorCodes;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendInfo implements Serializable {
	private static final long serialVersionUID = 3969127751983075063L;

	private int mCgiCode;
	private String mErrMsg;
	private int mTotalSize;//推荐视频总集数
	private String mRtype;//推荐来源标记

	private String mRequestVid;
	public String getRequestVid() {
		return mRequestVid;
	}
	public void setRequestVid(String vid) {
		this.mRequestVid = vid;
	}
	

	private ArrayList<CoverItem> coverItemList = new ArrayList<CoverItem>();


	/**
	 * Leaves the code at 0 and the list empty; nothing is parsed.
	 */
	public RecommendInfo() {
	}
	
	public RecommendInfo(String jsonStr) {
		parseJson(jsonStr);
	}

	/**
	 * Fields are filled as parsing goes, so a failure midway keeps what was already set: if the
	 * third cover lacks title, the catch sets -11102 and the first two items stay in the list.
	 */
	private void parseJson(String str) {
		if (TextUtils.isEmpty(str)) {
			mCgiCode = -10007;
			mErrMsg = "recommend, parseJson, argument str is empty";
			return;
		}
		try {
			String jsonStr = NetUtils.stripQzOutputJsonPrefix(str);
			JSONObject obj = new JSONObject(jsonStr);
			int ret = obj.getInt("ret");
			if (0 == ret) {
				mCgiCode = 0;
				// total_size and rtype fall back to 0 and an empty string, but tablist, its first
				// element and cover_info are required; an empty tablist throws.
				mTotalSize = obj.getJSONArray("tablist").getJSONObject(0).optInt("total_size");
				mRtype = obj.getJSONArray("tablist").getJSONObject(0).optString("rtype");
				JSONArray coverArray = obj.getJSONArray("tablist").getJSONObject(0).getJSONArray("cover_info");
				if (null != coverArray) {
					for(int i = 0; i < coverArray.length(); i++) {
						CoverItem item = new CoverItem();
						// Keys read with opt may be absent, while pic2url, playurl, title, vid and
						// c_target_id use get and abort the whole parse when missing.
						item.setCoverId(coverArray.getJSONObject(i).optString("id"));
						item.setPic2Url(coverArray.getJSONObject(i).getString("pic2url"));
						item.setPlayUrl(coverArray.getJSONObject(i).getString("playurl"));
						item.setTimeLength(coverArray.getJSONObject(i).optLong("timelong"));
						item.setTitle(coverArray.getJSONObject(i).getString("title"));
						item.setVid(coverArray.getJSONObject(i).getString("vid"));
						item.setPlayCount(coverArray.getJSONObject(i).optLong("vv"));
						item.setAlgInfo(coverArray.getJSONObject(i).optString("alginfo"));
						item.setTargetId(coverArray.getJSONObject(i).getString("c_target_id"));
						// Only a status of exactly 1 enables it; a missing key reads as 0 and
						// disables it.
						if (coverArray.getJSONObject(i).optInt("c_danmu_status") != 1) {
							item.setDanmuEnabled(false);
						} else {
							item.setDanmuEnabled(true);
						}

						addCoverItem(item);
					}
				}

			} else {
				// If msg is missing, getString throws and the catch overwrites this ret with
				// -11102.
				mCgiCode = ret;
				mErrMsg = obj.getString("msg");
			}
		} catch (Exception e) {
			// ErrorCodes maps a JSONException to -11102 and exception types it does not list to
			// -11100.
			mCgiCode = ErrorCodes.toErrorCode(e);
			mErrMsg = e.toString();
		}
	}

	public int getCgiCode() {
		return mCgiCode;
	}

	public void setCgiCode(int mCgiCode) {
		this.mCgiCode = mCgiCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	public void setErrMsg(String mErrMsg) {
		this.mErrMsg = mErrMsg;
	}

	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	public void setRtype(String rtype) {
		mRtype = rtype;
	}

	public String getRtype() {
		return mRtype;
	}

	public void addCoverItem(CoverItem item) {
		coverItemList.add(item);
	}

	public ArrayList<CoverItem> getCoverItemsList() {
		return coverItemList;
	}

	/**
	 * One recommended video, filled by parseJson from a single cover_info element.
	 */
	public static class CoverItem implements Serializable {
		private static final long serialVersionUID = 6444997356702399328L;

		private String coverId;
		private String vid;
		private String pic2Url;
		private String playUrl;
		private long timeLength;
		private String title;
		private long playCount;
		private String algInfo;
		private boolean enabled = false;
		private String targetId;
		private boolean danmuEnabled;


		public void setCoverId(String coverId) {
			this.coverId = coverId;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public void setPic2Url(String pic2Url) {
			this.pic2Url = pic2Url;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		public void setTimeLength(long timeLength) {
			this.timeLength = timeLength;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPlayCount(long vv) {
			this.playCount = vv;

		}

		public void setAlgInfo(String algInfo) {
			this.algInfo = algInfo;
		}

		public void setTargetId(String targetId) {
			this.targetId = targetId;
		}

		public void setDanmuEnabled(boolean danmuEnabled) {
			this.danmuEnabled = danmuEnabled;
		}

	}
}
