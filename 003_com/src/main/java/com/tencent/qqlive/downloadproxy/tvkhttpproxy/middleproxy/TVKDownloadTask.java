/*
 * Turns callbacks from the download facade into calls on the outward download listener. A shared
 * instance, created on first use, builds an anonymous listener proxy and registers it with
 * TVKDownloadFacade. Most callbacks split the record ID into vid and format with
 * TVKUtils.getVidAndFormat. If that split does not give exactly two parts, the callback logs the
 * record ID and drops the event. Otherwise it forwards the event with an operation code (1 start,
 * 2 stop, 3 remove, 4 finish, 5 add) and an error code that is 0 on the success paths. The proxy
 * reads the outward listener once, when it is built, while downloadStateChange and loadSuccess
 * look it up again on each call.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIManager;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;

import org.json.JSONObject;

/**
 * 此类是下载任务接口通用类，将底层下载回调
 * 转换为对外下载监听回调
 *
 */
public class TVKDownloadTask {
    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "TVKDownloadTask.java";

    /**
     * Holds the shared instance, created lazily by getInstance; building it also registers the
     * facade listener, so the first getInstance call is what hooks up the callbacks.
     */
    private static TVKDownloadTask mDownloadTask = null;

    public static TVKDownloadTask getInstance() {
        if (null == mDownloadTask) {
            mDownloadTask = new TVKDownloadTask();
        }
        return mDownloadTask;
    }

    /**
     * Registering in the constructor means callers need only obtain the instance for facade
     * callbacks to start reaching the outward listener.
     */
    private TVKDownloadTask() {
        setDownloadLister();
    }

    /**
     * Each call builds a fresh proxy and hands it to the facade, re-reading the outward listener
     * from TVKDownloadProxy at that moment; call it again if that listener is set or replaced
     * after the first registration.
     */
    public static void setDownloadLister() {

        ITVKDownloadListenerProxy downloadListenerProxy = new ITVKDownloadListenerProxy() {

            // Captured once in the initializer; if TVKDownloadProxy has no listener when the proxy
            // is built, every callback that checks this field does nothing, even if a listener is
            // set later.
            private  ITVKDownloadListener  downloadListenerOut = TVKDownloadProxy.getDownloadListener();

            // 下载停止
            @Override
            public void onDownloadStoped(String recordId, String param) {

                if (null != downloadListenerOut) {
                    // The record ID must split into exactly [vid, format]; a null result or an
                    // array of any other length is logged and the event is dropped, which the same
                    // check repeats in every per-record callback below.
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadStoped, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }

                    // 暂停
                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 2, 0, param);
                }
            }


