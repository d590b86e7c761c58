/*
 * Immutable data for one group in the quality panel: its quality type, display name, items,
 * whether it is drawn as a grid, and right-area topic info. The fields are final, but the item
 * list is kept as the caller's reference, so later changes to that list are visible through
 * getQualityItemList.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.item;

import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionConstant;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.field.TopicRightAreaInfo;

import java.util.List;

/**
 * 播放器清晰度分类对应的数据
 */
public class PlayerQualityCategory {

    private final VideoDefinitionConstant.NormalQualityType mQualityType;
    /** 分类名称 */
    private final String mCategoryName;
    /** 分类下所有清晰度 */
    private final List<PlayerQualityItem> mQualityItemList;
    /** 是否为网格布局样式 */
    private final boolean mIsGridLayoutStyle;

    private final TopicRightAreaInfo mTopicRightAreaInfo;


    /**
     * No arguments are checked; nulls are stored as given and returned by the getters.
     */
    public PlayerQualityCategory(VideoDefinitionConstant.NormalQualityType qualityType, String categoryName, List<PlayerQualityItem> qualityItemList,
                                 boolean isGridLayoutStyle, TopicRightAreaInfo topicRightAreaInfo) {
        mQualityType = qualityType;
        mCategoryName = categoryName;
        // The list is stored by reference, not copied.
        mQualityItemList = qualityItemList;
        mIsGridLayoutStyle = isGridLayoutStyle;
        mTopicRightAreaInfo = topicRightAreaInfo;
    }

    public VideoDefinitionConstant.NormalQualityType getQualityType() {
        return mQualityType;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public List<PlayerQualityItem> getQualityItemList() {
        return mQualityItemList;
    }

    public boolean isGridLayoutStyle() {
        return mIsGridLayoutStyle;
    }

    public TopicRightAreaInfo getTopicRightAreaInfo() {
        return mTopicRightAreaInfo;
    }
}
