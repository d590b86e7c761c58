/*
 * Drives the connectivity code through Robolectric's ConnectivityManager shadow: setNetwork sets
 * the active NetworkInfo, null meaning no network, and ConnectivityHelper.onNetworkChanged or
 * NetworkReceiver.onReceive makes the code read it again. The listener records each event
 * NetworkMonitor passes on, and record counts down latch so a test can wait for an event delivered
 * on another thread. setUp forces the state to no network before adding the listener, so that
 * starting change is never recorded. The last test checks WeakObserverList alone, showing that an
 * entry nothing else holds stops getting calls.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.utils.APN;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test, so events and this one-count latch start fresh
     * every time.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private final NetworkMonitor.ConnectivityListener listener = new NetworkMonitor.ConnectivityListener() {
        @Override
        public void onConnected(APN newApn) {
            record("connected " + newApn);
        }

        @Override
        public void onDisconnected(APN lastApn) {
            record("disconnected " + lastApn);
        }

        @Override
        public void onConnectivityChanged(APN lastApn, APN newApn) {
            record("changed " + lastApn + " " + newApn);
        }
    };

    /**
     * Synchronized because events can arrive off the main thread while the test thread reads the
     * list.
     */
    private synchronized void record(String event) {
        events.add(event);
        latch.countDown();
    }

    /**
     * When connected is false no NetworkInfo is built, so the type passed then does not matter; a
     * connected one is available with subtype 0.
     */
    private NetworkInfo setNetwork(int type, boolean connected) {
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        return info;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, true, 0, "test");
        // onNetworkChanged runs before the listener is added, so moving into the no-network state
        // is never recorded.
        setNetwork(0, false);
        ConnectivityHelper.onNetworkChanged();
        NetworkMonitor.getInstance().addConnectivityListener(listener);
    }

    @Test
    public void connectivityBroadcastReachesListenerOffTheMainThread() throws Exception {
        NetworkInfo wifi = setNetwork(ConnectivityManager.TYPE_WIFI, true);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);

        // onReceive is called directly with the intent instead of sending a broadcast.
        new NetworkReceiver().onReceive(app, intent);

        // The wait is needed because the event reaches the listener off the test thread, as the
        // test's name says.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("connected WIFI", events.get(0));
        assertTrue(ConnectivityHelper.isWifi());
        assertTrue(ConnectivityHelper.isConnected(app));
    }

    @Test
    public void changesAreReportedAsConnectedChangedOrDisconnectedAndRepeatsAreDropped() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        ConnectivityHelper.onNetworkChanged();
        // A second call with the same mobile network adds no event; the expected list holds a
        // single connected MOBILE.
        ConnectivityHelper.onNetworkChanged();
        assertTrue(ConnectivityHelper.isMobileConnected());
        // Moving from one connected network to another is reported as a change with both APNs, not
        // as a disconnect then a connect.
        setNetwork(ConnectivityManager.TYPE_ETHERNET, true);
        ConnectivityHelper.onNetworkChanged();
        // The disconnect event carries the last APN, here ETHERNET.
        setNetwork(0, false);
        ConnectivityHelper.onNetworkChanged();

        assertEquals("[connected MOBILE, changed MOBILE ETHERNET, disconnected ETHERNET]", events.toString());
        assertEquals(APN.NO_NETWORK, ConnectivityHelper.getCurrentApn());
    }

    @Test
    public void broadcastOtherThanConnectivityIsDropped() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        new NetworkReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // await returns false when 300 ms pass with the count still at 1, which is what shows that
        // no event came.
        assertTrue(!latch.await(300, TimeUnit.MILLISECONDS));
        assertTrue(events.isEmpty());
    }

    @Test
    public void weakListListenerHeldByNothingElseStopsGettingEvents() throws Exception {
        WeakObserverList<Runnable> list = new WeakObserverList<>();
        final int[] calls = {0};
        Runnable kept = () -> calls[0]++;
        list.add(kept);
        // A separate method ensures no local in this frame keeps the dropped Runnable reachable;
        // after it returns, only the list and the weak probe refer to it.
        java.lang.ref.WeakReference<Runnable> probe = addUnreferenced(list, calls);
        // Up to 50 collection attempts 10 ms apart, stopping as soon as the probe is cleared.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(probe.get());
        list.dispatch(Runnable::run);
        // kept adds 1 and the dropped Runnable would add 100, so 1 means only kept ran; 101 would
        // mean the dropped one was still called.
        assertEquals(1, calls[0]);
    }

    private static java.lang.ref.WeakReference<Runnable> addUnreferenced(WeakObserverList<Runnable> list, int[] calls) {
        // Adds 100 so a call to it is told apart from kept's 1 in the total.
        Runnable dropped = new Runnable() {
            @Override
            public void run() {
                calls[0] += 100;
            }
        };
        list.add(dropped);
        return new java.lang.ref.WeakReference<>(dropped);
    }
}
