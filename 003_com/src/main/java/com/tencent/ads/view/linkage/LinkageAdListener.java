package com.tencent.ads.view.linkage;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;

/**
 * 插片广告监听器，继承于{@link com.tencent.ads.view.AdListener}
 */
public interface LinkageAdListener extends AdListener {

	/**
	 * 切换插片广告
	 * 
	 * @param type
	 *            插片类型
	 * @param new_videoItem
	 *            被切换的插片广告
	 * @param linkageView
	 *            {@link com.tencent.ads.view.linkage.LinkageView} 对象
	 */
	public void onSwitchAd(int type, AdVideoItem new_videoItem,
			LinkageView linkageView);

	/**
	 * 插片广告结束
	 * 
	 * @param type
	 *            插片类型
	 */
	public void onFinishAd(int type);

}
