package com.tencent.mid.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the mid that a mid content provider of this app shares, when one is installed.
 */
class ProviderMidReader extends MidSource {
    ProviderMidReader(Context context) {
        super(context);
    }

    private String getAuthority() {
        // For a package named a.b, the authority is a.b.mid.
        return this.context.getPackageName() + ".mid";
    }

    @Override
    protected boolean isAvailable() {
        return this.context.getPackageManager().resolveContentProvider(getAuthority(), 0) != null;
    }

    @Override
    protected String readMid() {
        Uri uri = Uri.parse("content://" + getAuthority() + "/" + getKeyName());
        // try-with-resources closes the cursor on every path; when the query returns null, close
        // is simply skipped.
        try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            // The catch takes any Throwable, so a failing provider only gets logged here and the
            // method falls through to return null.
            MidUtil.logError(e);
        }
        return null;
    }
}
