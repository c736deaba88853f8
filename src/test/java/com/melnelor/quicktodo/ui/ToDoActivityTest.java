package com.melnelor.quicktodo.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.view.CustomEditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToDoActivityTest extends ScreenTest {

    private long taskId;
    private ToDoActivity activity;
    private RecyclerView list;

    private void open(String name) {
        activity = start(ToDoActivity.class, new Intent().putExtra("task_id_number", taskId).putExtra("task_name", name));
        list = activity.findViewById(R.id.my_recycler_view);
    }

    private CheckBox box(int position) {
        return row(list, position, R.id.checkBox);
    }

    private void assertSoundPlayed() throws Exception {
        // Reads the adapter's private mediaPlayer field and requires that the latest action left
        // it started.
        MediaPlayer player = (MediaPlayer) field(list.getAdapter(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void listsOnlyThisTasksTodosHighestOrderFirstUnderItsName() {
        taskId = task("Shop", 0, 1);
        long other = task("Other", 0, 2);
        todo(taskId, "bread", 0, 0, 1);
        todo(taskId, "milk", 0, 0, 2);
        todo(other, "elsewhere", 0, 0, 3);
        open("Shop");

        assertEquals("Shop", activity.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("milk", box(0).getText().toString());
        assertEquals("bread", box(1).getText().toString());

        // One past the Other task's id matches no task, so the screen shows its empty layout with
        // the list invisible.
        taskId = other + 1;
        open("Empty");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void theBackArrowLeadsToTheTasks() {
        taskId = task("Shop", 0, 1);
        open("Shop");
        assertEquals(TaskActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
    }

    @Test
    public void addsATodoByTheImageOnePastTheLargestOrderAndNothingWhenEmpty() {
        taskId = task("Shop", 0, 1);
        todo(taskId, "old", 0, 0, 4);
        open("Shop");
        EditText field = activity.findViewById(R.id.editText_addNewTodo);
        // This first click, with the field still empty, adds nothing, so only one new row appears,
        // and the field is cleared after the add.
        activity.findViewById(R.id.button_add_new_todo).performClick();
        field.setText("eggs");
        activity.findViewById(R.id.button_add_new_todo).performClick();
        idle();

        assertEquals("", field.getText().toString());
        assertEquals(2, count(DbContract.Tables.todosUri, null));
        assertEquals(1, count(DbContract.Tables.todosUri, "body = 'eggs' AND orrderitem = 5 AND idparent = " + taskId));
        assertEquals("eggs", box(0).getText().toString());
    }

    @Test
    public void typedKeysReachTheFieldAndEnterAdds() {
        taskId = task("Shop", 0, 1);
        open("Shop");
        EditText field = activity.findViewById(R.id.editText_addNewTodo);
        field.setText("milk");
        field.setSelection(4);
        for (int key : new int[]{KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_ENTER}) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        idle();
        assertEquals(1, count(DbContract.Tables.todosUri, "body = 'mils'"));
        assertEquals("mils", box(0).getText().toString());
    }

    @Test
    public void theCheckboxMarksDoneAndNotDone() throws Exception {
        taskId = task("Shop", 0, 1);
        long id = todo(taskId, "milk", 0, 0, 1);
        open("Shop");
        box(0).performClick();
        // Checking strikes the text through, switches it to itemDone and stores 1; unchecking
        // clears the flag, returns to itemNotDone and stores 0, and each click plays the sound.
        assertTrue((box(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(activity.getResources().getColor(R.color.itemDone), box(0).getCurrentTextColor());
        assertEquals("1", value(DbContract.Tables.todosUri, id, "isdone"));
        assertSoundPlayed();

        box(0).performClick();
        assertEquals(0, box(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(activity.getResources().getColor(R.color.itemNotDone), box(0).getCurrentTextColor());
        assertEquals("0", value(DbContract.Tables.todosUri, id, "isdone"));
        assertSoundPlayed();
    }

    @Test
    public void theBookmarkTogglesFavorite() throws Exception {
        taskId = task("Shop", 0, 1);
        long id = todo(taskId, "milk", 0, 0, 1);
        open("Shop");
        ImageView bookmark = row(list, 0, R.id.favorite_imageView);
        // The outline drawable means not a favourite, and each click swaps the drawable and the
        // stored flag together.
        assertEquals(R.drawable.ic_bookmark_outline, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        bookmark.performClick();
        assertEquals(R.drawable.ic_bookmark, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals("1", value(DbContract.Tables.todosUri, id, "isfavorite"));
        assertSoundPlayed();
        bookmark.performClick();
        assertEquals(R.drawable.ic_bookmark_outline, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals("0", value(DbContract.Tables.todosUri, id, "isfavorite"));
    }

    @Test
    public void editsBodyAndPriorityFromTheDetailsDialog() {
        taskId = task("Shop", 0, 1);
        long id = todo(taskId, "milk", 0, 0, 1);
        open("Shop");
        row(list, 0, R.id.details_todo_imageView).performClick();
        idle();
        android.app.Dialog dialog = dialog(activity, "TodoMoreInfoFragment").getDialog();
        EditText body = dialog.findViewById(R.id.name_editText);
        assertEquals("milk", body.getText().toString());
        // Priority 0 shows as the none button; choosing medium stores 2, and the row shows the new
        // body right away.
        assertTrue(((RadioButton) dialog.findViewById(R.id.noneRadioButton)).isChecked());
        assertEquals("01-02-2026 10:00:00", ((TextView) dialog.findViewById(R.id.created_on_textView)).getText().toString());
        body.setText("oat milk");
        ((RadioButton) dialog.findViewById(R.id.mediumRadioButton)).setChecked(true);
        dialog.findViewById(R.id.save_button).performClick();
        idle();

        assertEquals("2", value(DbContract.Tables.todosUri, id, "priority"));
        assertEquals("oat milk", box(0).getText().toString());
    }

    @Test
    public void swipeDeletesTheTodo() throws Exception {
        taskId = task("Shop", 0, 1);
        todo(taskId, "bread", 0, 0, 1);
        todo(taskId, "milk", 0, 0, 2);
        open("Shop");
        // Row 0 is milk, the higher order, so swiping it leaves bread alone in both the table and
        // the list.
        swipe(list, 0);
        assertEquals(1, count(DbContract.Tables.todosUri, null));
        assertEquals(0, count(DbContract.Tables.todosUri, "body = 'milk'"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertSoundPlayed();
    }

    @Test
    public void dragExchangesTheStoredOrder() throws Exception {
        taskId = task("Shop", 0, 1);
        long bread = todo(taskId, "bread", 0, 0, 1);
        long milk = todo(taskId, "milk", 0, 0, 2);
        open("Shop");
        // milk, with order 2, is row 0; the drag swaps the two stored orders, so a fresh screen
        // lists bread first.
        drag(list, 0, 1);
        assertEquals("1", value(DbContract.Tables.todosUri, milk, "orrderitem"));
        assertEquals("2", value(DbContract.Tables.todosUri, bread, "orrderitem"));
        open("Shop");
        assertEquals("bread", box(0).getText().toString());
    }

    @Test
    public void sharesTheListOrToastsWhenEmpty() {
        taskId = task("Shop", 0, 1);
        open("Shop");
        shadowOf(activity).clickMenuItem(R.id.action_settings_share_todo);
        assertEquals(activity.getString(R.string.you_can_not_share_empty_list), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        todo(taskId, "bread", 1, 0, 1);
        todo(taskId, "milk", 0, 0, 2);
        open("Shop");
        shadowOf(activity).clickMenuItem(R.id.action_settings_share_todo);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Shop\n\n☐ milk\n☑ bread\n\n\n"
                + activity.getString(R.string.sharing_app_name)));
    }

    @Test
    public void backHidesTheKeyboardAndClearsFocus() {
        taskId = task("Shop", 0, 1);
        // Touch mode is set before the activity starts; outside touch mode a cleared field could
        // regain focus as the first focusable view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        open("Shop");
        CustomEditText field = activity.findViewById(R.id.editText_addNewTodo);
        field.requestFocus();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        // Back is delivered through onKeyPreIme, which the custom field handles by hiding the soft
        // input and dropping focus.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(field.isFocused());
    }

    @Test
    public void theBannerLoadsAfterAStartWithRowsAndShowsOnlyOnceLoaded() throws Exception {
        taskId = task("Shop", 0, 1);
        todo(taskId, "milk", 0, 0, 1);
        open("Shop");
        AdView banner = activity.findViewById(R.id.adView);
        View adLayout = activity.findViewById(R.id.ad_layout);
        // The banner is not requested during startup, only after the half-second delay, and the ad
        // layout stays gone until the listener reports a loaded ad.
        assertFalse(banner.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(banner.isLoading());
        assertEquals(View.GONE, adLayout.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        swipe(list, 0);
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    @Test
    public void noBannerIsRequestedOfflineOrForAnEmptyList() {
        taskId = task("Shop", 0, 1);
        open("Shop");
        // An empty list requests no banner, even after the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(((AdView) activity.findViewById(R.id.adView)).isLoading());

        todo(taskId, "milk", 0, 0, 1);
        // Going offline before opening means no banner is requested and no listener is attached.
        offline();
        open("Shop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertNull(((AdView) activity.findViewById(R.id.adView)).getAdListener());
    }
}
