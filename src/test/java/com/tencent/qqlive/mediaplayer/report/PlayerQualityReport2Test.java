/*
 * Checks that after reset, onPlayWithVinfo and markBufferStart, a following onPrepared leaves
 * getFirstLoadCost under 10000 in absolute value, a short span rather than a value on the scale of
 * a clock reading.
 */
package com.tencent.qqlive.mediaplayer.report;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerQualityReport2Test {

    @Test
    public void firstLoadCostAfterAnAdBufferIsADuration() {
        PlayerQualityReport2 report = PlayerQualityReport2.getInstance(RuntimeEnvironment.getApplication());
        report.reset();
        report.onPlayWithVinfo();
        report.markBufferStart();
        report.onPrepared(0, 0, 0, 0, "");
        assertTrue(Math.abs(report.getFirstLoadCost()) < 10000);
    }
}
