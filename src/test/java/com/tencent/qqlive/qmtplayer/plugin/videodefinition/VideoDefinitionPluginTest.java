/*
 * Tests the video definition plugin's panel. playerWithTwoDefinitions builds a player with only
 * that plugin, lets its load fail into ERROR, then writes HD and SHD into the current video info
 * and marks HD current. showPanel posts the show request, lays the root out at 1600 by 900 and
 * gathers the definition rows by a tree walk. The tests pick a row to switch the definition,
 * reopen the panel after the list grows, and check that back closes the panel in full screen.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.event.RequestShowVideoDefinitionEvent;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view.NormalDefinitionItemView;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class VideoDefinitionPluginTest {

    /**
     * Walks the view tree depth first, parent before children, and adds each definition row it
     * meets in that walk order. A row that is itself a ViewGroup is still searched for nested
     * rows.
     */
    private static void collect(View view, List<NormalDefinitionItemView> out) {
        if (view instanceof NormalDefinitionItemView) {
            out.add((NormalDefinitionItemView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A player whose open the engine refused, with the host's definitions {@code HD, SHD} and HD current. */
    private static VMTPlayerShadow playerWithTwoDefinitions() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // The player is built from the activity alone, then given the activity, the plugin and the
        // page, in that order.
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity);
        player.setActivity(activity);
        player.installPlugin(new com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem(VideoDefinitionPlugin.class));
        player.attachToPage(page);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/video.mp4").setAutoPlay(true).build()));
        // Waits for ERROR so the load is over before the definitions are overwritten below.
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.ERROR);
        // Replaces the definitions list on the current video info directly. Through the cast on
        // the next line, HD is set as current without any switch request.
        player.getPlayerInfo().getCurrentVideoInfo().definitions = Arrays.asList(VMTDefinition.HD, VMTDefinition.SHD);
        ((VMTPlayerInfoImpl) player.getPlayerInfo()).setDefinition(VMTDefinition.HD);
        return player;
    }

    /** Opens the panel, lays the player out and returns the panel's definition rows. */
    private static List<NormalDefinitionItemView> showPanel(VMTPlayerShadow player) {
        // Idles after the show request, then measures and lays out at a fixed size and idles
        // again, so work posted by layout has run before the rows are collected.
        player.postEvent(new RequestShowVideoDefinitionEvent());
        shadowOf(Looper.getMainLooper()).idle();
        View root = player.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1600, 900);
        shadowOf(Looper.getMainLooper()).idle();
        // A new list is made on each call, so counts from one open do not add to the next.
        List<NormalDefinitionItemView> rows = new ArrayList<>();
        collect(root, rows);
        return rows;
    }

    @Test
    public void pickingARowOfThePanelSwitchesTheDefinition() throws Exception {
        VMTPlayerShadow player = playerWithTwoDefinitions();
        List<NormalDefinitionItemView> rows = showPanel(player);
        // the host's two definitions are listed; the last row is SHD
        assertEquals(2, rows.size());
        // Index 1 is the second row in walk order.
        NormalDefinitionItemView shd = rows.get(1);
        assertNotNull(shd);
        shd.performClick();
        // The switch is carried out by the player, so the test waits for the definition to read
        // SHD before asserting on it.
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getDefinition().get() == VMTDefinition.SHD);

        assertSame(VMTDefinition.SHD, player.getPlayerInfo().getDefinition().get());
    }

    @Test
    public void panelOpenedAgainListsTheDefinitionsThenKnown() throws Exception {
        VMTPlayerShadow player = playerWithTwoDefinitions();
        assertEquals(2, showPanel(player).size());
        // The list grows to BD, HD and SHD between opens, and the second open is expected to build
        // three rows from it.
        player.getPlayerInfo().getCurrentVideoInfo().definitions = Arrays.asList(VMTDefinition.BD, VMTDefinition.HD, VMTDefinition.SHD);

        assertEquals(3, showPanel(player).size());
    }

    @Test
    public void backClosesTheOpenPanelAndStaysFullScreen() throws Exception {
        VMTPlayerShadow player = playerWithTwoDefinitions();
        // The rotate, screen-mode and page plugins are added only in this test, after the player
        // exists, for full-screen and back handling.
        player.installPlugin(new VMTPluginItem(QMTPlayerRotatePlugin.class));
        player.installPlugin(new VMTPluginItem(QMTScreenModePlugin.class));
        player.installPlugin(new VMTPluginItem(PagePlugin.class));
        player.postEvent(new RequestFullScreenEvent());
        // The landscape configuration is dispatched by hand so the views take the full-screen
        // rotation.
        Configuration landscape = new Configuration(player.getActivityContext().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.getActivityContext().getWindow().getDecorView().dispatchConfigurationChanged(landscape);
        // Row 0 is kept so its visibility can be checked after back.
        View row = showPanel(player).get(0);

        player.postEvent(new RequestBackClickEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(row.isShown());
        // Back hiding the row while the player stays out of small screen shows that back was used
        // on the panel, not to leave full screen.
        assertFalse(player.getPluginInfo(IQMTScreenModePluginInfo.class).isSmallScreen());
    }
}
