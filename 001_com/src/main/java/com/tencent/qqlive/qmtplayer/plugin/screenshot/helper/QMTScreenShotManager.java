/*
 * Runs the screenshot flow between a caller and the player's capture ability. shotScreen records a
 * listener, then on a background thread refreshes real-time info, builds a target path, stores it
 * under the capture id and announces the start. The capture callbacks look up that id and either
 * return the bitmap alone or save it to the stored path in another background task, then report
 * the outcome. Every listener call goes through a main-looper Handler. A static SharedPreferences
 * holds two user flags.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.IQMTCaptureImageListener;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.IQMTScreenShotListener;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.R;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.entity.QMTShotPath;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.BackgroundExecutor;

/**
 * 截图管理类，内部包含对底层截图能力的操作
 */

public class QMTScreenShotManager implements IQMTCaptureImageListener {

    /**
     * Preference keys inside the SVPSCREENSHOT file; renaming a key loses values already stored
     * under the old one.
     */
    private static final String IS_FIRST_USE_SHOT = "is_first_use_shot";

    private static final String SHOT_PHOTO_SAVE_TO_ALBUM = "shot_photo_save_to_album";

    /**
     * Message codes for the Handler; they are only compared with each other, so they just need to
     * be distinct.
     */
    private static final int FAILED = 202;
    private static final int START = 203;
    private static final int SUCCESS = 204;

    private static final String TAG = "QMTScreenShotManager";

    private static final String SVP_PREFERENCE = "SVPSCREENSHOT";

    /**
     * Shared by every instance and set only by initPreference, which must run before any static
     * preference method below, because those methods read this field directly.
     */
    private static SharedPreferences mSharedPreference;

    /**
     * 只生成bitmap内容
     */
    public static final int SHOT_TYPE_BITMAP_ONLY = 1;

    /**
     * 生成bitmap并保存为文件
     */
    public static final int SHOT_TYPE_SAVE_NETWORK = 3;

    /**
     * These codes reach the listener as the first argument of onShotFailed; capture failures
     * instead forward the player's own error code.
     */
    public static final int ERROR_CODE_VIDEO_UNLOADED = -101;

    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = -102;

    public static final int ERROR_CODE_CAPTURING = -103;

    public static final int ERROR_CODE_CAN_NOT_SAVE_FILE = -104;

    /**
     * 远端截图的方式
     */
    public static final int SCREENSHOT_METHOD_REMOTE = 1;

    private final Handler mHandler;

    private final IQMTCaptureImageAbility mPlayerCaptureAbility;
    //截图ID对应的截图路径
    private final Map<Integer, QMTShotPath> mRemoteShotPathMap = new ConcurrentHashMap<>();
    /**
     * Read when a capture result arrives, not when the shot is requested, so changing it between
     * shotScreen and the callback changes how that result is handled.
     */
    private int mShotType = SHOT_TYPE_SAVE_NETWORK;
    /**
     * Replaced by each shotScreen call, so a result from an earlier shot is delivered to whichever
     * listener was set last.
     */
    private IQMTScreenShotListener mShotListener;

    /**
     * Set by each shotScreen call and read on the main thread when the start message is handled.
     */
    private boolean mNeedUiNotify = true;

    public static void initPreference(Context context) {
        mSharedPreference = context.getSharedPreferences(SVP_PREFERENCE, Context.MODE_PRIVATE);
    }

    public QMTScreenShotManager(@NonNull IQMTCaptureImageAbility playerCaptureAbility) {
        mPlayerCaptureAbility = playerCaptureAbility;
        mHandler = initHandler();
    }

    public static boolean isFirstUseShot(Context context) {
        // Returns true until setHasUseShot writes false.
        return mSharedPreference.getBoolean(IS_FIRST_USE_SHOT, true);
    }

    public static void setHasUseShot(Context context) {
        mSharedPreference.edit().putBoolean(IS_FIRST_USE_SHOT, false).apply();
    }

    public static boolean isSavePhotoToAlbum() {
        // Returns true when nothing has been stored yet.
        return mSharedPreference.getBoolean(SHOT_PHOTO_SAVE_TO_ALBUM, true);
    }

    public static void setSavePhotoToAlbum(boolean isSave, Context context) {
        mSharedPreference.edit().putBoolean(SHOT_PHOTO_SAVE_TO_ALBUM, isSave).apply();
    }

