/*
 * Container view of the more panel. It inflates the panel layout, routes taps on the root and two
 * inner layouts to the view model's blank-click listener, and follows the view model's padding
 * field to set equal left and right padding. It also installs five component view models into a
 * start-area flexbox at fixed positions and removes them on uninstall. Binding must come before
 * padding changes reach the view, and unbinding removes both the listener and the padding
 * observer. Subclasses change the layout and how padding is applied.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin.QMTBackPlayViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.R;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.repeaticon.RepeatIconViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.view.MorePanelFlexbox;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip.PipMoreEntryComponentVm;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.RestModeIconViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.stretch.QMTStretchComponentVM;

import java.util.Arrays;
import java.util.List;

public class QMTMorePanelPluginView extends VMTBaseContainerView<QMTMorePanelPluginViewModel> {

    /**
     * Set in onBindViewModel and kept after unbinding so the observer can be removed from the same
     * field.
     */
    protected QMTMorePanelPluginViewModel mMorePanelPluginViewModel;

    /**
     * Each component view model field is set when its component is installed and is not cleared on
     * uninstall.
     */
    protected QMTBackPlayViewModel mBackPlayViewModel;

    protected RepeatIconViewModel mRepeatIconViewModel;

    // 画中画按钮
    protected PipMoreEntryComponentVm mPipViewModel;

    // 拉伸按钮
    protected QMTStretchComponentVM mStretchViewModel;

    protected RestModeIconViewModel mRestModelIconViewModel;

    // 更多弹窗前段布局
    protected MorePanelFlexbox mStartAreaFlexbox;

    /**
     * Returns the existing view when there is one, so the layout is inflated only once.
     */
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        if (getView() != null) {
            return getView();
        } else {
            return inflater.inflate(R.layout.qmt_plugin_more_panel, viewGroup, false);
        }
    }

    @Override
    protected void onBindViewModel(QMTMorePanelPluginViewModel qmtMorePanelPluginViewModel) {
        // Stored first because onUnbindViewModel removes the observer through this field.
        mMorePanelPluginViewModel = qmtMorePanelPluginViewModel;
        //超出面板区域事件
        setOnClickListener(mMorePanelPluginViewModel.getBlankClickListener());
        //设置左右可用区域的联动事件
        qmtMorePanelPluginViewModel.mPaddingHorizontalField.observeForever(mPaddingHorizonObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        setOnClickListener(null);
        if (mMorePanelPluginViewModel != null) {
            // The observer added with observeForever in onBindViewModel is removed only here.
            mMorePanelPluginViewModel.mPaddingHorizontalField.removeObserver(mPaddingHorizonObserver);
        }
    }

    /**
     * Null clears all three, and nothing is set before the view exists. With the plugin's
     * listener, a tap on any of these views calls onHidePanelEvent.
     */
    protected void setOnClickListener(View.OnClickListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
        // 为了避免非响应区域的点击事件误操作, 将所有的非点击区域全部拦截点击消息
        view.findViewById(R.id.lw_more_content).setOnClickListener(listener);
        view.findViewById(R.id.more_root_layout).setOnClickListener(listener);
    }

    /**
     * Lists the component classes this container declares support for, and onInstallUIComponent
     * handles the same five.
     */
    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Arrays.asList(
                QMTBackPlayViewModel.class,
                RepeatIconViewModel.class,
                PipMoreEntryComponentVm.class,
                QMTStretchComponentVM.class,
                RestModeIconViewModel.class);
    }

    /**
     * Matches on the exact runtime class, so a subclass of a listed type falls through to false.
     * Each handled component goes into the flexbox at a fixed index from 0 to 4 in list order.
     * ViewGroup.addView throws when the index exceeds the current child count, so a component at
     * index n needs n children already present: the repeat icon at 1 needs one child there first.
     */
    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel subViewModel) {
        View parentView = getView();
        View childView = subViewModel.getView();
        Class<? extends VMTBaseUIComponentViewModel> cls = subViewModel.getClass();
        if (cls == QMTBackPlayViewModel.class) {
            mBackPlayViewModel = (QMTBackPlayViewModel) subViewModel;
            if (mStartAreaFlexbox == null) {
                // Looked up on the first install of any handled component and reused for later
                // ones.
                mStartAreaFlexbox = parentView.findViewById(R.id.start_more_operate_layout);
            }
            mStartAreaFlexbox.addView(childView, 0);
            return true;
        }
        if (cls == RepeatIconViewModel.class) {
            mRepeatIconViewModel = (RepeatIconViewModel) subViewModel;
            if (mStartAreaFlexbox == null) {
                mStartAreaFlexbox = parentView.findViewById(R.id.start_more_operate_layout);
            }
            mStartAreaFlexbox.addView(childView, 1);
            return true;
        }
        if (cls == PipMoreEntryComponentVm.class) {
            // 画中画按钮
            mPipViewModel = (PipMoreEntryComponentVm) subViewModel;
            if (mStartAreaFlexbox == null) {
                mStartAreaFlexbox = parentView.findViewById(R.id.start_more_operate_layout);
            }
            mStartAreaFlexbox.addView(childView, 2);
            return true;
        }
        // 拉伸画面更多按钮
        if (cls == QMTStretchComponentVM.class) {
            mStretchViewModel = (QMTStretchComponentVM) subViewModel;
            if (mStartAreaFlexbox == null) {
                mStartAreaFlexbox = parentView.findViewById(R.id.start_more_operate_layout);
            }
            mStartAreaFlexbox.addView(childView, 3);
            return true;
        }
        // 休息模式图标按钮位于更多按钮
        if (cls == RestModeIconViewModel.class) {
            mRestModelIconViewModel = (RestModeIconViewModel) subViewModel;
            if (mStartAreaFlexbox == null) {
                mStartAreaFlexbox = parentView.findViewById(R.id.start_more_operate_layout);
            }
            mStartAreaFlexbox.addView(childView, 4);
            return true;
        }
        // 剩余的未处理的组件,直接返回false
        return false;
    }

    /**
     * Uses mStartAreaFlexbox without a lookup, so it relies on an earlier install having set it.
     * Classes not listed are ignored, and nothing happens once the view is gone.
     */
    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel subViewModel) {
        if (getView() == null) {
            return;
        }
        View childView = subViewModel.getView();
        Class<? extends VMTBaseUIComponentViewModel> cls = subViewModel.getClass();
        if (cls == QMTBackPlayViewModel.class) {
            mStartAreaFlexbox.removeView(childView);
        }
        if (cls == RepeatIconViewModel.class) {
            mStartAreaFlexbox.removeView(childView);
        }
        if (cls == PipMoreEntryComponentVm.class) {
            mStartAreaFlexbox.removeView(childView);
        }
        // 移除拉伸更多按钮
        if (cls == QMTStretchComponentVM.class) {
            mStartAreaFlexbox.removeView(childView);
        }
        if (cls == RestModeIconViewModel.class) {
            mStartAreaFlexbox.removeView(childView);
        }
    }

    /**
     * Applies the value as equal left and right padding and keeps top and bottom, with null
     * counting as 0. setPadding is skipped when both sides already match: left 0 and right 0 with
     * value 0 does nothing, while left 0 and right 16 becomes 0 and 0.
     */
    protected void supportNotchDisplay(Integer left) {
        View view = getView();
        if (view == null) {
            return;
        }
        int padding = left == null ? 0 : left;
        int oldLeft = view.getPaddingLeft();
        int oldRight = view.getPaddingRight();
        if (oldLeft != padding || oldRight != padding) {
            int oldTop = view.getPaddingTop();
            int oldBottom = view.getPaddingBottom();
            view.setPadding(padding, oldTop, padding, oldBottom);
        }
    }

    /**
     * Each new value of the view model's padding field reaches supportNotchDisplay, which
     * subclasses may override, as the portrait view does for top and bottom.
     */
    protected final Observer<Integer> mPaddingHorizonObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer padding) {
            supportNotchDisplay(padding);
        }
    };

}
