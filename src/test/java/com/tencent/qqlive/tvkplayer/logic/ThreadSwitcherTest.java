package com.tencent.qqlive.tvkplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadSwitcherTest {

    public static class Target {
        volatile String lastThread;
        final CountDownLatch stopped = new CountDownLatch(1);

        public int seekTo(int positionMs) {
            lastThread = Thread.currentThread().getName();
            return positionMs * 2;
        }

        public void stop() {
            lastThread = Thread.currentThread().getName();
            stopped.countDown();
        }

        public long getDuration() {
            throw new IllegalStateException("not prepared");
        }
    }

    private HandlerThread worker;
    private Target target;
    private ThreadSwitcher switcher;

    @Before
    public void setUp() {
        worker = new HandlerThread("player-worker");
        worker.start();
        target = new Target();
        switcher = new ThreadSwitcher("test", worker.getLooper(), target);
    }

    @After
    public void tearDown() {
        worker.quit();
    }

    @Test
    public void callsRunOnThePlayerThread() throws Throwable {
        assertEquals(84, switcher.invokeSync("seekTo", new Object[] {42}));
        assertEquals("player-worker", target.lastThread);

        switcher.invokeAsync("stop", null);
        assertTrue(target.stopped.await(2, TimeUnit.SECONDS));
        assertEquals("player-worker", target.lastThread);
    }

    @Test
    public void syncCallRethrowsThePlayersExceptionAndUnknownMethodsFail() throws Throwable {
        try {
            switcher.invokeSync("getDuration", null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("not prepared", e.getMessage());
        }
        try {
            switcher.invokeSync("seekTo", new Object[] {"not an int"});
            fail();
        } catch (NoSuchMethodException e) {
            assertEquals("seekTo", e.getMessage());
        }
    }
}
