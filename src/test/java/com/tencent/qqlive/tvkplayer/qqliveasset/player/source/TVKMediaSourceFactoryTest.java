package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.common.TVKTPDownloadParamDataBuilder;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.composition.ITPMediaDRMAsset;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVKMediaSourceFactoryTest {

    private static TVKVodVideoInfo clips(String... urls) {
        TVKVodVideoInfo info = new TVKVodVideoInfo();
        info.setVid("vid1");
        for (int i = 0; i < urls.length; i++) {
            TVKVodVideoInfo.Section section = new TVKVodVideoInfo.Section();
            section.setUrl(urls[i]);
            section.setDuration(10.5);
            section.setIdx(i + 1);
            section.setVbkeyId("key" + (i + 1));
            info.getSectionList().add(section);
        }
        return info;
    }

    @Test
    public void clipSectionsBecomeOneTrackOfTheirTotalLength() {
        TVKTPAssetMediaSource source = TVKMediaSourceFactory.createVodClipMediaSource("t", clips("http://127.0.0.1/1", "http://127.0.0.1/2", "http://127.0.0.1/3"));
        ITPMediaAsset asset = source.getTPMediaAsset();
        assertTrue(source.isValid());
        assertEquals("http://127.0.0.1/1", asset.getUrl());
        assertEquals(31_500, asset.getDurationMs());

        TVKVodVideoInfo preview = clips("http://127.0.0.1/1", "http://127.0.0.1/2", "http://127.0.0.1/3");
        preview.setPreview(true);
        preview.setPreviewClipCount(2);
        assertEquals(21_000, TVKMediaSourceFactory.createVodClipMediaSource("t", preview).getTPMediaAsset().getDurationMs());
    }

    @Test
    public void clipSourceIsDroppedForAnEmptySectionUrlOrNoSections() {
        assertNull(TVKMediaSourceFactory.createVodClipMediaSource("t", clips("http://127.0.0.1/1", "")));
        assertNull(TVKMediaSourceFactory.createVodClipMediaSource("t", clips()));
    }

    @Test
    public void widevineSourceCarriesLicenseAndTheM3u8Key() {
        TVKVodVideoInfo info = new TVKVodVideoInfo();
        TVKVodVideoInfo.DirectM3u8Info m3u8 = new TVKVodVideoInfo.DirectM3u8Info();
        m3u8.setM3u8Content("#EXTM3U\n#EXT-X-KEY:METHOD=NONE\n#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"k\"\nseg.ts\n");
        info.getVideoM3u8List().add(m3u8);

        TVKTPAssetMediaSource source = TVKMediaSourceFactory.createVodDrmMediaSource(0, "http://127.0.0.1/v.m3u8",
                "http://127.0.0.1/license?", null, info);
        ITPMediaDRMAsset asset = (ITPMediaDRMAsset) source.getTPMediaAsset();
        assertEquals("http://127.0.0.1/license", asset.getDrmProperty("drm_property_license_url"));
        assertEquals("#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"k\"", asset.getDrmProperty("drm_property_ext_x_key"));
    }

    @Test
    public void sectionedHttpDownloadGetsOneParamPerClip() {
        TVKVodVideoInfo info = clips("http://127.0.0.1/1", "http://127.0.0.1/2");
        info.setDownloadType(4);
        info.setSelectedDefn("shd");
        TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams params = new TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams();
        params.vodVideoInfo = info;
        params.userInfo = new TVKUserInfo();
        params.definition = "shd";
        params.flowId = "flow";

        ArrayList<TPDownloadParamData> list = TVKTPDownloadParamDataBuilder.buildTPDownloadParamDataListForVod(params);
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).getClipNo());
        assertEquals(2, list.get(1).getClipCount());
        assertEquals("key2", list.get(1).getDownloadFileID());
        assertEquals(10_500, list.get(0).getFileDuration());
    }

    @Test
    public void downloadFileIdDependsOnDownloadType() {
        TVKVodVideoInfo info = clips();
        info.setSelectedDefn("hd");
        info.setSelectedDefnId(2);
        info.setDownloadType(1);
        assertEquals("vid1.fhd", TVKTPDownloadParamDataBuilder.buildFileIdForDLProxy(info, "fhd"));
        assertEquals("vid1.hd", TVKTPDownloadParamDataBuilder.buildFileIdForDLProxy(info, ""));
        info.setDownloadType(3);
        assertEquals("vid1.2.hls", TVKTPDownloadParamDataBuilder.buildFileIdForDLProxy(info, "fhd"));
        info.setDownloadType(2);
        assertEquals("vid1.2", TVKTPDownloadParamDataBuilder.buildFileIdForDLProxy(info, "fhd"));
    }
}
