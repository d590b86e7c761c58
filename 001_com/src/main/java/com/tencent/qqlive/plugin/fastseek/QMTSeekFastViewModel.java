/*
 * View model for the fast-seek overlay: it holds the observable inputs that QMTSeekFastView
 * watches (the player dependency, the latest long-press event and a release flag) and names that
 * view as its default on the floating layer.
 */
package com.tencent.qqlive.plugin.fastseek;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.fastseek.field.GestureLongPressEventField;
import com.tencent.qqlive.plugin.fastseek.field.PlayerSeekFastDisField;
import com.tencent.qqlive.plugin.gesture.event.OnQMTLongPressEvent;

public class QMTSeekFastViewModel extends VMTBasePluginViewModel {

    public final PlayerSeekFastDisField mPlayerSeekFastDisField = new PlayerSeekFastDisField();
    public final GestureLongPressEventField mGestureLongPressEventField = new GestureLongPressEventField();
    /**
     * Starts false; the view only acts when a true value arrives.
     */
    public final VMTObservableData<Boolean> mGesturePressReleaseEventField = new VMTObservableData<>(false, VMTObservableData.COMPARATOR_NULL);


    public QMTSeekFastViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }


    /**
     * Each new event is passed to the view's long-press observer, which picks back, forward or
     * normal seek.
     */
    public void setGestureLongPressEventField(OnQMTLongPressEvent event) {
        mGestureLongPressEventField.setValue(event);
    }

    /**
     * Supplies the dependency the view needs before any seek can happen.
     */
    public void setPlayerSeekFastDisField(IPlayerSeekFastDis playerSeekFastDis) {
        mPlayerSeekFastDisField.setValue(playerSeekFastDis);
    }

    public void setGesturePressReleaseEventField(Boolean value) {
        mGesturePressReleaseEventField.set(value);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTSeekFastView.class;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }
}
