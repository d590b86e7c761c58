// Stand-in for the native subtitle reader (in the player core library) behind TVKSubtitleNative,
// which cannot be loaded here: it fetches a plain SRT file (http(s), file URL or path) on its own
// thread, reports the load through the same callback, and answers the text shown at a time.
package com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TVKSubtitleEngine {
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private static class Cue {
        long startMs;
        long endMs;
        String text;
    }

    private volatile List<Cue> cues;
    private volatile boolean failed;
    private volatile boolean deleted;

    /** Starts loading the file and returns the subtitle's id; the callback hears how the load ended. */
    public int create(final String resPath, final ITVKSubtitleNativeCallBack callback) {
        final int id = nextId.getAndIncrement();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cues = parse(read(resPath));
                } catch (Exception e) {
                    failed = true;
                }
                if (deleted || callback == null) {
                    return;
                }
                if (failed || cues.isEmpty()) {
                    failed = true;
                    callback.onFailedLoaded(id, resPath);
                } else {
                    callback.onSuccessLoaded(id, resPath);
                }
            }
        }, "TVK_SubtitleLoad").start();
        return id;
    }

    public void delete() {
        deleted = true;
        cues = null;
    }

    /** Copies the text shown at the time into the buffer and returns its length, or a TVKSubtitleNative code. */
    public int getSubText(long timeUs, byte[] buffer) {
        List<Cue> list = cues;
        if (failed || deleted) {
            return TVKSubtitleNative.EV_OTHER_ERROR;
        }
        if (list == null) {
            return TVKSubtitleNative.EV_PENDING;
        }
        long ms = timeUs / 1000;
        for (Cue cue : list) {
            if (ms >= cue.startMs && ms < cue.endMs) {
                byte[] text = cue.text.getBytes(StandardCharsets.UTF_8);
                int length = Math.min(text.length, buffer.length);
                System.arraycopy(text, 0, buffer, 0, length);
                return length;
            }
        }
        return list.isEmpty() || ms >= list.get(list.size() - 1).endMs
                ? TVKSubtitleNative.ERROR_END_OF_FILE : TVKSubtitleNative.EV_FALSE;
    }

    /** Text is looked up by time, so a seek only needs the file loaded. */
    public int seekTo(long timeUs) {
        if (failed || deleted) {
            return TVKSubtitleNative.EV_OTHER_ERROR;
        }
        return cues == null ? TVKSubtitleNative.EV_PENDING : 0;
    }

    private static String read(String resPath) throws Exception {
        try (InputStream in = resPath.contains("://") ? new URL(resPath).openStream() : new FileInputStream(resPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\uFEFF", "").replace("\r", "");
        }
    }

    /** SRT: blocks split by blank lines, each a number, "start --> end" and the text lines. */
    private static List<Cue> parse(String srt) {
        List<Cue> list = new ArrayList<Cue>();
        for (String block : srt.split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMES.matcher(lines[i]);
                if (!m.find()) {
                    continue;
                }
                Cue cue = new Cue();
                cue.startMs = millis(m, 1);
                cue.endMs = millis(m, 5);
                StringBuilder text = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                }
                cue.text = text.toString();
                list.add(cue);
                break;
            }
        }
        return list;
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }
}
