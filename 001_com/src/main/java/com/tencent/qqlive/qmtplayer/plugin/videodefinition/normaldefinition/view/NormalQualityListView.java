/*
 * Shows the player's quality choices as a list of categories: a video definition category and,
 * when audio tracks exist, an audio track category, each holding its own nested list of buttons.
 * refreshData pulls the definition and audio lists from the play-state listener, wraps them into
 * PlayerQualityCategory objects and hands them to the outer adapter. Each category holder then
 * fills an inner adapter whose item views use this view as both listeners, so queries go on to the
 * play-state listener and taps go on to the selection listener. The play-state listener must be
 * set before refreshData shows anything. Small screens stack categories vertically; other screens
 * scroll them horizontally.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.OEMUtils;
import com.tencent.qqlive.plugin.common.UISizeType;
import com.tencent.qqlive.plugin.definition.immersive.GridSpacingDecoration;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnPlayStateListener;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.IOnSelectedListener;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.R;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionConstant;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionHelper;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.item.BasePlayerQualityAdapter;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.item.BasePlayerQualityVH;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.item.PlayerQualityCategory;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.item.PlayerQualityItem;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.IDefinitionFilterCallback;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.field.TopicRightAreaInfo;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.view.BaseItemView;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.utils.AndroidUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtils;

public class NormalQualityListView extends RecyclerView implements IOnSelectedListener, IOnPlayStateListener {
    private static final String TAG = "NormalQualityListView";
    //网格样式下，一行展示3个画质
    private static int sSpanCount = 3;
    /**
     * Horizontal edge padding for the category list, one value per UI size type, converted from dp
     * to pixels once when the class loads.
     */
    private static final int LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_REGULAR = DisplayUtils.dpToPx(32.0F);
    private static final int LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_LARGE = DisplayUtils.dpToPx(64.0F);
    private static final int LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_HUGE_MAX = DisplayUtils.dpToPx(96.0F);
    private Context mContext;
    private VMTBaseView.ActivityCallback mGetActivityCallback;
    // 根布局RecyclerView的适配器
    private CategoryPlayerQualityAdapter mPlayerQualityCategoryAdapter;
    private IOnSelectedListener mOnSelectedListener;
    private IOnPlayStateListener mOnPlayStateListener;
    /**
     * Index of the current definition within the filtered definition list, written by the filter
     * callback in refreshData; it keeps its previous value when no item matches.
     */
    private int mVideoCurrentSelectedPosition = 0;
    /**
     * Recorded by the one-argument layout setter and passed into each category built in
     * refreshData, where it decides grid or linear item layout.
     */
    private boolean mIsSmallScreen;

    /**
     * The activity callback is read later by getPlayerQualityFirstOrLastItemSpace for the notch
     * check, so it must be non-null once spacing is computed.
     */
    public NormalQualityListView(Context context, VMTBaseView.ActivityCallback callBack) {
        super(context);
        mContext = context;
        mGetActivityCallback = callBack;
        initViews();
    }

    private void initViews() {
        // 禁用动画
        disableListAnimations(this);
        // The adapter is attached before any layout manager; the layout manager and decorations
        // are first set by refreshData.
        mPlayerQualityCategoryAdapter = new CategoryPlayerQualityAdapter();
        setAdapter(mPlayerQualityCategoryAdapter);
    }

    /**
     * Turns off change animations so rebinding an item redraws it in place instead of cross-fading
     * the selected highlight; a null view or an animator that is not a SimpleItemAnimator is left
     * as it is.
     */
    private static void disableListAnimations(final RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator;
        if (recyclerView == null) {
            return;
        }

        animator = recyclerView.getItemAnimator();
        if ((animator instanceof SimpleItemAnimator)) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * 小屏展示的画面和音轨，使用纵向单列的样式
     */
    private void setQualityCategoryLayoutManager(boolean isSmallScreen) {
        // Unlike the public two-argument overload, this one also records the screen mode and sets
        // the bottom margin.
        mIsSmallScreen = isSmallScreen;

        setLayoutManager(new LinearLayoutManager(getContext(), isSmallScreen ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        // Leading spacing is the first-item edge padding, including any notch inset, on large
        // screens; on small screens the category grid constant replaces it.
        int firstOrLastItemSpacing = getPlayerQualityFirstOrLastItemSpace(false);
        if (isSmallScreen) {
            firstOrLastItemSpacing = VideoDefinitionConstant.CATEGORY_GRID_FIRST_ITEM_SPACING;
        }
        VideoDefinitionHelper.setListDecoration(this, new LinearItemDecoration(firstOrLastItemSpacing, isSmallScreen ? VideoDefinitionConstant.CATEGORY_GRID_COMMON_ITEM_SPACING : VideoDefinitionConstant.CATEGORY_LINEAR_COMMON_ITEM_SPACING));
        // The cast requires this view to already carry LinearLayout.LayoutParams, meaning it sits
        // in a LinearLayout; other params make the cast throw, and null params make the margin
        // assignment throw.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = mIsSmallScreen ? 0 : VideoDefinitionConstant.LINEAR_STYLE_PLAYER_QUALITY_LIST_LAYOUT_BOTTOM_MARGIN;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置对应的recyclerView的间距
     */
    private void setListDecoration(RecyclerView recyclerView, RecyclerView.ItemDecoration decorationToSet) {
        // Removes every existing decoration first so repeated calls do not stack spacing; any
        // exception is swallowed, leaving whatever decorations remain. Null arguments make this a
        // no-op.
        if (recyclerView != null && decorationToSet != null) {
            try {
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                recyclerView.addItemDecoration(decorationToSet);
            } catch (Exception e) {
            }
        }
    }

    public void setOnPlayStateListener(IOnPlayStateListener playStateListener) {
        mOnPlayStateListener = playStateListener;
    }

    public void setOnSelectedListener(IOnSelectedListener selectedListener) {
        mOnSelectedListener = selectedListener;
    }

    public void refreshSpanCount(int spanCount) {
        // The field is static, so this changes the column count for every instance; it only takes
        // effect when a category holder next binds in grid style, since nothing is rebound here.
        sSpanCount = spanCount;
    }

    /**
     * 刷新画质数据
     */
    public void refreshData(boolean isSmallScreen) {
        // Returns before touching layout or data when there is no listener or no definitions, so
        // the list keeps whatever it showed before.
        if (mPlayerQualityCategoryAdapter == null || mOnPlayStateListener == null || AndroidUtils.isCollectionEmpty(mOnPlayStateListener.getDefinitionList())) {
            return;
        }

        setQualityCategoryLayoutManager(isSmallScreen);

        // 视频画质
        List<VMTDefinition> definitionList = mOnPlayStateListener.getDefinitionList();

        // 组装数据
        List<PlayerQualityCategory> playerQualityCategoryList = new ArrayList<>();
        // For each kept item whose value equals the current definition's value, the callback
        // stores that item's index in the filter's list. For example, a filtered list SD, HD, FHD
        // with HD playing gives index 1. With no current definition, the old index stays.
        List<VMTDefinition> videoDefinitionList = VideoDefinitionHelper.getShowDefinitionList(definitionList, false, new IDefinitionFilterCallback() {
            @Override
            public void onFilter(ArrayList<VMTDefinition> definitionList, VMTDefinition item) {
                mVideoCurrentSelectedPosition = mOnPlayStateListener.getCurDefinition() != null ? ((item.value() == mOnPlayStateListener.getCurDefinition().value()) ? definitionList.indexOf(item) : mVideoCurrentSelectedPosition) : mVideoCurrentSelectedPosition;
            }
        });
        // If filtering removes every definition, no categories are built, so audio tracks alone
        // are never shown.
        if (AndroidUtils.isCollectionEmpty(videoDefinitionList)) {
            return;
        }
        List<PlayerQualityItem> videoQualityList = new ArrayList<>();
        for (VMTDefinition l : videoDefinitionList) {
            PlayerQualityItem item = new PlayerQualityItem(l);
            videoQualityList.add(item);
        }
        TopicRightAreaInfo topicRightAreaInfo = mOnPlayStateListener.getTopicRightAreaInfo();
        // 画质画面
        PlayerQualityCategory videoDefinitionCategory = new PlayerQualityCategory(VideoDefinitionConstant.NormalQualityType.Video, AndroidUtils.getStringSafe(R.string.video_definition), videoQualityList, mIsSmallScreen, topicRightAreaInfo);
        playerQualityCategoryList.add(videoDefinitionCategory);

        // 音轨
        addAudioQualityList(playerQualityCategoryList);

        // Reapplies layout and decoration without notifyDataSetChanged, because the adapter
        // refresh right below rebinds everything anyway.
        setQualityCategoryLayoutManager(isSmallScreen, false);

        mPlayerQualityCategoryAdapter.refreshData(playerQualityCategoryList);
    }

    private void addAudioQualityList(List<PlayerQualityCategory> categoryList) {
        // 音轨
        List<TVKNetVideoInfo.AudioTrackInfo> audioDefinitionList = mOnPlayStateListener.getAudioDefinitionList();
        // The audio category is added only for a non-empty track list. Track order is kept as
        // given, which matters because detectAudioItemSelect treats positions 0 and 1 as AAC and
        // Dolby.
        if (audioDefinitionList == null || AndroidUtils.isCollectionEmpty(audioDefinitionList)) {
            return;
        }

        List<PlayerQualityItem> audioQualityList = new ArrayList<>();
        for (TVKNetVideoInfo.AudioTrackInfo a : audioDefinitionList) {
            PlayerQualityItem item = new PlayerQualityItem(a);
            audioQualityList.add(item);
        }

        TopicRightAreaInfo topicRightAreaInfo = mOnPlayStateListener.getTopicRightAreaInfo();
        // 音轨
        PlayerQualityCategory audioDefinitionCategory = new PlayerQualityCategory(VideoDefinitionConstant.NormalQualityType.Audio, AndroidUtils.getStringSafe(R.string.audio_definition), audioQualityList, mIsSmallScreen, topicRightAreaInfo);
        categoryList.add(audioDefinitionCategory);
    }

    /**
     * 设置分类列表的布局方向和间距，按需刷新适配器
     */
    public void setQualityCategoryLayoutManager(boolean isSmallScreen, boolean isNeedRefreshAdapter) {
        // Does not change mIsSmallScreen or the bottom margin, and the grid flag inside existing
        // categories stays as it was until refreshData builds new ones.
        if (mPlayerQualityCategoryAdapter == null) {
            return;
        }

        setLayoutManager(new LinearLayoutManager(mContext, isSmallScreen ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        int firstOrLastItemSpacing = getPlayerQualityFirstOrLastItemSpace(false);
        if (isSmallScreen) {
            firstOrLastItemSpacing = VideoDefinitionConstant.CATEGORY_GRID_FIRST_ITEM_SPACING;
        }
        setListDecoration(this, new LinearItemDecoration(firstOrLastItemSpacing, isSmallScreen ? VideoDefinitionConstant.CATEGORY_GRID_COMMON_ITEM_SPACING : VideoDefinitionConstant.CATEGORY_LINEAR_COMMON_ITEM_SPACING));
        // When false, only the layout manager and decoration are swapped. When true, every
        // category is rebound so the inner lists are laid out again.
        if (!isNeedRefreshAdapter) {
            return;
        }

        mPlayerQualityCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Item views receive this view as their play-state listener, so each of these overrides passes
     * the query through, returning null or false while no listener is set.
     */
    @Override
    public List<VMTDefinition> getDefinitionList() {
        return mOnPlayStateListener != null ? mOnPlayStateListener.getDefinitionList() : null;
    }

    @Override
    public List<TVKNetVideoInfo.AudioTrackInfo> getAudioDefinitionList() {
        return mOnPlayStateListener != null ? mOnPlayStateListener.getAudioDefinitionList() : null;
    }

    @Override
    public VMTDefinition getCurDefinition() {
        return mOnPlayStateListener != null ? mOnPlayStateListener.getCurDefinition() : null;
    }

    @Override
    public TVKNetVideoInfo.AudioTrackInfo getCurAudioDefinition() {
        return mOnPlayStateListener != null ? mOnPlayStateListener.getCurAudioDefinition() : null;
    }

    @Override
    public boolean isAdaptiveDefMode() {
        return mOnPlayStateListener != null && mOnPlayStateListener.isAdaptiveDefMode();
    }

    @Override
    public TopicRightAreaInfo getTopicRightAreaInfo() {
        return mOnPlayStateListener != null ? mOnPlayStateListener.getTopicRightAreaInfo() : null;
    }

    @Override
    public void onDefinitionSelected(VMTDefinition curDefinition) {
        // Selections from item views are forwarded unchanged and are silently dropped while no
        // selection listener is set.
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onDefinitionSelected(curDefinition);
        }
    }

    @Override
    public void onAudioSelected(TVKNetVideoInfo.AudioTrackInfo curAudioDefinition) {
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onAudioSelected(curAudioDefinition);
        }
    }

    @Override
    public void onNewGuideButtonClick(int capacity) {
        // The capacity value is passed on as received, with the same null-listener rule as the
        // selection relays.
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onNewGuideButtonClick(capacity);
        }
    }

    /**
     * 获取画质列表首尾子项边距的宽度
     */
    public int getPlayerQualityFirstOrLastItemSpace(boolean isLast) {
        int firstOrLastItemSpacing;
        // The switch is on the fixed value REGULAR, which matches none of the cases, so it takes
        // the default branch and starts from the 32dp padding.
        switch (UISizeType.REGULAR) {
            case LARGE:
                firstOrLastItemSpacing = LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_LARGE;
                break;
            case MAX:
            case HUGE:
                firstOrLastItemSpacing = LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_HUGE_MAX;
                break;
            default:
                firstOrLastItemSpacing = LINEAR_STYLE_SCROLL_VIEW_HORIZONTAL_PADDING_REGULAR;
                break;

        }

        // The notch inset is added only for the leading edge. For example, a non-last request on a
        // notched screen yields 32dp in pixels plus the status bar height, while a last request
        // yields just 32dp. The activity callback must be non-null here.
        if (!isLast && OEMUtils.hasNotchInScreen(mGetActivityCallback.get())) {
            firstOrLastItemSpacing += DisplayUtils.getStatusBarHeight();
        }
        return firstOrLastItemSpacing;
    }

    /**
     * Source-only constants naming positions in the audio track list, read by
     * detectAudioItemSelect: position 0 is AAC and position 1 is Dolby.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DefinitionAudioLists {
        int AAC = 0;
        int DOLBY = 1;
    }

    /**
     * Outer adapter with one holder per category, each inflated from the category layout.
     */
    class CategoryPlayerQualityAdapter extends BasePlayerQualityAdapter<PlayerQualityCategory> {
        private CategoryPlayerQualityAdapter() {
        }

        @NonNull
        @Override
        public BasePlayerQualityVH<PlayerQualityCategory> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            BasePlayerQualityVH<PlayerQualityCategory> basePlayerQualityVH = new CategoryPlayerQualityVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_definition_quality_list_category, viewGroup, false));
            // The holder receives the adapter's item count at creation; generateItemDecoration
            // compares its position against this count to find the last category.
            basePlayerQualityVH.setTotalItemCount(this.getItemCount());
            return basePlayerQualityVH;
        }
    }

    /**
     * Inner holder wrapping one BaseItemView; it extends the raw base type, so the base onBind
     * receives a plain Object.
     */
    private static class ItemPlayerQualityVH extends BasePlayerQualityVH {
        final BaseItemView<Object> mNormalItemBaseView;

        private ItemPlayerQualityVH(BaseItemView<Object> view) {
            super(view);
            mNormalItemBaseView = view;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onBind(int position, Object object) {
            // The cast throws ClassCastException if anything other than a PlayerQualityItem is
            // bound here.
            onBind(position, (PlayerQualityItem) object);
        }

        public void onBind(int position, PlayerQualityItem qualityItem) {
            if (qualityItem == null || mNormalItemBaseView == null) {
                return;
            }

            // Fills the view with the video definition or the audio track according to the item
            // type; any other type leaves the view showing its previous content.
            switch (qualityItem.getQualityType()) {
                case Video:
                    mNormalItemBaseView.fillDataToView(qualityItem.getVideoDefinition());
                    break;

                case Audio:
                    mNormalItemBaseView.fillDataToView(qualityItem.getAudioTrackInfo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner adapter for one category's buttons; each item view gets this NormalQualityListView as
     * both listeners, which is how a tap reaches the outer selection listener.
     */
    class ItemPlayerQualityAdapter extends BasePlayerQualityAdapter<PlayerQualityItem> {
        private static final int VIDEO = 0;
        private static final int AUDIO = 1;
        private static final int UN_KNOWN = -1;

        @NonNull
        @Override
        public BasePlayerQualityVH<PlayerQualityItem> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            BaseItemView itemView;
            Context context = viewGroup.getContext();
            // Both UN_KNOWN and VIDEO view types create a definition item view.
            if (viewType == AUDIO) {
                itemView = new NormalAudioTrackItemView(context);
            } else {
                itemView = new NormalDefinitionItemView(context);
            }
            itemView.setSelectedListener(NormalQualityListView.this);
            itemView.setPlayerStateListener(NormalQualityListView.this);
            return new ItemPlayerQualityVH(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry maps to UN_KNOWN; every non-null type other than Audio maps to VIDEO.
            PlayerQualityItem qualityItem = mDataList.get(position);
            if (qualityItem == null) {
                return UN_KNOWN;
            }

            if (VideoDefinitionConstant.NormalQualityType.Audio.equals(qualityItem.getQualityType())) {
                return AUDIO;
            } else {
                return VIDEO;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BasePlayerQualityVH<PlayerQualityItem> holder, int position) {
            // For UN_KNOWN items the method returns after the base binding, so the highlight keeps
            // whatever an earlier binding of this recycled view set.
            super.onBindViewHolder(holder, position);
            boolean isItemSelect;
            if (getItemViewType(position) == UN_KNOWN) {
                return;
            } else if (getItemViewType(position) == AUDIO) {
                isItemSelect = detectAudioItemSelect(position);
            } else {
                PlayerQualityItem qualityItem = mDataList.get(position);
                VMTDefinition videoDefinition = qualityItem.getVideoDefinition();
                // A video item is highlighted when its value equals the current definition's
                // value; with no current definition, nothing is highlighted.
                isItemSelect = getCurDefinition() != null && (videoDefinition.value() == getCurDefinition().value());
            }
            ((ItemPlayerQualityVH) holder).mNormalItemBaseView.setItemColor(isItemSelect);
        }

        /**
         * Decides the highlight by list position, not by comparing each track to the others, so it
         * depends on AAC being first and Dolby second.
         */
        private boolean detectAudioItemSelect(int position) {
            boolean isItemSelect;
            PlayerQualityItem qualityItem = mDataList.get(position);
            String videoAudioTrack = qualityItem.getAudioTrackInfo() == null ? "" : qualityItem.getAudioTrackInfo().getAudioTrack();
            String curDefaultAudioTrack = getCurAudioDefinition() == null ? null : getCurAudioDefinition().getAudioTrack();
            switch (position) {
                case DefinitionAudioLists.AAC:
                    // AAC is highlighted when the current track is empty or null, or when it does
                    // not contain "db". For example, an empty current track highlights AAC, while
                    // a current track containing "db" does not.
                    isItemSelect = TextUtils.isEmpty(curDefaultAudioTrack) || !curDefaultAudioTrack.contains("db");
                    VMTDefinition videoDefinition = getCurDefinition();
                    // An HDR_PLUS current definition clears the AAC highlight whatever the current
                    // track is.
                    if (VMTDefinition.HDR_PLUS.equals(videoDefinition)) {
                        isItemSelect = false;
                    }
                    break;
                case DefinitionAudioLists.DOLBY:
                    // Dolby is highlighted only when its own track is non-empty and equals the
                    // current track string; a null current track never matches.
                    isItemSelect = !TextUtils.isEmpty(videoAudioTrack) && videoAudioTrack.equals(curDefaultAudioTrack);
                    break;
                default:
                    // Positions beyond 1 are never highlighted.
                    isItemSelect = false;
                    break;
            }
            return isItemSelect;
        }
    }

    /**
     * Category holder: onCreate builds the inner list and its adapter once, and each bind re-lays
     * out that list and refills it.
     */
    private class CategoryPlayerQualityVH extends BasePlayerQualityVH {
        private TextView mTvCategoryName;
        private TextView mTvTopicRightTip;
        private ImageView mTopicRightImage;
        private RecyclerView mRvQualityItemList;
        private ItemPlayerQualityAdapter mPlayerQualityItemAdapter;

        private CategoryPlayerQualityVH(View view) {
            super(view);
        }

        @Override
        public void onCreate() {
            mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
            mTvTopicRightTip = itemView.findViewById(R.id.tv_right_topic_tips);
            mTopicRightImage = itemView.findViewById(R.id.iv_right_topic_image);
            mRvQualityItemList = itemView.findViewById(R.id.rv_quality_item_list);
            disableListAnimations(mRvQualityItemList);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            mRvQualityItemList.setNestedScrollingEnabled(false);
            mPlayerQualityItemAdapter = new ItemPlayerQualityAdapter();
            mRvQualityItemList.setAdapter(mPlayerQualityItemAdapter);
        }

        @Override
        public void onBind(int position, Object object) {
            onBind(position, (PlayerQualityCategory) object);
        }

        public void onBind(int position, PlayerQualityCategory category) {
            // Returns early when onCreate has not found every view yet or the category is null.
            if (mTvCategoryName == null || mTvTopicRightTip == null || mTopicRightImage == null || mRvQualityItemList == null || mPlayerQualityItemAdapter == null || category == null) {
                return;
            }

            // 清晰度标签
            mTvCategoryName.setText(category.getCategoryName());

            initTopicRightAreaStyle(category.getTopicRightAreaInfo());

            // 清晰度和音轨按钮
            if (category.isGridLayoutStyle()) {
                // Grid style reads sSpanCount at bind time, so a refreshSpanCount call shows up
                // only on the next bind.
                mRvQualityItemList.setLayoutManager(new GridLayoutManager(getContext(), sSpanCount, GridLayoutManager.VERTICAL, false));
                VideoDefinitionHelper.setListDecoration(mRvQualityItemList, new GridSpacingDecoration(VideoDefinitionConstant.ITEM_GRID_HORIZONTAL_SPACING, VideoDefinitionConstant.ITEM_GRID_VERTICAL_SPACING));
            } else {
                mRvQualityItemList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Linear style is a horizontal row whose decoration depends on this category's
                // position.
                VideoDefinitionHelper.setListDecoration(mRvQualityItemList, generateItemDecoration(position));
            }

            // The category's items are handed to the inner adapter on every bind, replacing the
            // previous category's items in a recycled holder.
            mPlayerQualityItemAdapter.refreshData(category.getQualityItemList());
        }

        /**
         * 设置横向item的边距样式,item index从0开始
         */
        private LinearItemDecoration generateItemDecoration(int itemPosition) {
            // With two categories, for example, position 1 is last and gets the trailing padding
            // without a notch inset, because isLast is true; position 0 gets 0.
            int firstOrLastItemSpacing = itemPosition == (mItemCount - 1) ? getPlayerQualityFirstOrLastItemSpace(true) : 0;
            return new LinearItemDecoration(0, VideoDefinitionConstant.ITEM_LINEAR_COMMON_ITEM_SPACING, firstOrLastItemSpacing);
        }

        private void initTopicRightAreaStyle(TopicRightAreaInfo topicRightAreaInfo) {
            // With no info only the tip text is hidden; the image keeps whatever visibility an
            // earlier bind gave it.
            if (topicRightAreaInfo == null) {
                mTvTopicRightTip.setVisibility(View.GONE);
                return;
            }

            String tipText = topicRightAreaInfo.getText();
            // The tip text and the image are shown or hidden independently, each by its own null
            // or empty check.
            if (!TextUtils.isEmpty(tipText)) {
                mTvTopicRightTip.setVisibility(View.VISIBLE);
                mTvTopicRightTip.setText(tipText);
            } else {
                mTvTopicRightTip.setVisibility(View.GONE);
            }

            Drawable drawable = topicRightAreaInfo.getDrawable();
            if (drawable != null) {
                mTopicRightImage.setImageDrawable(drawable);
                mTopicRightImage.setVisibility(View.VISIBLE);
            } else {
                mTopicRightImage.setVisibility(View.GONE);
            }
        }
    }
}
