package com.melnelor.quicktodo.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class DbProvider extends ContentProvider {

    private static final String TAG = DbProvider.class.getSimpleName();
    private DbHelper dbHelper;

    private static final int TODOS = 100;
    private static final int TODOS_ID = 101;
    private static final int TASKS = 32;
    private static final int TASKS_ID = 55;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(DbContract.CONTENT_AUTHORITY, DbContract.Tables.TODOS_TABLE_NAME, TODOS);
        uriMatcher.addURI(DbContract.CONTENT_AUTHORITY, DbContract.Tables.TODOS_TABLE_NAME + "/#", TODOS_ID);
        uriMatcher.addURI(DbContract.CONTENT_AUTHORITY, DbContract.Tables.TASK_TABLE_NAME, TASKS);
        uriMatcher.addURI(DbContract.CONTENT_AUTHORITY, DbContract.Tables.TASK_TABLE_NAME + "/#", TASKS_ID);

    }


    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor;

        final int match = uriMatcher.match(uri);
        switch (match) {
            case TODOS:
                cursor = database.query(DbContract.Tables.TODOS_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TODOS_ID:
                selection = DbContract.Tables._ID + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query(DbContract.Tables.TODOS_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case TASKS:
                cursor = database.query(DbContract.Tables.TASK_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // Any URI without a case here, task/<id> included, throws instead of returning a
            // cursor.
            default:
                throw new IllegalArgumentException("DbProvider: Cannot query unknown Uri " + uri);
        }

        // Registering the URI lets the cursor's observers hear later notifyChange calls for it,
        // such as those made by insert and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }


    @Override
    public Uri insert(@NonNull Uri uri, @NonNull ContentValues values) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case TODOS:
                return insertToDo(uri, values);

            case TASKS:
                return insertTask(uri, values);

            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        final int match = uriMatcher.match(uri);
        switch (match) {
            case TODOS:

                // The caller's selection is used as given, so a null selection updates every row
                // of the table.
                return updateToDo(uri, values, selection, selectionArgs);

            case TODOS_ID:

                selection = DbContract.Tables._ID + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};

                return updateToDo(uri, values, selection, selectionArgs);

            case TASKS:
                return updateTask(uri, values, selection, selectionArgs);
            case TASKS_ID:
                selection = DbContract.Tables._ID + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateTask(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        int rowsDeleted = 0;

        final int match = uriMatcher.match(uri);
        switch (match) {
            case TODOS:
                rowsDeleted = database.delete(DbContract.Tables.TODOS_TABLE_NAME, selection, selectionArgs);
                break;
            case TODOS_ID:
                selection = DbContract.Tables._ID + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete(DbContract.Tables.TODOS_TABLE_NAME, selection, selectionArgs);
                break;

            case TASKS_ID:
                // deletes the task and all todos belonging to it
                selection = DbContract.Tables._ID + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete(DbContract.Tables.TASK_TABLE_NAME, selection, selectionArgs);
                selection = DbContract.Tables.PARENT_TODO_ID + "=?";
                rowsDeleted += database.delete(DbContract.Tables.TODOS_TABLE_NAME, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // Observers are notified only when at least one row was removed.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    private Uri insertToDo(Uri uri, ContentValues values) {

        String body = values.getAsString(DbContract.Tables.BODY);
        // getAsString returns null both when BODY is absent and when it is explicitly null, so
        // either case is rejected before the database is opened.
        if (body == null) {
            throw new IllegalArgumentException("ToDo requires a body");
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        long id = database.insert(DbContract.Tables.TODOS_TABLE_NAME, null, values);

        // SQLiteDatabase.insert reports failure as -1 rather than throwing, and the caller then
        // receives null instead of a row URI.
        if (id == -1) {
            Log.e(TAG, "insertToDo: Failed to insert row for " + uri);
            return null;
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return ContentUris.withAppendedId(uri, id);
    }

    private int updateToDo(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // just making sure we are not trying to update the body to null.
        if (values.containsKey(DbContract.Tables.BODY)) {
            // The check runs only when BODY is among the values, so a partial update that changes
            // only isdone passes without a body.
            String body = values.getAsString(DbContract.Tables.BODY);
            if (body == null) {
                throw new IllegalArgumentException("ToDo requires a body");
            }
        }

        //no need to waste resources if there is nothing to update
        if (values.size() == 0) {
            return 0;
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update(DbContract.Tables.TODOS_TABLE_NAME, values, selection, selectionArgs);
    }

private Uri insertTask(Uri uri, ContentValues values){
    // Follows the same rules as insertToDo, with NAME as the required column: a missing or null
    // name throws, and a failed insert logs and returns null.
    String name = values.getAsString(DbContract.Tables.NAME);
    if (name== null) {
        throw new IllegalArgumentException("Task requires a name");
    }

    SQLiteDatabase database = dbHelper.getWritableDatabase();

    long id = database.insert(DbContract.Tables.TASK_TABLE_NAME, null, values);

    if (id == -1) {
        Log.e(TAG, "insertTask: Failed to insert row for " + uri);
        return null;
    }

    getContext().getContentResolver().notifyChange(uri, null);

    return ContentUris.withAppendedId(uri, id);

}

/**
 * Applies updateToDo's rules to NAME and the task table: a null name is rejected only if the key
 * is present, and empty values return 0 without opening the database.
 */
private int updateTask(Uri uri, ContentValues values, String selection, String[] selectionArgs){

    // just making sure we are not trying to update the name to null.
    if (values.containsKey(DbContract.Tables.NAME)) {
        String name = values.getAsString(DbContract.Tables.NAME);
        if (name == null) {
            throw new IllegalArgumentException("Task requires a title");
        }
    }
    if (values.size() == 0) {
        return 0;
    }

    SQLiteDatabase database = dbHelper.getWritableDatabase();
    return database.update(DbContract.Tables.TASK_TABLE_NAME, values, selection, selectionArgs);


}
}
