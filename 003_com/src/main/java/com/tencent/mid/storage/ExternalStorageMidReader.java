/*
 * Reads a stored mid from a file at the root of external storage and hands the raw value back for
 * MidSource to decode. The file name and the key to look for both come from MidSource. Each line
 * is split as key,value, and the value on the first line whose key matches is returned.
 */
package com.tencent.mid.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class ExternalStorageMidReader extends MidSource {
    ExternalStorageMidReader(Context context) {
        super(context);
    }

    @Override
    protected boolean isAvailable() {
        // Needs both the write permission and a mounted state. If either is missing, MidSource
        // never calls readMid and yields null.
        return MidUtil.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.getExternalStorageState().equals("mounted");
    }

    @Override
    protected String readMid() {
        String mid = null;

        synchronized (this) {
            MidUtil.logInfo("read mid from InternalStorage");
            File file = new File(Environment.getExternalStorageDirectory(), getFileName());
            if (file != null) {
                try {
                    List items = FileLines.readLines(file);
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        String kv = (String) iterator.next();
                        // Only lines that split into exactly two parts count, so a line like
                        // key,a,b or a line with no comma is skipped. A missing file makes
                        // FileLines throw an IOException, which is logged and leaves mid null.
                        String[] item = kv.split(",");
                        if ((item.length == 2) &&
                                (item[0].equals(getKeyName()))) {
                            MidUtil.logInfo("read mid from InternalStorage:" + item[1]);
                            mid = item[1];
                            break;
                        }
                    }
                } catch (IOException e) {
                    MidUtil.logError(e);
                }
            }
        }

        return mid;
    }
}
