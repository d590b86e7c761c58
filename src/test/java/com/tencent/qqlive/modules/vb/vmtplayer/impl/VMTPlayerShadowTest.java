/*
 * Exercises the plugin framework through VMTPlayerShadow, built fresh in setUp for each test,
 * because VMTPlayer itself throws NotAuthorizedException on install. The nested classes form a
 * small fixture. SenderPlugin posts a ShowTitleEvent, which is routed to TitlePlugin's
 * TitleReceiver. That receiver writes TitleInfo's observable title, and SenderReceiver's observer
 * records each new title in a static list. SplitPanelPlugin adds a split view model whose
 * visibility drives the player layout's size, while the other tests cover data source injection,
 * removal, pooling and layer order in VMTPlayerLayout.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.license.NotAuthorizedException;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.nullsafety.DetachedPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseSplitPluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTPlayerLayout;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.IVMTSplitLayoutInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.SplitAnimationParams;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plugin framework behind the licence check: VMTPlayer refuses to install, so the jobs behind
 * it are driven from the player's shadow, as VMTPlayer drives it once licensed.
 */
@RunWith(RobolectricTestRunner.class)
public class VMTPlayerShadowTest {

    /**
     * Host-side data, looked up by interface type: the tests put an implementation into a
     * VMTDataSourceProvider and expect the plugin's mDataSource to be that same instance.
     */
    public interface TitleDataSource extends IVMTPluginDataSource {
        String title();
    }

    /**
     * Shared state of TitlePlugin; the title starts as "none" and, being observable, reaches
     * receivers that called observe with this class.
     */
    public static class TitleInfo extends VMTBasePluginInfo {
        final VMTObservableData<String> title = new VMTObservableData<>("none");
    }

    /**
     * Routing follows the class that getReceiver names: postEvent returns false when no
     * TitlePlugin is installed, as the last event test expects.
     */
    public static class ShowTitleEvent implements IVMTIntentEvent {
        final String title;

        ShowTitleEvent(String title) {
            this.title = title;
        }

        @NonNull
        @Override
        public Class<? extends VMTBasePlugin> getReceiver() {
            return TitlePlugin.class;
        }
    }

    /** Receives ShowTitleEvent and publishes the title in its shared info. */
    public static class TitlePlugin extends VMTBasePlugin<TitleDataSource, TitleInfo, VMTBasePluginViewConfig> {
        /**
         * Returned by getSharedInfo and written by TitleReceiver, so observers and the test read
         * one instance.
         */
        final TitleInfo info = new TitleInfo();

        @Override
        public TitleInfo getSharedInfo() {
            return info;
        }

        @NonNull
        @Override
        protected VMTPluginReuseLevel getReuseLevel() {
            // HIGH lets a removed instance go back to a pool; removedPluginIsReusedFromThePool
            // expects the same object on the next install.
            return VMTPluginReuseLevel.HIGH;
        }

        @Override
        protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
            // The receiver attached for this plugin; its @Subscribe method is where ShowTitleEvent
            // arrives.
            return TitleReceiver.class;
        }

