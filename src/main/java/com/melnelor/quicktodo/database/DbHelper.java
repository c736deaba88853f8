package com.melnelor.quicktodo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Raising this number makes the helper call onUpgrade on the next open, with the installed
     * version as oldVersion. Each new schema change needs its own `oldVersion < N` step there, and
     * the same change in onCreate, because fresh installs skip onUpgrade.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "todos.db";

    /**
     * Both strings are assigned only in onCreate, so they stay null on an instance that opened or
     * upgraded an existing database.
     */
    private String todosTableSql;
private String taskTableSql;
   

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        taskTableSql =


                "CREATE TABLE " + DbContract.Tables.TASK_TABLE_NAME + " (" +
                        DbContract.Tables._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DbContract.Tables.NAME + " TEXT NOT NULL, " +
                        DbContract.Tables.DATE + " DATE, " +
                        DbContract.Tables.DONE + " INTEGER NOT NULL DEFAULT 0, " +
                        DbContract.Tables.PRIORITY + " INTEGER NOT NULL DEFAULT 0, "+
                        DbContract.Tables.ORDER_TASK + " INTEGER NOT NULL DEFAULT 0" +
                        ");";





        // Every flag, priority, parent id and order column is NOT NULL with default 0, so a
        // ContentValues carrying only the body still yields a complete row.
        todosTableSql =
                // each todo references its parent task through idparent
                "CREATE TABLE " + DbContract.Tables.TODOS_TABLE_NAME + " (" +
                        DbContract.Tables._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DbContract.Tables.BODY + " TEXT NOT NULL, " +
                        DbContract.Tables.DATE + " DATE, " +
                        DbContract.Tables.DONE + " INTEGER NOT NULL DEFAULT 0, " +
                        DbContract.Tables.PRIORITY + " INTEGER NOT NULL DEFAULT 0, " +
                        DbContract.Tables.FAVORITE + " INTEGER NOT NULL DEFAULT 0, " +
                        DbContract.Tables.PARENT_TODO_ID + " INTEGER NOT NULL DEFAULT 0, " +
                        DbContract.Tables.ORDER_ITEM + " INTEGER NOT NULL DEFAULT 0, "+
    " FOREIGN KEY (" + DbContract.Tables.PARENT_TODO_ID +
                        ") REFERENCES " + DbContract.Tables.TASK_TABLE_NAME + "(" + DbContract.Tables._ID + ")"+
                        ");";

        Log.d(TAG, "SQL_CREATE_TASK_TABLE: " + taskTableSql);
        Log.d(TAG, "SQL_CREATE_TODOS_TABLE: " + todosTableSql);

db.execSQL(taskTableSql);
        db.execSQL(todosTableSql);
    }

    /**
     * Applies, in order, every schema change whose version is above the installed one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Steps are cumulative and checked in ascending order. An install at version 5, for
        // example, skips the first two blocks and runs the version 6, 7 and 9 steps, ending with
        // the same columns as a fresh table.
        if (oldVersion < 4) {
            String alterTableSql =
                    "ALTER TABLE " + DbContract.Tables.TODOS_TABLE_NAME +
                            " ADD COLUMN " + DbContract.Tables.FAVORITE + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTableSql);
        }

        if (oldVersion < 5) {
            String alterTableSql =
                    "ALTER TABLE " + DbContract.Tables.TODOS_TABLE_NAME +
                            " ADD COLUMN " + DbContract.Tables.PARENT_TODO_ID + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTableSql);
        }

        if (oldVersion < 6) {
            String createTableSql = "CREATE TABLE " + DbContract.Tables.TASK_TABLE_NAME + " (" +
                    DbContract.Tables._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DbContract.Tables.NAME + " TEXT NOT NULL, " +
                    DbContract.Tables.DATE + " DATE, " +
                    DbContract.Tables.DONE + " INTEGER NOT NULL DEFAULT 0, " +
                    DbContract.Tables.PRIORITY + " INTEGER NOT NULL DEFAULT 0);";

            db.execSQL(createTableSql);
        }
        if (oldVersion < 7) {
            String alterTableSql =
                    "ALTER TABLE " + DbContract.Tables.TODOS_TABLE_NAME +
                            " ADD COLUMN " + DbContract.Tables.ORDER_ITEM + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTableSql);
        }
        // This step must stay after the version 6 block, because for installs older than 6 the
        // task table exists only once that block has created it.
        if (oldVersion < 9) {
            String alterTableSql =
                    "ALTER TABLE " + DbContract.Tables.TASK_TABLE_NAME +
                            " ADD COLUMN " + DbContract.Tables.ORDER_TASK + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTableSql);
        }


    }
}