            // Unlike the other callbacks, this one does not check downloadListenerOut;
            // downloadStateChange fetches the listener itself and splits the record ID a second
            // time. States 0 to 4 pass through unchanged, e.g. state 3 becomes
            // onDownloadStatusChange(vid, format, 3, 0, param), while state 7 is silently ignored.
            @Override
            public void onDownloadStateChanged(String recordId, int state, String param) {

                String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                if (null == vidAndDefinition
                        || vidAndDefinition.length != 2) {
                    TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadStateChanged error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                    return;
                }

                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        downloadStateChange(recordId, state, param);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onDownloadStarted(String recordId, String param) {

                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadStarted error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }

                    // Start reuses code 1, the same code onDownloadFailedToStart sends; the two
                    // differ only in the error code, 0 here.
                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 1, 0, param);
                }
            }

            @Override
            public void onDownloadRemoved(String recordId, String param) {

                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadRemoved error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }

                    // Code 3 on success with error 0; onDownloadFailedToRemove sends 3 with its
                    // errCode.
                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 3, 0, param);
                }
            }

            @Override
            public void onDownloadProgress(String recordId, long dlBytes, int percent, long filesize, String param) {

                if (null != downloadListenerOut) {

                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadProgress error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }


                    // 从回调参数的json中解析加速速度、globalId和可播放时长
                    int accSpeed = 0;
                    // These defaults survive if param is null, not JSON, or lacks a recordCallback
                    // object, since any Throwable is caught. When parsing works, missing keys fall
                    // back to optInt's 0 and optString's empty string, e.g.
                    // {"recordCallback":{"accelerateSpeed":120}} gives accSpeed 120, globalId ""
                    // and canPlayDurationMs 0.
                    String globalId = "";
                    int canPlayDurationMs = 0;
                    String jsonp = param;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (new JSONObject(jsonp)).getJSONObject("recordCallback");
                        accSpeed = jsonObject.optInt("accelerateSpeed");
                        globalId = jsonObject.optString("globalId");
                        canPlayDurationMs = jsonObject.optInt("canPlayDuration");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    // 下载进度
                    downloadListenerOut.onDownloadProgress(vidAndDefinition[0], vidAndDefinition[1], dlBytes, percent, accSpeed, filesize, globalId, canPlayDurationMs);
                }
            }

            @Override
            public void onDownloadFinish(String recordId, String rlocalUrl) {

                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadFinish, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }

                    // 停止发送cgi
                    TVKCGIManager.getInstance().stopCgiRequest(TVKUtils.makeRecordID(vidAndDefinition[0], vidAndDefinition[1]));

                    // 下载完成
                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 4, 0, rlocalUrl);
                }
            }

            // Failure callbacks reuse the success operation codes and differ only by passing the
            // facade's errCode in place of 0; their vid argument is a full record ID, split like
            // the others.
            @Override
            public void onDownloadFailedToStop(String vid, int errCode, String param) {
                if (null != downloadListenerOut) {

                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadFailedToStop error, recordId error recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    // Reports operation code 2 with errCode.
                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 2, errCode, param);
                }
            }

            @Override
            public void onDownloadFailedToStart(String vid, int errCode, String param) {
                if (null != downloadListenerOut) {

                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadFailedToStart error, recordId error recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 1, errCode, param);
                }
            }

            @Override
            public void onDownloadFailedToRemove(String vid, int errCode, String param) {
                if (null != downloadListenerOut) {

                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadFailedToRemove error, recordId error recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 3, errCode, param);
                }
            }

            @Override
            public void onDownloadError(String vid, int errorCode, String param) {

                // Errors take a different route from the other failures: they go to
                // onDownloadStatusChange with state 4, the same channel onDownloadStateChanged
                // uses for state 4, told apart by errorCode.
                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadError error, recordId error recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    // 停止发送cgi
                    TVKCGIManager.getInstance().stopCgiRequest(TVKUtils.makeRecordID(vidAndDefinition[0], vidAndDefinition[1]));

                    // 下载失败
                    downloadListenerOut.onDownloadStatusChange(vidAndDefinition[0], vidAndDefinition[1], 4, errorCode, param);
                }
            }

            @Override
            public void switchVideoStorageFailded(String vid, int errCode) {
                if (null != downloadListenerOut) {
                    downloadListenerOut.onSwitchVideoStorage(vid, errCode);
                }
            }

            @Override
            public void switchvideoStorageSuccess(String moveCount) {
                // Success reuses the failure callback's slots: moveCount takes the vid position
                // and the code is 0.
                if (null != downloadListenerOut) {
                    downloadListenerOut.onSwitchVideoStorage(moveCount, 0);
                }
            }

            @Override
            public void loadOfflineSuccess(String recordID) {
                if (null != downloadListenerOut) {
                    downloadListenerOut.onLoadOfflineSuccess(recordID);
                }
            }

            @Override
            public void onDownloadAdded(String vid, String param) {

                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadAdded, recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 5, 0, param);
                }
            }

            @Override
            public void onDownloadFailedToAdd(String vid, int errCode, String param) {
                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(vid);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onDownloadFailedToAdd error, recordId error recordId " + (TextUtils.isEmpty(vid) ? "null" : vid));
                        return;
                    }

                    downloadListenerOut.onDownloadOperateFinish(vidAndDefinition[0], vidAndDefinition[1], 5, errCode, param);
                }

            }

            @Override
            public void onVerifyOfflineFailed(String recordId, int errCode, long accountid) {

                if (null != downloadListenerOut) {
                    String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
                    if (null == vidAndDefinition || vidAndDefinition.length != 2) {
                        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "onVerifyOfflineFailed error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                        return;
                    }

                    downloadListenerOut.onVerifyOfflineFailed(vidAndDefinition[0], vidAndDefinition[1], errCode, accountid);
                }
            }

            @Override
            public void onUpdateProcessChanged(int processType, int proStatus, int errCode, String param, ITVKDownloadRecord record) {
                if (null != downloadListenerOut) {
                    downloadListenerOut.onUpdateProcessChanged(processType, proStatus, errCode, param, record);
                }
            }

            @Override
            public void onDownloadFacadeNetworkChange(int status) {
                if (null != downloadListenerOut) {
                    downloadListenerOut.onDownloadFacadeNetworkChange(status);
                }
            }
        };

        // The facade is the only holder of the proxy built here; nothing in this class keeps a
        // reference to it.
        TVKDownloadFacade.instance().setDownloadListener(downloadListenerProxy);
    }

    /**
     * Looks up the listener on every call, unlike the proxy's captured field, so a listener set
     * after registration still receives state changes; the error code is always 0 on this path.
     */
    private static void downloadStateChange(String recordId, int state, String param) {
        ITVKDownloadListener downloadListener = TVKDownloadProxy.getDownloadListener();
        if (null != downloadListener) {
            String[] vidAndDefinition = TVKUtils.getVidAndFormat(recordId);
            if (null == vidAndDefinition
                    || vidAndDefinition.length != 2) {
                TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "downloadStateChange, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
                return;
            }
            downloadListener.onDownloadStatusChange(vidAndDefinition[0], vidAndDefinition[1], state, 0, param);
        }
    }

    /**
     * Static, so it works without the shared instance; it reports offline loading with an empty
     * string instead of a record ID, unlike the facade path in loadOfflineSuccess, which forwards
     * the record ID it receives.
     */
    public static void loadSuccess() {
        ITVKDownloadListener downloadListener = TVKDownloadProxy.getDownloadListener();
        if (null != downloadListener) {
            downloadListener.onLoadOfflineSuccess("");
        }
    }
}
