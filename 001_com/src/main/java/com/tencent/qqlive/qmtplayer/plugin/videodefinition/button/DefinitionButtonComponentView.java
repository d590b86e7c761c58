/*
 * Shows the current video definition as the text of a player button. Binding a view model
 * registers an observer on its observable definition field and puts its click listener on the root
 * view. Each change of the field rewrites the label with a lazily loaded custom typeface and hides
 * the icon. Unbinding removes the same observer instance and clears the listener, so bind and
 * unbind must be paired or the observer stays registered on the view model.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.button;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.R;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionHelper;

import util.FontUtils;

/**
 * 清晰度控件，负责更新清晰度显示文本
 */
public class DefinitionButtonComponentView extends VMTBaseView<DefinitionButtonComponentViewModel> {

    /** 清晰度字体 */
    private static final String CUSTOM_TYPEFACE = "fonts/Oswald-Medium.ttf";

    /** 清晰度文本字体 */
    private Typeface mDefinitionTextTF;

    private Context mContext;

    private DefinitionButtonComponentViewModel mDefinitionButtonComponentViewModel;

    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        mContext = viewGroup.getContext();
        // An already created root view is returned as is, so calling this again reuses the
        // existing layout instead of inflating a second one.
        View resultView = getView();
        if (resultView != null) {
            return resultView;
        }

        // Inflated with attachToRoot false, which leaves attaching the view to the parent to the
        // caller.
        return layoutInflater.inflate(R.layout.qmt_component_bottombar_definition, viewGroup, false);
    }

    @Override
    protected void onBindViewModel(DefinitionButtonComponentViewModel viewModel) {
        // A null view model leaves the previous binding and listener in place.
        if (viewModel == null) {
            return;
        }
        this.mDefinitionButtonComponentViewModel = viewModel;
        // The same final observer instance is removed in onUnbindViewModel, which is why it is
        // held in a field and not created here.
        mDefinitionButtonComponentViewModel.mDefinitionValueField.addObserver(mOnDefinitionValueObserver);
        // If the root view does not exist yet, setOnClickListener skips it and the listener is not
        // attached for this binding.
        setOnClickListener(viewModel.mOnClickListener);
    }

    @Override
    protected void onUnbindViewModel() {
        // Guards against an unbind that has no prior successful bind.
        if (mDefinitionButtonComponentViewModel != null) {
            mDefinitionButtonComponentViewModel.mDefinitionValueField.removeObserver(mOnDefinitionValueObserver);
        }
        mDefinitionButtonComponentViewModel = null;
        setOnClickListener(null);
    }

    private void setOnClickListener(View.OnClickListener listener) {
        View resultView = getView();
        // Both binding and unbinding go through here, so neither touches a view that has not been
        // created.
        if (resultView == null) {
            return;
        }
        resultView.setOnClickListener(listener);
    }

    private void updateDefinition(@Nullable VMTDefinition oldDefinition, @Nullable VMTDefinition newDefinition) {
        // A null definition keeps whatever text is already shown, and no update happens before the
        // view exists.
        if (newDefinition == null || getView() == null) {
            return;
        }
        final TextView textView = getView().findViewById(R.id.player_definition_text);
        final ImageView imageView = getView().findViewById(R.id.player_definition_img);
        // Clears any fake bold on the paint so the custom typeface alone sets the weight.
        textView.getPaint().setFakeBoldText(false);

        // The typeface is loaded once and cached, so later updates reuse it.
        if (mDefinitionTextTF == null) {
            mDefinitionTextTF = FontUtils.loadTypeface(FontUtils.getContext(), CUSTOM_TYPEFACE);
        }
        textView.setTypeface(mDefinitionTextTF);
        // The icon is hidden on every update, so after the first change the button shows text
        // only.
        imageView.setVisibility(View.GONE);
        textView.setText(getButtonText(newDefinition));
    }

    /**
     * 返回按钮文本显示
     *
     * @param definition 清晰度
     * @return 按钮文本
     */
    private String getButtonText(VMTDefinition definition) {
        // The format pattern and the flag are passed unchanged to VideoDefinitionHelper, which
        // builds the final string.
        return VideoDefinitionHelper.getVideoDefinitionLogoText(definition, "%s/%d", false);
    }

    /**
     * 监听清晰度属性变化
     */
    private final OnDataChangedObserver<VMTDefinition> mOnDefinitionValueObserver = (oldDefinition, newDefinition) ->
            updateDefinition(oldDefinition, newDefinition);
}
