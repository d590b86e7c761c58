/*
 * Checks the event store's size limit. With the limit at 5000, inserting 5010 events is expected
 * to bring both the counter and the database row count down to 4760. The singleton is reset and
 * SelnoLin is given an application context by reflection before the store is created.
 */
package com.tencent.odk.player.client.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.service.core.SelnoLin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The event store keeps at most the configured number of events, dropping the oldest. */
@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {

    @After
    public void tearDown() {
        // The limit is static config, so it is set back to 100000 for the other tests.
        StatConfig.setMaxStoreEventCount(100000);
    }

    @Test
    public void storeOverTheLimitDropsATwentiethOfTheOldestEvents() throws Exception {
        // Clears the cached store so that getInstance creates one under the 5000 limit set below.
        Field instance = EventDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StatConfig.setMaxStoreEventCount(5000);
        Context context = RuntimeEnvironment.getApplication();
        // The store is expected to rely on SelnoLin's static context, which is set here by
        // reflection.
        Field appContext = SelnoLin.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, context);
        EventDao dao = EventDao.getInstance(context);
        for (int i = 0; i < 5010; i++) {
            dao.insertEvent("{\"ei\":\"e" + i + "\"}", false);
        }
        long end = System.currentTimeMillis() + 60000;
        // The trim runs asynchronously, so this waits up to 60 seconds. One twentieth of the 5000
        // limit is 250, and 5010 minus 250 gives the expected 4760.
        while (dao.eventCount.get() != 4760 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(4760, dao.eventCount.get());
        // The database row count must agree with the in-memory counter after the trim.
        assertEquals(4760, dao.countEvents());
    }
}
