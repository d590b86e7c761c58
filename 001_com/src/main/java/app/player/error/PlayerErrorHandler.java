/*
 * Turns player errors into enriched ErrorInfo objects and moves the plugin into the ERROR state.
 * Errors arrive through onError, which onBind registers on the player, or through the public
 * report methods. They are moved onto the main thread, built in reportError and passed to
 * handleError. While scheduleDelayedClear keeps a delay window open, handleError keeps only the
 * newest error in lastError and posts OnErrorInterceptedEvent; delayRunnable replays that error
 * when the timer fires. Otherwise handleError records a skip-start position, stops a playing
 * player, clears the ad flag, decides quick play, attaches queue details and updates the state.
 */
package app.player.error;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorInterceptedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.QueueInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

import org.json.JSONObject;

import app.util.AppUtils;

public class PlayerErrorHandler extends PlayerPluginBase<ErrorListenerHolder> implements ITVKMediaPlayer.OnErrorListener {
    private static final String TAG = "TVKErrorPlayerPluginHandler";

    /**
     * Error held back during the delay window, paired with its extra info object; a newer
     * intercepted error replaces it.
     */
    private Pair<ErrorInfo, Object> lastError;

    /**
     * True between scheduleDelayedClear(true, ...) and the timer firing or a call with false;
     * while set, handleError only stores errors.
     */
    private boolean delayActive;

    // 错误上报
    private void reportError(int errorModel, int what, int position, String stringInfo, Object info, String fullErrorCode, String detailErrorMessage) {
        final ErrorInfo errorInfo = new ErrorInfo(errorModel, what, position, stringInfo, info);
        errorInfo.setFullErrorCode(fullErrorCode);
        errorInfo.setDetailErrorMessage(detailErrorMessage);
        handleError(errorInfo);
    }

    // 转换String类型
    private String castToString(Object obj) {
        String ret = null;
        if ((obj instanceof String)) {
            ret = (String) obj;
        }
        return ret;
    }

    // 快速播放是否允许
    private boolean isQuickPlayAllowed(int errorWhat, ErrorInfo errorInfo, boolean isQuickPlayerJsonValid) {
        if (!isQuickPlayerJsonValid) {
            return false;
        }
        if (1300080 == errorWhat) {
            return true;
        }
        return 1300061 == errorWhat && isErrorCodeNotAllowQuickPlay(errorInfo);
    }

    private void clearAdPlaying() {
        playerInfo.setMediaAdPlaying(false);
    }

    // 补充skipStartMs信息
    private void applySkipStart(VMTVideoInfo videoInfo, int position) {
        if (videoInfo != null) {
            new StringBuilder().append("onError, position = ").append(position);
            if (position > 0 && !VMTVideoInfoUtils.isLive(videoInfo)) {
                new StringBuilder().append("onError, videoInfo setSkipStart = ").append(position);
                final VMTPlayerInfoImpl playerInfo = this.playerInfo;
                if (playerInfo != null) {
                    videoInfo.appointedSkipStartMs = VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(playerInfo);
                } else {
                    videoInfo.appointedSkipStartMs = position;
                }
            }
        }
    }

    // 错误信息补充播放队列信息、错误提示和错误原因
    private void fillQueueInfo(ErrorInfo errorInfo, Object info) {
        // Tips and reason are copied for any TVKNetVideoInfo, but queue details only when the
        // queue status is 1.
        if (info instanceof TVKNetVideoInfo) {
            final TVKNetVideoInfo netVideoInfo = (TVKNetVideoInfo) info;
            int queueStatus = netVideoInfo.getQueueStatus();
            if (queueStatus == 1) {
                final QueueInfo queueInfo = new QueueInfo();
                queueInfo.setQueueStatus(queueStatus);
                final TVKNetVideoInfo.DefnInfo defnInfo = netVideoInfo.getCurDefinition();
                if (defnInfo != null) {
                    queueInfo.setHaveVoice(defnInfo.isAudioOnly());
                }
                // A negative rank is clamped, so a rank of -1 is stored as 0.
                queueInfo.setQueueNumber(Math.max(netVideoInfo.getQueueRank(), 0));
                queueInfo.setSessionKey(netVideoInfo.getQueueSessionKey());
                queueInfo.setVipCanJump(netVideoInfo.getQueueVipJump());
                errorInfo.setQueueInfo(queueInfo);
            }
            errorInfo.setTips(netVideoInfo.getErrtitle());
            errorInfo.setReason(netVideoInfo.getErrInfo());
        }
    }

