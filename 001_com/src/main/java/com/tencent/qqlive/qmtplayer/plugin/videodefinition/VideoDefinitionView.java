/*
 * Container view for the definition panel. It inflates a RelativeLayout that fills its
 * ConstraintLayout parent and hosts the NormalDefinitionViewModel list by swapping it into the
 * player_quality_list view stub. On bind it routes touches on the root and list group to the view
 * model's listener. Each visibility change re-applies layout rules to the list group, based on the
 * orientation captured at bind and on the UI size.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.UISizeType;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.NormalDefinitionViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * 清晰度插件View
 */
public class VideoDefinitionView extends VMTBaseContainerView<VideoDefinitionViewModel> {
    private ViewGroup mDefinitionListGroup;
    private VideoDefinitionViewModel mVideoDetailDefinitionViewModel;
    /**
     * Copied from the view model only in onBindViewModel; setVisibility uses this copy.
     */
    private boolean mIsVerticalStream;

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // Only the normal definition list can be installed; onInstallUIComponent rejects any other
        // type.
        return Arrays.asList(NormalDefinitionViewModel.class);
    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel uiComponentViewModel) {
        final View contentView = getView();
        // Installation fails until onCreateView has produced the root.
        if (contentView == null) {
            return false;
        }

        Class<? extends VMTBaseUIComponentViewModel> type = uiComponentViewModel.getClass();
        View vmRootView = uiComponentViewModel.getView();

        if (type == NormalDefinitionViewModel.class) {
            // The list view takes the stub's place; onUninstallUIComponent swaps it back.
            ViewStubUtils.replaceFromViewStub(contentView.findViewById(R.id.player_quality_list), vmRootView);
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel uiComponentViewModel) {
        ViewStubUtils.replaceToViewStub(uiComponentViewModel.getView());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An existing view is returned as is, so layout params and background are applied only
        // once.
        if (getView() != null) {
            return getView();
        }

        // Size 0 with all four edges tied to the parent makes the panel fill the parent.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                0, 0);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        RelativeLayout definitionRootView = (RelativeLayout) inflater.inflate(R.layout.layout_player_definition_view, parent, false);
        definitionRootView.setLayoutParams(layoutParams);
        definitionRootView.setBackgroundResource(R.drawable.ic_player_controller_bg_new);

        mDefinitionListGroup = definitionRootView.findViewById(R.id.definition_list_group);
        initLinearLayoutGroup(mDefinitionListGroup);
        return definitionRootView;
    }

    @Override
    protected void onBindViewModel(@NonNull VideoDefinitionViewModel viewModel) {
        mVideoDetailDefinitionViewModel = viewModel;
        if (getView() != null) {
            // The touch listener set by the receiver consumes all touches, so taps on the panel
            // don't reach views below it.
            getView().setOnTouchListener(viewModel.getTouchListener());
            // Re-read here because onUnbindViewModel clears the field.
            mDefinitionListGroup = getView().findViewById(R.id.definition_list_group);
        }

        if (mDefinitionListGroup != null) {
            mDefinitionListGroup.setOnTouchListener(viewModel.getTouchListener());
        }

        mIsVerticalStream = viewModel.isVerticalVideo();
    }

    @Override
    protected void onUnbindViewModel() {
        if (mVideoDetailDefinitionViewModel != null) {
            if (getView() != null) {
                getView().setOnTouchListener(null);
            }
            if (mDefinitionListGroup != null) {
                mDefinitionListGroup.setOnTouchListener(null);
            }
        }

        mVideoDetailDefinitionViewModel = null;
        mDefinitionListGroup = null;
    }

    @Override
    public void setVisibility(int visibility) {
        // The order matters. updateDefinitionViewParams runs first, then initLinearLayoutGroup may
        // replace its rules.
        super.setVisibility(visibility);
        updateDefinitionViewParams(mIsVerticalStream);
        initLinearLayoutGroup(mDefinitionListGroup);
    }

    private void initLinearLayoutGroup(ViewGroup viewGroup) {
        //处理屏幕适配
        UISizeType uiSizeType = getUiSizeType();
        // getUiSizeType returns REGULAR, so this takes the first branch. For a vertical stream the
        // list group first gains CENTER_IN_PARENT, and then this branch removes it and adds
        // ALIGN_PARENT_BOTTOM.
        switch (uiSizeType) {
            case REGULAR:
                changeDefinitionGroupLayoutParams(viewGroup, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case HUGE:
            case LARGE:
            case MAX:
                changeDefinitionGroupLayoutParams(viewGroup, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT);
                break;
        }
    }

    private void changeDefinitionGroupLayoutParams(ViewGroup viewGroup, int origin, int newRule) {
        if (viewGroup == null) {
            return;
        }
        // Expects the group to sit directly in a RelativeLayout; a null group is skipped above.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
        layoutParams.removeRule(origin);
        layoutParams.addRule(newRule);
        viewGroup.setLayoutParams(layoutParams);
    }

    private UISizeType getUiSizeType() {
        return UISizeType.REGULAR;
    }

    private void updateDefinitionViewParams(boolean mIsVerticalStream) {
        if (mDefinitionListGroup == null || !(mDefinitionListGroup.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDefinitionListGroup.getLayoutParams();
        // Vertical streams get the list centred. Others are aligned to the start edge, and their
        // bottom rule is left untouched.
        if (mIsVerticalStream) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
    }
}
