/*
 * Provides one shared SQLite helper for the app's local data. It is a lazily created singleton
 * that reports the database name and version to BaseDbHelper, and its create callback builds the
 * Download, MyGame and zan tables. The table operators in this package get their readable and
 * writable handles through getInstance.
 */
package com.zenvoza.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.framework.db.BaseDbHelper;

public class DbHelper extends BaseDbHelper {
    private final String DATABASE_NAME = "cyou.db";
    private final int DATABASE_VERSION = 1;
    /**
     * Kept for the life of the process once created. Only the Context passed to the first
     * getInstance call is used; the argument of every later call is ignored.
     */
    private static DbHelper mInstance;

    private DbHelper(Context context) {
        super(context);
    }

    /**
     * Being synchronized stops two threads that race on the first call from each building a
     * helper.
     */
    public static synchronized DbHelper getInstance(Context context){
        if(mInstance == null){
            mInstance = new DbHelper(context);
        }
        return mInstance;
    }

    @Override
    protected String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    protected int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this against a file that already holds these
     * tables leaves them and their rows unchanged.
     */
    @Override
    protected void onDatabaseCreate(SQLiteDatabase db) {
    	// download
        db.execSQL("CREATE TABLE IF NOT EXISTS Download ("
                + "_id INTEGER PRIMARY KEY,"
                + "key TEXT,"
                + "resUrl TEXT,"
                + "filePath TEXT,"
                + "fileName TEXT,"
                + "fileSize INTEGER,"
                + "haveRead INTEGER,"
                + "mimeType TEXT,"
                + "state INTEGER,"
                + "classid INTEGER,"
                + "isDelete INTEGER,"
                +  "ext1 TEXT,"
                +  "ext2 TEXT,"
                +  "ext3 TEXT,"
                +  "ext4 TEXT,"
                +  "ext5 TEXT,"
                +  "ext6 TEXT,"
                +  "ext7 TEXT,"
                +  "ext8 TEXT,"
                +  "ext9 TEXT,"
                +  "ext10 TEXT,"
                +  "ext11 TEXT,"
                +  "ext12 TEXT,"
                +  "ext13 TEXT,"
                +  "ext14 TEXT,"
                +  "ext15 TEXT,"
                +  "ext16 TEXT,"
                +  "createAt INTEGER,"
                +  "modifiedAt INTEGER"
                +");");

        // 我的游戏
        db.execSQL(MyGameTable.CREATE_TABLE_SQL);
        
        // 点赞
        db.execSQL(ZanTable.CREATE_TABLE_SQL);
    }

    @Override
    protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {}
    
}
