/*
 * Serves as the process-wide entry point that starts on-demand info and key requests. getInstance
 * creates the single instance lazily, and only on that first call applies a non-empty host config
 * through ConfigUrl.parseHostConfig. Each request method builds a new processor and calls
 * execute(), returning before any reply arrives through the callback.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.text.TextUtils;

import com.tencent.dmproxy.api.TVK_DMProxyConfig;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;

/**
 * 获取点播信息相关信息
 * 
 */
public class VodService {

    private static VodService vodService = null;

    private VodService() {
       
    }
    
    /*单例方法获取唯一对象*/
    public synchronized static VodService getInstance() {
        // Synchronized on the class, so concurrent first calls parse the host config once and
        // share one instance.
        if (vodService == null) {
            if (!TextUtils.isEmpty(TVK_DMProxyConfig.getDMProxyConfig())) {
                ConfigUrl.parseHostConfig(TVK_DMProxyConfig.getDMProxyConfig());
            }
            vodService = new VodService();
        }
        
        return vodService;
    }
    
    /**
     * 获取VID点播信息 外部请使用该接口
     * 
     * @param playerID
     * @param vodRequestParas
     * @param callback
     */
    public synchronized void getVideoInfo(final int playerID,
            final VodRequestParas vodRequestParas, final VideoInfoCallBack callback) {
        VodInfoProcess vodInfoProcess = new VodInfoProcess(playerID, vodRequestParas, callback);
        vodInfoProcess.execute();
    }
    
    /**
     * 获取VKey信息
     * 
     * @param playerID
     * @param vKeyRequestParas
     * @param callback
     */
    public synchronized void getVKeyInfo(final int playerID, final VKeyRequestParas vKeyRequestParas,
            final VideoInfoCallBack callback) {
        // Construction posts an immediate failure for invalid arguments, but execute() is still
        // called right after.
        VkeyInfoProcess vodInfoProcess = new VkeyInfoProcess(playerID, vKeyRequestParas, callback);
        vodInfoProcess.execute();
    }

}
