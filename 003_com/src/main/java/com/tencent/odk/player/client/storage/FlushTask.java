/*
 * Runnable that passes a captured event list to StatStore.deleteEvents with the immediate flag.
 * When clearAfter is set it then clears that same list object, which also empties it for the
 * caller that built the task.
 */
package com.tencent.odk.player.client.storage;

import java.util.List;

/**
 * 调用 StatStore 处理事件列表，需要时随后清空该列表
 */
class FlushTask implements Runnable {
	final StatStore owner;
	final List events;
	final boolean immediate;
	final boolean clearAfter;

	FlushTask(StatStore statStore, List eventList, boolean deleteFlushedEvents, boolean tryFlushCache) {
		this.owner = statStore;
		this.events = eventList;
		this.immediate = deleteFlushedEvents;
		this.clearAfter = tryFlushCache;
	}

	@Override
	public void run() {
		owner.deleteEvents(events, immediate);
		if (clearAfter) {
			events.clear();
		}
	}
}
