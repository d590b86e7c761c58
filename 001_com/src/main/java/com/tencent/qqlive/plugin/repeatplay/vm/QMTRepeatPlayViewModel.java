/*
 * A view model that exposes the repeat state as observable data and sends toggle requests. The
 * value is seeded from the plugin when the view model is built, and after that it changes only
 * through setRepeatField, so callers must push each update. postRequestRepeatPlay asks for the
 * opposite of the plugin's current state, not of mIsRepeat.
 */
package com.tencent.qqlive.plugin.repeatplay.vm;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayPlugin;
import com.tencent.qqlive.plugin.repeatplay.event.RequestRepeatPlayEvent;

public class QMTRepeatPlayViewModel extends VMTBasePluginViewModel {

    public final VMTObservableData<Boolean> mIsRepeat;
    private final QMTRepeatPlayPlugin mPlugin;


    public QMTRepeatPlayViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
        mIsRepeat = new VMTObservableData<>();
        // The plugin passed in must be a QMTRepeatPlayPlugin, or this cast throws a
        // ClassCastException.
        mPlugin = (QMTRepeatPlayPlugin) plugin;
        mIsRepeat.set(mPlugin.getCurRepeatState());
    }


    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return null;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return null;
    }

    public void postRequestRepeatPlay() {
        // For example, when the loop type is 1 the current state is true, so the event carries
        // false and the receiver maps that to type 0.
        mPlugin.postEvent(new RequestRepeatPlayEvent(!mPlugin.getCurRepeatState()));
    }

    public void setRepeatField(boolean isRepeat) {
        mIsRepeat.set(isRepeat);
    }

    public boolean getIsEnable() {
        return mPlugin.isEnable();
    }
}
