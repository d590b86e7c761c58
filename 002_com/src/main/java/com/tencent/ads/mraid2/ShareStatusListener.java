/*
 * Callback through which a share request reports its action and the shared item.
 */
package com.tencent.ads.mraid2;

import com.tencent.ads.view.AdServiceListener;

public interface ShareStatusListener {
    public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareItem item);
}
