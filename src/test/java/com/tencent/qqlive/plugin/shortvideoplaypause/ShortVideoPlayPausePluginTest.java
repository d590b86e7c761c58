package com.tencent.qqlive.plugin.shortvideoplaypause;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayPausePluginTest {

    @Test
    public void singleTapOnAPausedShortVideoForcesPlay() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page,
                QMTPlayerGesturePlugin.class, ShortVideoPlayPausePlugin.class);
        PlayerGestureView gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        gestureView.layout(0, 0, 800, 450);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/video.mp4").setAutoPlay(true).build()));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.ERROR);
        player.postEvent(new RequestPauseEvent("menu"));
        player.postEvent(new RequestPauseEvent("dialog"));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PAUSED);
        assertEquals(VMTPlayerState.PAUSED, player.getPlayerInfo().getState());

        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 200, 0));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);

        assertEquals(VMTPlayerState.PLAYING, player.getPlayerInfo().getState());
    }
}
