package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;

/**
 * Answer of a video-info request (ITVKVideoInfoRequest.startRequest): the video info, or an
 * error code with its detail text and the CGI's answer.
 */
public interface TVKVideoInfoRequestCallback {
    void OnSuccess(int playId, TVKCGIVideoInfo videoInfo);

    void OnFailure(int playId, String detail, int errorCode, String response);
}
