/*
 * Checks the RichMediaSynchronizer that RichMediaFactory.create returns under Robolectric.
 * Preparing must report failure exactly once and leave it not ready, and it must refuse
 * prepareAsync before a data source and refuse an empty data source. A third test checks that
 * RichMediaFeatureConverter carries the type and content items from TP feature data over to TVK
 * feature data.
 */
package richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import app.richmedia2.RichMediaFeatureConverter;

import com.tencent.qqlive.tvkplayer.api.richmedia.response.TVKRichMediaFeatureData;
import com.tencent.thumbplayer.api.richmedia.TPRichMediaFeatureData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RichMediaFactoryTest {

    @Test
    public void withoutTheNativeCorePreparingReportsFailure() {
        final List<String> results = new ArrayList<>();
        // The factory gets only the application context.
        RichMediaSynchronizer synchronizer = RichMediaFactory.create(RuntimeEnvironment.getApplication());
        synchronizer.setListener(new RichMediaSynchronizer.RichMediaPrepareListener() {
            public void onRichMediaPrepared() { results.add("prepared"); }
            public void onRichMediaPrepareFailed() { results.add("failed"); }
        });
        synchronizer.setDataSource("/data/richmedia.json");
        synchronizer.prepareAsync();
        // Runs whatever was posted to the main looper, so the listener has had its chance to be
        // called before the check.
        ShadowLooper.idleMainLooper();
        // singletonList demands one failed and nothing else, so there is no prepared and no second
        // report.
        assertEquals(Collections.singletonList("failed"), results);
        assertFalse(synchronizer.isReady());
        // failed preparing can be tried again
        synchronizer.prepareAsync();
    }

    @Test
    public void callsOutOfOrderAreRefused() {
        RichMediaSynchronizer synchronizer = RichMediaFactory.create(RuntimeEnvironment.getApplication());
        try {
            // prepareAsync with no data source must throw IllegalStateException; fail() catches
            // the case where it returns normally.
            synchronizer.prepareAsync();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            // An empty path is refused with IllegalArgumentException, a different type from the
            // out-of-order error.
            synchronizer.setDataSource("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void featureDataIsConvertedItemByItem() {
        // One content item from 1000 to 2000 ms with the text hello; the other constructor strings
        // are not checked after conversion.
        TPRichMediaFeatureData data = new TPRichMediaFeatureData("subtitle", "prod", "2",
                Collections.singletonList(new TPRichMediaFeatureData.TPRichMediaFeatureContent(1000, 2000, "hello")));
        TVKRichMediaFeatureData converted = RichMediaFeatureConverter.convert(data);
        assertEquals("subtitle", converted.getFeatureType());
        // The end time shows that numbers are carried over, not just the strings.
        assertEquals(2000, converted.getFeatureContentList().get(0).getEndTimeMs());
        assertEquals("hello", converted.getFeatureContentList().get(0).getContent());
    }
}
