package com.melnelor.quicktodo.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteActivityTest extends ScreenTest {

    private FavoriteActivity activity;
    private RecyclerView list;

    /**
     * Each call starts a new activity, so the fields point at the screen opened last; the extra's
     * value picks which list it shows.
     */
    private void open(String type) {
        activity = start(FavoriteActivity.class, new Intent().putExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT", type));
        list = activity.findViewById(R.id.my_recycler_view);
    }

    private String body(int position) {
        return ((CheckBox) row(list, position, R.id.checkBox)).getText().toString();
    }

    @Test
    public void favouritesListsEveryTasksFavouritesUnderTheirTintedTaskName() {
        // The cursor-keeping provider is registered before any row is written, so every later
        // query passes through it and the final count covers the whole life of the screen.
        KeepingProvider provider = keepCursors();
        long work = task("Work", 2, 1);
        long home = task("Home", 0, 2);
        // After the body come the done flag, the favourite flag and the order: report and dishes
        // are favourites, mail is not, and dishes is listed even though it is done.
        todo(work, "report", 0, 1, 1);
        todo(work, "mail", 0, 0, 2);
        todo(home, "dishes", 1, 1, 3);
        open("favorite_activity");

        assertEquals(activity.getString(R.string.favorite), activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // Two rows: dishes, with order 3, comes before report, with order 1, and report's parent
        // label shows Work tinted orange3 for that task's priority of 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("dishes", body(0));
        TextView parent = row(list, 1, R.id.parentToDoTextView);
        assertEquals("Work", parent.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.orange3), parent.getCurrentTextColor());
        // Each row closes its parent-task cursor: only the loader's stays open.
        assertEquals(1, provider.stillOpen());
    }

    @Test
    public void undoneListsEveryTasksUndoneTodos() {
        // Only report and dishes are undone; mail is done and must be left out.
        long work = task("Work", 0, 1);
        long home = task("Home", 0, 2);
        todo(work, "report", 0, 0, 1);
        todo(work, "mail", 1, 1, 2);
        todo(home, "dishes", 0, 0, 3);
        open("active_activity");

        assertEquals(activity.getString(R.string.undone), activity.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("dishes", body(0));
        assertEquals("report", body(1));
    }

    @Test
    public void eachListHasItsOwnEmptyState() {
        open("favorite_activity");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(R.drawable.ic_empty_state_favorite,
                shadowOf(((ImageView) activity.findViewById(R.id.empty_state_imageview)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.empty_state_favorite_header),
                ((TextView) activity.findViewById(R.id.empty_header_textview)).getText().toString());

        open("active_activity");
        assertEquals(R.drawable.ic_empty_state_undone,
                shadowOf(((ImageView) activity.findViewById(R.id.empty_state_imageview)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.empty_state_undone_todos_sub_header),
                ((TextView) activity.findViewById(R.id.sub_empty_header_textview)).getText().toString());
    }

    @Test
    public void doneAndUnbookmarkedTodosAreStoredAndLeaveTheirLists() {
        long work = task("Work", 0, 1);
        long report = todo(work, "report", 0, 1, 1);
        long mail = todo(work, "mail", 0, 1, 2);
        open("active_activity");
        // In the undone list, mail (order 2) is row 0 and report is row 1, so this click checks
        // report off, and after idling the list reloads without it.
        row(list, 1, R.id.checkBox).performClick();
        idle();
        assertEquals("1", value(DbContract.Tables.todosUri, report, "isdone"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("mail", body(0));

        open("favorite_activity");
        row(list, 0, R.id.favorite_imageView).performClick();
        idle();
        assertEquals("0", value(DbContract.Tables.todosUri, mail, "isfavorite"));
        assertEquals("0", value(DbContract.Tables.todosUri, mail, "isdone"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("report", body(0));
    }

    @Test
    public void swipeDeletesAndDragOnlyToasts() throws Exception {
        long work = task("Work", 0, 1);
        long report = todo(work, "report", 0, 1, 1);
        long mail = todo(work, "mail", 0, 1, 2);
        open("favorite_activity");
        // Reordering is refused on this screen: the toast appears, and mail keeps both its stored
        // order of 2 and its place at the top.
        drag(list, 0, 1);
        assertEquals(activity.getString(R.string.cannot_arrange_order_here), ShadowToast.getTextOfLatestToast());
        assertEquals("2", value(DbContract.Tables.todosUri, mail, "orrderitem"));
        assertEquals("mail", body(0));

        // Swiping row 0 deletes mail outright, and report's stored order stays at 1 instead of
        // being renumbered.
        swipe(list, 0);
        assertEquals(0, count(DbContract.Tables.todosUri, "_id = " + mail));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", value(DbContract.Tables.todosUri, report, "orrderitem"));
    }

    @Test
    public void theBannerLoadsAfterAStartWithRowsAndShowsOnlyOnceLoaded() {
        todo(task("Work", 0, 1), "report", 0, 1, 1);
        open("favorite_activity");
        AdView banner = activity.findViewById(R.id.adView);
        // The banner request comes after the start, so the looper is advanced half a second; the
        // ad layout stays gone until the listener reports a loaded ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(banner.isLoading());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
    }
}
