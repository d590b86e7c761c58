/*
 * Builds the floating container that hosts the normal-speed list and lays it out for vertical or
 * horizontal streams. onCreateView inflates a RelativeLayout that fills its ConstraintLayout
 * parent, and onBindViewModel copies the view model's touch listener and vertical-stream flag.
 * onInstallUIComponent puts the speed component's view where the normal_speed_list stub was.
 * Whenever the container is made visible with a component installed, the component is shown and
 * refreshed, and its title and list are centered for vertical streams or aligned to the start
 * otherwise.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.normalspeed.NormalSpeedPlayViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;

import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;

/**
 *                      # view层
 */
public class VideoSpeedView extends VMTBaseContainerView<VideoSpeedViewModel> {

    /**
     * Looked up in onCreateView and null until the view exists; updateTitleParams skips its work
     * while it is null.
     */
    View mNormalSpeedTitle;
    /**
     * Read only in onBindViewModel, so a later change on the view model takes effect at the next
     * bind.
     */
    private boolean mIsVerticalStream;
    /**
     * Set by onInstallUIComponent and cleared by onUninstallUIComponent; while it is null,
     * setVisibility shows no speed icons.
     */
    NormalSpeedPlayViewModel mNormalSpeedPlayVM;


    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returning the existing view keeps a repeated call from inflating a second layout.
        if (getView() != null) {
            return getView();
        }
        // A size of 0 with constraints to all four parent edges makes the container match its
        // ConstraintLayout parent.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // which the RelativeLayout cast relies on.
        RelativeLayout containerView = (RelativeLayout) inflater.inflate(R.layout.layout_player_speed_view, parent, false);
        containerView.setLayoutParams(params);
        mNormalSpeedTitle = containerView.findViewById(R.id.normal_speed_title);
        return containerView;
    }

    @Override
    protected void onBindViewModel(VideoSpeedViewModel viewModel) {
        // The listener goes on the created root view, so binding before onCreateView copies
        // neither the listener nor the flag.
        if ( viewModel != null && getView() != null) {
            getView().setOnTouchListener(viewModel.mOnTouchListener);
            mIsVerticalStream = viewModel.mIsVerticalStream;
        }
    }

    @Override
    protected void onUnbindViewModel() {
        if (getView() != null) {
            getView().setOnTouchListener(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE triggers the component refresh; INVISIBLE and GONE just pass through to
        // super.
        if (visibility == View.VISIBLE) {
            if (mNormalSpeedPlayVM != null) {
                // 显示普通倍率icon
                tryShowNormalSpeedIcons();
            }
        }
    }

    /**
     * Callers must check mNormalSpeedPlayVM first, since it is dereferenced without a null check.
     * The component is shown and refreshed before the layout rules are applied.
     */
    private void tryShowNormalSpeedIcons() {
        mNormalSpeedPlayVM.setVisibility(View.VISIBLE);
        mNormalSpeedPlayVM.refresh(false);
        updateTitleParams(mIsVerticalStream);
        updateSpeedViewParams(mIsVerticalStream);
    }

    /**
     * Each branch removes the opposing rule before adding its own, so CENTER_HORIZONTAL and
     * ALIGN_PARENT_START are never both set. The cast requires the title's parent to be a
     * RelativeLayout.
     */
    private void updateTitleParams(boolean isVerticalStream) {
        if (mNormalSpeedTitle != null) {
            RelativeLayout.LayoutParams normalSpeedTitleLayoutParams = (RelativeLayout.LayoutParams) mNormalSpeedTitle.getLayoutParams();
            if (isVerticalStream) {
                normalSpeedTitleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                normalSpeedTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                normalSpeedTitleLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                normalSpeedTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
        }
    }

    private void updateSpeedViewParams(boolean isVerticalStream) {
        // With no installed component or no component view there is nothing to lay out.
        if (mNormalSpeedPlayVM == null || mNormalSpeedPlayVM.getView() == null) {
            return;
        }
        View normalSpeedView = mNormalSpeedPlayVM.getView();
        RelativeLayout.LayoutParams normalSpeedLayoutParams = (RelativeLayout.LayoutParams) normalSpeedView.getLayoutParams();
        if (isVerticalStream) {
            normalSpeedLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            normalSpeedLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            normalSpeedLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            normalSpeedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // Vertical streams get a fixed width of 270 dp converted to pixels, and horizontal streams
        // size to their content.
        int normalSpeedContentWidth = isVerticalStream ? AppUtils.dpToPx(270.0F) : ViewGroup.LayoutParams.WRAP_CONTENT;
        resetLayoutWidthParams(normalSpeedView, normalSpeedContentWidth);
    }

    private void resetLayoutWidthParams(View view, int widthParams) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams normalSpeedLayoutParams = view.getLayoutParams();
        normalSpeedLayoutParams.width = widthParams;
        // Setting the params again asks for a new layout, which applies both the width and the
        // rule changes made just before.
        view.setLayoutParams(normalSpeedLayoutParams);
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // Only the normal-speed component can be installed here.
        return Arrays.asList(NormalSpeedPlayViewModel.class);
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel componentVM) {
        // The stub lookup below needs the inflated view, so installing before creation is refused.
        if (getView() == null) {
            return false;
        }
        if (componentVM instanceof NormalSpeedPlayViewModel) {
            NormalSpeedPlayViewModel normalSpeedPlayViewModel = (NormalSpeedPlayViewModel) componentVM;
            Class viewClazz = normalSpeedPlayViewModel.getContainerClass();
            // Only a component that names this class as its container is accepted; any other
            // returns false and is left for another container.
            if (VideoSpeedView.class.equals(viewClazz)) {
                // 普通倍率
                mNormalSpeedPlayVM = normalSpeedPlayViewModel;
                // The component's view takes the stub's place in the tree.
                ViewStubUtils.replaceFromViewStub(getView().findViewById(R.id.normal_speed_list), mNormalSpeedPlayVM.getView());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel componentVM) {
        // Clearing the field stops setVisibility from touching the component, and the component's
        // view is handed back to the stub, undoing onInstallUIComponent.
        if (componentVM instanceof NormalSpeedPlayViewModel) {
            mNormalSpeedPlayVM = null;
            ViewStubUtils.replaceToViewStub(componentVM.getView());
        }
    }
}
