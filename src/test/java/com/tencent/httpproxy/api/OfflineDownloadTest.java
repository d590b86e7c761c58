/*
 * Walks one offline download record through the download manager: it is created, added, started,
 * stopped, removed and then looked up again, with each step checked through the manager's return
 * values and the record's state. A second case expects no component manager while no licence has
 * been granted.
 */
package com.tencent.httpproxy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.httpproxy.FacadeFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    @Test
    public void recordsAreAddedStartedStoppedAndRemoved() {
        // The auto facade is initialised first so that the download manager has a proxy behind it.
        FacadeFactory.getAutoFacade().init("/tmp", "/tmp", "", new ArrayList<UserDataClass>());
        IDownloadManager downloads = FactoryManager.getDownloadManager();
        IDownloadRecord record = downloads.createDownloadRecord();
        record.setEpisodeId("vid1");
        record.setFormat("shd");
        assertTrue(downloads.addDownloadRecord(record));
        // Adding the same record again is refused.
        assertFalse(downloads.addDownloadRecord(record));
        // the non-P2P proxy keeps shd as mp4
        assertEquals("vid1.mp4", record.getRecordId());
        assertTrue(downloads.startDownload("vid1.mp4"));
        assertEquals(IDownloadRecord.STATE_DOWNLOADING, downloads.getDownloadRecord("vid1.mp4").getCurrState());
        assertTrue(downloads.stopDownload("vid1.mp4", false));
        assertEquals(IDownloadRecord.STATE_PAUSE, downloads.getDownloadRecord("vid1.mp4").getCurrState());
        assertTrue(downloads.removeDownloadRecord("vid1.mp4"));
        assertNull(downloads.getDownloadRecord("vid1.mp4"));
        // Once the record is removed, starting it by its id fails rather than creating a new
        // download.
        assertFalse(downloads.startDownload("vid1.mp4"));
    }

    @Test
    public void componentControlWaitsForTheLicence() {
        // No SDK has been authorised in this test, so the component manager is expected to be
        // absent.
        assertNull(FactoryManager.getComponentManager());
    }
}
