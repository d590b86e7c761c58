package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Report events kept on disk until they are sent (one properties file per key, in the files
 * folder named after the sender): put keeps one, remove drops it once sent, getAll hands back and
 * drops the ones left from an earlier run.
 */
public class ReportSender {
    private final File dir;

    public ReportSender(Context context, String name) {
        dir = context == null ? null : new File(context.getFilesDir(), name);
    }

    public synchronized void put(String key, Properties event) {
        if (dir == null || key == null || event == null) {
            return;
        }
        dir.mkdirs();
        // written aside and renamed, so a reader never sees half an event
        File part = new File(dir, "." + key);
        try (OutputStream out = new FileOutputStream(part)) {
            event.store(out, null);
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr[ReportSender.java]", e);
            return;
        }
        part.renameTo(new File(dir, key));
    }

    public synchronized void remove(String key) {
        if (dir != null && key != null) {
            new File(dir, key).delete();
        }
    }

    public synchronized List<Properties> getAll() {
        ArrayList<Properties> events = new ArrayList<Properties>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return events;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            Properties event = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                event.load(in);
                events.add(event);
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr[ReportSender.java]", e);
            }
            file.delete();
        }
        return events;
    }
}
