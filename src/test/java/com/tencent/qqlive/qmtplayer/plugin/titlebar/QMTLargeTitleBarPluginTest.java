/*
 * Tests the large title bar plugin. The title it shows comes from a data source the host puts into
 * a provider, and its back button takes a full-screen player back to portrait. The HDR plus form
 * of the definition top button sets its icon's color from the button's view-model state. Panels
 * are shown through panel-visibility events, and the main looper is idled after each change so the
 * views have caught up.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton.VideoDefinitionTopButtonComponentViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton.VideoDefinitionTopButtonPriority;
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTLargeTitleBarPluginTest {

    @Test
    public void showsTheHostTitleAndItsBackButtonLeavesFullScreen() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, PagePlugin.class,
                QMTPlayerRotatePlugin.class, QMTScreenModePlugin.class, QMTLargeTitleBarPlugin.class, QMTPanelVisibilityPlugin.class);
        // A tap shows the panels through the panel-visibility plugin.
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        // The provider is set on the player before the data source is put in. The title is read
        // only after the looper has run, so the plugin has had its chance to pick it up.
        VMTDataSourceProvider provider = new VMTDataSourceProvider();
        player.setDataSourceProvider(provider);
        provider.putDataSource(new ITitleBarPluginDataSource() {
            @Override
            public CharSequence getTitle() {
                return "Episode 1";
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("Episode 1", ((TextView) player.getRootView().findViewById(R.id.plugin_titlebar_title)).getText().toString());

        // The full-screen request shows up as a landscape orientation request on the activity.
        player.postEvent(new RequestFullScreenEvent());
        ShadowLooper.idleMainLooper();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // A landscape configuration is dispatched to the decor view by hand, so the views take the
        // rotation the request asked for.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(landscape);
        // The panels are shown again after the rotation, before the back button is clicked.
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        player.getRootView().findViewById(R.id.plugin_titlebar_back).performClick();
        ShadowLooper.idleMainLooper();
        // Back from full screen asks the activity for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void hdrPlusButtonShowsOnWhenItsStateOpens() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTLargeTitleBarPlugin.class, QMTPanelVisibilityPlugin.class);
        player.postEvent(new RequestSetPanelVisibilityEvent(true));
        ShadowLooper.idleMainLooper();
        // The view-model is read straight from the installed plugin's field, so this test depends
        // on that field's name and visibility.
        VideoDefinitionTopButtonComponentViewModel button = ((QMTLargeTitleBarPlugin) player.getPluginManager()
                .findPlugin(QMTLargeTitleBarPlugin.class, false)).mVideoDefinitionTopButtonComponentViewModel;
        // The icon id comes from the video definition module's R class, not from the title bar's.
        ImageView icon = player.getRootView().findViewById(com.tencent.qqlive.qmtplayer.plugin.videodefinition.R.id.lw_sp_def_icon);

        button.needShowIcon.set(VideoDefinitionTopButtonPriority.ICON_HDR_PLUS);
        // The color is read right after each set, with no looper idle, so the test expects the
        // drawable to be updated at once.
        assertEquals(0x66FFFFFF, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        // Setting isOpen to true is expected to change the drawable's color from the first value
        // to the second.
        button.isOpen.set(true);
        assertEquals(0xFFFF6022, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
    }
}
