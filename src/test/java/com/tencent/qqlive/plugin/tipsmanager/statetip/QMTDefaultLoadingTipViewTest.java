/*
 * Builds the default loading tip view on the application context. It checks that binding a loading
 * info, with the animation on and the speed view off, shows the text and the Lottie progress and
 * hides the speed text.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;


import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.plugin.tipsmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QMTDefaultLoadingTipViewTest {

    @Test
    public void bindShowsLoadingTextAndAnimationFromTheInflatedLayout() {
        // The constructor inflates the layout, so the child views can be looked up before any
        // bind.
        QMTDefaultLoadingTipView view = new QMTDefaultLoadingTipView(RuntimeEnvironment.getApplication());
        TextView loadingText = view.findViewById(R.id.tipsmanager_loading_loading_text);
        TextView speedText = view.findViewById(R.id.tipsmanager_loading_speed_text);
        LottieAnimationView progress = view.findViewById(R.id.tipsmanager_loading_progress);
        assertNotNull(view.findViewById(R.id.tipsmanager_loading_top_view));

        // The chained setters build one info object, and bind receives the result of that chain.
        view.bind(new QMTLoadingTipInfo("Loading…").setIsShowLoadingAnimation(true).setIsShowSpeedView(false));

        assertEquals("Loading…", loadingText.getText().toString());
        assertEquals(View.VISIBLE, loadingText.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The speed view was turned off, so GONE is expected rather than INVISIBLE.
        assertEquals(View.GONE, speedText.getVisibility());
    }
}
