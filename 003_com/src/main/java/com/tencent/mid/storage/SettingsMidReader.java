/*
 * Reads a stored mid from the system settings table, using the key name from MidSource.
 * isAvailable allows the read only with the WRITE_SETTINGS permission and, from API 23 on, only
 * when Settings.System.canWrite is true. writeState records a permission denial or a positive
 * result so later calls skip the checks.
 */
package com.tencent.mid.storage;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SettingsMidReader extends MidSource {
    public SettingsMidReader(Context context) {
        super(context);
    }

    // -1: not checked yet, 0: not writable, 1: writable
    private int writeState = -1;

    @Override
    protected boolean isAvailable() {
        try {
            // The checks run only while writeState is -1. When canWrite is false,
            // it stays -1, so every later call checks again and returns false.
            if (this.writeState == -1) {
                if (!MidUtil.hasPermission(this.context, "android.permission.WRITE_SETTINGS")) {
                    this.writeState = 0;
                    return false;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    // canWrite is looked up by reflection and invoked as a static method with a
                    // null target. Any failure here goes to the catch and leaves writeState at -1,
                    // so the method returns false and the checks run again on the next call.
                    Method canWriteMethod = Settings.System.class.getDeclaredMethod("canWrite", new Class[]{Context.class});
                    canWriteMethod.setAccessible(true);
                    boolean canWrite = (Boolean) canWriteMethod.invoke(null, new Object[]{this.context});
                    if (canWrite) {
                        this.writeState = 1;
                        return true;
                    }
                } else {
                    this.writeState = 1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this.writeState == 1;
    }

    @Override
    protected String readMid() {
        synchronized (this) {
            String mid = null;

            try {
                MidUtil.logInfo("read mid from Settings.System");
                // Gives null when the key is absent. An exception is printed and also leaves null,
                // which MidSource turns into a null MidValue.
                mid = Settings.System.getString(this.context.getContentResolver(), this.getKeyName());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return mid;
        }
    }
}
