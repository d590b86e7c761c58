/*
 * Drives the player error plugin inside a Robolectric activity and checks which error tip it
 * shows, and when it reloads the video instead. Each test starts from the player that setUp builds
 * with the tips-manager and error plugins on a fresh page. A test then either posts a show-error
 * request directly through showError or lets a real load fail through loadVideo. It idles the main
 * looper so the queued work runs before the views are inspected. The offline tests first null the
 * active network in the shadowed ConnectivityManager, and the reload tests install, through
 * serveUrl, a data source that answers on a later looper turn.
 */
package com.tencent.qqlive.plugin.playererror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTDefaultErrorTipView;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerErrorPluginTest {
    /**
     * Rebuilt by setUp before every test, so no test sees another test's plugins, data source or
     * posted events.
     */
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        // Runs before the activity and the player are created, so the app-wide context is already
        // set up when the plugins are installed.
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // The error tip view and the show-error event both come from the tips-manager package, so
        // that plugin is installed beside the error plugin.
        player = PluginTestPlayers.newPlayer(activity, page, QMTTipsManagerPlugin.class, QMTPlayerErrorPlugin.class);
    }

    /**
     * Wraps the model and code in an ErrorInfo with a zero third code, an empty message and no
     * cause, posts it as a show-error request, and returns the default error tip found under the
     * player's root view.
     */
    private QMTDefaultErrorTipView showError(int model, int what) {
        player.postEvent(new RequestQMTShowErrorEvent(new ErrorInfo(model, what, 0, "", null)));
        // Runs the work the event left queued on the main looper before the view tree is searched
        // for the tip.
        ShadowLooper.idleMainLooper();
        return PluginTestPlayers.find(player.getRootView(), QMTDefaultErrorTipView.class);
    }

    /**
     * Reads a TextView's text by id; a missing id gives a NullPointerException and a view of
     * another type a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playerErrorIsShownWithItsCodesAndRetryHidesIt() {
        // The engine's open is refused by the TVK licence check: model 10200, code 111005.
        loadVideo("http://127.0.0.1:1/v.mp4");
        // loadVideo has already waited for the ERROR state, so the tip is looked up without any
        // further idling.
        QMTDefaultErrorTipView error = PluginTestPlayers.find(player.getRootView(), QMTDefaultErrorTipView.class);

        assertTrue(error.isShown());
        assertEquals("视频加载失败，请稍后重试", text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
        // The reason line shows the model and the code as (model.code).
        assertEquals("(10200.111005)", text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_error_reason));

        // The retry click must take the tip out of the tree, not just hide it; the null parent
        // checks exactly that.
        error.findViewById(com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error_retry_button).performClick();
        assertNull(error.getParent());
    }

    @Test
    public void errorWhileOfflineShowsTheNoNetworkTip() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that asks the
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Whatever these codes are, the test expects the no-network message, so being offline
        // decides the text ahead of the code.
        QMTDefaultErrorTipView error = showError(10111, 1300080);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_message),
                text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
    }

    @Test
    public void loadWhileOfflineIsHeldWithTheNoNetworkTip() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // These two plugins are added after construction, on top of the two that setUp installed.
        player.installPlugin(new VMTPluginItem(QMTNetworkPlugin.class));
        player.installPlugin(new VMTPluginItem(NetworkInterruptPlugin.class));

        // A one-element array lets the anonymous callback set a flag the test reads later; a plain
        // local would have to be effectively final.
        boolean[] loaded = new boolean[1];
        // Sends the load request through the interceptor chain rather than posting it, so an
        // interceptor can hold it back. onContinue flags that the load went through, and
        // onInterrupt is left empty.
        player.getInterceptorManager().doIntercept(
                new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo("http://127.0.0.1/v.mp4").build()),
                new IVMTIntentInterceptorCallback() {
                    @Override
                    public void onContinue() {
                        loaded[0] = true;
                    }

                    @Override
                    public void onInterrupt(@NonNull Throwable throwable) {
                    }
                });
        ShadowLooper.idleMainLooper();

        // The load is still held, never continued, while the no-network tip is on screen.
        assertFalse(loaded[0]);
        QMTDefaultErrorTipView error = PluginTestPlayers.find(player.getRootView(), QMTDefaultErrorTipView.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_message),
                text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
    }

    /** Loads a video into the engine, whose open the TVK licence check refuses with an error. */
    private void loadVideo(String url) {
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo(url).build()));
        // Idles in 20 ms steps, at most 100 of them (about 2 s of looper time), until the state is
        // ERROR. If it never gets there the loop just ends and the later assertions fail.
        for (int i = 0; i < 100 && player.getPlayerInfo().getState() != VMTPlayerState.ERROR; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The host's URL service, which answers later, as a network request does. */
    private void serveUrl(String url) {
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        player.setDataSourceProvider(provider);
        // The data source returns a callback that answers through playerProxy.onResult on a later
        // main-looper turn. It returns true straight away, so the result comes back at once and
        // the URL only once the looper is idled.
        provider.putDataSource((IQMTPlayerErrorPluginDataSource) () -> (videoInfo, playerProxy) -> {
            // Posting the reply, not calling onResult inline, makes the plugin cope with an answer
            // that arrives after the request has returned.
            new Handler(Looper.getMainLooper()).post(() -> playerProxy.onResult(url));
            return true;
        });
    }

    @Test
    public void expiredUrlErrorReloadsTheVideoFromTheHostsFreshUrl() {
        loadVideo("http://127.0.0.1:1/old.mp4");
        serveUrl("http://127.0.0.1:1/fresh.mp4");

        // The single idle inside showError runs both the plugin's handling of this error and the
        // onResult that serveUrl posted.
        showError(ErrorManager.PLAYER_OFFLINE_INTERVAL_10201, 11022115);

        // The current video's vid now holds the fresh URL, and the error text with its codes is
        // not on screen.
        assertEquals("http://127.0.0.1:1/fresh.mp4", player.getPlayerInfo().getCurrentVideoInfo().getVid());
        assertFalse(PluginTestPlayers.showsText(player.getRootView(), "(10201.11022115)"));
    }

    @Test
    public void expiredUrlErrorWithoutAFreshUrlShowsTheError() {
        loadVideo("http://127.0.0.1:1/old.mp4");
        // An empty URL from the host leaves the old video loaded, and the error tip shows with its
        // codes.
        serveUrl("");

        QMTDefaultErrorTipView error = showError(ErrorManager.PLAYER_OFFLINE_INTERVAL_10201, 11022115);

        assertEquals("http://127.0.0.1:1/old.mp4", player.getPlayerInfo().getCurrentVideoInfo().getVid());
        assertEquals("(10201.11022115)", text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_error_reason));
    }
}
