/*
 * Runnable that hands its event list to StatStore.postEvents together with a new UploadCallback
 * that receives this task.
 */
package com.tencent.odk.player.client.storage;

import java.util.List;

/**
 * 将事件列表交给 StatStore 发送，并附带回调
 */
class UploadTask implements Runnable {
	final StatStore owner;
	final List events;
	final boolean immediate;

	UploadTask(StatStore statStore, List eventList, boolean shouldUpload) {
		this.owner = statStore;
		this.events = eventList;
		this.immediate = shouldUpload;
	}

	@Override
	public void run() {
		owner.postEvents(events, new UploadCallback(UploadTask.this));
	}
}