    // 解析错误码
    private int parseErrorCode(String detailInfo) {
        // Returns 0 for empty input, a missing value, an unparsable number or malformed JSON,
        // because every failure is caught; for example {"exem":"3135"} yields 3135 and
        // {"exem":"abc"} yields 0.
        int errorCode = 0;
        if (!TextUtils.isEmpty(detailInfo)) {
            // XML 格式交给 AppUtils 解析，否则按 JSON 读取 exem 字段
            if (detailInfo.contains("<?xml")) {
                final AppUtils.ExemInfo exemInfo = AppUtils.parseExemXml(detailInfo);
                if (exemInfo == null || TextUtils.isEmpty(exemInfo.getText())) {
                    return errorCode;
                }
                final String errorCodeStr = exemInfo.getText();
                try {
                    errorCode = Integer.parseInt(errorCodeStr);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            } else {
                try {
                    final JSONObject detailJson = new JSONObject(detailInfo);
                    final String exemStr = detailJson.optString("exem");
                    if (TextUtils.isEmpty(exemStr)) {
                        return errorCode;
                    }
                    errorCode = Integer.parseInt(exemStr);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }
        return errorCode;
    }

    // 禁止快速播放错误码
    private boolean isErrorCodeNotAllowQuickPlay(ErrorInfo errorInfo) {
        int errorCode = parseErrorCode(errorInfo.getDetailInfo());
        logInfo(TAG, "isErrorCodeNotAllowQuickPlay errorCode:" + errorCode);
        // Codes 3130 through 3139 and any negative code count as matches, e.g. 3135 or -5 give
        // true while the fallback 0 gives false.
        if ((errorCode >= 3130 && errorCode <= 3139) || errorCode < 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true and keeps the error while the delay window is open; otherwise it drops any
     * stored error so it cannot be replayed later.
     */
    private boolean interceptError(ErrorInfo errorInfo, Object info) {
        if (delayActive) {
            lastError = new Pair<>(errorInfo, info);
            postEvent(new OnErrorInterceptedEvent());
            return true;
        } else {
            lastError = null;
            return false;
        }
    }

    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            logDebug(TAG, "DelayRunnable, mLastError is null:" + (null == lastError));
            // The flag is cleared before replaying so that handleError does not intercept the same
            // error again.
            delayActive = false;
            if (null != lastError) {
                final ErrorInfo errorInfo = lastError.first;
                // Both pair members are read into the arguments before the call, which matters
                // because handleError clears lastError through interceptError.
                reportPlayerErrorFull(null, errorInfo.getModel(), errorInfo.getWhat(),
                        errorInfo.getPosition(), errorInfo.getDetailInfo(), lastError.second,
                        errorInfo.getFullErrorCode(), errorInfo.getDetailErrorMessage());
                lastError = null;
            }
        }
    };

    @Override
    protected void onBind() {
        player.setOnErrorListener(this);
    }

    /**
     * 开启时暂存错误，超时后再上报；关闭时丢弃暂存的错误
     *
     * @param delay   是否推迟
     * @param timeout 延迟超时
     */
    public void scheduleDelayedClear(boolean delay, long timeout) {
        // Any pending timer is removed first, so each call restarts the window instead of stacking
        // runnables.
        this.delayActive = delay;
        handler.removeCallbacks(delayRunnable);
        if (delayActive) {
            handler.postDelayed(delayRunnable, timeout);
        } else {
            this.lastError = null;
        }
    }

    @Override
    public boolean onError(ITVKMediaPlayer iTVKMediaPlayer, TVKError tvkError) {
        if (null == tvkError) {
            return false;
        }
        runOnMainThread(() -> {
            final TVKError error = tvkError;
            if (error != null) {
                reportError(error.getErrorModule(), error.getMainErrorCode(), error.getPositionMs(),
                        castToString(error.getExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO)),
                        error.getExtraInfo(TVKError.ExtraInfoKey.NET_VIDEO_INFO),
                        error.getFullErrorCode(),
                        castToString(error.getExtraInfo(TVKError.ExtraInfoKey.ERROR_INSTRUCTION)));
            }
        });

        return false;
    }

    /**
     * Uses "0" as the full error code and no detail message.
     */
    public void reportPlayerError(ITVKMediaPlayer iTVKMediaPlayer, int errorModel, int what, int position, String stringInfo, Object info) {
        reportPlayerErrorFull(iTVKMediaPlayer, errorModel, what, position, stringInfo, info, "0", null);
    }

    public void reportPlayerErrorFull(ITVKMediaPlayer iTVKMediaPlayer, int errorModel, int what, int position, String stringInfo, Object info, String fullErrorCode, String detailErrorMessage) {
        // On the main thread the error is handled at once; from any other thread it is posted, so
        // handleError runs only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reportError(errorModel, what, position, stringInfo, info, fullErrorCode, detailErrorMessage);
        } else {
            runOnMainThread(() -> reportError(errorModel, what, position, stringInfo, info, fullErrorCode, detailErrorMessage));
        }
    }

    /**
     * Interception is checked before any side effect, so an error stored during the delay window
     * neither stops the player nor changes the state until it is replayed.
     */
    public void handleError(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            logInfo(TAG, "errorInfo is null!");
            return;
        }

        if (interceptError(errorInfo, errorInfo.getInfo())) {
            logInfo(TAG, "onError Intercepted");
            return;
        }

        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        applySkipStart(videoInfo, errorInfo.getPosition());

        if (playerInfo.isPlaying()) {
            player.stop();
        }

        clearAdPlaying();
        boolean isQuickPlayerJsonValid = VMTVideoInfoUtils.isQuickPlayerJsonValid(videoInfo);
        // Decided after the ad flag is cleared and before queue info is added, so the ERROR state
        // update receives a fully filled ErrorInfo.
        errorInfo.setQuickPlay(isQuickPlayAllowed(errorInfo.getWhat(), errorInfo, isQuickPlayerJsonValid));
        fillQueueInfo(errorInfo, errorInfo.getInfo());
        logInfo(TAG, "onError: model:" + errorInfo.getModel() + " what:" + errorInfo.getWhat() + " isQuickPlay:" + isQuickPlayerJsonValid);
        updatePlayerState(VMTPlayerState.ERROR, errorInfo);
    }
}
