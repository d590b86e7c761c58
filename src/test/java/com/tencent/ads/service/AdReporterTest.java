/*
 * Sends three click pings through the reporter to the shared loopback ad server, then reads the
 * server's request log to see which arrived and in what form. The two items of report type 1 and 2
 * in the main ping must arrive, the type 2 one with a sign parameter. The item whose last
 * constructor argument is 2 must not be sent by this call.
 */
package com.tencent.ads.service;

import static org.junit.Assert.assertTrue;

import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.view.AdViewTest.AdServer;
import com.tencent.qqlive.localserver.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Click pings: report type 1 goes to its url, the others through the MMA monitor, signed. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {

    /**
     * Pings are sent asynchronously, so this polls every 20 ms for up to 10 seconds and returns
     * false on timeout, leaving the failure to the caller's assertion.
     */
    private static boolean waitFor(String uriPrefix, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (AdServer.received(uriPrefix, part)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void clickPingsReachTheirUrlsAndMmaOnesAreSigned() throws Exception {
        LoopbackServer server = AdServer.start();
        AdReporter.doClickPing(new ReportClickItem[] {
                new ReportClickItem(server.url("/api-click?oid=1"), 1, 1),
                new ReportClickItem(server.url("/mma-click?oid=1"), 2, 1),
                new ReportClickItem(server.url("/api-later?oid=1"), 1, 2)}, true);
        assertTrue(waitFor("/api-click", "oid=1"));
        assertTrue(waitFor("/mma-click", "&sign="));
        // Only the items of the main ping go now.
        Thread.sleep(200);
        // An absence cannot be polled for, so the 200 ms sleep above is the only window in which a
        // wrongly sent later ping could show up.
        assertTrue(!AdServer.received("/api-later", ""));
    }
}