    /**
     * 检测当前视频是否不支持播放器截图
     *
     * @param playerInfo 播放器相关信息
     * @return True: 不支持
     * False: 支持
     */
    public static boolean notSupportPlayerCapture(VMTPlayerInfo playerInfo) {
        // A null player info or null video info counts as supported; only an mshot value of
        // exactly 1 reports that capture is not supported.
        return playerInfo != null
                && playerInfo.getNetVideoInfo() != null
                && playerInfo.getNetVideoInfo().getMshot() == 1;
    }

    @NonNull
    private Handler initHandler() {
        // Bound to the main looper, so every branch below, and with it every listener callback,
        // runs on the main thread whichever thread sent the message.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == START) {
                    onScreenShotWhenStart();
                } else if (msg.what == FAILED) {
                    onScreenShotWhenFailed(msg);
                } else if (msg.what == SUCCESS) {
                    onScreenShotWhenSuccess(msg);
                }
            }
        };
    }

    private int captureImage(VMTPlayerInfo playerInfo) {
        //截图
        return mPlayerCaptureAbility.captureImageInPlayer();
    }


    /**
     * 截图成功
     *
     * @param message {@link QMTShotPath}
     */
    private void onScreenShotWhenSuccess(Message message) {
        // Results that arrive while no listener is set are dropped without any report.
        if (mShotListener == null) {
            return;
        }
        Object param = message.obj;
        // A payload of the wrong type becomes a failure report, which comes back through this same
        // Handler as a FAILED message.
        if (!(param instanceof QMTShotPath)) {
            VMTPlayerLogger.i(TAG, "save file success param error:" + param);
            notifyError(ERROR_CODE_ILLEGAL_ARGUMENT);
            return;
        }
        QMTShotPath shotPath = (QMTShotPath) param;
        VMTPlayerLogger.i(TAG, "on shot success:" + param);
        mShotListener.onShotSuccess(shotPath.getPosition(),
                shotPath.getPath(), shotPath.getBitmap());
    }

    /**
     * 截图失败
     *
     * @param message 错误消息
     */
    private void onScreenShotWhenFailed(Message message) {
        if (mShotListener == null) {
            return;
        }

        Object param = message.obj;
        // notifyError always sends a String, so this check fails only for FAILED messages built
        // some other way.
        if (!(param instanceof String)) {
            notifyError(ERROR_CODE_ILLEGAL_ARGUMENT);
            return;
        }
        String errMsg = (String) param;
        // arg1 carries the error code that notifyError set.
        mShotListener.onShotFailed(message.arg1, errMsg);
    }

    /**
     * 即将开始截图
     */
    private void onScreenShotWhenStart() {
        // The listener is told about the start even when no UI animation was requested; the
        // animation request is sent only when the current shot asked for it.
        if (mShotListener != null) {
            mShotListener.onShotStart();
        }

        if (mNeedUiNotify && mPlayerCaptureAbility != null) {
            mPlayerCaptureAbility.notifyStartScreenShot();
        }
    }

    private boolean isCaptureIdMatched(int captureId) {
        // Takes the same lock as the insertion in shotScreen; the later remove calls run outside
        // it and rely on the map being concurrent.
        synchronized (mRemoteShotPathMap) {
            return mRemoteShotPathMap.containsKey(captureId);
        }
    }

    private QMTShotPath buildShotPath(VMTPlayerInfo playerInfo, String savePath) {
        // Integer division by 1000, so a position of 12345 becomes 12.
        long currentPos = playerInfo.getCurrentPosition() / 1000;
        if (TextUtils.isEmpty(savePath)) {
            // A null or empty path is replaced by a generated one. If the stored path is still
            // empty when the result arrives, the save branch reports ERROR_CODE_ILLEGAL_ARGUMENT.
            savePath = QMTScreenShotStorageUtil.createShotPicPath(null);
        }
        return new QMTShotPath(currentPos, savePath, null);
    }


    private void notifyStart() {
        // The notify methods only post to the Handler, so the background threads that produce
        // results can call them.
        Message message = mHandler.obtainMessage(START);
        message.sendToTarget();
    }

    private void notifyError(int errCode) {
        VMTPlayerLogger.e(TAG, "error:" + errCode);
        Message message = mHandler.obtainMessage(FAILED);
        message.arg1 = errCode;
        // Every error uses the same localized failure text; only the code in arg1 tells them
        // apart.
        message.obj = AndroidUtils.getStringSafe(R.string.player_screen_shot_fail);
        message.sendToTarget();
    }

    private void notifySuccess(int captureId, QMTShotPath shotPath) {
        VMTPlayerLogger.e(TAG, "saveFile success:" + shotPath);
        Message message = mHandler.obtainMessage(SUCCESS);
        message.arg1 = captureId;
        message.obj = shotPath;
        message.sendToTarget();
    }

    /**
     * 设置当前截图类型
     *
     * @param shotType {@link #SHOT_TYPE_SAVE_NETWORK} or {@link #SHOT_TYPE_BITMAP_ONLY}
     */
    public void setShotType(int shotType) {
        // No check is made here. Only SHOT_TYPE_BITMAP_ONLY is tested later, so any other value
        // behaves like SHOT_TYPE_SAVE_NETWORK.
        mShotType = shotType;
    }

    public void resetShotType() {
        mShotType = SHOT_TYPE_SAVE_NETWORK;
    }

    /**
     * 截图
     *
     * @param playerInfo    播放器相关信息
     * @param shotListener  截图相关信息回调
     * @param savePath      截图保存路径，为空时自动生成
     */
    public void shotScreen(VMTPlayerInfo playerInfo, IQMTScreenShotListener shotListener, boolean isSupportUiAni, String savePath) {
        // When an argument is missing the method returns without any callback, so the caller
        // receives neither a start nor a failure.
        if (playerInfo == null || shotListener == null || mPlayerCaptureAbility == null) {
            return;
        }
        // Both fields are set on the calling thread before the background task is queued.
        mNeedUiNotify = isSupportUiAni;
        mShotListener = shotListener;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mPlayerCaptureAbility.onRealTimeInfoChange();

                // The path is built before the capture is requested, and the entry is stored under
                // the map's lock, so a result that comes back at once waits for its entry.
                QMTShotPath shotPath = buildShotPath(playerInfo, savePath);
                synchronized (mRemoteShotPathMap) {
                    mRemoteShotPathMap.put(captureImage(playerInfo), shotPath);
                }
                notifyStart();
            }
        });
    }

    /**
     * 生成文件有post代码块去执行
     *
     * @param id 截图ID
     * @param sW 截图宽度
     * @param sH 截图高度
     */
    @Override
    public void onCaptureImageSucceed(int id, int sW, int sH, Bitmap bitmap, Context context) {
        // Ids with no stored entry, whether never requested here or already handled, are ignored,
        // so a repeated callback for the same id reports nothing.
        if (!isCaptureIdMatched(id)) {
            return;
        }
        VMTPlayerLogger.i(TAG, "onCaptureImageSucceed: " + id);

        // Bitmap-only results discard the stored path and use the id as both position and path, so
        // id 0 gives position 0 and path "0", and the bitmap goes straight to the listener.
        if (mShotType == SHOT_TYPE_BITMAP_ONLY) {
            mRemoteShotPathMap.remove(id);
            notifySuccess(id, new QMTShotPath(id, id + "", bitmap));
        } else {
            // The entry is removed before saving, so a second callback for this id is ignored even
            // while the file write is still running.
            QMTShotPath shotPath = mRemoteShotPathMap.remove(id);
            if (shotPath == null || TextUtils.isEmpty(shotPath.getPath())) {
                VMTPlayerLogger.e(TAG, "error shotPath:" + shotPath);
                notifyError(ERROR_CODE_ILLEGAL_ARGUMENT);
                return;
            } else {
                shotPath.setBitmap(bitmap);
                VMTPlayerLogger.i(TAG, "shotPath:" + shotPath);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The write runs in a separate background task at quality 100, and its
                        // result alone decides between success and ERROR_CODE_CAN_NOT_SAVE_FILE.
                        if (QMTScreenShotStorageUtil.saveBitmapFile(bitmap, shotPath.getPath(), 100, context)) {
                            notifySuccess(id, shotPath);
                        } else {
                            VMTPlayerLogger.e(TAG, "saveFile failed:" + shotPath);
                            notifyError(ERROR_CODE_CAN_NOT_SAVE_FILE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCaptureImageFailed(int id, int errorCode) {
        if (!isCaptureIdMatched(id)) {
            return;
        }
        VMTPlayerLogger.e(TAG, "onCaptureImageFailed:" + errorCode + " " + id);
        // The player's error code is forwarded unchanged, so the listener can receive codes
        // outside this class's ERROR_CODE constants.
        mRemoteShotPathMap.remove(id);
        notifyError(errorCode);
    }
}
