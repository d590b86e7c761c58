/*
 * Item view for one video definition in the normal definition list. initView inflates the item
 * layout, finds the logo, main text, selected marker and tail views, loads the logo font and
 * installs a click handler. fillDataToView asks VideoDefinitionHelper for the logo and main text,
 * using the current definition and adaptive mode from the play-state listener. setItemColor stores
 * the selection and recolors all text views. A click reports the bound definition to the selection
 * listener only while the item is not selected.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.R;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionConstant;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionHelper;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.view.BaseItemView;

import util.FontUtils;

public class NormalDefinitionItemView extends BaseItemView<VMTDefinition> {
    private boolean mIsSelected;
    private TextView mLogoTextView;
    private TextView mTextView;
    private View mSelectStateView;
    private VMTDefinition mDefinition;
    /**
     * Shown only when a logo is shown and the definition reports isNeedShowVfps.
     */
    private TextView mDefinitionChineseTail;
    /**
     * Paint set to the logo text size and passed to fixItemWidth together with the logo text.
     */
    private Paint mLogoTextPaint;


    public NormalDefinitionItemView(Context context) {
        super(context);
    }

    private void setOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the definition that is already selected does nothing, so the listener
                // is not called again.
                if (!mIsSelected && mSelectListener != null) {
                    mSelectListener.onDefinitionSelected(mDefinition);
                }
            }
        });
    }

    /**
     * True until initView has found all four views; setItemColor needs every one of them.
     */
    private boolean checkParamsInvalid() {
        return (mLogoTextView == null || mTextView == null
                || mSelectStateView == null || mDefinitionChineseTail == null);
    }

    @Override
    public void initView() {
        // fillDataToView uses these views without null checks, so initView must run first.
        LayoutInflater.from(getContext()).inflate(R.layout.normal_definition_item_view, this);
        mLogoTextView = findViewById(R.id.definition_text_logo);
        mTextView  = findViewById(R.id.definition_text);
        mSelectStateView  = findViewById(R.id.definition_select_state);
        mDefinitionChineseTail  = findViewById(R.id.definition_chinese_tail);
        mLogoTextPaint = new Paint();
        mLogoTextPaint.setTextSize(VideoDefinitionConstant.LOGO_TEXT_SIZE);
        mLogoTextView.setTypeface(FontUtils.loadTypeface(FontUtils.getContext(), "fonts/Oswald-Medium.ttf"));
        setOnClickListener();
    }

    @Override
    public void fillDataToView(VMTDefinition definition) {
        // A null definition hides the whole item.
        if (definition == null) {
            setVisibility(GONE);
            return;
        }
        mDefinition = definition;
        String mainText = "";
        String logoText = "";
        // Without a play-state listener, both texts stay empty, so the item shows a blank main
        // text and no new logo.
        if (mPlayStateListener != null) {
            logoText = VideoDefinitionHelper.getVideoDefinitionLogoText(definition, "%s/%d", false);
            // The main text depends on which definition is playing and whether adaptive mode is
            // on, so items need filling again when either changes.
            mainText = VideoDefinitionHelper.getVideoMainText(definition, mPlayStateListener.getCurDefinition(),
                    mPlayStateListener.isAdaptiveDefMode());
        }

        // With empty logo text, the logo and tail views keep the visibility they already had.
        if (!TextUtils.isEmpty(logoText)) {
            mLogoTextView.setText(logoText);
            mLogoTextView.setVisibility(VISIBLE);
            VideoDefinitionHelper.fixItemWidth(logoText, this, mLogoTextPaint);
            if (mDefinition.isNeedShowVfps()) {
                mDefinitionChineseTail.setVisibility(VISIBLE);
            } else {
                mDefinitionChineseTail.setVisibility(GONE);
            }
        }

        mTextView.setText(mainText);
        // The marker follows the last value from setItemColor, so fill and recolor can run in
        // either order.
        mSelectStateView.setVisibility(mIsSelected ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void setItemColor(boolean selected) {
        // Before initView the call returns early and leaves mIsSelected unchanged.
        if (checkParamsInvalid()) {
            return;
        }
        mIsSelected = selected;
        mLogoTextView.setTextColor(selected ? Color.parseColor("#FF6022") : Color.parseColor("#FFFFFF"));
        // The tail text uses the same #FF6022 or white as the logo and main text, so the three
        // texts always match.
        mDefinitionChineseTail.setTextColor(selected ? Color.parseColor("#FF6022") : Color.parseColor("#FFFFFF"));
        mTextView.setTextColor(selected ? Color.parseColor("#FF6022") : Color.parseColor("#FFFFFF"));
        mSelectStateView.setVisibility(selected ? VISIBLE : GONE);
    }
}
