/*
 * Keeps events in two SQLite databases, a main one and an important one chosen by isImportant, and
 * uploads them in batches over HTTP. The constructor opens them only if a file exists, deletes
 * both when empty, rebuilds any that fail a write/delete probe, and returns status-2 rows to
 * status 1. triggerSend or sendStoreEvents lead to sendUnsentEvents, which reads status-1 rows,
 * marks them status 2 and hands them to an UploadTask. postEvents serializes, optionally gzips,
 * encrypts and posts a batch, then reports through a callback. eventCount holds the row total of
 * both databases and gates sending.
 */
package com.tencent.odk.player.client.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.DeviceInfo;
import com.tencent.odk.player.client.repository.SystemConfigRepository;
import com.tencent.odk.player.client.util.BackgroundHandler;
import com.tencent.odk.player.client.util.Logger;
import com.tencent.odk.player.client.util.Rc4Cipher;
import com.tencent.odk.player.client.util.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 事件存储服务
 */
public class StatStore {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile StatStore instance = null;
    /**
     * Set by the constructor and used to locate and open both database files.
     */
    static private Context appContext = null;
    /**
     * Shared buffer reused by postEvents for each JSON body; emptied at the start of every post
     * and replaced after an OutOfMemoryError.
     */
    static private StringBuilder sb = new StringBuilder(1000);
    /**
     * Cached after the first successful lookup in appendChannel; while it stays null the lookup is
     * repeated on every call.
     */
    private static String channel = null;
    /**
     * Base file name; getDbName appends the channel suffix.
     */
    private static String baseDbName = "omg_tencent_analysis.db";

