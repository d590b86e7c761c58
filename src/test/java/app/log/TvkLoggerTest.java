/*
 * Checks how TvkLogger routes lines: with a listener set, each level goes to the matching listener
 * method and logcat gets nothing even when enabled; without a listener, logcat gets the line only
 * when enabled. ShadowLog captures what would reach logcat.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.tvkplayer.api.ITVKLogListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TvkLoggerTest {
    private final List<String> lines = new ArrayList<>();

    /**
     * Both switches are static, so they are reset after each test to keep either test from
     * starting with the other's settings.
     */
    @After
    public void tearDown() {
        TvkLogger.setLogListener(null);
        TvkLogger.setLogcatEnabled(false);
    }

    @Test
    public void listenerTakesEveryLevelAndLogcatIsSkipped() {
        TvkLogger.setLogcatEnabled(true);
        TvkLogger.setLogListener(new ITVKLogListener() {
            public int v(String tag, String msg) { lines.add("v " + msg); return 0; }
            public int d(String tag, String msg) { lines.add("d " + msg); return 0; }
            public int i(String tag, String msg) { lines.add("i " + msg); return 0; }
            public int w(String tag, String msg) { lines.add("w " + msg); return 0; }
            // e keeps the tag and only the first line of msg, because printException passes a
            // multi-line text whose first line is the exception's toString.
            public int e(String tag, String msg) { lines.add(tag + " e " + msg.split("\n")[0]); return 0; }
        });
        // Cleared only after the setup calls, so nothing logged before the four calls below can
        // reach the logcat check.
        ShadowLog.clear();
        TvkLogger.debug("T", "a");
        TvkLogger.info("T", "b");
        TvkLogger.warn("T", "c");
        TvkLogger.printException("T", new IllegalStateException("boom"));

        assertEquals("[d a, i b, w c, T e java.lang.IllegalStateException: boom]", lines.toString());
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
    }

    @Test
    public void withoutListenerOnlyEnabledLogcatGetsTheLine() {
        ShadowLog.clear();
        // Logcat is off and no listener is set here, so this line must not reach ShadowLog.
        TvkLogger.error("T", "dropped");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        TvkLogger.setLogcatEnabled(true);
        TvkLogger.error("T", "kept");
        assertEquals("kept", ShadowLog.getLogsForTag("T").get(0).msg);
    }
}
