/*
 * Stores report records in SQLite as key/value rows that share an integer record id, and keeps a
 * one-row counter table that hands out those ids. getInstance builds the singleton and opens the
 * writable database into the static mDb, which every data method then uses, so it must run before
 * any of them. addRecord checks the stored record count against a configured cap, reads and
 * advances the counter, then inserts the pairs in one transaction. getAllRecords regroups rows by
 * id, and removeRecord deletes every row of one id.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportDatabaseHelper extends SQLiteOpenHelper {

	private final String TAG = "ReportDB";
	private final boolean debug = false;

	private static ReportDatabaseHelper sInstance = null;
	private static SQLiteDatabase mDb = null;
	// 表名
	private static final String TAB_REPORT_LOG_NAME = "table_report_log";
	private static final String DATABASE_TABLE_REPORT_ID = "table_report_id";
	
	/**
	 * Returns null only while no instance exists and context is null; otherwise it reuses the
	 * instance and opens the database once, which runs onCreate on first use.
	 */
	public static synchronized ReportDatabaseHelper getInstance(Context context){
		
		if (null == sInstance) {
			if (null == context) {
				return null;
			}
			sInstance = new ReportDatabaseHelper(context);
		}
		
		if (null == mDb) {
			mDb = sInstance.getWritableDatabase();
		}
		
		return sInstance;
	}
	
	
	private ReportDatabaseHelper(Context context) {
		// Database "report_db" at version 1; a different version number makes onUpgrade or
		// onDowngrade drop both tables, losing stored records.
		super(context, "report_db", null, 1);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = null;
		try {
			// 创建表
			sql = "create table " + TAB_REPORT_LOG_NAME
					+ "(recordid int key,key varchar(255),value varchar(255))";
			db.execSQL(sql);
			sql = "create table " + DATABASE_TABLE_REPORT_ID
					+ "(recordid int key)";
			db.execSQL(sql);
			Logger.printLog("", 83, 40, TAG, "创建数据库表成功，sql = " + sql);
		} catch (SQLiteException e) {
			// A failure is logged and the database closed; the exception is not rethrown to the
			// caller.
			db.close();
			Logger.printLog("", 83, 10, TAG, "创建数据库表失败！sql=" + sql);
		}
	}


	public synchronized boolean addRecord(HashMap<String,String> reportLog) {
		
		if(null == reportLog || reportLog.size() == 0){
			Logger.printLog("", 83, 10, TAG,"addRecord reportLog == null!");
			return false;
		}
		
		int recordNum = this.getRecordNum();
		// -1000 is the sentinel that getRecordNum and getCurrentId return when their query throws.
		if(-1000 == recordNum){
			Logger.printLog("", 83, 10, TAG,"[addRecord] operation error");
			return false;
		}
		Logger.printLog("", 83, 40, TAG,"[addRecord] recordNum = " + recordNum);
		// The test is strictly greater, so with a cap of 100 and exactly 100 stored records one
		// more is still accepted.
		if(recordNum > MediaPlayerConfig.PlayerConfig.reportDbMaxStoreNum){
			Logger.printLog("", 83, 10, TAG,"[addRecord] recordNum = " + recordNum + " > " + MediaPlayerConfig.PlayerConfig.reportDbMaxStoreNum);
			return false;
		}
		
		// Counter at 5: currentId becomes 6, increaseRecordId(5) rewrites the row to 6, and the
		// pairs get id 6. With an empty counter table, getCurrentId inserts 0 and returns -1, so
		// the id is 0, increaseRecordId(-1) matches no row, and the next call yields 1.
		int currentId = this.getCurrentId();
		if(-1000 == currentId){
			return false;
		}
		currentId += 1;//自增1来作为入库的记录id
		// The counter moves before any insert, so an id is used up even if the inserts below fail.
		boolean res = this.increaseRecordId(currentId-1);
		if(!res){
			return false;
		}
		
		boolean bSuccess = true;
			try {
				if (null != mDb) {
					// All pairs of one record commit together; a throw skips
					// setTransactionSuccessful, so endTransaction rolls the whole record back.
					mDb.beginTransaction();
					Iterator entries = reportLog.entrySet().iterator();
					while(entries.hasNext()){
						Map.Entry entry = (Map.Entry) entries.next();
						String key = (String) entry.getKey();
						String value = (String) entry.getValue();
						
						// Null keys or values are skipped; if every pair is skipped, nothing is
						// stored but true is still returned.
						if(null == key || null == value){
							continue;
						}
						ContentValues cv = new ContentValues();
						cv.put("recordid", currentId);
						cv.put("key", key);
						cv.put("value", value);
						if (null != cv) {
							mDb.insertOrThrow(TAB_REPORT_LOG_NAME, null, cv);
							Logger.printLog("", 83, 40, TAG, "插入记录成功,id=" + currentId + ",key = " +key + ",value=" + value);

						}
				}
				mDb.setTransactionSuccessful();
				}
			} catch (Throwable e) {
				Logger.printLog("", 83, 10, TAG, "addRecord insert失败！！！！！！！！！！！！");
				bSuccess = false;
			}finally{
				if(null != mDb){
					try {
						mDb.endTransaction();
					} catch (Throwable e) {
						Logger.printLog("", 83, 10, TAG, "mDb.endTransaction() throws error" + e.toString());
					}
					
				}
			}
		
		return bSuccess;
	}
		

	/**
	 * Deletes every pair carrying this id and returns true even when no row matched.
	 */
	public synchronized boolean removeRecord(int recordId) {
		try {
			if (null != mDb) {
				mDb.delete(TAB_REPORT_LOG_NAME, "recordid=?" ,
						new String[] { String.valueOf(recordId) });
				Logger.printLog("", 83, 40, TAG, "删除记录成功,id=" +  recordId);
			}
		} catch (SQLiteException e) {
			Logger.printLog("", 83, 10, TAG, "removeRecord 获取数据库表失败！");
			return false;
		}
		return true;
	}


	public synchronized HashMap<Integer, HashMap<String,String>> getAllRecords(){
		HashMap<Integer, HashMap<String,String>> records = null;
		Cursor c = null;
		int recordID = 0;
		String key = null;
		String value = null;
		try {		
			// Created before the query, so on failure the caller gets the entries gathered so far
			// rather than null.
			records = new HashMap<Integer, HashMap<String,String>>();
			
			c = mDb.query(TAB_REPORT_LOG_NAME, null, null, null, null, null,
					null, null);
			HashMap<String,String> log = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Column indices follow the create order: recordid, key, value. A repeated key
				// within one id keeps the last row read.
				recordID = c.getInt(0);
				key = c.getString(1);
				value = c.getString(2);
				log = records.get(recordID);
				if(log == null){
					log = new HashMap<String,String>();
				}
				log.put(key, value);
				Logger.printLog("", 83, 40, TAG, "getAllRecord,id=" + recordID + ",key=" + key + ",value=" +value);
				records.put(recordID, log);
				c.moveToNext();
			} 
		} catch (Throwable e) {
			Logger.printLog("", 83, 10, TAG, "getAllRecord数据库操作失败！！！！！！！！！！！！");
			Logger.printLog("", 83, 10, TAG, e.toString());
		} finally{
			if(null != c){
				c.close();
				c = null;
			}
		}
	
		return records;
	}
	
	
	/**
	 * Returns the value in the last row read, -1 when the table was empty (after seeding it with
	 * 0), or -1000 when the query throws.
	 */
	private synchronized int getCurrentId(){
		Cursor c = null;
		int bSuccess = 1;
		int currentID = -1;
		try {	
			c = mDb.query(DATABASE_TABLE_REPORT_ID, null,null, null, null, null,
					null, null);
		
			c.moveToFirst();
			while (!c.isAfterLast()) {
							
				currentID = c.getInt(0);
				Logger.printLog("", 83, 40, TAG, "getCurrentID=" + currentID);
				c.moveToNext();
			} 
			
		}catch (Throwable e) {
			Logger.printLog("", 83, 10, TAG, "getCurrentID数据库操作失败！！！！！！！！！！！！");
			Logger.printLog("", 83, 10, TAG, e.toString());
			bSuccess = 0;
		} finally{
			if(null != c){
				c.close();
				c = null;
			}
		}
		
		if(0 == bSuccess){
			return -1000;
		}

		if(-1 == currentID){
			try {
				ContentValues cv = new ContentValues();
				cv.put("recordid", 0);
				if (null != cv) {
					mDb.insert(DATABASE_TABLE_REPORT_ID, null, cv);
				}
			} catch (SQLiteException e) {
				Logger.printLog("", 83, 10, TAG, "getCurrentID插入首条数据失败");
				Logger.printLog("", 83, 10, TAG, e.toString());
			}
		}
		return currentID;
	}
	
	
	/**
	 * Updates only the row whose value equals currentId; if none matches, nothing changes and true
	 * is still returned.
	 */
	private synchronized boolean increaseRecordId(int currentId){
		try {
			if (null != mDb) {
				ContentValues cv = new ContentValues();
				cv.put("recordid", currentId + 1);
				if (null != cv) {
					mDb.update(DATABASE_TABLE_REPORT_ID, cv, "recordid=?" ,
							new String[] {String.valueOf(currentId)});
				}
			}
		} catch (Throwable e) {
			Logger.printLog("", 83, 10, TAG, "increaseRecordID failed. " +  e.toString());
			return false;
		}
		return true;
	}

	
	private synchronized int getRecordNum(){
		Cursor c = null;
		int bSuccess = 1;
		int recordNum = 0;
		try {
			// Counts distinct ids, so a record with many pairs counts once.
			c = mDb.rawQuery("select count(distinct(recordid)) from " + TAB_REPORT_LOG_NAME,null); 
			c.moveToFirst();
			recordNum = c.getInt(0);
		} catch (Throwable e) {
			Logger.printLog("", 83, 10, TAG, "getRecordNum failed. " + e.toString());
			bSuccess = 0;
		} finally{
			if(null != c){
				c.close();
				c = null;
			}
		}
		
		if(0 == bSuccess){
			return -1000;
		}
		
		return recordNum;
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty, so queued reports are
		// lost.
		if(newVersion == oldVersion){
			return;
		}
		// 删除表
		db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_LOG_NAME + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_REPORT_ID + ";");
		// 创建表
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion == oldVersion){
			return;
		}
	
		db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_LOG_NAME + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_REPORT_ID + ";");
		// 创建表
		onCreate(db);
	}

}
