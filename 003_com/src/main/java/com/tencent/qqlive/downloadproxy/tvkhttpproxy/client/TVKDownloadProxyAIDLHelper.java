/*
 * Runs AIDL queries against the play service on a background HandlerThread and caches their
 * results per id in two maps. getCurrentOffset posts a query and returns the value cached by an
 * earlier one, not the fresh result. Play URLs reach the cache through setCurrentPlayURL or
 * through background query results. getCurrentPlayURL only reads that cache, and
 * removePlayDataInfo drops both entries for an id.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;

import java.util.HashMap;
import java.util.Map;

public class TVKDownloadProxyAIDLHelper {

    private static final int MsgID_GetCurrentOffset = 1;
    private static final int MsgID_GetCurrentPlayURL = 2;

    private static TVKDownloadProxyAIDLHelper instance = null;
    /**
     * One worker thread shared by the whole process, created on the first getInstance call.
     */
    private static HandlerThread handlerThread = null;
    private Handler mAIDLMethodCallHandler = null;
    private Map<Integer, Long> mvCurrentOffsetMap = new HashMap<>();
    private Map<Integer, String> mvCurrentPlayURLMap = new HashMap<>();

    /**
     * Every call, not just the first, builds a new Handler on the chosen Looper. Runnables already
     * posted still run on their original handler.
     */
    public static synchronized TVKDownloadProxyAIDLHelper getInstance() {

        if (instance == null) {
            instance = new TVKDownloadProxyAIDLHelper();
        }

        {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("DownloadProxyAIDLHelperHandlerThread");
                // Thread.MAX_PRIORITY is 10, so this sets priority 5.
                handlerThread.setPriority(Thread.MAX_PRIORITY / 2);
                handlerThread.start();
            }
            // 依次尝试工作线程、主线程、当前线程的Looper
            boolean bInit = false;
            if (handlerThread != null) {
                // Blocks until the started thread has prepared its Looper; it returns null only if
                // the thread is not alive.
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    instance.InitHandler(looper);
                    bInit = true;
                }
            }
            if (!bInit) {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper != null) {
                    instance.InitHandler(mainLooper);
                    bInit = true;
                }
            }
            if (!bInit) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    instance.InitHandler(looper);
                    bInit = true;
                }
            }
            if (!bInit) {
                instance.InitHandler(null);
            }
        }

        return instance;
    }

    private TVKDownloadProxyAIDLHelper() {
        super();
    }

    /**
     * Runs on the handler's thread; msg.obj carries the binder and arg1 the id. A failed remote
     * call leaves the previous cached value in place.
     */
    private void dispatchMessage(Message msg) {
        if (null == msg)
            return;
        switch (msg.what) {
            case MsgID_GetCurrentOffset: {
                ITVKPlayManagerAIDL playAidl = (ITVKPlayManagerAIDL) msg.obj;
                if (null != playAidl) {
                    int id = msg.arg1;
                    try {
                        long offset = playAidl.getCurrentOffset(id);
                        synchronized (mvCurrentOffsetMap) {
                            // Map locked because caller threads read it concurrently.
                            mvCurrentOffsetMap.put(id, offset);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case MsgID_GetCurrentPlayURL: {
                ITVKPlayManagerAIDL playAidl = (ITVKPlayManagerAIDL) msg.obj;
                if (null != playAidl) {
                    int id = msg.arg1;
                    try {
                        String strURL = playAidl.getCurrentPlayCDNURL(id);
                        // Empty results are not stored, so an earlier URL for the id survives.
                        if (!TextUtils.isEmpty(strURL)) {
                            synchronized (mvCurrentPlayURLMap) {
                                mvCurrentPlayURLMap.put(id, strURL);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posts a Runnable instead of sending the message, since the Handler is created without a
     * callback to receive it.
     */
    private synchronized void handleMessage(final Message msg) {
        Runnable runnable = new Runnable() {
            public void run() {
                dispatchMessage(msg);
            }
        };
        mAIDLMethodCallHandler.post(runnable);
    }

    private void InitHandler(Looper looper) {

        if (looper != null) {
            mAIDLMethodCallHandler = new Handler(looper);
        } else {
            mAIDLMethodCallHandler = new Handler();
        }

    }

    /**
     * Example: the first call for id 7 returns 0, because the query has only been queued. A later
     * call returns the offset that query stored.
     */
    public synchronized long getCurrentOffset(ITVKPlayManagerAIDL aidl, int nID) {
        {
            Message msg = new Message();
            msg.what = MsgID_GetCurrentOffset;
            msg.obj = aidl;
            msg.arg1 = nID;
            handleMessage(msg);
        }

        long result = 0;
        {
            synchronized (mvCurrentOffsetMap) {
                Long val = mvCurrentOffsetMap.get(nID);
                if (val != null)
                    result = val.longValue();
            }
        }
        return result;
    }

    /**
     * Clears both caches for the id, so later reads return 0 and "" until new values arrive.
     */
    public synchronized void removePlayDataInfo(int nID) {
        synchronized (mvCurrentOffsetMap) {
            mvCurrentOffsetMap.remove(nID);
        }

        synchronized (mvCurrentPlayURLMap) {
            mvCurrentPlayURLMap.remove(nID);
        }
    }

    /**
     * Null is ignored, but an empty string is stored and will be returned.
     */
    public synchronized void setCurrentPlayURL(int nID, String strURL) {
        if (strURL == null)
            return;

        synchronized (mvCurrentPlayURLMap) {
            mvCurrentPlayURLMap.put(nID, strURL);
        }
    }

    /**
     * Reads only the cache and never queries the service; it returns "" when nothing is stored for
     * the id.
     */
    public synchronized String getCurrentPlayURL(ITVKPlayManagerAIDL aidl, int nID) {
        String result = "";
        {
            synchronized (mvCurrentPlayURLMap) {
                String val = mvCurrentPlayURLMap.get(nID);
                if (val != null)
                    result = val;
            }
        }
        return result;
    }

}
