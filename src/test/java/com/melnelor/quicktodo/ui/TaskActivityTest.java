/*
 * Exercises TaskActivity, the list of tasks. The tests cover ordering, undone counts and priority
 * tint, the add and details dialogs, swipe-to-delete with confirmation, drag reordering, menu
 * actions and the interstitial ad. Each test seeds tasks through ScreenTest before open starts the
 * screen, then reads the list through forced layout and checks stored values through the provider.
 * Dialogs are found by their fragment tags, and started activities are read back from the shadow
 * instead of being launched.
 */
package com.melnelor.quicktodo.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskActivityTest extends ScreenTest {

    private TaskActivity activity;
    private RecyclerView list;

    /**
     * Starts a new activity instance each time, so reopening after a change shows what a fresh
     * load reads from the database.
     */
    private void open() {
        activity = start(TaskActivity.class, new Intent());
        list = activity.findViewById(R.id.my_recycler_view_main_screen);
    }

    private String name(int position) {
        return ((TextView) row(list, position, R.id.task_textView_main_screen)).getText().toString();
    }

    /**
     * Resolves a color resource so the tint expectations follow the app's palette.
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void listsTasksNewestOrderFirstWithUndoneCountAndPriorityTint() {
        KeepingProvider provider = keepCursors();
        long work = task("Work", 3, 1);
        task("Home", 0, 2);
        todo(work, "a", 0, 0, 1);
        todo(work, "b", 0, 0, 2);
        todo(work, "c", 1, 0, 3);
        open();

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Home", name(0));
        assertEquals(activity.getString(R.string.zero), ((TextView) row(list, 0, R.id.undone_task_textView_number)).getText().toString());
        // Priority 0 tints the details icon gray2 with SRC_ATOP, and the filters are compared by
        // equality, so the expected one is built with the same color and mode.
        assertEquals(new PorterDuffColorFilter(color(R.color.gray2), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(list, 0, R.id.details_task_imageView)).getColorFilter());
        assertEquals("Work", name(1));
        assertEquals("2", ((TextView) row(list, 1, R.id.undone_task_textView_number)).getText().toString());
        assertEquals(new PorterDuffColorFilter(color(R.color.red), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(list, 1, R.id.details_task_imageView)).getColorFilter());
        // Each row closes its count cursor: only the loader's stays open.
        assertEquals(1, provider.stillOpen());
    }

    @Test
    public void showsTheEmptyLayoutWithoutTasks() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        // Without tasks the list is made invisible rather than gone while the empty layout shows.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    /**
     * Clicking the floating button shows the add dialog, and idling lets the fragment transaction
     * run before the dialog is looked up by its tag.
     */
    private Dialog addDialog() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        return dialog(activity, "AddNewTaskDialog").getDialog();
    }

    @Test
    public void addsATaskFromTheDialogOnePastTheLargestOrder() {
        // The existing task has order 7, so the new one must get 8: one past the largest order,
        // not one past the row count.
        task("Old", 0, 7);
        open();
        Dialog dialog = addDialog();
        ((EditText) dialog.findViewById(R.id.task_name_input_editText)).setText("New");
        dialog.findViewById(R.id.add_task_button).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("New", name(0));
        row(list, 0, R.id.task_textView_main_screen).performClick();
        long id = shadowOf(activity).getNextStartedActivity().getLongExtra("task_id_number", -1);
        assertEquals("New", value(DbContract.Tables.taskUri, id, "name"));
        assertEquals("8", value(DbContract.Tables.taskUri, id, "orrdertask"));
    }

    @Test
    public void addsATaskByTheKeyboardsDoneAndNothingForAnEmptyNameOrCancel() {
        open();
        Dialog dialog = addDialog();
        EditText name = dialog.findViewById(R.id.task_name_input_editText);
        name.setText("Typed");
        // The keyboard's done action submits the dialog the same way the add button does.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(1, count(DbContract.Tables.taskUri, "name = 'Typed'"));

        // Submitting with an empty name and then cancelling both add nothing, so the table keeps
        // only Typed.
        dialog = addDialog();
        dialog.findViewById(R.id.add_task_button).performClick();
        idle();
        dialog = addDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, count(DbContract.Tables.taskUri, null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingNameCountOrIconOpensTheTodos() {
        long id = task("Trip", 0, 1);
        open();
        // All three views start the same screen with the id and name as extras, and each iteration
        // consumes one started intent.
        for (int view : new int[]{R.id.task_textView_main_screen, R.id.undone_task_textView_number, R.id.task_imageView}) {
            row(list, 0, view).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ToDoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(id, intent.getLongExtra("task_id_number", -1));
            assertEquals("Trip", intent.getStringExtra("task_name"));
        }
    }

    @Test
    public void editsNameAndPriorityFromTheDetailsDialog() {
        // Stored priority 1 shows as the low button, and choosing High stores 3.
        long id = task("Draft", 1, 1);
        open();
        row(list, 0, R.id.details_task_imageView).performClick();
        idle();
        Dialog dialog = dialog(activity, "TaskMoreInfoFragment").getDialog();
        EditText name = dialog.findViewById(R.id.name_editText);
        assertEquals("Draft", name.getText().toString());
        assertTrue(((RadioButton) dialog.findViewById(R.id.lowRadioButton)).isChecked());
        assertEquals("01-02-2026 10:00:00", ((TextView) dialog.findViewById(R.id.created_on_textView)).getText().toString());

        name.setText("Final");
        ((RadioButton) dialog.findViewById(R.id.HighRadioButton)).setChecked(true);
        dialog.findViewById(R.id.save_button).performClick();
        idle();

        // After saving, the row shows the new name and the red tint of priority 3 without
        // reopening the screen.
        assertEquals("3", value(DbContract.Tables.taskUri, id, "priority"));
        assertEquals("Final", name(0));
        assertEquals(new PorterDuffColorFilter(color(R.color.red), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(list, 0, R.id.details_task_imageView)).getColorFilter());
    }

    /**
     * Swiping a deletable task opens a confirmation AlertDialog, returned here as the latest
     * dialog.
     */
    private AlertDialog swipeFirst() throws Exception {
        swipe(list, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void swipeAndYesDeletesTheTaskWithItsTodos() throws Exception {
        long id = task("Gone", 0, 1);
        todo(id, "x", 0, 0, 1);
        open();
        AlertDialog confirm = swipeFirst();
        assertTrue(confirm.isShowing());
        // The message must end with a space and the task's name, whatever text the string resource
        // puts before it.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().endsWith(" Gone"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, count(DbContract.Tables.taskUri, null));
        assertEquals(0, count(DbContract.Tables.todosUri, null));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void cancelOrBackKeepsTheSwipedTask() throws Exception {
        task("Stay", 0, 1);
        open();
        // The negative button and back each dismiss the dialog and keep the task, and the second
        // swipe can only find it because the list still holds the row.
        swipeFirst().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        swipeFirst().onBackPressed();
        idle();
        assertEquals(1, count(DbContract.Tables.taskUri, null));
        assertEquals("Stay", name(0));
    }

    @Test
    public void theFixedTasksCannotBeDeleted() throws Exception {
        ContentValues values = new ContentValues();
        // An id of -100 makes this one of the fixed tasks: swiping it shows a toast instead of a
        // confirmation dialog, and the task stays stored.
        values.put("_id", -100);
        values.put("name", "Fixed");
        resolver.insert(DbContract.Tables.taskUri, values);
        open();
        swipe(list, 0);
        assertEquals(activity.getString(R.string.this_task_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, count(DbContract.Tables.taskUri, null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void dragExchangesTheStoredOrder() throws Exception {
        // Low has order 1 and High order 2, so High is row 0; dragging it onto row 1 swaps the two
        // stored orders, and a reopened screen lists Low first.
        long low = task("Low", 0, 1);
        long high = task("High", 0, 2);
        open();
        drag(list, 0, 1);
        assertEquals("1", value(DbContract.Tables.taskUri, high, "orrdertask"));
        assertEquals("2", value(DbContract.Tables.taskUri, low, "orrdertask"));
        open();
        assertEquals("Low", name(0));
        assertEquals("High", name(1));
    }

    @Test
    public void menuOpensTheListsSharesAndLinks() {
        open();
        // While activities are checked, starting an intent that nothing resolves throws, so only
        // the screens inside the app are opened here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.fav_action);
        assertEquals("favorite_activity", shadowOf(activity).getNextStartedActivity().getStringExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT"));
        shadowOf(activity).clickMenuItem(R.id.active_action);
        assertEquals("active_activity", shadowOf(activity).getNextStartedActivity().getStringExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT"));

        // With checking off, the share chooser and the two link intents are recorded even though
        // nothing handles them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.sharing_app_name)));
        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // With no app to take the links, both are only logged.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
    }

    @Test
    public void theAddDialogLoadsAnInterstitialOnlyWithANetwork() throws Exception {
        open();
        addDialog().findViewById(R.id.cancel_button).performClick();
        idle();
        // The screen keeps its interstitial in a private field; after a first dialog is cancelled,
        // it is loading with the interstitial unit id string.
        InterstitialAd online = (InterstitialAd) field(activity, "interstitialAd");
        assertTrue(online.isLoading());
        assertEquals(activity.getString(R.string.banner_ad_unit_id_interstitial_id), online.getAdUnitId());

        // With no network the dialog still opens and adds the task, but the interstitial held in
        // the field is neither loading nor loaded, and no activity starts after the add.
        offline();
        Dialog dialog = addDialog();
        InterstitialAd offline = (InterstitialAd) field(activity, "interstitialAd");
        assertFalse(offline.isLoading());
        ((EditText) dialog.findViewById(R.id.task_name_input_editText)).setText("Offline");
        dialog.findViewById(R.id.add_task_button).performClick();
        idle();
        assertFalse(offline.isLoaded());
        assertEquals(1, count(DbContract.Tables.taskUri, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
