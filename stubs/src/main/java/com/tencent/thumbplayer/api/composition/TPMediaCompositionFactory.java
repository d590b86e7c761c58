// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.composition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds media assets: a plain URL, a DRM-protected URL, or a track of clips played in order.
 */
public class TPMediaCompositionFactory {

    /**
     * In this stub mediaType is ignored: every track is the same list of clips, whose URL is that
     * of its first clip and whose length is the sum of the clip lengths.
     */
    public static ITPMediaTrack createMediaTrack(int mediaType) {
        return new Track();
    }

    public static ITPMediaTrackClip createMediaTrackClip(String url, int mediaType, long startTimeMs, long endTimeMs) {
        Clip clip = new Clip(url);
        clip.durationMs = endTimeMs > startTimeMs ? endTimeMs - startTimeMs : 0;
        return clip;
    }

    public static ITPMediaUrlAsset createMediaUrlAsset(String url) {
        return new UrlAsset(url);
    }

    /**
     * In this stub drmType is ignored, and the asset plays as a plain URL asset whose DRM
     * properties are only stored; the real SDK uses the DRM type to open protected content.
     */
    public static ITPMediaDRMAsset createMediaDRMAsset(int drmType, String url) {
        return new DrmAsset(url);
    }

    public static ITPMediaAssetExtraParam createMediaAssetExtraParam() {
        return new ExtraParam();
    }

    public static ITPMediaAssetOrderedMap createMediaAssetOrderedMap() {
        return new OrderedMap();
    }

    private static class Clip implements ITPMediaTrackClip {
        private final String url;
        private long durationMs;

        Clip(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void setOriginalDurationMs(long durationMs) {
            this.durationMs = durationMs;
        }

        @Override
        public long getOriginalDurationMs() {
            return durationMs;
        }
    }

    private static class Track implements ITPMediaTrack {
        private final List<ITPMediaTrackClip> clips = new ArrayList<>();

        @Override
        public int addTrackClip(ITPMediaTrackClip clip) {
            clips.add(clip);
            return clips.size() - 1;
        }

        @Override
        public String getUrl() {
            return clips.isEmpty() ? null : clips.get(0).getUrl();
        }

        @Override
        public long getDurationMs() {
            long total = 0;
            for (ITPMediaTrackClip clip : clips) {
                total += clip.getOriginalDurationMs();
            }
            return clips.isEmpty() ? -1 : total;
        }
    }

    private static class UrlAsset implements ITPMediaUrlAsset {
        private final String url;
        private ITPMediaAssetExtraParam extraParam;

        UrlAsset(String url) {
            this.url = url;
        }

        @Override
        public void setExtraParam(ITPMediaAssetExtraParam param) {
            extraParam = param;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public long getDurationMs() {
            return -1;
        }
    }

    private static class DrmAsset extends UrlAsset implements ITPMediaDRMAsset {
        private final Map<String, String> properties = new HashMap<>();

        DrmAsset(String url) {
            super(url);
        }

        @Override
        public void setDrmProperty(String key, String value) {
            properties.put(key, value);
        }

        @Override
        public String getDrmProperty(String key) {
            return properties.get(key);
        }
    }

    private static class ExtraParam implements ITPMediaAssetExtraParam {
        private final Map<String, Object> objects = new HashMap<>();

        @Override
        public void setExtraObject(String key, Object value) {
            objects.put(key, value);
        }

        @Override
        public Object getExtraObject(String key) {
            return objects.get(key);
        }
    }

    private static class OrderedMap implements ITPMediaAssetOrderedMap {
        private final Map<String, String> map = new LinkedHashMap<>();

        @Override
        public void addKeyValue(String key, String value) {
            map.put(key, value);
        }

        @Override
        public String getValue(String key) {
            return map.get(key);
        }
    }
}
