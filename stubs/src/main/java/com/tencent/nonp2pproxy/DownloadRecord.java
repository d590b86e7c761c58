// Stand-in for the closed non-P2P proxy's com.tencent.nonp2pproxy.DownloadRecord (same record as the
// P2P stand-in's).
package com.tencent.nonp2pproxy;

public class DownloadRecord extends com.tencent.p2pproxy.DownloadRecord {
    public static String makeId(String vid, String format) {
        return com.tencent.p2pproxy.DownloadRecord.makeId(vid, format);
    }
}
