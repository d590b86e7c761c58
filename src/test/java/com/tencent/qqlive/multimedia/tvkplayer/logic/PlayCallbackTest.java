package com.tencent.qqlive.multimedia.tvkplayer.logic;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The download proxy's video-info answer reaching the player manager as a TVKVideoInfo. */
@RunWith(RobolectricTestRunner.class)
public class PlayCallbackTest {
    private final List<Object> heard = new ArrayList<>();

    private final MessageHandler handler = new MessageHandler() {
        @Override
        public void onPlayInfoData(int playId, TVKVideoInfo videoInfo) {
            heard.add(videoInfo);
        }

        @Override
        public void onPlayInfoError(int playId, int errorCode, Object data) {
            heard.add("error " + playId + " " + errorCode);
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public long getPlayerBufferLength() {
            return 0;
        }

        @Override
        public int getCurrentPlayClipNo() {
            return 0;
        }

        @Override
        public long getAdvRemainTime() {
            return 0;
        }

        @Override
        public void onPlayError(int playId, int errorCode, String loopType) {
        }

        @Override
        public void onCurrentVideoAllDownloadFinish(int playId) {
        }

        @Override
        public void onLoopVideoStartPlay(String vid) {
        }

        @Override
        public void onLoopAdvStartPlay(String vid) {
        }

        @Override
        public Object onPlayCallback(int type, Object arg1, Object arg2, Object arg3) {
            return null;
        }

        @Override
        public String getPlayInfo(int type) {
            return null;
        }
    };

    private static TVKCGIVideoInfo answer(String xml) {
        TVKCGIVideoInfo info = new TVKCGIVideoInfo();
        info.setVinfoXml(xml);
        info.setUrl("http://127.0.0.1/v1.1.mp4?vkey=a;http://127.0.0.1/v1.2.mp4?vkey=b");
        return info;
    }

    @Test
    public void vinfoXmlBecomesTheVideoInfo() {
        PlayCallback callback = new PlayCallback(handler);
        callback.onPlayInfoSuccess(7, answer("<root><em>0</em><vid>v1</vid><st>2</st><exem>0</exem><dltype>1</dltype>"
                + "<td>120</td><clipcount>2</clipcount><formatid>2</formatid><fl>"
                + "<fi><id>1</id><name>sd</name><fs>1000</fs><br>400</br></fi>"
                + "<fi><id>2</id><name>hd</name><fs>2000</fs><br>800</br></fi></fl></root>"));

        TVKVideoInfo info = (TVKVideoInfo) heard.get(0);
        assertEquals("v1", info.getVid());
        assertEquals(2, info.getSt());
        assertEquals(1, info.getDownloadType());
        assertEquals(120, info.getDuration());
        assertEquals("hd", info.getCurDefinition().getDefn());
        assertEquals(800, info.getCurDefinition().getVideoBandwidth());
        assertEquals(2, info.getDefinitionList().size());
        assertEquals(2, info.getUrlArray().length);
    }

    @Test
    public void cgiErrorUnreadableAnswerAndClearedCallback() {
        PlayCallback callback = new PlayCallback(handler);
        callback.onPlayInfoSuccess(8, answer("<root><em>85</em></root>"));
        callback.onPlayInfoSuccess(9, answer("not xml"));
        callback.onPlayInfoError(10, "1401005", "detail");
        callback.setCallback(null);
        callback.onPlayInfoSuccess(11, answer("<root><vid>v1</vid></root>"));

        assertEquals("[error 8 85, error 9 10005, error 10 1401005]", heard.toString());
    }
}
