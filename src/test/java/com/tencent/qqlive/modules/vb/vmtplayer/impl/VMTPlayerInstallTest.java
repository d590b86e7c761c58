/*
 * Drives a VMTPlayerShadow through plugin install and event dispatch, and checks the order of
 * steps recorded in the shared static trace list. setUp maps Tip and Ad to one mutex group and
 * gives the player a data source whose priority list is tip then ad. It also sets an interceptor
 * priority of FirstGuard before SecondGuard for PingEvent, then installs three plugins from an
 * unordered HashSet. The plugins write to trace when they attach and from their interceptors, and
 * TargetReceiver writes when the event arrives, so each test reads the tail of the trace to learn
 * the order. The static fields trace and SecondGuard.block outlive each test instance, so setUp
 * resets them.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.IVMTMutexGroupPluginDataSource;
import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.MutexView;
import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.RequestSetPluginViewVisibilityEvent;
import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.VMTMutexGroupPluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.VMTInterceptorPriorityConfigFactory;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup.VMTMutexGroupIndex;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety.DetachedPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The player's install behind the licence check (from the shadow): install order, interceptors in
 * their configured priority, and one view per mutex group by priority.
 */
@RunWith(RobolectricTestRunner.class)
public class VMTPlayerInstallTest {
    /**
     * Static because the player builds the plugins from their classes, so the test holds no plugin
     * instance to read results from; every plugin, interceptor and receiver appends here.
     */
    static final List<String> trace = new ArrayList<>();

    /**
     * getReceiver names TargetPlugin, so after the interceptors registered for PingEvent let it
     * through, the event reaches that plugin's receiver.
     */
    public static class PingEvent implements IVMTIntentEvent {
        @NonNull
        @Override
        public Class<? extends VMTBasePlugin> getReceiver() {
            return TargetPlugin.class;
        }
    }

    /**
     * Minimal plugin base: no shared info, reuse disabled and no receiver, so its only behaviour
     * is one trace line per attach. The line is marked "without player" when getPlayerInfo returns
     * a DetachedPlayerInfo, which listedPluginsInstallAfterThePlayerPlugin checks for.
     */
    public abstract static class RecordingPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {
        @Override
        public VMTBasePluginInfo getSharedInfo() {
            return null;
        }

        @NonNull
        @Override
        protected VMTPluginReuseLevel getReuseLevel() {
            return VMTPluginReuseLevel.DISABLE;
        }

        @Override
        protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
            return null;
        }

