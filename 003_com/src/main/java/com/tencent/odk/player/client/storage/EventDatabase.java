/*
 * Opens one SQLite events database by name at schema version 1. It creates the events table on
 * first open, and can close the helper and delete the database file.
 */
package com.tencent.odk.player.client.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One of StatStore's two event databases (main and important).
 */
class EventDatabase extends SQLiteOpenHelper {
    final String dbName;
    private final Context context;

    EventDatabase(Context context, String dbName) {
        super(context, dbName, null, 1);
        this.dbName = dbName;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns: an auto-increment id, the event JSON, a status code, a send counter and a
        // timestamp.
        db.execSQL("create table if not exists events(event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT, status INTEGER, send_count INTEGER, timestamp LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void deleteDbFile() {
        // Closes first so the open connection is released before the file is removed.
        close();
        context.deleteDatabase(dbName);
    }
}
