/*
 * Checks that MidManager reads the device mid back from system Settings, and that it rejects a
 * stored value whose mid is one character short. The test grants the app the settings-write
 * permission, so that the Settings reader is used. It then stores a JSON payload in the form the
 * reader decodes and reads it through both the reader and StatConfig.getMid.
 */
package com.tencent.mid.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Base64;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.util.Rc4Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The device mid, read through MidManager from the sources where it is stored. */
@RunWith(RobolectricTestRunner.class)
public class MidManagerTest {
    /**
     * A 40-character value; the first case drops its first character to get a 39-character mid.
     */
    private static final String MID = "0123456789abcdef0123456789abcdef01234567";

    /**
     * Produces the stored form: UTF-8 bytes, encrypted with Rc4Cipher, then Base64 on one line
     * with no wrapping.
     */
    private static String encode(String text) {
        return Base64.encodeToString(Rc4Cipher.encrypt(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void midIsReadFromSettingsAndTooShortMidIsRejected() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // Marks WRITE_SETTINGS as requested and granted in Robolectric's package info, which the
        // Settings reader is expected to need.
        info.requestedPermissions = new String[] {"android.permission.WRITE_SETTINGS"};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        SettingsMidReader settings = new SettingsMidReader(context);

        Settings.System.putString(context.getContentResolver(), settings.getKeyName(),
                encode("{\"mid\":\"" + MID.substring(1) + "\"}"));
        // The 39-character mid is read back but is not valid.
        assertFalse(settings.getMid().isValid());

        Settings.System.putString(context.getContentResolver(), settings.getKeyName(),
                encode("{\"mid\":\"" + MID + "\",\"ts\":1}"));
        // With the full 40-character mid and a ts field stored under the same key,
        // StatConfig.getMid returns it unchanged.
        assertEquals(MID, StatConfig.getMid(context));
    }
}
