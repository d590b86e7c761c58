package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.playerplugin.impl.MediaPlayerWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorInterceptedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.RequestDelayErrorEvent;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginPool;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.multimedia.tvkplayer.newlogic.MediaPlayerManager;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.plugin.gesture.PlayerGestureView;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.logic.PlayerManagerProxy;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.util.AppContext;
import app.util.ConnectivityHelper;
import app.util.NetworkReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plugin tests start behind VMTPlayer's licence check (it refuses installPlayer): the player is its
 * shadow, created here in the shadow's own package, and each plugin is installed as the framework does.
 */
public final class PluginTestPlayers {
    private PluginTestPlayers() {
    }

    /** A player as VMTPlayer installs it once licensed: the engine, with the program's interceptor order. */
    public static VMTPlayerShadow newPlayer(Activity activity) {
        return newPlayer(activity, false);
    }

    /** The same on a SurfaceView when {@code useSurfaceView}, as the SDK's PlayerConfig installs its players. */
    public static VMTPlayerShadow newPlayer(Activity activity, boolean useSurfaceView) {
        // released plugins wait in the process-wide pool: none is handed on from an earlier test
        PluginPool.getInstance().clear();
        VMTPlayerShadow player = new VMTPlayerShadow(activity, "test", false, Collections.emptySet());
        player.installPlayer(new VMTPluginConfig(null, (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory(), useSurfaceView));
        return player;
    }

    /** A player attached to {@code page} with {@code plugins} installed in order. */
    @SafeVarargs
    public static VMTPlayerShadow newPlayer(Activity activity, ViewGroup page,
            Class<? extends VMTBasePlugin<?, ?, ?>>... plugins) {
        VMTPlayerShadow player = newPlayer(activity);
        player.setActivity(activity);
        player.attachToPage(page);
        for (Class<? extends VMTBasePlugin<?, ?, ?>> plugin : plugins) {
            player.installPlugin(new VMTPluginItem(plugin));
        }
        ShadowLooper.idleMainLooper();
        return player;
    }

    /**
     * A player with the gesture plugin and {@code plugin} on a new Activity's page, its gesture view
     * laid out at 800x450, whose URL play failed here and which two pause tags then hold paused.
     */
    public static VMTPlayerShadow pausedWithGestures(Class<? extends VMTBasePlugin<?, ?, ?>> plugin) throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = newPlayer(activity, page, QMTPlayerGesturePlugin.class, plugin);
        find(page, PlayerGestureView.class).layout(0, 0, 800, 450);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/video.mp4").setAutoPlay(true).build()));
        settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.ERROR);
        player.postEvent(new RequestPauseEvent("menu"));
        player.postEvent(new RequestPauseEvent("dialog"));
        settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PAUSED);
        return player;
    }

    /**
     * Plays {@code video} on the 003 engine behind the player plugin: the host's open is refused by the
     * engine's licence check (the handlers hold the refusal back, delayed-error rule), the device hands
     * the player's view its surface, and the engine is taken on at {@code step}, its step after the check.
     */
    public static MediaPlayerManager playBehindTheCheck(VMTPlayerShadow player, VMTVideoInfo video, String step,
            Object... args) throws Exception {
        Events events = record(player);
        player.postEvent(new RequestDelayErrorEvent(true, 3600000));
        player.postEvent(new RequestLoadVideoEvent(video));
        settle(() -> !events.of(OnErrorInterceptedEvent.class).isEmpty());
        player.getEventBus().unregister(events);
        MediaPlayerManager engine = engine(player);
        View display = find(player.getRootView(), TVKPlayerVideoView.class).getCurrentDisplayView();
        if (display instanceof TextureView) {
            ((TextureView) display).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        } else {
            // the SurfaceView of a player installed with one
            for (SurfaceHolder.Callback callback : Shadows.shadowOf((SurfaceView) display).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((SurfaceView) display).getHolder());
            }
        }
        open(engine, step, args);
        settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);
        return engine;
    }

    /** Runs the 003 engine's {@code step} (one after its licence check) with {@code args}. */
    public static void open(MediaPlayerManager engine, String step, Object... args) throws Exception {
        for (Method open : MediaPlayerManager.class.getDeclaredMethods()) {
            if (open.getName().equals(step) && open.getParameterCount() == args.length) {
                open.setAccessible(true);
                open.invoke(engine, args);
            }
        }
    }

    /** The 003 player manager behind the player plugin's MediaPlayerWrapper and TVKSDKMgr's proxy. */
    private static MediaPlayerManager engine(VMTPlayerShadow player) throws Exception {
        VMTPlayerPlugin plugin = (VMTPlayerPlugin) player.getPluginManager().findPlugin(VMTPlayerPlugin.class, false);
        Object proxy = field(field(plugin, MediaPlayerWrapper.class), ITVKMediaPlayer.class);
        Object outer = field(Proxy.getInvocationHandler(proxy), PlayerManagerProxy.class);
        return (MediaPlayerManager) field(outer, MediaPlayerManager.class);
    }

    private static Object field(Object target, Class<?> type) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f.get(target);
                }
            }
        }
        throw new NoSuchFieldException(type.getName());
    }

    /** Runs the main looper until {@code condition} holds, for up to 10 s. */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Records every state event the player's plugins post from now on. */
    public static Events record(VMTPlayerShadow player) {
        Events events = new Events();
        player.getEventBus().register(events);
        return events;
    }

    /**
     * Makes a connected network of {@code type} active and delivers the system's connectivity
     * broadcast. The monitor reports only a change from the last network it saw, which an earlier
     * test may have left, so a switch to Wi-Fi passes through mobile data first.
     */
    public static void connect(int type) throws InterruptedException {
        if (type == ConnectivityManager.TYPE_WIFI) {
            connect(ConnectivityManager.TYPE_MOBILE);
            // the monitor handles each broadcast off the main thread, reading the network then active:
            // wait until it has seen mobile data
            try {
                Field last = ConnectivityHelper.class.getDeclaredField("lastApn");
                last.setAccessible(true);
                for (int i = 0; i < 250 && last.get(null) != ConnectivityHelper.getCurrentApn(); i++) {
                    Thread.sleep(20);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** The first view of {@code type} under {@code view}, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown TextView under {@code view} reads {@code text}. */
    public static boolean showsText(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The player's events as they come; the engine's come from its own threads while a test reads them. */
    public static final class Events {
        private final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            all.add(event);
        }

        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : all) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }
}
