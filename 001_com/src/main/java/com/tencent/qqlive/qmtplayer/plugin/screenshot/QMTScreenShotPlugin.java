/*
 * Decides whether the player's screenshot entry is hidden, shown or disabled, and takes and saves
 * screenshots when that entry is clicked. The entry status is worked out again when the player
 * reaches VIDEO_PREPARED, when a non-null data source arrives, when the external visibility flag
 * changes, and when the receiver asks for it. A click checks the storage permission, may request
 * it, and then calls takeScreenShot. That method debounces repeated clicks and hands the shot to a
 * lazily created manager with this plugin as listener. Start, success and failure come back
 * through the listener methods and are posted as start and end events. Capture results from the
 * player reach the manager through the receiver.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.entity.QMTScreenShotInfo;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.OnScreenShotEndEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.OnStartScreenShotEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.helper.QMTCaptureImageAbility;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.helper.QMTScreenShotManager;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.helper.QMTScreenShotStorageUtil;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.ConnectivityHelper;
import app.util.DisplayUtils;
import util.MultiWindowListener;
import app.util.MultiWindowUtils;

public class QMTScreenShotPlugin extends VMTBasePlugin<IQMTScreenShotPluginDataSource, VMTBasePluginInfo,
        VMTBasePluginViewConfig> implements IQMTScreenShotListener, QMTScreenShotIconComponentVM.OnScreenShotEntryClickListener {
    private static final String TAG = "QMTScreenShotPlugin";
    private static final int VIDEO_MARK_TIME_POSITION_OFFSET = DisplayUtils.getDimenPixelSize(R.dimen.d10);

    /**
     * Time of the last accepted takeScreenShot call, used for the 500 ms debounce. It starts at 0,
     * so the first call always passes.
     */
    private long mScreenShotBtnClickTime = 0L;
    /**
     * Stays null until the first takeScreenShot, so capture results forwarded before then are
     * dropped.
     */
    private QMTScreenShotManager mScreenShotManager;
    private QMTScreenShotIconComponentVM mComponentVM;
    /**
     * External veto on the entry. didDetachFromPlayer resets it to true, so a reused plugin does
     * not keep hiding the entry for a previous caller.
     */
    private boolean mExtraDecideVisible = true;

    // -1: hidden, 1: shown, 2: disabled
    @QMTScreenShotIconComponentVM.EntryStatus
    private int getScreenShotStatus() {
        if (!mExtraDecideVisible) {
            return -1;
        }
        if (!checkCanScreenShot()) {
            return -1;
        }
        if (isVerticalStream()) {
            return -1;
        }
        if (isMidDetailStyle()) {
            return -1;
        }
        if (isMultiWindow()) {
            return -1;
        }
        if (QMTScreenShotHelper.shouldDisableShot(getPlayerInfo())) {
            return 2;
        }
        return 1;
    }

    private boolean isMultiWindow() {
        Activity activity = getAttachedActivity();
        if(MultiWindowUtils.isMultiWindow(activity)) {
            return true;
        }
        return false;
    }

    private boolean checkCanScreenShot() {
        return true;
    }

    private boolean isVerticalStream() {
        return QMTScreenShotHelper.isVerticalStream(getPlayerInfo());
    }

    private boolean isMidDetailStyle() {
        IVMTPluginDataSource dataSource = mDataSource;
        if (dataSource != null) {
            return mDataSource.isMidDetailStyle();
        }
        return false;
    }

    private void doFirstPermissionCheck() {
        // On first use outside the discuss style, the click goes through checkSavePermission with
        // a null path: with permission it enables album saving and shoots, without it asks for the
        // permission. Otherwise it shoots directly.
        if (QMTScreenShotManager.isFirstUseShot(getContext().getAppContext()) && !useDiscussShareStyle()) {
            checkSavePermission(null);
        } else {
            takeScreenShot();
        }
    }

    private void showPermissionDialog(Activity activity, String videoSaveFilePath) {
        // Below API 23 nothing is requested. Request code 1 is used for the write-storage request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void goSaveFileToAlbum(String saveFilePath, boolean isHasStoragePermission) {
        // An empty path only shows the save-error toast and logs.
        if (TextUtils.isEmpty(saveFilePath)) {
            Toast.makeText(getContext().getAppContext(), R.string.photo_preview_save_error, Toast.LENGTH_SHORT).show();
            VMTPlayerLogger.i(TAG, "[goSaveFileToAlbum]: saveFilePath=" + saveFilePath);

        } else {
            // A file already in external storage only needs a media-scan notification. Otherwise
            // the result depends on permission and SDK: below Q the file is copied into the album,
            // and from Q on the file is announced with the success text.
            if (QMTScreenShotStorageUtil.checkCutPicPathUseExternalStorage(saveFilePath)) {
                QMTScreenShotStorageUtil.notifyFileAdd(saveFilePath, getContext().getAppContext());
                Toast.makeText(getContext().getAppContext(), R.string.photo_preview_save_success, Toast.LENGTH_SHORT).show();
                VMTPlayerLogger.i(TAG, "[goSaveFileToAlbum]:check is in storage， saveFailPath=" + saveFilePath);
            } else {
                if (!isHasStoragePermission) {
                    Toast.makeText(getContext().getAppContext(), R.string.photo_preview_save_error, Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    QMTScreenShotStorageUtil.copyFileToAlbum(saveFilePath, R.string.photo_preview_save_success, R.string.photo_preview_save_error,
                            getContext().getAppContext());
                } else {
                    String error_tips = AndroidUtils.getStringSafe(R.string.photo_preview_save_success);
                    QMTScreenShotStorageUtil.notifyFileAdd(saveFilePath, error_tips, getContext().getAppContext());
                }
            }
        }
    }

    private String getCircleShareKey() {
        IVMTPluginDataSource dataSource = mDataSource;
        if (dataSource != null) {
            return mDataSource.getCircleShareKey();
        }
        return "";
    }

    private String getVid() {
        VMTPlayerInfo playerInfo = getPlayerInfo();
        return playerInfo.getVid();
    }

    private boolean useDiscussShareStyle() {
        IVMTPluginDataSource dataSource = mDataSource;
        if (dataSource != null) {
            return mDataSource.useDiscussStyle(getVid());
        }
        return false;
    }

    private Activity getAttachedActivity() {
        return getContext().getActivityContext();
    }

    @NonNull
    private QMTScreenShotIconComponentVM getVM() {
        if (mComponentVM == null) {
            mComponentVM = new QMTScreenShotIconComponentVM(this, this);
        }
        return mComponentVM;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // Each transition to VIDEO_PREPARED re-evaluates the entry against the newly prepared
        // video's player info.
        observePlayerInfoData(VMTPlayerInfo::getObservableState, (oldVal, newVal) -> {
            if (newVal != null) {
                if (newVal.getValue() == VMTPlayerState.VIDEO_PREPARED) {
                    tryShowEntry();
                }
            }
        });
        QMTScreenShotManager.initPreference(getContext().getAppContext());
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        mExtraDecideVisible = true;
    }

    public void setExtraDecideVideoShotVisible(boolean visible) {
        mExtraDecideVisible = visible;
        tryShowEntry();
    }

    @Override
    protected void onDataSourceChanged(@Nullable IQMTScreenShotPluginDataSource newDataSource) {
        super.onDataSourceChanged(newDataSource);
        // A null data source skips the update, so the entry keeps its previous status.
        if (mDataSource == null) {
            return;
        }
        tryShowEntry();
    }

    protected void tryShowEntry() {
        getVM().updateEntryStatus(getScreenShotStatus());
    }

    protected void clearScreenShotInfo() {
    }

    @Override
    @Nullable
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTScreenShotReceiver.class;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    public void onShotSuccess(long l, String filePath, Bitmap bitmap) {
        VMTPlayerLogger.i(TAG, "on shot success" + filePath + ",bitmap:" + bitmap + ",position:" + l);
        // Live streams report position 0. For example, l=12000 on a live stream becomes 0, and the
        // same value on a vod stays 12000.
        long curPos = QMTScreenShotHelper.isLive(getPlayerInfo()) ? 0 : l;
        // Error code 0 and an empty message mark success in the end event. onShotFailed posts the
        // error code with a null path and a null bitmap instead.
        QMTScreenShotInfo screenShotInfo = new QMTScreenShotInfo(curPos, filePath, 0, "", bitmap);
        postEvent(new OnScreenShotEndEvent(screenShotInfo));
    }

    @Override
    public void onShotFailed(int err, String errMessage) {
        VMTPlayerLogger.i(TAG, "on shot Failed" + err + ",errMessage:" + errMessage);
        // Code -101 shows a loading toast or a no-network toast depending on connectivity. Code
        // -103 shows a wait toast. Any other code shows errMessage.
        if (err == -101) {
            if (ConnectivityHelper.isNetworkConnected()) {
                Toast.makeText(getContext().getAppContext(), R.string.video_is_loading, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext().getAppContext(), R.string.no_network_can_use, Toast.LENGTH_SHORT).show();
            }

        } else if (err == -103) {
            Toast.makeText(getContext().getAppContext(), R.string.screen_shoting_please_wait, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(errMessage)) {
                // An empty message falls back to the generic tip with the code appended. For
                // example, err -5 gives the tip text followed by "-5". The event then carries this
                // text.
                errMessage = AndroidUtils.getStringSafe(R.string.screen_shot_error_tips) + err;
            }
            Toast.makeText(getContext().getAppContext(), errMessage, Toast.LENGTH_SHORT).show();
        }
        QMTScreenShotInfo screenShotInfo = new QMTScreenShotInfo(0, null, err, errMessage, null);
        postEvent(new OnScreenShotEndEvent(screenShotInfo));
    }

    @Override
    public void onShotStart() {
        postEvent(new OnStartScreenShotEvent());
    }

    protected void onImageCaptureFailed(int code, int errCode) {
        // Capture results are ignored until takeScreenShot has created the manager.
        if (mScreenShotManager != null) {
            mScreenShotManager.onCaptureImageFailed(code, errCode);
        }
    }

    protected void onImageCaptureSucceed(int code, int width, int height, Bitmap obj) {
        if (mScreenShotManager != null) {
            mScreenShotManager.onCaptureImageSucceed(code, width, height, obj, getContext().getAppContext());
        }
    }

    @Override
    public void onEntryClick(View view, int status) {
        // The permission flow is used only when a permission check is required and write storage
        // is not granted. Otherwise album saving is enabled and the shot starts at once.
        if (MultiWindowListener.isPermissionRequired() &&
                getContext().getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            doFirstPermissionCheck();
        } else {
            QMTScreenShotManager.setSavePhotoToAlbum(true, getContext().getAppContext());
            takeScreenShot();
        }
    }

    protected void takeScreenShot() {
        long curTime = System.currentTimeMillis();
        // Calls within 500 ms of the last accepted call are dropped. For example, clicks at 1000,
        // 1400 and 1600 ms: 1400 is dropped and 1600 is accepted. Only accepted calls move the
        // timestamp.
        if (curTime - mScreenShotBtnClickTime <= 500) { // 防止重复点击造成截图重复
            return;
        }
        mScreenShotBtnClickTime = curTime;
        if (mScreenShotManager == null) {
            // One manager is created and reused for the plugin's lifetime.
            mScreenShotManager = new QMTScreenShotManager(new QMTCaptureImageAbility(this, 0));
        }
        mScreenShotManager.setShotType(3);
        // The discuss style pre-creates a shot file path and passes it to the manager; the other
        // style passes null.
        if (useDiscussShareStyle()) {
            String filePath = QMTScreenShotStorageUtil.getSaveShotPicPath(false);
            filePath = QMTScreenShotStorageUtil.createShotPicPath(filePath);
            // This plugin is passed as the listener, so onShotStart, onShotSuccess and
            // onShotFailed come back here.
            mScreenShotManager.shotScreen(getPlayerInfo(), QMTScreenShotPlugin.this, true, filePath);
        } else {
            mScreenShotManager.shotScreen(getPlayerInfo(), QMTScreenShotPlugin.this, true, null);
        }
    }

    protected void checkSavePermission(String saveFilePath) {
        Activity activity = getAttachedActivity();
        // With no activity, or one that is finishing, neither a shot nor a permission request
        // happens.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean isHasStoragePermission = false;
        // Below API 23 the flag stays false, so the flow always reaches showPermissionDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isHasStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ==
                    PackageManager.PERMISSION_GRANTED;
        }
        if (!TextUtils.isEmpty(saveFilePath) && isHasStoragePermission) { // 权限允许并且保存的路径正确的情况下在保存到相册
            goSaveFileToAlbum(saveFilePath, isHasStoragePermission);
        } else {
            // Permission without a usable path is the first-use click path: enable album saving
            // and shoot. Without permission the permission is requested instead.
            if (isHasStoragePermission) {
                QMTScreenShotManager.setSavePhotoToAlbum(true, getContext().getAppContext());
                takeScreenShot();
            } else {
                showPermissionDialog(activity, saveFilePath);
            }
        }
    }
}
