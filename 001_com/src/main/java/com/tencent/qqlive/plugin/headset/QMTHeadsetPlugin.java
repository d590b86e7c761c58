/*
 * Watches wired and Bluetooth headset broadcasts while attached to a page and reacts only to real
 * plug changes. On attach, a background task reads the current headset flags and then registers a
 * receiver. Each broadcast goes to onReceive, which compares it with the stored flags and calls
 * onHeadsetPlugStateChanged only when a flag flips. A Bluetooth connect reported before A2DP audio
 * is on is parked and rechecked on the main looper until A2DP comes on. Plug changes may pause or
 * resume playback through request events and are then announced with
 * OnQMTHeadsetStateChangedEvent. Attach, detach and registration share the mIsAttachedToPage lock.
 */
package com.tencent.qqlive.plugin.headset;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.VMTThreadSchedulers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.utils.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class QMTHeadsetPlugin
        extends VMTBasePlugin<IVMTPluginDataSource, QMTHeadsetPluginInfo, VMTBasePluginViewConfig> {

    private static final String TAG = "QMTHeadsetPlugin";

    /**
     * Message code for the deferred Bluetooth check; CHECK_BLUETOOTH_HEADSET_INTERVAL is its delay
     * in milliseconds.
     */
    private static final int CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED = 1;
    private static final int CHECK_BLUETOOTH_HEADSET_INTERVAL = 500;

    private final QMTHeadsetPluginInfo mInfo = new QMTHeadsetPluginInfo();

    private BroadcastReceiver mHeadsetBroadcastReceiver;
    /**
     * Read in registerReceiver, and 0 until then. Used to spot a full music volume on the first
     * unplug.
     */
    private int mMaxVolume;

    private KeyguardManager mKeyguardManager;
    /**
     * Set by the first unplug so the volume halving runs once. Nothing in this class clears it,
     * not even detach.
     */
    private boolean mIsHeadsetHaveUnplugged = false;
    /**
     * Set by setMutePlay. While true, plugging in a headset marks mIsMutePlayBeforeInsertHeadset
     * in the shared info.
     */
    private boolean mIsMutePlay;

    private IQMTHeadsetReceiverDelegate mReceiverDelegate;
    /**
     * Also used as the monitor that orders registerReceiver against onDetachedFromPage.
     */
    private final AtomicBoolean mIsAttachedToPage = new AtomicBoolean(false);

    // 判断有线耳机是否存在的标记
    private boolean mIsWiredHeadsetInserted = false;
    // 判断蓝牙耳机是否存在的标记
    private boolean mIsBluetoothHeadsetInserted = false;
    // 延迟检测蓝牙耳机插入状态的 handle，每隔 500ms 检查一次蓝牙耳机是否已真正连接
    private BluetoothHandler mHandle;
    /**
     * The connect broadcast waiting for A2DP, replayed through onReceive once the check passes.
     */
    private Intent mBluetoothHeadsetPlugIntent;

    /**
     * Holds the plugin weakly, so a queued message does not keep it reachable. If the plugin is
     * gone when the message runs, the check just ends.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<QMTHeadsetPlugin> mPlugin;

        public BluetoothHandler(Looper looper, QMTHeadsetPlugin plugin) {
            super(looper);
            mPlugin = new WeakReference<>(plugin);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED:
                    if (!AndroidUtils.isBluetoothA2dpOn()) {
                        // Reposts itself every 500 ms while A2DP is off. It stops only when A2DP
                        // comes on, or when detach or a later Bluetooth broadcast removes the
                        // message.
                        sendEmptyMessageDelayed(CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED, CHECK_BLUETOOTH_HEADSET_INTERVAL);
                    } else {
                        QMTHeadsetPlugin plugin = mPlugin.get();
                        if (plugin != null) {
                            // With A2DP now on, the replayed intent passes the deferral test and
                            // reaches the flag comparison. If detach already cleared the stash,
                            // onReceive gets null and returns.
                            plugin.onReceive(plugin.mBluetoothHeadsetPlugIntent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private void onReceive(Intent intent) {
        // Drops null intents, anything before init, and actions other than the three headset ones.
        if (intent == null || !isInited() || !isHeadSetAction(intent)) {
            return;
        }

        new StringBuilder().append("onReceive action: %s").append(intent.getAction());
        if (isBluetoothHeadsetIntent(intent)) {
            boolean isPlugged = false;
            // isPlugged is always assigned because it is the left operand. For example, a connect
            // at t=0 with A2DP on at t=700 is checked at 500 ms (still off, repost) and at 1000 ms
            // (on, replay).
            if ((isPlugged = isPluggedBluetoothHeadset(intent)) && !AndroidUtils.isBluetoothA2dpOn()) {
                mBluetoothHeadsetPlugIntent = intent;
                mHandle.sendEmptyMessageDelayed(CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED, CHECK_BLUETOOTH_HEADSET_INTERVAL);
                return;
            }
            // Any other Bluetooth broadcast cancels the pending check. This includes disconnect,
            // connecting and disconnecting, or a connect with A2DP already on.
            mHandle.removeMessages(CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED);
            mBluetoothHeadsetPlugIntent = null;

            // Only real changes go on.
            if (mIsBluetoothHeadsetInserted != isPlugged) {
                mIsBluetoothHeadsetInserted = isPlugged;
                onHeadsetPlugStateChanged(isPlugged, QMTHeadsetType.BLUETOOTH_HEADSET);
            }
        } else if (isWiredHeadsetIntent(intent)) {
            // A plug broadcast with state 1 means plugged. State 0 or a becoming-noisy broadcast
            // counts as a wired unplug.
            final boolean isPlugged = isPluggedWiredHeadset(intent);
            if (mIsWiredHeadsetInserted != isPlugged) {
                mIsWiredHeadsetInserted = isPlugged;
                onHeadsetPlugStateChanged(isPlugged, QMTHeadsetType.WIRED_HEADSET);
            }
        }
    }

    private void operatePlayerByPlug(boolean isPlug) {
        // With no delegate the plug logic still runs. An unplug can then pause, but autoPlayOnPlug
        // never plays because it requires a delegate.
        if (mReceiverDelegate != null) {
            if (!mReceiverDelegate.isNeedHandlePlayByHeadsetStatus()) {
                return;
            }
        }

        if (!isPlug) {
            // 断开耳机，自动暂停视频
            autoPauseOnUnplug();
        } else {
            // 插入耳机，继续播放视频
            autoPlayOnPlug();
        }
    }

    private void autoPauseOnUnplug() {
        // Pauses only real content playback; nothing is requested while an ad plays or the player
        // is already stopped.
        if (mPlayerContext.getPlayerInfo().isPlaying() && !mPlayerContext.getPlayerInfo().isADPlaying()) {
            VMTPlayerLogger.i(TAG, "Headset is pulled out\uFF0Cpause video automatically", mPlayerContext);
            postEvent(new RequestPauseEvent(TAG));
        }
    }

    private void autoPlayOnPlug() {
        // The keyguard service is fetched on first use and then cached.
        if (mKeyguardManager == null) {
            mKeyguardManager = (KeyguardManager) mPlayerContext.getAppContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
            // 锁屏状态下不自动播放
            return;
        }

        // Playback resumes only for a loaded video while the delegate reports the page in front.
        if (VMTPlayerInfoUtils.isVideoLoaded(mPlayerContext.getPlayerInfo()) && mReceiverDelegate != null
                && mReceiverDelegate.isPageFront()) {
            VMTPlayerLogger.i(TAG, "Headset is plugged\uFF0Cplay video automatically", mPlayerContext);
            postEvent(new RequestPlayEvent(TAG));
        }
    }

    private boolean isHeadSetAction(Intent intent) {
        return isBluetoothHeadsetIntent(intent) || isWiredHeadsetIntent(intent);
    }

    private boolean isPluggedWiredHeadset(Intent intent) {
        return Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) &&
                intent.getIntExtra("state", 0) == 1;
    }

    private boolean isUnpluggedWiredHeadset(Intent intent) {
        return AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction());
    }

    private boolean isPluggedBluetoothHeadset(Intent intent) {
        return isBluetoothHeadsetIntent(intent)
                    && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_CONNECTED;
    }

    private boolean isUnpluggedBluetoothHeadset(Intent intent) {
        return isBluetoothHeadsetIntent(intent)
                && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_DISCONNECTED;
    }

    private boolean isWiredHeadsetIntent(Intent intent) {
        return AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) ||
               Intent.ACTION_HEADSET_PLUG.equals(intent.getAction());
    }

    private boolean isBluetoothHeadsetIntent(Intent intent) {
        return BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction());
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();

        // The initial plug flags are read and the receiver is registered off the main thread.
        // registerReceiver rechecks the attach flag in case a detach ran first, so it is set first.
        mHandle = new BluetoothHandler(Looper.getMainLooper(), this);
        mIsAttachedToPage.set(true);
        VMTThreadSchedulers.runInCachedThread(new Runnable() {
            @Override
            public void run() {
                // The flags are seeded from the current device state, so a headset already
                // connected at attach raises no plug change.
                mIsWiredHeadsetInserted = AndroidUtils.isWiredHeadsetOn();
                mIsBluetoothHeadsetInserted = AndroidUtils.isBluetoothA2dpOn();
                registerReceiver();
            }
        });
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();

        // Holding the same lock as registerReceiver means the background registration either sees
        // false and skips, or finishes before this unregisters.
        synchronized (mIsAttachedToPage) {
            mIsAttachedToPage.set(false);
            try {
                // Any exception here is caught and logged, for example when the background
                // registration never ran.
                mPlayerContext.getAppContext().unregisterReceiver(mHeadsetBroadcastReceiver);
            } catch (Exception e) {
                VMTPlayerLogger.w(TAG, "unregisterReceiver exception!");
            }
        }
        if (mHandle != null) {
            // Stops any pending A2DP recheck and drops the parked intent, so no replay reaches a
            // detached plugin.
            mHandle.removeMessages(CHECK_BLUETOOTH_HEADSET_REAL_PLUGGED);
        }
        mBluetoothHeadsetPlugIntent = null;
        mInfo.reset();
    }

    void setReceiverDelegate(IQMTHeadsetReceiverDelegate headsetReceiver) {
        mReceiverDelegate = headsetReceiver;
    }

    protected void registerReceiver() {
        synchronized (mIsAttachedToPage) {
            // Skips registration when detach ran before this background task.
            if (!mIsAttachedToPage.get()) {
                return;
            }
            mMaxVolume = AndroidUtils.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A fresh receiver is made per registration and forwards to the private onReceive.
            // Without a handler argument it runs on the main thread.
            mHeadsetBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    QMTHeadsetPlugin.this.onReceive(intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            try {
                // A failure is only logged, and the plugin then receives no headset broadcasts.
                mPlayerContext.getAppContext().registerReceiver(mHeadsetBroadcastReceiver, filter);
            } catch (Throwable throwable) {
                VMTPlayerLogger.e(TAG, "register headset broadcast error!", throwable);
            }
        }
    }

    /**
     * headseType comes from QMTHeadsetType but takes no part in the logic below.
     */
    protected void onHeadsetPlugStateChanged(boolean isPlug, int headseType) {
        new StringBuilder().append("onHeadsetPlugStateChanged isPlug:").append(isPlug).append( "  HeadseType:").append(headseType);
        if (isPlug && mIsMutePlay) {
            mInfo.mIsMutePlayBeforeInsertHeadset = true;
        }

        // On the first unplug only, a music volume at maximum is halved with integer division. For
        // example, a maximum of 15 becomes 7.
        if (!isPlug && !mIsHeadsetHaveUnplugged) {
            if (AndroidUtils.getStreamVolume(AudioManager.STREAM_MUSIC) == mMaxVolume) {
                AndroidUtils.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume / 2,
                        AudioManager.FLAG_PLAY_SOUND);
            }
            mIsHeadsetHaveUnplugged = true;
        }
        // Playback is paused or resumed before listeners hear of the change.
        operatePlayerByPlug(isPlug);
        postEvent(new OnQMTHeadsetStateChangedEvent(isPlug));
    }

    void setMutePlay(boolean isMuteplay) {
        mIsMutePlay = isMuteplay;
    }

    @Nullable
    @Override
    public QMTHeadsetPluginInfo getSharedInfo() {
        return mInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTHeadsetPluginReceiver.class;
    }
}
