/*
 * Keeps one day's delivery statistics in a private SharedPreferences file: event counts,
 * rejections by length, database and server, real-time and batch uploads, database rebuilds, and
 * the database counts seen when databases became ready. The constructor loads every counter from
 * the file. Each add method raises a counter in memory, writes it back and commits at once, so the
 * file and the fields match after every call. onDbPrepared keeps the first count seen per date and
 * tallies rebuilds.
 */
package com.tencent.odk.player.client.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.util.Logger;

public class StatisticsStore {

    /**
     * Keys inside the preferences file; renaming one leaves values saved under the old key unread.
     */
    private static final String STATISTICS_DATE = "date";
    private static final String CONTINUE_EVENT_COUNT = "con_et";
    private static final String DISCONTINUE_EVENT_COUNT = "dis_et";
    private static final String REJECT_BY_LENGTH_COUNT = "rj_le_c";
    private static final String REJECT_BY_DB_COUNT = "rj_db_c";
    private static final String REJECT_BY_SERVER_COUNT = "rj_se_c";
    private static final String REAL_TIME_UPLOAD_COUNT = "ruc";
    private static final String BATCH_UPLOAD_COUNT = "buc";
    private static final String DB_REBUILD_COUNT = "dbr";
    private static final String DB_COUNT = "dbc";
    private static final String NEXT_DB_COUNT = "ndbc";
    private static final String NEXT_INIT_DATE = "nid";

    private String name;// 文件名
    private SharedPreferences prefs;
    /**
     * One editor is reused by every write, so each commit also flushes any puts still pending on
     * it.
     */
    private SharedPreferences.Editor editor;
    // 以下数值皆为当日累加
    private String statDate;// 统计日期
    private int conEventCount = 0;// 连接事件的条数
    private int disConEventCount = 0; // 非连接事件的条数
    private int rejectByLengthCount = 0; // 因为长度超限而拒绝的条数
    private int rejectByDbCount = 0; // 被数据库拒绝存储的条数
    private int rejectByServerCount = 0; // 被服务器拒绝的条数
    private int realTimeUploadCount = 0; // 实时上传的条数
    private int batchUploadCount = 0; // 批量发送的条数
    private int dbRebuildCount = 0; // 数据库重建的次数
    /**
     * Set only on the first onDbPrepared call for statDate; later calls leave it alone.
     */
    private int dbCount = 0; // 当前统计日期的数据库准备好时的计数
    private int nextDbCount = 0; // 其他日期的数据库准备好时的计数
    /**
     * Unlike nextDbCount, this is overwritten by every onDbPrepared call for another date.
     */
    private String nextDate = null; // 其他数据库的日期