        /**
         * Exposes the protected mDataSource so the test can check that the provider's instance was
         * injected on install.
         */
        TitleDataSource dataSource() {
            return mDataSource;
        }
    }

    public static class TitleReceiver extends VMTBasePluginReceiver<TitlePlugin> {
        @Subscribe
        public void onShowTitle(ShowTitleEvent event) {
            // mAttachedPlugin is the TitlePlugin this receiver belongs to; setting its observable
            // title is what reaches SenderReceiver's observer.
            mAttachedPlugin.info.title.set(event.title);
        }
    }

    /** Sends ShowTitleEvent and watches TitlePlugin's shared title. */
    public static class SenderPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {
        /**
         * Static, so it outlives each player and each test; setUp clears it before every test.
         */
        static final List<String> seenTitles = new ArrayList<>();

        @Override
        public VMTBasePluginInfo getSharedInfo() {
            return null;
        }

        @NonNull
        @Override
        protected VMTPluginReuseLevel getReuseLevel() {
            // Unlike TitlePlugin's HIGH level, no reuse is asked for; SplitPanelPlugin inherits
            // this as well as the null shared info and the receiver type.
            return VMTPluginReuseLevel.DISABLE;
        }

        @Override
        protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
            return SenderReceiver.class;
        }
    }

    public static class SenderReceiver extends VMTBasePluginReceiver<SenderPlugin> {
        @Override
        protected void onAttachedToPlayer() {
            // Registered on attach, keyed by the info class rather than a plugin instance: in the
            // event test the sender is installed before TitlePlugin and is still expected to see
            // the change. Each new value is appended and the old one ignored.
            observe(TitleInfo.class, info -> info.title, (String oldTitle, String newTitle) -> SenderPlugin.seenTitles.add(newTitle));
        }
    }

    public static class PanelView extends VMTBaseView<SplitPanelModel> {
        @Override
        protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
            // A bare view is enough; the tests only check the player layout's size, not the
            // panel's content.
            return new View(parent.getContext());
        }

        @Override
        protected void onBindViewModel(@NonNull SplitPanelModel viewModel) {
        }

        @Override
        protected void onUnbindViewModel() {
        }
    }

    /** A side panel that squeezes the player into the top-left quarter. */
    public static class SplitPanelModel extends VMTBaseSplitPluginViewModel {
        SplitPanelModel(VMTBasePlugin<?, ?, ?> plugin) {
            super(plugin);
        }

        @Override
        public SplitAnimationParams getSplitAnimationParams(@NonNull Size displaySize) {
            // displaySize is ignored, so the result is fixed: from an 800x400 frame to 400x200
            // over 300, and the test expects the player layout to end at 400 by 200 and the shared
            // info to report 300.
            return new SplitAnimationParams(new Rect(0, 0, 800, 400), new Rect(0, 0, 400, 200), 300);
        }

        @Override
        public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
            return PanelView.class;
        }
    }

    public static class SplitPanelPlugin extends SenderPlugin {
        SplitPanelModel model;

        @Override
        protected void didAttachToPlayer() {
            // Built once the plugin is attached, so the model exists by the time installPlugin
            // returns and the test reads it.
            model = new SplitPanelModel(this);
        }
    }

    private Context context;
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        player = new VMTPlayerShadow(context, "test", false, Collections.emptySet());
        // The list is static, so titles from an earlier test would otherwise remain.
        SenderPlugin.seenTitles.clear();
    }

    @Test
    public void licenceCheckRefusesToInstallThePlayer() {
        VMTPlayer vmtPlayer = new VMTPlayer(context, "test");
        try {
            vmtPlayer.installPlayer(new VMTPluginConfig(null, (VMTPluginItem) null, null));
            fail("installed without a licence");
        } catch (NotAuthorizedException expected) {
            // The refusal comes before the shadow is touched: no player plugin exists.
            assertTrue(vmtPlayer.printPlugins().isEmpty());
        }
    }

    @Test
    public void runtimePluginGetsItsDataSourceAndCanBeRemoved() {
        // The provider is filled and handed over before the install, which is when the test
        // expects injection to have happened.
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        TitleDataSource dataSource = () -> "from host";
        provider.putDataSource(dataSource);
        player.setDataSourceProvider(provider);

        player.installPlugin(new VMTPluginItem(TitlePlugin.class));
        TitlePlugin plugin = (TitlePlugin) player.getPluginManager().findPlugin(TitlePlugin.class, false);
        assertTrue(plugin.isInstalled());
        assertSame(dataSource, plugin.dataSource());
        // The shadow is expected to report the DetachedPlayerInfo singleton rather than a live
        // player's info.
        assertSame(DetachedPlayerInfo.getInstance(), player.getPlayerInfo());

        // Removal detaches the instance and drops it from the manager, so a lookup afterwards
        // gives null.
        player.removePlugin(TitlePlugin.class);
        assertFalse(plugin.isInstalled());
        assertNull(player.getPluginManager().findPlugin(TitlePlugin.class, false));
    }

    /** A host data source class that also implements a generic interface. */
    static class SortableTitle implements TitleDataSource, Comparable<SortableTitle> {
        @Override
        public String title() {
            return "sortable";
        }

        @Override
        public int compareTo(SortableTitle other) {
            return 0;
        }
    }

    @Test
    public void dataSourceThatAlsoImplementsAGenericInterfaceIsStored() {
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        SortableTitle dataSource = new SortableTitle();
        provider.putDataSource(dataSource);
        assertSame(dataSource, provider.get(TitleDataSource.class));
    }

    @Test
    public void viewAddedAgainOrMovedToALowerLayerKeepsTheLayersInOrder() {
        VMTPlayerLayout layout = new VMTPlayerLayout(context);
        View video = new View(context);
        View tip = new View(context);
        View top = new View(context);
        // Trace: video added twice to VIDEO_LAYER stays one child; tip goes to FLOATING_LAYER,
        // then moves to VIDEO_BACKGROUND_LAYER and lands below video; top joins FLOATING_LAYER
        // last. The expected children are tip, video, top, three in all, so a re-added view is not
        // duplicated and a moved view leaves its old place.
        layout.addView(video, VMTLayerEnum.VIDEO_LAYER);
        layout.addView(video, VMTLayerEnum.VIDEO_LAYER);
        layout.addView(tip, VMTLayerEnum.FLOATING_LAYER);
        layout.addView(tip, VMTLayerEnum.VIDEO_BACKGROUND_LAYER);
        layout.addView(top, VMTLayerEnum.FLOATING_LAYER);

        assertEquals(3, layout.getChildCount());
        assertSame(tip, layout.getChildAt(0));
        assertSame(video, layout.getChildAt(1));
        assertSame(top, layout.getChildAt(2));
    }

    @Test
    public void intentEventReachesTheTargetReceiverAndSharedInfoObserversSeeTheChange() {
        // The sender goes in first, so its observer is set up before TitlePlugin exists.
        player.installPlugin(new VMTPluginItem(SenderPlugin.class));
        player.installPlugin(new VMTPluginItem(TitlePlugin.class));
        SenderPlugin sender = (SenderPlugin) player.getPluginManager().findPlugin(SenderPlugin.class, false);

        // True because an installed receiver takes the event; the assertions right after expect
        // the handler to have run by the time postEvent returns.
        assertTrue(sender.postEvent(new ShowTitleEvent("episode 1")));

        TitlePlugin target = (TitlePlugin) player.getPluginManager().findPlugin(TitlePlugin.class, false);
        assertEquals("episode 1", target.info.title.get());
        // Only the last recorded title is checked, so any earlier notifications don't matter.
        assertEquals("episode 1", SenderPlugin.seenTitles.get(SenderPlugin.seenTitles.size() - 1));
    }

    @Test
    public void eventForAPluginThatIsNotInstalledIsNotDelivered() {
        player.installPlugin(new VMTPluginItem(SenderPlugin.class));
        SenderPlugin sender = (SenderPlugin) player.getPluginManager().findPlugin(SenderPlugin.class, false);
        assertFalse(sender.postEvent(new ShowTitleEvent("nobody")));
    }

    @Test
    public void splitPanelSqueezesThePlayerLayoutAndRestoresIt() {
        player.installPlugin(new VMTPluginItem(SplitPanelPlugin.class));
        SplitPanelModel panel = ((SplitPanelPlugin) player.getPluginManager().findPlugin(SplitPanelPlugin.class, false)).model;
        // The test expects the manager to supply a split layout plugin although only
        // SplitPanelPlugin was installed.
        IVMTSplitLayoutInfo split = player.getPluginManager().getSplitLayoutPlugin().getSharedInfo();
        // The first child of the shadow's root view is taken as the player layout whose params the
        // split changes.
        View playerLayout = ((ViewGroup) player.getRootView()).getChildAt(0);

        // Showing the panel enters split layout: 400x200 comes from the target Rect in
        // SplitPanelModel, 300 from its duration.
        panel.setVisibility(View.VISIBLE);
        assertTrue(split.isInSplitLayout().get());
        assertEquals(400, playerLayout.getLayoutParams().width);
        assertEquals(200, playerLayout.getLayoutParams().height);
        assertEquals(300, split.getSplitAnimationParams().getDuration());

        // Hiding it leaves split layout and puts the width back to MATCH_PARENT.
        panel.setVisibility(View.GONE);
        assertFalse(split.isInSplitLayout().get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, playerLayout.getLayoutParams().width);
    }

    @Test
    public void removedPluginIsReusedFromThePool() {
        player.installPlugin(new VMTPluginItem(TitlePlugin.class));
        VMTBasePlugin<?, ?, ?> first = player.getPluginManager().findPlugin(TitlePlugin.class, false);
        player.removePlugin(TitlePlugin.class);

        player.installPlugin(new VMTPluginItem(TitlePlugin.class));
        // The next install hands back the pooled instance and marks it installed again.
        assertSame(first, player.getPluginManager().findPlugin(TitlePlugin.class, false));
        assertTrue(first.isInstalled());
    }
}
