/*
 * Contract for starting and cancelling a video-info request that reports back through a
 * TVKVideoInfoRequestCallback; startRequest returns an int.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import java.util.Map;

/**
 * Vinfo服务的请求接口
 */
public interface ITVKVideoInfoRequest {
    public int startRequest(String videoId,String definition,int reqHostIndex,String reqguid,Map<String, String> proxymap,Map<String, String> params,TVKVideoInfoRequestCallback myrc);
    public void cancelRequest();



}
