package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiThreadUtilsTest {
    @Test
    public void runsOnTheMainLooperOfTheLinkedApp() {
        assertEquals("com.tencent.qqlive.modules.svpplayer", RuntimeEnvironment.getApplication().getPackageName());
        AtomicBoolean ran = new AtomicBoolean();
        UiThreadUtils.runOnUiThread(() -> ran.set(Looper.myLooper() == Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
