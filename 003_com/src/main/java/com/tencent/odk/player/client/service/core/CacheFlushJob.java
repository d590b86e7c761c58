/*
 * Listener that InitTask registers with NetworkMonitor; when the network becomes connected it
 * re-syncs EventDao's event count.
 */
package com.tencent.odk.player.client.service.core;

import com.tencent.odk.player.client.storage.EventDao;

class CacheFlushJob implements CacheFlushCallback {

    final SelnoLin core;

    CacheFlushJob(SelnoLin core) {
        this.core = core;
    }

    @Override
    public void flushCache() {
        EventDao.getInstance(SelnoLin.appContext).syncEventCount();
    }
}
