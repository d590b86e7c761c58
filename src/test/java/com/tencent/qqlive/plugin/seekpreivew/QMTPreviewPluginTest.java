/*
 * Tests the seek-preview plugin with the test class itself acting as the host's preview service.
 * It reports that data is available, counts thumbnail requests and answers each one at once with a
 * 160x90 bitmap through the stored listener. setUp builds a player with the gesture, rotate,
 * screen-mode, bottom-bar and preview plugins, registers a data source that returns this bridge,
 * and lays out the gesture view. A horizontal drag brings up the preview; the tests call
 * toFullScreen before the drag when they need a thumbnail, and without it only the time shows.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.QMTBottomBarPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTPreviewPluginTest implements IPreviewServiceBridge {
    /**
     * Incremented by requestPreviewImage; it stays 0 when the plugin never asks for a thumbnail.
     */
    private int thumbnailRequests;
    /**
     * Stored by the plugin through setOnPreviewImageLoadListener; a request that arrived before it
     * was set would throw a NullPointerException.
     */
    private OnPreviewImageLoadListener listener;
    private Activity activity;
    private VMTPlayerShadow player;
    private PlayerGestureView gestureView;

    @Override
    public boolean hasPreviewData() {
        return true;
    }

    @Override
    public void requestPreviewImage(VMTPlayerInfo playerInfo, long curDuration, long totalDuration) {
        thumbnailRequests++;
        // Answers synchronously inside the request, with a source rect that covers the whole
        // bitmap.
        listener.onPreviewImageLoaded(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888), new Rect(0, 0, 160, 90));
    }

    @Override
    public void setOnPreviewImageLoadListener(OnPreviewImageLoadListener loadListener) {
        listener = loadListener;
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity, page, QMTPlayerGesturePlugin.class, QMTPlayerRotatePlugin.class,
                QMTScreenModePlugin.class, QMTBottomBarPlugin.class, QMTPreviewPlugin.class);
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        player.setDataSourceProvider(provider);
        // The data source lambda hands back this test instance as the preview bridge.
        provider.putDataSource((ISeekPreviewDataSource) () -> this);
        gestureView = PluginTestPlayers.find(page, PlayerGestureView.class);
        gestureView.layout(0, 0, 800, 450);
    }

    /** Drags across the player and returns the preview as it shows before the finger lifts. */
    private View dragAndLookAtPreview() {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 100 and moves right in two 100 px steps at the same y, and is
        // not lifted, so the preview is still up when it is returned.
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 200, 0));
        // Lets the plugin's queued UI work run before the preview views are looked up.
        ShadowLooper.idleMainLooper();
        return player.getRootView().findViewById(R.id.plugin_preview_time);
    }

    private void lift() {
        long t = SystemClock.uptimeMillis();
        // Lifts at the last move position, which ends the drag.
        gestureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 200, 0));
        ShadowLooper.idleMainLooper();
    }

    private void toFullScreen() {
        player.postEvent(new RequestFullScreenEvent());
        // Answers the full-screen request's orientation change by dispatching a landscape
        // configuration by hand.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);
    }

    @Test
    public void dragInFullScreenShowsTheHostsThumbnailUntilRelease() {
        toFullScreen();

        View time = dragAndLookAtPreview();
        assertTrue(time.isShown());
        // At least one thumbnail was requested during the drag.
        assertTrue(thumbnailRequests > 0);
        assertTrue(player.getRootView().findViewById(R.id.plugin_preview_image).isShown());

        lift();
        assertFalse(time.isShown());
    }

    @Test
    public void smallScreenPreviewShowsOnlyTheTime() {
        View time = dragAndLookAtPreview();
        assertTrue(time.isShown());
        // In small screen the host is never asked for a thumbnail.
        assertEquals(0, thumbnailRequests);
        assertFalse(player.getRootView().findViewById(R.id.plugin_preview_image).isShown());
    }

    /** The host's 160x90 thumbnail is drawn into the 160x90 dp preview, which is not smaller than it. */
    @Test
    public void theThumbnailIsDrawnIntoThePreview() {
        toFullScreen();
        dragAndLookAtPreview();

        View image = player.getRootView().findViewById(R.id.plugin_preview_image);
        Rect[] drawn = new Rect[1];
        // A Canvas subclass records the source rect of the bitmap drawn into it; the assertion
        // expects the image view's draw to go through this drawBitmap overload.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = src;
            }
        });
        // The whole 160x90 source rect is drawn, with nothing cropped.
        assertEquals(new Rect(0, 0, 160, 90), drawn[0]);
    }
}
