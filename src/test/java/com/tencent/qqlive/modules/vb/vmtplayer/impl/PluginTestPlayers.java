package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.PluginManager;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plugin tests start behind VMTPlayer's licence check (it refuses installPlayer): the player is its
 * shadow, created here in the shadow's own package, and each plugin is installed as the framework does.
 */
public final class PluginTestPlayers {
    private PluginTestPlayers() {
    }

    public static VMTPlayerShadow newPlayer(Activity activity) {
        VMTPlayerShadow player = new VMTPlayerShadow(activity, "test", false, Collections.emptySet());
        // installPlayer's steps before the engine, whose install cannot finish here: the program's
        // interceptor order, then the mutex-group and split-layout plugins that show plugin views.
        try {
            Field factory = VMTPlayerShadow.class.getDeclaredField("interceptorPriorityFactory");
            factory.setAccessible(true);
            factory.set(player, IntentInterceptorFactoryKt.createInterceptorFactory());
            Method install = PluginManager.class.getDeclaredMethod("installPlugin", VMTBasePlugin.class);
            install.setAccessible(true);
            PluginManager plugins = player.getPluginManager();
            install.invoke(plugins, plugins.getMutexGroupPlugin());
            install.invoke(plugins, plugins.getSplitLayoutPlugin());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Records every state event the player's plugins post from now on. */
    public static Events record(VMTPlayerShadow player) {
        Events events = new Events();
        player.getEventBus().register(events);
        return events;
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

    public static final class Events {
        public final List<Object> all = new ArrayList<>();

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
