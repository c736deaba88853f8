package com.melnelor.quicktodo.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final Uri todos = DbContract.Tables.todosUri;
    private final Uri tasks = DbContract.Tables.taskUri;

    /**
     * Every value is put as its string form, or as an explicit null when the value is null. So
     * values("isdone", 1) stores "1", and values("body", null) sends a null that the provider must
     * refuse.
     */
    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(key, value == null ? null : value.toString());
        return values;
    }

    /**
     * Returns the row URI that the provider hands back, which callers use directly as a single-row
     * URI or parse for its id.
     */
    private Uri todo(long parent, String body) {
        ContentValues values = values("body", body);
        values.put("idparent", parent);
        return resolver.insert(todos, values);
    }

    private String first(Uri uri, String column, String selection) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void queriesInsertsUpdatesAndDeletesThroughTheRoutedUris() {
        // Insert returns a row URI carrying the new id, and the assertions below expect each
        // single-row call to touch exactly that row and each table call to touch what its
        // selection matches.
        Uri task = resolver.insert(tasks, values("name", "Work"));
        Uri todo = todo(ContentUris.parseId(task), "report");
        assertEquals("report", first(todo, "body", null));
        assertEquals("Work", first(tasks, "name", "_id = " + ContentUris.parseId(task)));

        assertEquals(1, resolver.update(todo, values("isdone", 1), null, null));
        assertEquals(1, resolver.update(todos, values("priority", 2), "body = 'report'", null));
        assertEquals(1, resolver.update(task, values("name", "Job"), null, null));
        assertEquals(1, resolver.update(tasks, values("priority", 3), "name = 'Job'", null));
        assertEquals("1", first(todo, "isdone", null));
        assertEquals("2", first(todo, "priority", null));
        assertEquals("3", first(tasks, "priority", "name = 'Job'"));

        todo(ContentUris.parseId(task), "mail");
        assertEquals(1, resolver.delete(todo, null, null));
        assertEquals(1, resolver.delete(todos, "body = 'mail'", null));
        assertEquals(null, first(todos, "body", null));
    }

    @Test
    public void deletingATaskAlsoDeletesItsTodosOnly() {
        long work = ContentUris.parseId(resolver.insert(tasks, values("name", "Work")));
        long home = ContentUris.parseId(resolver.insert(tasks, values("name", "Home")));
        todo(work, "report");
        todo(work, "mail");
        todo(home, "dishes");
        assertEquals(3, resolver.delete(ContentUris.withAppendedId(tasks, work), null, null));
        assertEquals("Home", first(tasks, "name", null));
        assertEquals("dishes", first(todos, "body", null));
    }

    @Test
    public void refusesAMissingBodyOrNameAndUnknownUris() {
        long work = ContentUris.parseId(resolver.insert(tasks, values("name", "Work")));
        Uri todo = todo(work, "report");
        // This path is not routed by the provider, so query, update and delete on it are each
        // expected to throw IllegalArgumentException.
        Uri unknown = Uri.withAppendedPath(DbContract.CONTENT_URI, "notes");
        for (ThrowingRunnable call : new ThrowingRunnable[]{
                () -> resolver.insert(todos, values("priority", 1)),
                () -> resolver.insert(tasks, values("priority", 1)),
                () -> resolver.update(todo, values("body", null), null, null),
                () -> resolver.update(tasks, values("name", null), null, null),
                () -> resolver.insert(todo, values("body", "again")),
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.update(unknown, values("body", "x"), null, null),
                () -> resolver.delete(unknown, null, null)}) {
            assertThrows(IllegalArgumentException.class, call);
        }
        assertEquals("report", first(todo, "body", null));
    }

    @Test
    public void anOlderDatabaseIsUpgradedStepByStepKeepingItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("todos.db"), null);
        old.execSQL("CREATE TABLE todos (_id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL, date DATE, "
                + "isdone INTEGER NOT NULL DEFAULT 0, priority INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("INSERT INTO todos (body) VALUES ('kept')");
        old.setVersion(3);
        old.close();

        SQLiteDatabase upgraded = new DbHelper(context).getReadableDatabase();
        assertEquals(9, upgraded.getVersion());
        try (Cursor cursor = upgraded.rawQuery("SELECT body, isfavorite, idparent, orrderitem FROM todos", null)) {
            cursor.moveToFirst();
            assertEquals("kept", cursor.getString(0));
            assertEquals(0, cursor.getInt(3));
        }
        // Closing the cursor at once is enough, because the query throws if the task table or any
        // of these columns is missing.
        upgraded.rawQuery("SELECT name, date, isdone, priority, orrdertask FROM task", null).close();
    }
}
