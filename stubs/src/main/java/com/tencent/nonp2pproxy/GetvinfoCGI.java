// Stand-in for the closed non-P2P proxy's com.tencent.nonp2pproxy.GetvinfoCGI: a blocking getvinfo
// request through the player's own CGI client (VodService), against the hosts ConfigUrl names.
package com.tencent.nonp2pproxy;

import com.tencent.httpproxy.api.IGetvinfoCGI;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.p2pproxy.GetvinfoResult;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfoCallBack;
import com.tencent.qqlive.mediaplayer.vodcgi.VodRequestParas;
import com.tencent.qqlive.mediaplayer.vodcgi.VodService;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetvinfoCGI implements IGetvinfoCGI {
    private static final long TIMEOUT_S = 20;

    /** The factory FacadeFactory calls by reflection. */
    public static IGetvinfoCGI GetvinfoCGI() {
        return new GetvinfoCGI();
    }

    public IGetvinfoResult request(int playType, String vid, String format, boolean retry) {
        VodRequestParas.VodRequestParasBuilder builder = new VodRequestParas.VodRequestParasBuilder(vid);
        builder.dlType(playType).format(format).extraParamsMap(new HashMap<String, String>());
        final GetvinfoResult[] out = new GetvinfoResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        VodService.getInstance().getVideoInfo(0, builder.build(), new VideoInfoCallBack() {
            public void onSuccess(int playId, VideoInfo info) {
                out[0] = fromXml(info.getXml());
                done.countDown();
            }

            public void onFailure(int playId, int sdkErrorCode, VideoInfo info) {
                out[0] = new GetvinfoResult(false, info == null ? sdkErrorCode : info.getCgiCode(), "", "");
                done.countDown();
            }
        });
        try {
            done.await(TIMEOUT_S, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out[0] != null ? out[0] : new GetvinfoResult(false, -1, "", "");
    }

    /**
     * The play URL of a getvinfo reply is its first url element followed by its fn (file name);
     * td is the length in seconds, fs the size in bytes and dltype the download type.
     */
    static GetvinfoResult fromXml(String xml) {
        String url = tag(xml, "url");
        if (url.length() == 0) {
            return new GetvinfoResult(false, -2, xml, "");
        }
        GetvinfoResult result = new GetvinfoResult(true, 0, xml, url + tag(xml, "fn"));
        try {
            result.setDuration((int) Double.parseDouble(tag(xml, "td")));
            result.setFileSize(Long.parseLong(tag(xml, "fs")));
            result.setDownloadType(Integer.parseInt(tag(xml, "dltype")));
        } catch (NumberFormatException e) {
            // what is missing stays 0
        }
        return result;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
