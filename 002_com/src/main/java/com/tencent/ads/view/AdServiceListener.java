/*
 * Turns service callbacks into a JSON envelope and dispatches them. callbackCommonResponse wraps a
 * type and a payload, callbackHandlerResponse parses the envelope, and for Share callbacks it
 * decodes the action and an optional item, then calls handleShareResponse. Subclasses override
 * that hook. Any parse failure is logged and nothing is dispatched.
 */
package com.tencent.ads.view;

import com.tencent.ads.utility.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdServiceListener {
	public static final String CALLBACK_TYPE = "callbackType";
	public static final String CALLBACK_RESPONSE = "callbackResponse";
	public static final String SHARE_ACTION = "shareAction";
	public static final String SHARE_ITEM = "shareItem";

	public enum CallbackType {
		Share,
	}
	
	public enum ShareAction {
		launched,
		shareSuccess,
		shareFailed,
		refreshClicked,
		shareClicked,
	}
	
	public enum ShareItem {
		wxFriend,
		wxCircle,
		qq,
		qzone,
		weibo,
		qqWeibo,
	}
	
	/**
	 * 通知服务类型回调结果.
	 * 
	 * @param callbackType
	 *            需处理的回调类型
	 * @param response
	 *            一些回调数据,如分享回调{'shareAction': 'launched'/'shareSuccess'/'shareFailed'}
	 */
	public void callbackCommonResponse(CallbackType callbackType,
			JSONObject response) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(CALLBACK_TYPE, callbackType);
			jsonObject.put(CALLBACK_RESPONSE, response);
		} catch (JSONException e) {
			SLog.e("TENCENT_AD", e.getMessage());
		}
		// Runs even if a put failed; a missing type then makes parsing stop early with no
		// dispatch.
		callbackHandlerResponse(jsonObject);

	}

	/**
	 * 处理服务类型的回调结果
	 * 
	 * @param response
	 *            回调数据
	 */
	public void callbackHandlerResponse(JSONObject response) {
		parseHandlerResponse(response);
	}

	private void parseHandlerResponse(JSONObject response) {
		// callbackType, response
		try {
			String callbackType = response.optString(CALLBACK_TYPE, "");
			if (callbackType == null || callbackType.trim().length() == 0) {
				return;
			}
			// The enum stored earlier reads back as its name, so valueOf round-trips; an unknown
			// name throws, and the catch below logs it.
			CallbackType callbackTypeObj = CallbackType.valueOf(callbackType);
			JSONObject callbackResponseObj = response
					.getJSONObject(CALLBACK_RESPONSE);
			if (callbackTypeObj == CallbackType.Share) {
				// An absent shareAction gives "", which makes valueOf throw and drops the
				// callback; shareItem is optional and stays null when empty.
				ShareAction shareAction = ShareAction.valueOf(callbackResponseObj.optString(SHARE_ACTION, ""));
				String shareItemStr = callbackResponseObj.optString(SHARE_ITEM, "");
				ShareItem shareItem = null;
				if(shareItemStr != null && shareItemStr.trim().length() > 0 ){
					shareItem = ShareItem.valueOf(shareItemStr);
				}
				handleShareResponse(shareAction, shareItem);
			}
		} catch (Exception e) {
			SLog.e("TENCENT_AD", e.getMessage());
		}
	}
	/**
	 * 处理分享回调的数据
	 * @param shareAction
	 * @param shareItem
	 * 
	 * @return true 广告容器可回收 | false 广告容器不可回收
	 */
	protected boolean handleShareResponse(ShareAction shareAction, ShareItem shareItem){
		SLog.i("tag", "share callback:" + (shareAction != null ? shareAction.name() : "") +
				"-" + (shareItem != null ? shareItem.name() : null));
		// The default only logs; parseHandlerResponse ignores the returned value.
		return false;
	}

}
