/*
 * Central singleton of the player statistics client. The constructor keeps the application context
 * in a static field, marks the instance ready and posts InitTask to a background handler; custom
 * events are posted to the same handler as TrackEventTask. It also keeps user and config records
 * as strings in the private preferences, and skips the record-count report when the last recorded
 * send falls on the same day. prefs is set by InitTask, so methods that read or write it must run
 * after that task.
 */
package com.tencent.odk.player.client.service.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.odk.player.client.exception.ExceptionReportManager;
import com.tencent.odk.player.client.repository.vo.UserInfo;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.TaskExecutor;
import com.tencent.odk.player.client.util.Utils2;

import java.util.Properties;

import org.json.JSONObject;

public class SelnoLin {

    BackgroundHandler handler = new BackgroundHandler("player_odk_main_handler", true);
    private volatile boolean initialized = false;
    /**
     * Null until InitTask assigns it on the handler.
     */
    SharedPreferences prefs;
    private volatile static SelnoLin instance = null;

    private SelnoLin(Context context) {
        if (context == null) {
            Logger.warn("ODK init The Context can not be null!");
            throw new IllegalArgumentException("init context is null");
        }
        try {
            Context temp = context.getApplicationContext();
            if (temp == null) {
                Logger.notice("ODK init The application is null, use customer context");
                appContext = context;
            } else {
                appContext = temp;
            }
            // Set before InitTask runs, so events can be posted while initialization is still
            // queued or running.
            initialized = true;
            handler.post(new InitTask(this));
        } catch (Throwable throwable) {
            Logger.error("init", throwable);
            ExceptionReportManager.getInstance(appContext).reportError(throwable,
                    1001, "player odk init error " + throwable.toString());
        }
    }

    /**
     * Only the first call's context is used; a null context on that call throws
     * IllegalArgumentException.
     */
    public static SelnoLin getInstance(Context context) {
        if (instance == null) {
            synchronized (SelnoLin.class) {
                if (instance == null) {
                    instance = new SelnoLin(context);
                }
            }
        }
        return instance;
    }

    public void trackCustomEndEvent(final Context context, final String eventId,
            final String[] tags, final Properties properties) {
        // Calls are dropped with a warning when the constructor failed before marking the instance
        // ready.
        if (!initialized) {
            Logger.warn("trackCustomEndEvent handler not start");
            return;
        }
        handler.post(new TrackEventTask(this, eventId, tags, properties));
    }

    static Context appContext;
    /**
     * Written by InitTask; volatile so other threads see the new session id, and 0 before that.
     */
    volatile static long sessionId = 0;

    public static long getSessionId() {
        return sessionId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Queues a RecordNumReportTask only when shouldResend allows it.
     */
    public void sendRecordNum(long count) {
        if (shouldResend()) {
            TaskExecutor.execute(new RecordNumReportTask(appContext, count));
        }
    }

    private boolean shouldResend() {
        // Defaults to 0 when no send was ever recorded; the report is skipped only when
        // Utils2.isSameDay accepts the stored time.
        long lastResend = prefs.getLong("resend_num", 0);
        if (Utils2.isSameDay(lastResend)) {
            return false;
        }
        return true;
    }

    public void onRecordNumSent() {
        Logger.debug("send record num ok");
        // commit writes synchronously, so a following shouldResend already sees the new time.
        prefs.edit().putLong("resend_num", System.currentTimeMillis()).commit();
    }

    CacheFlushCallback cacheFlushCallback = new CacheFlushJob(this);

    public String getConfigContent() {
        return prefs.getString("cfg_content", "");
    }

    /**
     * Overwrites any previous config content.
     */
    public void saveConfigContent(String cfgContent, String md5) {
        prefs.edit().putString("cfg_content", cfgContent).commit();
    }

    public UserInfo queryUser() {
        // An empty or missing "user" entry means no user was saved.
        String userinfo = prefs.getString("user", "");
        if (TextUtils.isEmpty(userinfo)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(userinfo);
            String uid = object.optString("uid");
            // optInt and optLong give 0 for missing keys, and optString gives an empty string.
            int userType = object.optInt("ut");
            String appVerion = object.optString("av");
            long timestamp = object.optLong("ts");
            boolean isNew = false;
            // Records saved without "usi" read back with the flag false.
            if(object.has("usi")) {
                isNew = object.getBoolean("usi");
            }
            return new UserInfo(uid, userType, appVerion, timestamp, isNew);
        } catch (Throwable throwable) {
            Logger.error("queryUser", throwable);
            ExceptionReportManager.getInstance(appContext).reportError(throwable,
                    8001, "queryUser error : " + throwable.toString());
            // Malformed JSON is reported with code 8001 and treated as no user.
            return null;
        }
    }

    /**
     * Replaces the whole "user" entry; for example, uid "a" with type 1 is written as
     * {"uid":"a","ut":1,...}. Any failure, including a null user, is reported with code 8001 and
     * nothing is written.
     */
    public void insertUser(final UserInfo user) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            JSONObject object = new JSONObject();
            object.put("uid", user.getUid());
            object.put("ut", user.getUserType());
            object.put("av", user.getAppVersion());
            object.put("ts", user.getTimestamp());
            object.put("usi", user.isSessionFlag());
            editor.putString("user", object.toString());
            editor.commit();
        } catch (Throwable throwable) {
            Logger.error("insertUser", throwable);
            ExceptionReportManager.getInstance(appContext).reportError(throwable,
                    8001, "insertUser error : " + throwable.toString());
        }
    }

    /**
     * Same as insertUser, since the entry is always replaced whole.
     */
    public void updateUser(final UserInfo user) {
        insertUser(user);
    }


}
