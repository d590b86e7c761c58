/*
 * Links player state to the tips plugin. On attach it registers itself with the attached plugin
 * and observes two things: the player's buffering flag, which becomes a loading request or a hide,
 * and its playback state, which becomes hides, toast clearing or an error request. Subscribed
 * event-bus handlers pass explicit show and hide requests for toasts, errors and loading straight
 * to the plugin. The latest buffering value is kept in mIsBuffering, cleared on load, prepare,
 * play and stop, and read back through isPlayerBuffering. Detaching hides the state tips and then
 * clears the plugin's receiver reference.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.plugin.screenrotate.event.OnQMTOrientationChangeEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTDelayShowLoadingTipsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideStateTipsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTHideToastsEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowLoadingEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import observable.ObservedValue;

public class QMTTipsManagerPluginReceiver extends VMTBasePluginReceiver<QMTTipsManagerPlugin> implements ITipsManagerPluginReceiver {

    /**
     * Set by the buffering observer and reset to false by onLoadVideo, onVideoPrepared,
     * onPlayEvent and onStop; isPlayerBuffering returns it unchanged.
     */
    private boolean mIsBuffering = false;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();

        // Registering first lets the plugin reach isPlayerBuffering and the other receiver methods
        // once the observers below start firing; onDetachedFromPlayer sets it back to null.
        mAttachedPlugin.setReceiver(this);

        Function<VMTPlayerInfo, AbsObservableData> isBuffering = VMTPlayerInfo::isBuffering;
        // A true value requests loading tagged with the BUFFERING moment. A false value hides both
        // the error and the loading state tips, not only the loading one.
        OnDataChangedObserver<Boolean> bufferingListener = (oldValue, newValue) -> {
            mIsBuffering = newValue;
            if (mIsBuffering) {
                mAttachedPlugin.requestShowLoading(RequestQMTShowLoadingEvent.Moment.BUFFERING);
            } else {
                mAttachedPlugin.hideStateTips();
            }
        };
        observe(VMTPlayerInfo.class, isBuffering, bufferingListener);


        Function<VMTPlayerInfo, AbsObservableData> observableState = VMTPlayerInfo::getObservableState;
        // The observed value wraps a VMTPlayerState, and a null notification is skipped. Only five
        // states act here; any other state does nothing.
        OnDataChangedObserver<ObservedValue> stateListener = (oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            VMTPlayerState state = (VMTPlayerState) newValue.getValue();
            switch (state) {
                case LOADING_VIDEO:
                    onLoadVideo();
                    break;
                case STOPPED:
                    onStop();
                    break;
                case VIDEO_PREPARED:
                    onVideoPrepared();
                    break;
                case COMPLETION:
                    mAttachedPlugin.hideShowingToasts();
                    break;
                case ERROR:
                    // Whatever extra the state change carries, fetched as a plain Object, goes to
                    // requestShowError unchanged.
                    mAttachedPlugin.requestShowError(newValue.getExtra(Object.class));
                    break;
                default:
                    break;
            }

        };
        observe(VMTPlayerInfo.class, observableState, stateListener);
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        // Hides tips while the plugin still holds this receiver, then drops the reference so the
        // plugin no longer calls back into a detached receiver.
        mAttachedPlugin.hideStateTips();
        mAttachedPlugin.setReceiver(null);
    }

    /**
     * With ThreadMode.MAIN, EventBus delivers these handlers on the Android main thread, so the
     * plugin's view changes run there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToastEvent(RequestQMTShowToastEvent event) {
        mAttachedPlugin.showToast(event.getToastTip());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowErrorEvent(RequestQMTShowErrorEvent event) {
        mAttachedPlugin.showError(event.getTip(), event.getErrorTipInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideErrorEvent(RequestQMTHideErrorEvent event) {
        mAttachedPlugin.hideError(event.getTip(), event.getErrorTipInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoadingEvent(RequestQMTShowLoadingEvent event) {
        mAttachedPlugin.showLoading(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelayShowEvent(RequestQMTDelayShowLoadingTipsEvent event) {
        mAttachedPlugin.delayShowLoading(event.getDelayDuration());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideStateTipsEvent(RequestQMTHideStateTipsEvent event) {
        mAttachedPlugin.hideStateTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideToastTipsEvent(RequestQMTHideToastsEvent event) {
        mAttachedPlugin.hideToasts(event.mToastTips);
    }


    public void onLoadVideo() {
        mIsBuffering = false;
        mAttachedPlugin.hideStateTips();
        mAttachedPlugin.requestShowLoading(RequestQMTShowLoadingEvent.Moment.START_LOAD_VIDEO);
    }

    public void onVideoPrepared() {
        mIsBuffering = false;
        mAttachedPlugin.hideStateTips();
    }

    /**
     * No thread mode is given, so EventBus uses its default POSTING mode and runs the handler on
     * the thread that posted the event.
     */
    @Subscribe
    public void onPlayEvent(OnPlayEvent event) {
        // When playback starts, the buffering flag is cleared and only the error tips are hidden;
        // loading is left to the buffering observer.
        mIsBuffering = false;
        mAttachedPlugin.hideCurrentErrorTips();
    }

    @Subscribe
    public void onRefreshEvent(OnHeartbeatEvent event) {
        // Runs on every heartbeat event, so the loading speed text refreshes at the heartbeat
        // rate.
        mAttachedPlugin.updateLoadingSpeed();
    }

    public void onStop() {
        mIsBuffering = false;
        mAttachedPlugin.hideStateTips();
        mAttachedPlugin.hideShowingToasts();
    }

    @Subscribe
    public void onOrientationChangeEvent(OnQMTOrientationChangeEvent event) {
        mAttachedPlugin.setSmallScreen(event.isFinalPortraitScreen());
    }

    @Override
    public boolean isPlayerBuffering() {
        return mIsBuffering;
    }


    @Override
    public String getLoadingInfo(VMTPlayerInfo playerInfo, IQMTTipsPluginDataSource dataSource) {
        return null;
    }

    /**
     * Builds last-watched text from a millisecond position, picking the format by the largest
     * non-zero unit. For example, 3,725,000 ms gives 3725 s, so h=1, m=2, s=5 and the with-hour
     * string; 65,000 ms gives m=1, s=5; 5,000 ms uses the seconds-only string.
     */
    private String getContinuePlayLoadingInfo(long lastPosition) {
        String continuePlayString = null;

        // Integer division drops the sub-second part, so 1,999 ms counts as 1 s and anything under
        // 1,000 ms as 0 s.
        int second = (int)(lastPosition / 1000);
        int s = second % 60;
        int m = second / 60 % 60;
        int h = second / 3600;
        if (h > 0) {
            continuePlayString = String
                    .format(mPlayerContext.getAppContext().getString(R.string.last_watch_position_withhour), h, m, s);
        } else if (m > 0) {
            continuePlayString = String
                    .format(mPlayerContext.getAppContext().getString(R.string.last_watch_position), m, s);
        } else {
            continuePlayString = String
                    .format(mPlayerContext.getAppContext().getString(R.string.last_watch_position_second), s);
        }
        return continuePlayString;
    }

    @Override
    public boolean isCannotShowLoading() {
        return false;
    }
}
