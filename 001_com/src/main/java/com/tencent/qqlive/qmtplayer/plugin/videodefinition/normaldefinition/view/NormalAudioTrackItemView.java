/*
 * Item view for one audio track in the definition list. initView inflates the shared definition
 * item layout, finds its views, loads the logo font and installs a click handler. fillDataToView
 * shows the main text for the track, or hides the item when the track is null. setItemColor
 * records the selection and switches text colors and the selected marker. A click reports the
 * bound track to the selection listener only while the item is not selected.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.qmtplayer.plugin.videodefinition.R;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionConstant;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionHelper;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.view.BaseItemView;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import util.FontUtils;

public class NormalAudioTrackItemView extends BaseItemView<TVKNetVideoInfo.AudioTrackInfo> {
    /**
     * Set only by setItemColor; it blocks clicks on the current track and decides whether
     * fillDataToView shows the select marker.
     */
    private boolean mIsSelected;
    private TextView mLogoTextView;
    private TextView mTextView;
    private TextView mSubTextView;
    private View mSelectStateView;
    /**
     * The last track passed to fillDataToView; this is the value reported on click.
     */
    private TVKNetVideoInfo.AudioTrackInfo mAudioTrackInfo;
    /**
     * Paint set to the logo text size and passed to fixItemWidth together with the logo text.
     */
    private Paint mLogoTextPaint;
    public NormalAudioTrackItemView(Context context) {
        super(context);
    }

    private void setOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an item that is already selected does nothing, so choosing the current
                // track does not fire the listener again.
                if (!mIsSelected && mSelectListener != null) {
                    mSelectListener.onAudioSelected(mAudioTrackInfo);
                }
            }
        });
    }

    /**
     * True until initView has found all three views.
     */
    private boolean checkParamsInvalid() {
        return (mLogoTextView == null || mTextView == null || mSelectStateView == null);
    }

    @Override
    public void initView() {
        // fillDataToView uses these views without null checks, so initView must run first.
        LayoutInflater.from(getContext()).inflate(R.layout.normal_definition_item_view, this);
        mLogoTextView = findViewById(R.id.definition_text_logo);
        mTextView  = findViewById(R.id.definition_text);
        mSelectStateView  = findViewById(R.id.definition_select_state);
        mLogoTextPaint = new Paint();
        mLogoTextPaint.setTextSize(VideoDefinitionConstant.LOGO_TEXT_SIZE);
        mLogoTextView.setTypeface(FontUtils.loadTypeface(FontUtils.getContext(), "fonts/Oswald-Medium.ttf"));
        setOnClickListener();
    }

    @Override
    public void fillDataToView(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        // A null track hides the whole item instead of showing stale text.
        if (audioTrackInfo == null) {
            setVisibility(GONE);
            return;
        }
        mAudioTrackInfo = audioTrackInfo;
        String logoText = "";
        int imageId = VideoDefinitionHelper.getAudioDefinitionLogoImage(audioTrackInfo);
        String mainText = VideoDefinitionHelper.getAudioMainText(audioTrackInfo);
        if (mPlayStateListener != null) {
            VideoDefinitionHelper.getAudioSubText(audioTrackInfo, 0);
        }

        if (!TextUtils.isEmpty(logoText)) {
            mLogoTextView.setText(logoText);
            mLogoTextView.setVisibility(VISIBLE);
            VideoDefinitionHelper.fixItemWidth(logoText, this, mLogoTextPaint);
        } else {
            if (imageId != -1) {
                mLogoTextView.setVisibility(GONE);
            }

        }
        mTextView.setText(mainText);
        // The marker follows mIsSelected, so the state stays consistent whether setItemColor runs
        // before or after this call.
        mSelectStateView.setVisibility(mIsSelected ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void setItemColor(boolean selected) {
        // Before initView nothing changes, not even mIsSelected, so click handling keeps the old
        // selection state.
        if (checkParamsInvalid()) {
            return;
        }
        mIsSelected = selected;
        // Selected items use #FF6022 for the logo and main text; other items use white.
        mLogoTextView.setTextColor(selected ? Color.parseColor("#FF6022") : Color.parseColor("#FFFFFF"));
        mTextView.setTextColor(selected ? Color.parseColor("#FF6022") : Color.parseColor("#FFFFFF"));
        mSelectStateView.setVisibility(selected ? VISIBLE : GONE);
    }

    public interface DefinitionViewType {
        int DEFAULT = 0;
        int NBA = 1;
    }
}
