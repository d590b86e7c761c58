/*
 * Checks the tag TaggedLogger puts on its lines. Before any context it is TVKPlayer_ plus the
 * name, and once a PlayerReportState is set it also carries that state's instance id and report
 * count. It also checks that a message is formatted only when arguments are given.
 */
package logging;

import static org.junit.Assert.assertEquals;

import app.log.TvkLogger;
import app.report.PlayerReportState;

import com.tencent.qqlive.tvkplayer.api.ITVKLogListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {
    /**
     * Info and warn lines as the listener received them, each as tag|message.
     */
    private final List<String> lines = new ArrayList<>();

    @After
    public void tearDown() {
        // The listener is set through a static call, so it is cleared after the test to keep it
        // from catching other tests' lines.
        TvkLogger.setLogListener(null);
    }

    @Test
    public void tagFollowsTheLatestContextAndArgsAreFormattedOnlyWhenGiven() {
        TvkLogger.setLogListener(new ITVKLogListener() {
            public int v(String tag, String msg) { return 0; }
            public int d(String tag, String msg) { return 0; }
            public int i(String tag, String msg) { lines.add(tag + "|" + msg); return 0; }
            public int w(String tag, String msg) { lines.add(tag + "|" + msg); return 0; }
            public int e(String tag, String msg) { return 0; }
        });
        Logger2 logger = new TaggedLogger(null, "Net");
        // The % in 100% would trip formatting; with no args it must come out unchanged as
        // TVKPlayer_Net|100% loaded.
        logger.logInfo("100% loaded");

        PlayerReportState state = new PlayerReportState();
        // Incremented once before the state is attached; the expected tag reads the count back
        // from the state instead of fixing a number.
        state.incrementReportCount();
        logger.setContext(state);
        // With the argument 3, retry %d becomes retry 3.
        logger.logWarn("retry %d", 3);

        assertEquals("TVKPlayer_Net|100% loaded", lines.get(0));
        assertEquals("TVKPlayer_C" + state.getInstanceId() + "_T" + state.getReportCount() + "_Net|retry 3",
                lines.get(1));
    }
}