    /**
     * Opens the file named statName. The date passed in is used only when the file has no date
     * yet; otherwise the stored date wins, so reopening an existing file keeps its original day.
     * Counters missing from the file start at 0, and nextDate starts as an empty string.
     */
    public StatisticsStore(Context context, String statName, String statDate) {
        this.name = statName;
        prefs = context.getSharedPreferences(statName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        /** 先读数据,后写数据. **/
        if (prefs.contains(STATISTICS_DATE)) {
            this.statDate = prefs.getString(STATISTICS_DATE, "");
        } else {
            this.statDate = statDate;
            editor.putString(STATISTICS_DATE, statDate);
            // commit writes synchronously, so the date is saved before any counter is added.
            editor.commit();
        }

        conEventCount = prefs.getInt(CONTINUE_EVENT_COUNT, 0);
        disConEventCount = prefs.getInt(DISCONTINUE_EVENT_COUNT, 0);
        rejectByLengthCount = prefs.getInt(REJECT_BY_LENGTH_COUNT, 0);
        rejectByDbCount = prefs.getInt(REJECT_BY_DB_COUNT, 0);
        rejectByServerCount = prefs.getInt(REJECT_BY_SERVER_COUNT, 0);
        nextDbCount = prefs.getInt(NEXT_DB_COUNT, 0);
        dbRebuildCount = prefs.getInt(DB_REBUILD_COUNT, 0);
        nextDate = prefs.getString(NEXT_INIT_DATE, "");
        dbCount = prefs.getInt(DB_COUNT, 0);
        realTimeUploadCount = prefs.getInt(REAL_TIME_UPLOAD_COUNT, 0);
        batchUploadCount = prefs.getInt(BATCH_UPLOAD_COUNT, 0);

        if (StatConfig.isDebugEnable()) {
            Logger.info(this.toString());
        }

    }

    public String getStatDate() {
        return statDate;
    }

    public int getConEventCount() {
        return conEventCount;
    }

    /**
     * Adds any int, including a negative one, then persists at once; every other add method
     * follows the same pattern with its own key.
     */
    public void addConEventCount(int add) {
        Logger.debug(name + " addConEventCount last : " + conEventCount + " add  : " + add);
        conEventCount = conEventCount + add;
        editor.putInt(CONTINUE_EVENT_COUNT, conEventCount);
        editor.commit();
    }

    public int getDisConEventCount() {
        return disConEventCount;
    }

    public void addDisConEventCount(int add) {
        Logger.debug(name + " addDisConEventCount last : " + disConEventCount + " add  : " + add);
        disConEventCount = disConEventCount + add;
        editor.putInt(DISCONTINUE_EVENT_COUNT, disConEventCount);
        editor.commit();
    }

    public void addRejectByLengthCount(int add) {
        Logger.debug(name + " addRejectByLengthCount last : " + rejectByLengthCount + " add  : " + add);
        rejectByLengthCount = rejectByLengthCount + add;
        editor.putInt(REJECT_BY_LENGTH_COUNT, rejectByLengthCount);
        editor.commit();
    }

    public int getRejectByLengthCount() {
        return rejectByLengthCount;
    }

    public int getRejectByServerCount() {
        return rejectByServerCount;
    }

    public void addRejectByServerCount(int add) {
        Logger.debug(name + " addRejectByServerCount last : " + rejectByServerCount + " add  : " + add);
        rejectByServerCount = rejectByServerCount + add;
        editor.putInt(REJECT_BY_SERVER_COUNT, rejectByServerCount);
        editor.commit();
    }

    public int getRealTimeUploadCount() {
        return realTimeUploadCount;
    }

    public void addRealTimeUploadCount(int add) {
        Logger.debug(name + " addRealTimeUploadCount last : " + realTimeUploadCount + " add  : " + add);
        realTimeUploadCount = realTimeUploadCount + add;
        editor.putInt(REAL_TIME_UPLOAD_COUNT, realTimeUploadCount);
        editor.commit();
    }

    public int getBatchUploadCount() {
        return batchUploadCount;
    }

    public void addBatchUploadCount(int add) {
        Logger.debug(name + " addBathUploadCount last : " + batchUploadCount + " add  : " + add);
        batchUploadCount = batchUploadCount + add;
        editor.putInt(BATCH_UPLOAD_COUNT, batchUploadCount);
        editor.commit();
    }

    public int getRejectByDbCount() {
        return rejectByDbCount;
    }

    public void addRejectByDbCount(int add) {
        Logger.debug(name + " addRejectByDbCount last : " + rejectByDbCount + " add  : " + add);
        rejectByDbCount = rejectByDbCount + add;
        editor.putInt(REJECT_BY_DB_COUNT, rejectByDbCount);
        editor.commit();
    }

    /**
     * Uses prefs.contains, which sees only committed values, as a once-only flag: the first call
     * for a date stores maxId and later calls keep it. Example: with statDate "d", the calls ("d",
     * 50, false) then ("d", 80, true) leave dbCount at 50 and dbRebuildCount at 1. For another
     * date, nextDate always takes the new date, but nextDbCount keeps its first value even when
     * that value came with a different date.
     */
    public void onDbPrepared(String preparedDate, int maxId, boolean rebuild) {

        // preparedDate must be non-null, since equals is called on it.
        if (preparedDate.equals(statDate)) {
            /** 当前统计日期的数据库,只记录第一次 **/
            if (!prefs.contains(DB_COUNT)) {
                dbCount = maxId;
                editor.putInt(DB_COUNT, maxId);
                Logger.debug(name + " onDbPrepared date : " + preparedDate + " current count  : "
                        + dbCount + " rebuild : " + rebuild);
            }

        } else {
            /** 其他日期的数据库,记录其日期,计数只记录第一次 **/
            nextDate = preparedDate;
            editor.putString(NEXT_INIT_DATE, preparedDate);
            if (!prefs.contains(NEXT_DB_COUNT)) {
                nextDbCount = maxId;
                editor.putInt(NEXT_DB_COUNT, maxId);
                Logger.debug(name + " onDbPrepared date : " + preparedDate + " next count  : "
                        + nextDbCount + " rebuild : " + rebuild);
            }

        }

        // The rebuild total is written on every call, whether or not it changed.
        if (rebuild) {
            dbRebuildCount = dbRebuildCount + 1;
        }

        editor.putInt(DB_REBUILD_COUNT, dbRebuildCount);
        editor.commit();

    }

    /**
     * Empty when no other date has been recorded yet.
     */
    public String getNextDate() {
        return nextDate;
    }

    public int getDbRebuildCount() {
        return dbRebuildCount;
    }

    public int getDbCount() {
        return dbCount;
    }

    public int getNextDbCount() {
        return nextDbCount;
    }

    @Override
    public String toString() {
        return " mName : " + name + " , " + "mStatisticsDate : " + statDate + " , "
                + "mConEventCount : " + conEventCount + " , " + "mDisConEventCount : "
                + disConEventCount + " , " + "mRejectByLengthCount : " + rejectByLengthCount + " , "
                + "mRejectByDbCount : " + rejectByDbCount + " , " + "mRejectByServerCount :"
                + rejectByServerCount + " , " + "mRealTimeUploadCount : " + realTimeUploadCount
                + " , " + "mBathUploadCount : " + batchUploadCount + " , " + "mDbCount : "
                + dbCount + " , " + "mDbRebuild : " + dbRebuildCount + " , " + "mNextInitDate : "
                + nextDate + " , " + "mNextDbCount : " + nextDbCount;
    }

    public String getName() {
        return name;
    }
}
