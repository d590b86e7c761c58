/*
 * Shows the remaining time from the bottom bar view model in a DurationTextView. onCreateView
 * inflates the layout only once and returns it after that. onBindViewModel registers an observer
 * on the model's time field that writes each new value to the text view, and onUnbindViewModel
 * removes it. No UI components are supported: the list is null and every install is refused.
 */
package com.tencent.qqlive.plugin.shortvideobottombar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.shortvideobottmbar.R;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.durationview.DurationTextView;

import java.util.List;

/**
 * 短视频时间View
 */
public class ShortVideoBottomBarPluginView extends VMTBaseContainerView<ShortVideoBottomBarPluginViewModel> {
    private OnDataChangedObserver<Long> observer;

    private ShortVideoBottomBarPluginViewModel mBoundViewModel;

    public ShortVideoBottomBarPluginView() {
    }

    @Nullable
    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return null;
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentViewModel) {
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentViewModel) {

    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Returns the view already created, so a second create does not inflate a new layout.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.short_video_time_view, container, false);
    }
    @Override
    protected void onBindViewModel(@NonNull ShortVideoBottomBarPluginViewModel vm) {

        // Binding before a view exists does nothing: no observer is added and the bound model is
        // left as it was.
        if (getView() == null) {
            return;
        }
        DurationTextView time = getView().findViewById(R.id.remaining_time);
        // The observer is made on the first bind together with the text view found then, and later
        // binds reuse both.
        if(observer == null){
            observer = new OnDataChangedObserver<Long>() {
                @Override
                public void onDataChanged(@Nullable Long previous, @Nullable Long present) {
                    time.setTime(present);
                }
            };
        }
        vm.mCurDurationField.addObserver(observer);
        mBoundViewModel = vm;

    }

    /**
     * Removes the observer only from the model remembered at bind time; clearing the reference
     * makes a second unbind do nothing.
     */
    @Override
    protected void onUnbindViewModel() {
        if (mBoundViewModel != null && observer != null) {
            mBoundViewModel.mCurDurationField.removeObserver(observer);
        }
        mBoundViewModel = null;
    }
}