    /**
     * 获取StatStore实例对象
     * 
     * @param context
     * @return instance
     */
    public static StatStore getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner one, inside the lock,
        // stops two threads from both constructing it. Only the first caller's context is ever
        // used.
        if (null == instance) {
            synchronized (StatStore.class) {
                if (null == instance) {
                    instance = new StatStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Built only when the constructor finds stored rows; otherwise it stays null.
     */
    DefaultHttpClient httpClient = null;
    /**
     * Sent as the index query parameter of each report URL; seeded with the current time in
     * seconds and raised by one per post, so a restart begins from a fresh, larger value.
     */
    private long lastIndex = 0;
    /**
     * 数据库存储文件名
     */
    private String dbFileName = "";
    /**
     * Important-event database: the main file name prefixed with pri_.
     */
    private String priDbFileName = "";
    /**
     * Combined row count of both databases; sendUnsentEvents and triggerSend do nothing while it
     * is zero or less.
     */
    volatile AtomicInteger eventCount = new AtomicInteger(0);

    /**
     * Stays null when the store is disabled or has no rows at start, which makes
     * updateEventsStatusAsync and deleteEventsAsync return without queuing anything.
     */
    private BackgroundHandler handler = null;
    private EventDatabase mainDb = null;
    private EventDatabase priDb = null;

    /**
     * Cleared when neither database file exists or both were empty and deleted; triggerSend then
     * returns at once.
     */
    private boolean enabled = true;

    private StatStore(Context context) {
        try {
            lastIndex = System.currentTimeMillis() / 1000;
            appContext = context.getApplicationContext();
            dbFileName = getDbName(context);
            priDbFileName = "pri_" + getDbName(context);

            File dbFile = appContext.getDatabasePath(dbFileName);
            File pridbFile = appContext.getDatabasePath(priDbFileName);

            // When neither file exists nothing is opened, so no empty database files are created.
            if ((!dbFile.exists()) && (!pridbFile.exists())) {
                enabled = false;
                return;
            }
            mainDb = new EventDatabase(appContext, dbFileName);
            priDb = new EventDatabase(appContext, priDbFileName);

            // A zero total across both databases means nothing is left to send, so both files are
            // removed and the store stays disabled.
            refreshEventCount();
            if (eventCount.get() == 0) {
                Logger.info("there has no record in mta, delete dababase file");
                dbFile.delete(); // 删除数据库
                pridbFile.delete(); // 删除数据库
                enabled = false; // 后续不需要处理
                return;
            }
            // The probe runs before the status reset so that a broken database is recreated first
            // and the reset works on a usable file.
            checkDatabases();
            // Rows still at status 2 were handed to an upload that never finished; setting them
            // back to 1 lets peekEvents pick them up again.
            resetUnsentEvents(true); // 重置状态字段
            resetUnsentEvents(false);

            // Recounted because a database recreated by checkDatabases starts with no rows.
            refreshEventCount();
            Logger.info("there has " + eventCount.get() + " count in mta");
            if (eventCount.get() == 0) {
                return;
            }
            // The handler and HTTP client are built only when rows remain to be sent.
            handler = new BackgroundHandler("mta_store_handler", false);
            // httpClient创建
            BasicHttpParams params = new BasicHttpParams();
            // Stale-connection checking is off, and connect and read timeouts are 10 seconds each;
            // KeepAliveStrategy receives this store.
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            httpClient = new DefaultHttpClient(params);
            KeepAliveStrategy myStrategy = new KeepAliveStrategy(this);
            httpClient.setKeepAliveStrategy(myStrategy);
        } catch (Throwable t) {
            // A failure here leaves later fields at their defaults, so handler and httpClient stay
            // null if the error came before they were built.
            Logger.logException("StatStore", t);
        }
    }

    /**
     * Each database is tested on its own; one that fails loses its file and all its rows and is
     * reopened empty under the same name.
     */
    private void checkDatabases() {
        if (!testDatabase(false)) {
            Logger.warn("delete " + mainDb.dbName + ", and create new one");
            mainDb.deleteDbFile();
            mainDb = new EventDatabase(appContext, dbFileName);
        }

        if (!testDatabase(true)) {
            Logger.warn("delete " + priDb.dbName + ", and create new one");
            priDb.deleteDbFile();
            priDb = new EventDatabase(appContext, priDbFileName);
        }
    }

    /**
     * Inserts a row with content "test", deletes it and queries it back; the database passes only
     * if the delete removed at least one row and the query then finds none.
     */
    private boolean testDatabase(boolean isImportant) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isPassed = true;
        String data = "test";

        try {
            db = getWritableDb(isImportant);
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("content", data);
            cv.put("send_count", "100");
            cv.put("status", Integer.toString(1));
            cv.put("timestamp", System.currentTimeMillis());

            db.insert("events", null, cv);
            db.setTransactionSuccessful();
            db.endTransaction();

            int count = db.delete("events", "content = ?", new String[]{data});
            cursor = db.query("events", null, "content=?", new String[]{data}, null, null, null, "1");

            int queryCount = cursor.getCount();
            cursor.close();

            // count == 0 means the insert or the delete had no effect; queryCount > 0 means a test
            // row survived the delete.
            if (count == 0 || queryCount > 0) {
                throw new SQLException("test delete error.");
            }
            if (StatConfig.isDebugEnable()) {
                String path = db.getPath();
                String[] strArray = path.split("/");
                Logger.debug("test db passed, db name:" + strArray[strArray.length - 1]);
            }

        } catch (SQLiteFullException e) {
            // A full disk counts as passing, so a database that merely lacks free space is not
            // deleted.
            isPassed = true;
        } catch (Exception e) {
            Logger.logException("", e);
            isPassed = false;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isPassed;
    }

    /**
     * Moves every status-2 row back to status 1 in one transaction; on an error it is logged and
     * the transaction ends unmarked, so no row changes.
     */
    private void resetUnsentEvents(boolean isImportant) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDb(isImportant);
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("status", 1);

            int n = db.update("events", values, "status=?", new String[]{Long.toString(2L)});
            if (StatConfig.isDebugEnable()) {
                Logger.debug("update " + n + " unsent events.");
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.logException("initDbEvent", e);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            } catch (Throwable e) {
                Logger.logException("initDbEvent", e);
            }

        }
    }

    /**
     * For ids 5, 7 and 9 this returns "event_id in (5,7,9)"; an empty list gives "event_id in ()",
     * which is why callers test for an empty list before using it.
     */
    private String buildEventIdSelection(List<StoredEvent> events) {
        StringBuilder sb = new StringBuilder(events.size() * 3);
        sb.append("event_id in (");
        int i = 0;
        int count = events.size();
        for (StoredEvent e : events) {
            sb.append(e.id);
            if (i != count - 1) {
                sb.append(",");
            }
            i++;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * An empty list returns before any database is opened; the IN clause is built the same way as
     * in buildEventIdSelection.
     */
    synchronized void deleteEvents(List<StoredEvent> events, boolean isImportant) {
        if (events.size() == 0) {
            return;
        }
        if (StatConfig.isDebugEnable()) {
            Logger.debug("Delete " + events.size() + " events, important:" + isImportant);
        }
        StringBuilder sb = new StringBuilder(events.size() * 3);
        sb.append("event_id in (");
        int i = 0;
        int count = events.size();
        for (StoredEvent e : events) {
            sb.append(e.id);
            if (i != count - 1) {
                sb.append(",");
            }
            i++;
        }
        sb.append(")");
        SQLiteDatabase db = null;
        try {
            db = getWritableDb(isImportant);
            db.beginTransaction();
            int count2 = db.delete("events", sb.toString(), null);
            if (StatConfig.isDebugEnable()) {
                Logger.debug("delete " + count + " event " + sb.toString() + ", success delete:" + count2);
            }
            // eventCount is first lowered by the rows actually deleted, then reset by
            // refreshEventCount from a fresh count of both databases.
            eventCount.addAndGet(-count2);
            db.setTransactionSuccessful();
            refreshEventCount();
        } catch (Throwable t) {
            Logger.logException("", t);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Throwable e) {
                    Logger.logException("", e);
                }
            }
        }

    }

    /**
     * Changes the status of the listed events in one transaction; on failure the error is logged
     * and the transaction is left unmarked, so nothing changes.
     */
    synchronized void updateEventsStatus(List<StoredEvent> events, int status, boolean isImportant) {
        if (events.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDb(isImportant);
            String sql = null;
            // Moving to status 2 also adds one to send_count: for ids 5 and 7 the statement sets
            // status=2 and send_count=send_count+1 where event_id in (5,7).
            if (status == 2) {
                sql = "update events set status=" + status + ", send_count=send_count+1 " + " where "
                        + buildEventIdSelection(events);
            } else {
                sql = "update events set status=" + status + " where " + buildEventIdSelection(events);
            }
            if (StatConfig.isDebugEnable()) {
                Logger.debug("update sql:" + sql);
            }
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.logException("", t);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Throwable e) {
                    Logger.logException("", e);
                }
            }
        }
    }

    /**
     * Runs updateEventsStatus later on the background handler.
     */
    void updateEventsStatusAsync(List<StoredEvent> events, int status, boolean isImportant, boolean clearAfter) {
        if (handler == null) {
            return;
        }
        handler.post(new SendEventsTask(this, events, status, isImportant, clearAfter));
    }

    /**
     * Queues a FlushTask with the same list and flags; dropped when the handler is null.
     */
    void deleteEventsAsync(List<StoredEvent> events, boolean sync, boolean isImportant) {
        if (handler == null) {
            return;
        }
        handler.post(new FlushTask(this, events, sync, isImportant));
    }

    /**
     * 把待发送events加入到容器events中，直到达到总数limit
     * 
     * @param events 待发送容器
     * @param limit  持续加入至数量达到limit为止
     * @param isImportant  true - > importantdb; false - > maindb
     * */
    private void peekEvents(List<StoredEvent> events, int limit, boolean isImportant) {
        // Works on the given list in place, adding up to limit status-1 rows, each content decoded
        // with decodeData.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDb(isImportant);
            cursor = db.query("events", null, "status=?", new String[]{Integer.toString(1)},
                    null, null, null, Integer.toString(limit));

            while (cursor.moveToNext()) {
                StoredEvent event = null;
                long eventId = cursor.getLong(0);
                // Columns are read by position (0 id, 1 content, 2 and 3 integers, 4 timestamp),
                // so this depends on the events table's column order; the debug log reads column 3
                // as send_count.
                event = new StoredEvent(eventId, decodeData(cursor.getString(1)), cursor.getInt(2), cursor.getInt(3));
                if (StatConfig.isDebugEnable()) {
                    Logger.debug("peek event, id=" + eventId + ",send_count=" + cursor.getInt(3) + ",timestamp="
                            + cursor.getLong(4));
                }
                events.add(event);
            }
        } catch (Throwable t) {
            // Rows added before an error stay in the list, so a partial batch still goes on to be
            // sent.
            Logger.logException("", t);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the two row counts; a database whose count fails contributes zero.
     */
    private void refreshEventCount() {
        eventCount.set(getMainEventCount() + getPriEventCount());
    }

    /**
     * 查询mainDb数据库中存储的event数量
     * 
     * @return int 数量
     */
    private int getMainEventCount() {
        // Errors are logged and give 0, so an unreadable database counts as empty.
        int count = 0;
        try {
            SQLiteDatabase db = mainDb.getReadableDatabase();
            count = (int) DatabaseUtils.queryNumEntries(db, "events");
        } catch (Throwable t) {
            Logger.logException("", t);
        }
        return count;
    }

    /**
     * 查询priDb数据库中存储的event数量
     * 
     * @return int 数量
     */
    private int getPriEventCount() {
        int count = 0;
        try {
            SQLiteDatabase db = priDb.getReadableDatabase();
            count = (int) DatabaseUtils.queryNumEntries(db, "events");
        } catch (Throwable t) {
            Logger.logException("", t);
        }
        return count;
    }

    /**
     * 根据isImportant值获取不同的SQLiteDatabase
     * 
     * @param isImportant false - > maindb; true - > importantdb
     * @return SQLiteDatabase 数据库编辑器
     * */
    private SQLiteDatabase getWritableDb(boolean isImportant) {
        if (!isImportant) {
            return mainDb.getWritableDatabase();
        } else {
            return priDb.getWritableDatabase();
        }
    }

    /**
     * 根据isImportant值获取不同的SQLiteDatabase
     * 
     * @param isImportant false - > maindb; true - > importantdb
     * @return SQLiteDatabase 数据库编辑器
     * */
    private SQLiteDatabase getReadableDb(boolean isImportant) {
        if (!isImportant) {
            return mainDb.getReadableDatabase();
        } else {
            return priDb.getReadableDatabase();
        }
    }

    /**
     * 根据isImportant值获取不同的SQLiteDatabase, 在maxNumber范围内发送events
     * 
     * @param maxNumber 上层限制最大发送数量
     * @param isImportant false - > maindb; true - > importantdb
     * 
     **/
    private synchronized void sendUnsentEvents(int maxNumber, boolean isImportant) {
        try {
            // Nothing is read while the combined count is zero or when the caller asks for no
            // rows.
            if (eventCount.get() <= 0 || maxNumber <= 0) {
                return;
            }
            if (StatConfig.isDebugEnable()) {
                Logger.debug("Load " + eventCount + " unsent events");
            }
            List<StoredEvent> events = new ArrayList<StoredEvent>(maxNumber);
            // 加载 events

            peekEvents(events, maxNumber, isImportant);
            // The rows are set to status 2 before the UploadTask starts, so the next call in
            // sendStoreEvents's loop peeks different rows; rows whose upload never finishes are
            // reset to 1 at the next start.
            if (events.size() > 0) {
                if (StatConfig.isDebugEnable()) {
                    Logger.debug("Peek " + events.size() + " unsent events.");
                }
                // 发送统计数据
                updateEventsStatus(events, 2, isImportant);
                // The upload runs on TaskExecutor, so this returns before the post has completed.
                TaskExecutor.execute(new UploadTask(this, events, isImportant));
            }
        } catch (Throwable t) {
            Logger.logException("", t);
        }
    }

    /**
     * 发送待发送或存储的事件
     * 
     * @param number 上层限制最大发送数量
     * @param isImportant false - > maindb; true - > importantdb
     * */
    final void sendStoreEvents(int number, boolean isImportant) {
        // A number of -1 means every row currently in the chosen database.
        int sendNumbers = number;
        if (number == -1) {
            if (!isImportant) {
                sendNumbers = getMainEventCount();
            } else {
                sendNumbers = getPriEventCount();
            }
        }

        if (sendNumbers > 0) {
            int maxSendNumPerFor1Period = SystemConfigRepository.getBatchSize();
            // The total is capped at the configured batch size only when that size is positive;
            // zero or a negative size leaves it uncapped.
            if (sendNumbers > maxSendNumPerFor1Period && 0 < maxSendNumPerFor1Period) {
                sendNumbers = maxSendNumPerFor1Period;
            }
            // The total is split into chunks of 30 plus a remainder: 75 rows give maxCount 2 and
            // restNumbers 15, so peeks of 30, 30 and 15.
            int maxCount = sendNumbers / 30;
            int restNumbers = sendNumbers % 30;
            if (StatConfig.isDebugEnable()) {
                Logger.debug("sentStoreEventsByDb sendNumbers=" + sendNumbers + ",important=" + isImportant
                        + ",maxSendNumPerFor1Period=" + maxSendNumPerFor1Period + ",maxCount=" + maxCount
                        + ",restNumbers=" + restNumbers);
            }
            for (int i = 0; i < maxCount; i++) {
                sendUnsentEvents(30, isImportant);
            }
            if (restNumbers > 0) {
                sendUnsentEvents(restNumbers, isImportant);
            }
        }
    }

    /**
     * 加入到发送队列中定时发送
     * 
     * @param maxSendNumber 上层限制最大发送数量
     * */
    public void triggerSend(int maxSendNumber) {
        // A disabled store or a non-positive count returns without queuing a TriggerSendTask.
        if (!enabled) {
            return; // MTA未曾生效
        }
        // 没有从文件读取写数据，则返回
        if (eventCount.get() <= 0) {
            return;
        }
        handler.post(new TriggerSendTask(this));
    }

    /**
     * 统计数据上报URL
     */
    private static volatile String reportUrl = "http://report.example:80/mstat/report";
    /**
     * Updated only by setStatReportUrl; setStatReportHost changes reportUrl but leaves this value
     * as it was.
     */
    private static volatile String domain = "report.example:80/";

    /**
     * Used for setting another URL that Stat reporting data.
     * 
     * @param statReportUrl the URL that is used to report statistics data
     */
    public static void setStatReportUrl(String statReportUrl) {
        // Null or empty input is rejected and the current URL is kept.
        if (statReportUrl == null || statReportUrl.length() == 0) {
            Logger.error("statReportUrl cannot be null or empty.");
            return;
        }
        // The URL is stored before it is parsed, so one that URI cannot parse is still used for
        // reports while domain keeps its previous value.
        reportUrl = statReportUrl;
        try {
            URI url = new URI(statReportUrl);
            domain = url.getHost();
        } catch (Exception e) {
            Logger.logError("", e);
        }
        Logger.info("url:" + statReportUrl + ", domain:" + domain);
    }

    public static String getStatReportUrl() {
        return reportUrl;
    }

    public static void setStatReportHost(String host) {
        if (TextUtils.isEmpty(host)) {
            Logger.error("setStatReportHost host cannot be null or empty.");
            return;
        }
        String resultUrl = buildUrl(host, "mstat/report");
        try {
            new URL(resultUrl);
        } catch (MalformedURLException e) {
            Logger.error("setStatReportHost " + host + " " + e.toString());
            return;
        }
        reportUrl = resultUrl;
        Logger.info("setStatReportHost url:" + reportUrl + ", host:" + host);
    }

    private static String buildUrl(String host, String path) {
        final int needed = host.length() + path.length() + 10;
        StringBuilder sb = new StringBuilder(needed);
        if (!host.startsWith("http")) {
            sb.append("http://");
        }
        sb.append(host);
        if (!host.endsWith("/") && !path.startsWith("/")) {
            sb.append("/");
        }
        sb.append(path);
        return sb.toString();
    }

    // 获取数据库名称
    public static String appendChannel(Context context, String db) {

        // The cached channel is static, so one lookup serves every database name.
        if (channel == null) {
            channel = DeviceInfo.getInstallChannel(context);
        }
        if (channel != null) {
            // With channel c the result is the base name followed by "_c"; without a channel the
            // base name is returned unchanged.
            db += "_" + channel;
        }
        return db;
    }

    public static String getDbName(Context context) {
        return appendChannel(context, baseDbName);
    }

    /**
     * Reverses the stored form: UTF-8 bytes are Base64-decoded, decrypted with Rc4Cipher and read
     * back as UTF-8. Returns null for null, and the input unchanged below API level 8 or if any
     * step throws.
     */
    public static String decodeData(String data) {
        String result = data;
        if (data == null) {
            return null;
        }
        // android.util.Base64 only exists from API level 8.
        if (Build.VERSION.SDK_INT < 8) {
            return data;
        }
        try {
            byte[] resultBytes = data.getBytes("UTF-8");
            resultBytes = Base64.decode(resultBytes, Base64.DEFAULT);
            resultBytes = Rc4Cipher.decrypt(resultBytes);
            result = new String(resultBytes, "UTF-8");
        } catch (Throwable t) {
            Logger.logException("decode error", t);
        }
        return result;
    }

    /**
     * 提交events数组给服务器，http的一些参数配置以及定义
     * 
     * @param events events数组
     * @param callback 回调类，用于成功、失败时回调，请参考StatCallback
     */
    void postEvents(List<StoredEvent> events, final StatCallback callback) {
        // A null or empty list returns without calling the callback.
        if (events == null || events.isEmpty()) {
            return;
        }
        int count = events.size();
        try {
            // The shared static builder is emptied first so that no earlier body carries into this
            // one.
            sb.delete(0, sb.length());
            sb.append("[");
            String headerRc4 = "rc4";
            for (int i = 0; i < count; i++) { // 逐个拼接event为json格式
                sb.append(events.get(i).toString());
                if (i != count - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            String content = sb.toString();
            int len = content.length();
            // Each request URL gets a distinct index: with lastIndex at 1000 this post uses
            // index=1000 and the next uses index=1001.
            String url = getStatReportUrl() + "/?index=" + lastIndex;
            lastIndex += 1;

            if (StatConfig.isDebugEnable()) {
                Logger.debug("[" + url + "]Send request(" + content.length() + "bytes), content:" + content);
            }
            HttpPost post = new HttpPost(url);
            post.addHeader("Accept-Encoding", "gzip");
            post.setHeader("Connection", "Keep-Alive");
            post.removeHeaders("Cache-Control");
            ByteArrayOutputStream ostream = new ByteArrayOutputStream(len);
            byte[] data = content.getBytes("UTF-8");
            int contentLen = data.length;
            // Gzip is chosen by character count rather than byte count: bodies over 256 characters
            // are compressed.
            boolean bZip = (len > 256);
            if (bZip) {
                post.removeHeaders("Content-Encoding");
                post.addHeader("Content-Encoding", headerRc4 + "," + "gzip");
                // Four placeholder bytes precede the gzip stream and are then overwritten with the
                // uncompressed UTF-8 length as a big-endian int; ByteBuffer.wrap shares the array,
                // so putInt changes data itself. A 1000-byte body goes out as four length bytes
                // followed by the gzip output.
                ostream.write(new byte[4]);
                GZIPOutputStream gzip = new GZIPOutputStream(ostream);
                gzip.write(data);
                gzip.close();
                data = ostream.toByteArray();
                ByteBuffer bf = ByteBuffer.wrap(data, 0, 4);
                bf.putInt(contentLen);
                if (StatConfig.isDebugEnable()) {
                    Logger.info("before Gzip:" + contentLen + " bytes, after Gzip:" + data.length + " bytes");
                }
            }
            // Every body is encrypted, gzipped or not; only gzipped bodies carry a
            // Content-Encoding header.
            byte[] rc4Data = Rc4Cipher.encrypt(data);
            ByteArrayEntity bae = new ByteArrayEntity(rc4Data);
            post.setEntity(bae);
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            long length = entity.getContentLength();

            if (StatConfig.isDebugEnable()) {
                Logger.debug("http recv response status code:" + statusCode + ", content length:" + length);
            }
            // Only an explicit zero length counts as empty, so an unknown length of -1 is still
            // read. The entity is consumed before returning so HttpClient can release the
            // connection.
            if (length == 0) {
                Logger.error("Server response no data.");
                if (callback != null) {
                    callback.onFailure();
                }
                EntityUtils.toString(entity);
                return;
            }
            byte[] bytes = EntityUtils.toByteArray(entity);
            Header responseHeader = response.getFirstHeader("Content-Encoding");
            Logger.info("http contentEncoding:" + responseHeader);
            // Each recognized header value maps to a fixed order: "gzip,rc4" decompresses then
            // decrypts, "rc4,gzip" decrypts then decompresses. Any other value, or no header,
            // leaves the bytes as received.
            if (null != responseHeader) {
                if (responseHeader.getValue().equalsIgnoreCase("gzip,rc4")) {
                    bytes = decompress(bytes);
                    bytes = Rc4Cipher.decrypt(bytes);
                } else if (responseHeader.getValue().equalsIgnoreCase("rc4,gzip")) {
                    bytes = Rc4Cipher.decrypt(bytes);
                    bytes = decompress(bytes);
                } else if (responseHeader.getValue().equalsIgnoreCase("gzip")) {
                    bytes = decompress(bytes);
                } else if (responseHeader.getValue().equalsIgnoreCase("rc4")) {
                    bytes = Rc4Cipher.decrypt(bytes);

                }
            }

            String resultString = new String(bytes, "UTF-8");
            if (StatConfig.isDebugEnable()) {
                Logger.debug("http get response data:" + resultString);
            }
            // A body that is not a JSON object throws here and ends in onFailure through the catch
            // block.
            JSONObject jsonObject = new JSONObject(resultString);

            // Success needs HTTP 200 and a ret of 0; a missing ret also reads as 0 through optInt.
            // Without a callback nothing is reported.
            if (statusCode == 200) {
                if (null != callback) {
                    int retCode = jsonObject.optInt("ret");
                    if (retCode == 0) {
                        callback.onSuccess();
                    } else {
                        Logger.error("response error data.");
                        callback.onFailure();
                    }
                }
            } else {
                Logger.error("Server response error code:" + statusCode + ", error:" + new String(bytes, "UTF-8"));
                if (null != callback) {
                    callback.onFailure();
                }
            }
            ostream.close();
        } catch (Throwable e) {
            // Network, encoding and parsing errors all end in onFailure; an exception thrown by
            // the callback itself is only logged.
            Logger.logException("", e);
            if (null != callback) {
                try {
                    callback.onFailure();
                } catch (Throwable t) {
                    Logger.logException("", t);
                }
            }
            // After an OutOfMemoryError the shared builder is replaced with a new 2048-character
            // one, so the grown buffer can be collected.
            if (e instanceof OutOfMemoryError) {
                System.gc();
                sb = null;
                sb = new StringBuilder(2048);
            } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            }
        }
    }

    /**
     * Inflates the whole gzip array in memory, reading 4 KB at a time until the stream ends; the
     * output buffer starts at twice the input size and grows as needed. Data that is not valid
     * gzip throws IOException.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzip = new GZIPInputStream(bais);
        byte[] buf = new byte[4096];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length * 2);
        while ((len = gzip.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        byte[] retArr = baos.toByteArray();
        bais.close();
        gzip.close();
        baos.close();
        return retArr;
    }

}
