/*
 * Copies player-side rich media feature data into the TVK form: null input gives null, and each
 * content entry's start time, end time and content is mapped in order, with feature type, env and
 * version carried over.
 */
package app.richmedia2;

import com.tencent.qqlive.tvkplayer.api.richmedia.response.TVKRichMediaFeatureData;
import com.tencent.thumbplayer.api.richmedia.TPRichMediaFeatureData;

import java.util.ArrayList;
import java.util.List;

/**
 * 富媒体信息转化
 */
public class RichMediaFeatureConverter {
    public static TVKRichMediaFeatureData convert(TPRichMediaFeatureData data) {
        if (data == null) {
            return null;
        }
        List<TVKRichMediaFeatureData.TVKRichMediaContent> featureContentList = new ArrayList<>();
        for (TPRichMediaFeatureData.TPRichMediaFeatureContent content : data.getFeatureContentList()) {
            TVKRichMediaFeatureData.TVKRichMediaContent tvkRichMediaContent = new TVKRichMediaFeatureData.TVKRichMediaContent(
                    content.getStartTimeMs(),
                    content.getEndTimeMs(),
                    content.getContent());
            featureContentList.add(tvkRichMediaContent);
        }
        return new TVKRichMediaFeatureData(data.getFeatureType(), data.getEnv(), data.getVersion(), featureContentList);
    }
}
