/*
 * Checks that VideoInfoJceParser.parseUrlInfo turns one URL node holding three addresses into clip
 * and backup lists. The first address becomes the only clip URL, and the remaining two become
 * backups in their original order.
 */
package com.tencent.qqlive.multimedia.tvkplayer.logic;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URL;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The url nodes of a getinfo answer becoming the video info's clips. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoJceParserTest {
    /**
     * Builds a TVK_URL with only its address set, so the node's entries differ by address alone.
     */
    private static TVK_URL url(String address) {
        TVK_URL url = new TVK_URL();
        url.url = address;
        return url;
    }

    @Test
    public void laterUrlsOfTheFirstNodeAreKeptAsBackups() {
        TVK_URLNode node = new TVK_URLNode();
        node.path = "key1";
        node.urls = new ArrayList<TVK_URL>();
        node.urls.add(url("http://a.example/v.mp4"));
        node.urls.add(url("http://b.example/v.mp4"));
        node.urls.add(url("http://c.example/v.mp4"));
        TVK_GetInfoResponse answer = new TVK_GetInfoResponse();
        answer.urlNodes = new ArrayList<TVK_URLNode>();
        answer.urlNodes.add(node);
        TVKVideoInfo info = new TVKVideoInfo();
        // The parse fills info in place, and the assertions read back the arrays it produced.
        VideoInfoJceParser.parseUrlInfo(info, answer);
        assertArrayEquals(new String[] {"http://a.example/v.mp4"}, info.getClipUrls());
        // assertArrayEquals compares element by element, so the backups must keep the b, then c
        // order in which they were added.
        assertArrayEquals(new String[] {"http://b.example/v.mp4", "http://c.example/v.mp4"}, info.getBackupUrls());
    }
}
