package com.melnelor.quicktodo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.database.DbProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: rows put in through the provider, and the screen's own parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected ContentResolver resolver;

    @Before
    public void setUpHost() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Loaders run at once on this thread; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Any data source gets a 60000 ms duration and no preparation delay, so players the
        // screens create can prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Clearing the active network makes the screens' connectivity check see no connection, so
     * tests call this before the step that checks it.
     */
    protected static void offline() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Returns the new row's id, parsed from the last segment of the URI the provider returns; the
     * fixed date string is what the detail dialogs are expected to show back.
     */
    protected long task(String name, int priority, int order) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("date", "01-02-2026 10:00:00");
        values.put("priority", priority);
        values.put("orrdertask", order);
        return Long.parseLong(resolver.insert(DbContract.Tables.taskUri, values).getLastPathSegment());
    }

    /**
     * The arguments are the parent task id, the body, the done and favourite flags as 0 or 1, and
     * the order within the task.
     */
    protected long todo(long parent, String body, int done, int favorite, int order) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        values.put("date", "01-02-2026 10:00:00");
        values.put("isdone", done);
        values.put("isfavorite", favorite);
        values.put("idparent", parent);
        values.put("orrderitem", order);
        return Long.parseLong(resolver.insert(DbContract.Tables.todosUri, values).getLastPathSegment());
    }

    /** The value of a column in the table's row with this id, or null when the row is gone. */
    protected String value(Uri table, long id, String column) {
        try (Cursor cursor = resolver.query(table, new String[]{column}, "_id = ?", new String[]{String.valueOf(id)}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Counts the rows matching the raw selection; a null selection counts the whole table.
     */
    protected int count(Uri uri, String selection) {
        try (Cursor cursor = resolver.query(uri, new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** The provider, keeping each cursor that it hands out. */
    public static class KeepingProvider extends DbProvider {
        /**
         * The cursors are only collected here, never closed, so stillOpen reports exactly what the
         * screens left open.
         */
        private final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }

        public long stillOpen() {
            return cursors.stream().filter(cursor -> !cursor.isClosed()).count();
        }
    }

    /**
     * Building the provider under the contract's authority routes that authority to this instance,
     * so call it before inserting rows or starting a screen if every query is to be counted.
     */
    protected static KeepingProvider keepCursors() {
        return Robolectric.buildContentProvider(KeepingProvider.class).create(DbContract.CONTENT_AUTHORITY).get();
    }

    /**
     * setup runs create, start and resume, and idle then delivers loader results, so the returned
     * activity already shows its rows.
     */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The second pass runs work that was posted while the first pass ran.
     */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A RecyclerView creates and binds view holders only during layout, so it is measured and laid
     * out at a fixed 1080 by 1920 pixels on each call; a position outside the laid-out rows yields
     * null.
     */
    protected static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    protected static <V extends View> V row(RecyclerView list, int position, int id) {
        return holder(list, position).itemView.findViewById(id);
    }

    /** The ItemTouchHelper callback that the activity attached to the list. */
    protected static ItemTouchHelper.Callback touch(RecyclerView list) throws Exception {
        // Reads ItemTouchHelper's private callback field by name, assuming the helper is the
        // list's first item decoration; the cast fails if another decoration comes first.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
    }

    protected static void swipe(RecyclerView list, int position) throws Exception {
        // Calls the callback as if the row had been swiped toward the start edge, skipping the
        // touch events and animation that a real swipe needs.
        touch(list).onSwiped(holder(list, position), ItemTouchHelper.START);
        idle();
    }

    protected static void drag(RecyclerView list, int from, int to) throws Exception {
        // Asks the callback to move row from onto row to; each screen decides whether to swap the
        // stored orders or refuse.
        touch(list).onMove(list, holder(list, from), holder(list, to));
        idle();
    }

    protected static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
