package com.tencent.qqlive.plugin.playererror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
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

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPlayerErrorPluginTest {
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTTipsManagerPlugin.class, QMTPlayerErrorPlugin.class);
    }

    private QMTDefaultErrorTipView showError(int model, int what) {
        player.postEvent(new RequestQMTShowErrorEvent(new ErrorInfo(model, what, 0, "", null)));
        ShadowLooper.idleMainLooper();
        return PluginTestPlayers.find(player.getRootView(), QMTDefaultErrorTipView.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playerErrorShowsItsCodesWithARetryThatHidesTheTip() {
        QMTDefaultErrorTipView error = showError(10111, 1300080);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("视频加载失败，请稍后重试", text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
        assertEquals("(10111.1300080)", text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_error_reason));

        error.findViewById(com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error_retry_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(error.getParent());
    }

    @Test
    public void errorWhileOfflineShowsTheNoNetworkTip() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        QMTDefaultErrorTipView error = showError(10111, 1300080);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_message),
                text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
    }

    @Test
    public void loadWhileOfflineIsHeldWithTheNoNetworkTip() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        player.installPlugin(new VMTPluginItem(QMTNetworkPlugin.class));
        player.installPlugin(new VMTPluginItem(NetworkInterruptPlugin.class));

        boolean[] loaded = new boolean[1];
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

        assertFalse(loaded[0]);
        QMTDefaultErrorTipView error = PluginTestPlayers.find(player.getRootView(), QMTDefaultErrorTipView.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_message),
                text(error, com.tencent.qqlive.plugin.tipsmanager.R.id.tipsmanager_tips_error));
    }
}