        @Override
        protected void didAttachToPlayer() {
            // The player plugin is installed before the listed plugins, so its info is live here.
            trace.add("installed " + getClass().getSimpleName() + (getPlayerInfo() instanceof DetachedPlayerInfo ? " without player" : ""));
        }
    }

    /**
     * Overrides the receiver type so that PingEvent, whose getReceiver points here, is handed to
     * TargetReceiver.
     */
    public static class TargetPlugin extends RecordingPlugin {
        @Override
        protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
            return TargetReceiver.class;
        }
    }

    public static class TargetReceiver extends VMTBasePluginReceiver<TargetPlugin> {
        /**
         * The parameter type PingEvent selects this method on the event bus; its "delivered" entry
         * is the last one the interceptor tests expect.
         */
        @Subscribe
        public void onPing(PingEvent event) {
            trace.add("delivered");
        }
    }

    /** Lets the event through. */
    public static class FirstGuard extends RecordingPlugin {
        @Override
        protected void didAttachToPlayer() {
            // The super call adds the install line before the interceptor is registered; the
            // install test counts exactly three such lines.
            super.didAttachToPlayer();
            // An interceptor names its event in a typed process method (a lambda has only the erased one).
            getContext().addInterceptor(this, new IVMTIntentInterceptor<PingEvent>() {
                @Override
                public void process(@NonNull PingEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
                    trace.add("first");
                    // onContinue passes the event on in the configured order, to SecondGuard next
                    // and then to the receiver.
                    callback.onContinue();
                }
            });
        }
    }

    /** Stops the event once FirstGuard has let it through. */
    public static class SecondGuard extends RecordingPlugin {
        /**
         * Static so a test can set it before posting without reaching the installed instance;
         * setUp puts it back to false so a blocking run does not carry into later tests.
         */
        static boolean block;

        @Override
        protected void didAttachToPlayer() {
            super.didAttachToPlayer();
            getContext().addInterceptor(this, new IVMTIntentInterceptor<PingEvent>() {
                @Override
                public void process(@NonNull PingEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
                    trace.add("second");
                    if (block) {
                        // onInterrupt ends the chain here, so TargetReceiver never records
                        // "delivered" and the trace ends with "second".
                        callback.onInterrupt(new Throwable("blocked"));
                    } else {
                        callback.onContinue();
                    }
                }
            });
        }
    }

    /**
     * Its identify string is matched against the names the mutex group data source returns, where
     * "tip" comes before "ad".
     */
    public static class Tip extends MutexView {
        @Override
        public String getDefaultViewIdentify() {
            return "tip";
        }
    }

    public static class Ad extends MutexView {
        @Override
        public String getDefaultViewIdentify() {
            return "ad";
        }
    }

    /** An ad that spans two groups. */
    public static class WideAd extends Ad {
    }

    /** A view outside the priority list. */
    public static class Hint extends MutexView {
        @Override
        public String getDefaultViewIdentify() {
            return "hint";
        }
    }

    /**
     * Inherits the "tip" identify but is its own class, so the test can index it in the "bottom"
     * group alone, apart from Tip's "center" entry.
     */
    public static class BottomTip extends Tip {
    }

    /**
     * Builds a bare View and binds nothing, since the stacking test only looks at where the view
     * lands in its parent.
     */
    public static class PanelView extends VMTBaseView<PanelModel> {
        @Override
        protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
            return new View(parent.getContext());
        }

        @Override
        protected void onBindViewModel(@NonNull PanelModel viewModel) {
        }

        @Override
        protected void onUnbindViewModel() {
        }
    }

    /**
     * Carries the layer its plugin chooses; getLayer reports it and getDefaultViewType names
     * PanelView as the view built for it.
     */
    public static class PanelModel extends VMTBasePluginViewModel {
        final VMTLayerEnum layer;

        PanelModel(VMTBasePlugin<?, ?, ?> plugin, VMTLayerEnum layer) {
            super(plugin);
            this.layer = layer;
        }

        @NonNull
        @Override
        protected VMTLayerEnum getLayer() {
            return layer;
        }

        @Override
        public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
            return PanelView.class;
        }
    }

    /** Shows a view in the floating layer; installed before ControlBarPanel. */
    public static class FloatingPanel extends RecordingPlugin {
        /**
         * Set in didAttachToPlayer, which does not call super, so these panels add no install line
         * to the trace.
         */
        PanelModel model;

        @Override
        protected void didAttachToPlayer() {
            model = new PanelModel(this, VMTLayerEnum.FLOATING_LAYER);
            // Made visible at attach; pluginViewsAreStackedByLayer asserts VISIBLE on the view the
            // model returns.
            model.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same panel in the control bar layer; subclassing FloatingPanel lets the test reach model
     * through one cast for both plugins.
     */
    public static class ControlBarPanel extends FloatingPanel {
        @Override
        protected void didAttachToPlayer() {
            model = new PanelModel(this, VMTLayerEnum.CONTROL_BAR_LAYER);
            model.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilt in every setUp, so each test starts from a fresh install.
     */
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        trace.clear();
        SecondGuard.block = false;
        // Both classes map to "center", so only one of them can hold that group at a time.
        VMTMutexGroupIndex.put(Tip.class, "center");
        VMTMutexGroupIndex.put(Ad.class, "center");
        player = new VMTPlayerShadow(RuntimeEnvironment.getApplication(), "test", false, Collections.emptySet());
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        // In the center group an ad may replace a tip, a tip may not replace an ad.
        provider.putDataSource((IVMTMutexGroupPluginDataSource) group -> Arrays.asList("tip", "ad"));
        // Set before installPlayer, so the provider is in place when the plugins are installed.
        player.setDataSourceProvider(provider);
        VMTInterceptorPriorityConfigFactory priority = new VMTInterceptorPriorityConfigFactory();
        // For PingEvent, FirstGuard's interceptor runs before SecondGuard's, whatever order the
        // two plugins were installed in.
        priority.makeConfig(PingEvent.class, FirstGuard.class, SecondGuard.class);
        // The items sit in a HashSet, so the install order is not fixed; the interceptor order
        // therefore has to come from the priority config.
        player.installPlayer(new VMTPluginConfig(new HashSet<>(Arrays.asList(new VMTPluginItem(SecondGuard.class),
                new VMTPluginItem(TargetPlugin.class), new VMTPluginItem(FirstGuard.class))), (VMTPluginItem) null, priority));
    }

    @Test
    public void listedPluginsInstallAfterThePlayerPlugin() {
        // Three lines, one for each listed plugin; the player plugin is not a RecordingPlugin and
        // adds none.
        assertEquals(3, trace.size());
        for (String line : trace) {
            assertFalse(line, line.endsWith("without player"));
        }
    }

    @Test
    public void pluginViewsAreStackedByLayer() {
        player.installPlugin(new VMTPluginItem(FloatingPanel.class));
        player.installPlugin(new VMTPluginItem(ControlBarPanel.class));
        View floating = ((FloatingPanel) player.getPluginManager().findPlugin(FloatingPanel.class, false)).model.getView();
        View controlBar = ((FloatingPanel) player.getPluginManager().findPlugin(ControlBarPanel.class, false)).model.getView();
        assertEquals(View.VISIBLE, floating.getVisibility());
        ViewGroup layout = (ViewGroup) floating.getParent();
        assertSame(layout, controlBar.getParent());
        // The control bar view sits at a lower index and is drawn beneath the floating view
        // although its plugin was installed later, so the stacking comes from the layer, not from
        // the install order.
        assertTrue(layout.indexOfChild(controlBar) < layout.indexOfChild(floating));
    }

    @Test
    public void interceptorsRunInConfiguredPriorityBeforeTheReceiver() {
        player.postEvent(new PingEvent());
        // The chain runs step by step on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last three entries are read, because the trace already holds the three install
        // lines from setUp.
        assertEquals(Arrays.asList("first", "second", "delivered"), trace.subList(trace.size() - 3, trace.size()));
    }

    @Test
    public void interruptingInterceptorStopsTheEvent() {
        SecondGuard.block = true;
        player.postEvent(new PingEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // "second" is the final entry, so "delivered" never followed it.
        assertEquals(Arrays.asList("first", "second"), trace.subList(trace.size() - 2, trace.size()));
    }

    @Test
    public void mutexGroupKeepsTheViewWithHigherPriority() {
        Tip tip = new Tip();
        Ad ad = new Ad();
        // The mutex group plugin's shared info maps each group name to the view currently shown in
        // it.
        VMTMutexGroupPluginInfo groups = (VMTMutexGroupPluginInfo) player.getPluginManager().getMutexGroupPlugin().getSharedInfo();

        // Each visibility request is asserted straight after posting, without idling the looper.
        player.postEvent(new RequestSetPluginViewVisibilityEvent(tip, View.VISIBLE));
        assertSame(tip, groups.getMutexGroupState().get("center"));
        player.postEvent(new RequestSetPluginViewVisibilityEvent(ad, View.VISIBLE));
        assertSame(ad, groups.getMutexGroupState().get("center"));
        // The tip ranks below the ad, so it is refused while the ad shows.
        player.postEvent(new RequestSetPluginViewVisibilityEvent(tip, View.VISIBLE));
        assertSame(ad, groups.getMutexGroupState().get("center"));
        // Hiding the holder empties the group; the earlier refused tip does not take its place.
        player.postEvent(new RequestSetPluginViewVisibilityEvent(ad, View.GONE));
        assertNull(groups.getMutexGroupState().get("center"));
    }

    @Test
    public void aViewDisplacedInOneGroupLeavesItsOtherGroupsToo() {
        // WideAd sits in both "center" and "bottom", while Hint joins only "center" and BottomTip
        // only "bottom".
        VMTMutexGroupIndex.put(WideAd.class, "center");
        VMTMutexGroupIndex.put(WideAd.class, "bottom");
        VMTMutexGroupIndex.put(Hint.class, "center");
        VMTMutexGroupIndex.put(BottomTip.class, "bottom");
        WideAd ad = new WideAd();
        BottomTip tip = new BottomTip();
        VMTMutexGroupPluginInfo groups = (VMTMutexGroupPluginInfo) player.getPluginManager().getMutexGroupPlugin().getSharedInfo();

        player.postEvent(new RequestSetPluginViewVisibilityEvent(ad, View.VISIBLE));
        // The hint hides the ad in the center group; the hidden ad no longer holds the bottom group.
        player.postEvent(new RequestSetPluginViewVisibilityEvent(new Hint(), View.VISIBLE));
        // No request named the bottom group, yet it is empty once the ad lost the center group.
        assertNull(groups.getMutexGroupState().get("bottom"));
        player.postEvent(new RequestSetPluginViewVisibilityEvent(tip, View.VISIBLE));
        // The freed bottom group accepts BottomTip.
        assertSame(tip, groups.getMutexGroupState().get("bottom"));
    }
}
