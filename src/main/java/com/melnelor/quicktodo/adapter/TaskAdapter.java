package com.melnelor.quicktodo.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.dialog.EditTaskDialog;
import com.melnelor.quicktodo.dialog.TaskEditListener;
import com.melnelor.quicktodo.model.Task;
import com.melnelor.quicktodo.ui.ToDoActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/*********************************************
 *    Adapter to provide view holders for the tasks items(list items)
 *    for every instance of the recycler view
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder>
        implements ItemTouchListener {
    private static final String TAG = TaskAdapter.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private ArrayList<Task> tasks;
    private Context context;
    private NumberFormat numberFormat = NumberFormat.getInstance(new Locale("ar"));
    /**
     * One dialog instance serves every row. Each holder that is constructed sets itself as the
     * listener and replaces the previous one, so edits are applied by the itemId the dialog
     * reports.
     */
    final EditTaskDialog moreInfoFragment = new EditTaskDialog();

    /**
     * A constructor
     */
    public TaskAdapter(ArrayList<Task> tasks, Context context) {
        this.tasks = tasks;
        this.context = context;
    }

    /*
     * Update the position of the tasks in the database when it is swapped with another item
     */
    private void swapTaskOrder(int from, int to) {
        // Create the first new ContentValues object
        // We want to update the position of the first object to be the
        // position of the second object and then update the
        // the db with the new order
        int fromOrder = tasks.get(from).getOrderTask();
        // Both order values are read before either is changed, then exchanged, and each row is
        // rewritten in full. Example: orders 4 at from and 7 at to become 7 and 4.
        int toOrder = tasks.get(to).getOrderTask();

        // The from row is written first. A failed update only shows in the log, and the list keeps
        // the exchanged values either way.
        tasks.get(from).setOrderTask(toOrder);

        // Create a ContentValue object to hold the info that should be update
        ContentValues values = new ContentValues();

        // Pull out the value from the tasks object
        values.put("name", tasks.get(from).getName());
        values.put("date", tasks.get(from).getDate());
        values.put("isdone", tasks.get(from).getDone());
        values.put("priority", tasks.get(from).getPriority());
        // All of these columns are rewritten from the in-memory Task, not only orrdertask.
        values.put("orrdertask", tasks.get(from).getOrderTask());

        // Grab the id of the current task
        long currentTaskId = tasks.get(from).getId();

        // Construct the URI for the specific row to update
        Uri updateUri = ContentUris.withAppendedId(DbContract.Tables.taskUri, currentTaskId);

        // Call getContentResolver() to perform the update to interact with the
        // content provider of this app
        int rowsUpdated = context.getContentResolver()
                .update(updateUri, values, null, null);
        if (rowsUpdated == 0) { // 0 means failed
            Log.d(TAG, "updateItemOrder: update failed");
        }
        else {
            Log.d(TAG, "updateItemOrder: update successful");
        }

        // fromOrder still holds the original order of from, read before the first write.
        tasks.get(to).setOrderTask(fromOrder);
        values = new ContentValues();

        // Pull out the value from the tasks object
        values.put("name", tasks.get(to).getName());
        values.put("date", tasks.get(to).getDate());
        values.put("isdone", tasks.get(to).getDone());
        values.put("priority", tasks.get(to).getPriority());
        values.put("orrdertask", tasks.get(to).getOrderTask());

        // Grab the id of the current task
        currentTaskId = tasks.get(to).getId();

        // Construct the URI for the specific row to update
        updateUri = ContentUris.withAppendedId(DbContract.Tables.taskUri, currentTaskId);

        // Call getContentResolver() to perform the update to interact with the
        // content provider of this app
        rowsUpdated = context.getContentResolver().update(updateUri, values, null, null);

        if (rowsUpdated == 0) { // 0 means failed
            Log.d(TAG, "updateItemOrder: update failed");
        }
        else {
            Log.d(TAG, "updateItemOrder: update successful");
        }

    }

    /**
     * Delete one row from the tasks table of the database
     */
    private void deleteTask(int position) {

        // Looks the id up by list position, so this must run before the Task leaves the list.
        long taskId = tasks.get(position).getId();

        // Construct the URI for the specific row to delete
        Uri deleteUri = ContentUris.withAppendedId(DbContract.Tables.taskUri, taskId);

        // Call getContentResolver() to perform the delete to interact with
        // the content provider of this app
        int rowsDeleted = context.getContentResolver().delete(deleteUri, "_id", null);
        // A result of 0 is only logged; the list removal in the dialog goes ahead anyway.
        if (rowsDeleted == 0) { // 0 means failed
            // If no rows were deleted, then the delete failed
            Log.d(TAG, "onClick: Delete failed");
        }
        else {
            Log.d(TAG, "deleteTask: Total deleted rows: " + rowsDeleted);
            Log.d(TAG, "onClick: Delete Successful");
        }
    }

    /**
     * Prepare a sound from the raw folder to be played
     *
     * @param soundId Sound id number from the raw folder
     */
    private void playSound(int soundId) {
        //check if the media player is currently in use
        if (mediaPlayer != null) {
            // Only one player is kept; the previous one is released before it is replaced.
            mediaPlayer.release();//release the mediaplayer to be used by a new file
            mediaPlayer = null;
        }

        mediaPlayer = MediaPlayer.create(context, soundId);
    }

    /**
     * Redraws every row after the list was reloaded.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public TaskAdapter.TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTaskViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TaskAdapter.TaskViewHolder viewHolder, int position) {
        bindTaskViewHolder(viewHolder, position);
    }

    public void bindTaskViewHolder(TaskViewHolder holder, int position) {

        //bind the data to this view holder
        holder.bind(tasks.get(position));

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Notify our adapter that an item was moved
     *
     * @param fromPosition Starting/Original position
     * @param toPosition New position where the object wants to be
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //To avoid changing the order when they're both moved up or down
        if (fromPosition < toPosition) {
            // A move across several positions is done as adjacent swaps, so order values follow
            // list positions. Example: A0 B1 C2 D3, moving B from 1 to 3, swaps B with C and then
            // with D, giving A0 C1 D2 B3. That is two row updates per step.
            for (int i = fromPosition; i < toPosition; i++) {
                // The list is swapped first, so swapTaskOrder reads the two Tasks at their new
                // positions. Because it only exchanges their order values, the outcome is the
                // same.
                Collections.swap(tasks, i, i + 1);
                swapTaskOrder(i, i + 1);
            }
        }
        else {
            // Moving up walks downward, swapping with the item above each time. Equal positions
            // run no swaps at all.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(tasks, i, i - 1);
                swapTaskOrder(i, i - 1);
            }
        }

        // Runs once with the original positions, after every swap has been stored.
        notifyItemMoved(fromPosition, toPosition);
    }

    //build this view holder and return it to the parent adapter job of creating views
    public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_task, parent, false);
        return new TaskAdapter.TaskViewHolder(view);
    }

    /**
     * A method from {@link ItemTouchListener} to notify this adapter that an item has been dismissed
     * after it was swiped away toward left or right
     *
     * @param position The position of the dismissed item
     */
    @Override
    public void onItemDismiss(int position) {

        // Items with these ids cannot be deleted
        if (tasks.get(position).getId() == -100
                || tasks.get(position).getId() == -200) {
            // Items with id -100 or -200 are never removed; only the toast is shown and the row is
            // redrawn.
            Toast.makeText(context, R.string.this_task_cannot_be_deleted, Toast.LENGTH_SHORT)
                    .show();

            notifyDataSetChanged();

        }
        else {
            // The dialog callbacks use the position as it was at the swipe. The row is deleted
            // only on the confirm button.
            final Task task = tasks.get(position);

            //Create a dialog that gets confirmation from the user whether to delete that task or not
            android.support.v7.app.AlertDialog.Builder builder =
                    new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.deletion)
                    .setMessage(context.getString(R.string.delete_task_space)
                            + " "
                            + tasks.get(position).getName())
                    .setPositiveButton(R.string.yess,
                            new DialogInterface.OnClickListener() {

                                // deleteTask must run before tasks.remove, since it looks the id
                                // up at position.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //delete the item that was swiped a way from the db
                                    deleteTask(position);

                                    //delete the item that swiped away from our list of tasks
                                    tasks.remove(position);

                                    //notify the adapter that an item has been removed
                                    notifyItemRemoved(position);

                                    // playSound the delete sound
                                    playSound(R.raw.swap);
                                    mediaPlayer.start();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                // Cancelling redraws the rows and leaves the row in both the
                                // list and the database.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //restore the tasks that was dismissed
                                    notifyDataSetChanged();
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // A button press also dismisses the dialog, so this redraw runs after confirm
                        // or cancel as well as on back or outside taps.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //restore the tasks that was dismissed
                            notifyDataSetChanged();
                        }
                    });

            builder.show();
        }
    }

    /**
     * Implements TaskEditListener so the shared dialog can report name and priority edits.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements TaskEditListener {
        //to units that appear in recyclerView
        public ImageView iconImage;
        public TextView nameText;
        public TextView countText;
        public ImageView detailsImage;

        public String taskName;

        /**
         * Each new holder registers itself on the shared dialog, replacing the holder that was set
         * before it.
         */
        public TaskViewHolder(View view) {
            super(view);

            iconImage = view.findViewById(R.id.task_imageView);
            nameText = view.findViewById(R.id.task_textView_main_screen);
            countText = view.findViewById(R.id.undone_task_textView_number);
            detailsImage = view.findViewById(R.id.details_task_imageView);

            //Set the listener of editing the name of a task from its dialog
            moreInfoFragment.setListener(this);

        }

        /**
         * The tasks activity receives this task's id and name as the extras task_id_number and
         * task_name.
         */
        private void openDetails(Task task) {
            //open an activity that shows the todo items that has a parent of this task
            Intent openTasksActivityIntent = new Intent(
                    context,
                    ToDoActivity.class
            );

            openTasksActivityIntent.putExtra(
                    "task_id_number",
                    task.getId()
            );

            openTasksActivityIntent.putExtra(
                    "task_name",
                    task.getName()
            );

            // Start the activity
            context.startActivity(openTasksActivityIntent);
        }

        public void bind(final Task task) {

            // Check the rank of the task and adjust the icon image accordingly
            switch (task.getRank()) {

                // Ranks 1 to 4 get tab icons and bold names. Rank 0 gets the drag icon and any
                // other rank a list icon, both with the regular typeface.
                case 0: //regular task
                    //set the image icon to a drag indicator image
                    iconImage.setImageResource(R.drawable.ic_drag);
                    nameText.setTypeface(Typeface.DEFAULT);

                    break;

                case 1: //The active tab icon
                    iconImage.setImageResource(R.drawable.ic_active_todos_toolbar);

                    // Make the text bold
                    nameText.setTypeface(Typeface.DEFAULT_BOLD);
                    break;

                case 2: //The favorites tab icon
                    iconImage.setImageResource(R.drawable.ic_bookmark);

                    // Make the text bold
                    nameText.setTypeface(Typeface.DEFAULT_BOLD);
                    break;

                case 3: //The Today tab icon
                    iconImage.setImageResource(R.drawable.ic_today);

                    // Make the text bold
                    nameText.setTypeface(Typeface.DEFAULT_BOLD);
                    break;

                case 4: //The Week tab icon
                    iconImage.setImageResource(R.drawable.ic_week);

                    // Make the text bold
                    nameText.setTypeface(Typeface.DEFAULT_BOLD);
                    break;

                default:
                    iconImage.setImageResource(R.drawable.ic_format_list_bulleted);
                    nameText.setTypeface(Typeface.DEFAULT);
                    break;
            }


            //To update the count of number of undone items
            //Grab the id of the current task
            long taskId = task.getId();

            //create a cursor that gets the count of the number of 'undone' items with this
            //task's ID
            String[] projection = new String[] {
                    "count(*) as count"
            };

            String selection =
                    "isdone == 0 AND idparent == "
                            + taskId;

            //the URI used for the todoCursor
            Uri todoCursorUri = DbContract.Tables.todosUri;

            //create a new cursor that holds the current
            //todos items that have this task ID as a parentID
            Cursor todoCursor = context.getContentResolver().query
                    (
                            todoCursorUri,
                            projection,
                            selection,
                            null,
                            null
                    );

            // With a null cursor the count text is not set here.
            if (todoCursor != null) {

                //move the cursor to the first row
                todoCursor.moveToFirst();

                //check if the count is not 0
                if (todoCursor.getInt(0) != 0) {
                    //get the count and display it to the user
                    int count = todoCursor.getInt(0);
                    // %d formats with the default locale, so the digits follow the device
                    // language.
                    String formatted = String.format("%d", count);

                    //set the text view count to the count of number of todo items in this table
                    countText.setText(formatted);
                }
                else {
                    // A count of zero shows the string resource instead of a formatted number.
                    countText.setText(R.string.zero);
                }
                todoCursor.close();
            }

            // Get the task from the current list item and
            //display it's name in the task's name text view
            nameText.setText(task.getName());

            // Set the color of the popup menu icon
            // according to the priority of this task
            switch (task.getPriority()) {
                // Priorities 0 to 3 tint the details icon gray, blue, orange and red. Other values
                // keep the current tint.
                case 0:
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.gray2));
                    break;

                //low
                case 1:
                    detailsImage.setColorFilter(
                            context.getResources().getColor(R.color.blue)
                    );

                    break;

                //Medium
                case 2:
                    detailsImage.setColorFilter(
                            context.getResources().getColor(R.color.orange3)
                    );
                    break;

                //high
                case 3:
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.red));

                    break;
            }

            //Create and set a listener on the name of the task so when it is clicked,
            //the individual tasks of that particular project is displayed
            nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetails(task);

                }
            });

            //set same listener to open the tasks activity when the
            // count Text View is clicked
            countText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetails(task);
                }
            });

            //set same listener to open the tasks activity when the
            // icon image is clicked
            iconImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetails(task);
                }
            });

            // Now, set listener whenever the details image gets clicked
            detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared fragment is shown only while it is not added, so a second tap
                    // while it is open is ignored.
                    if (!moreInfoFragment.isAdded()) {

                        //get the Fragment manager
                        FragmentManager taskMoreInfoFragmentManager =
                                ((Activity) context).getFragmentManager();

                        // Package the id and name of these items
                        // so the instance of the fragment will have access when showing up
                        Bundle idName = new Bundle();

                        // The arguments are replaced on every show, so the one dialog instance
                        // always describes the tapped task.
                        idName.putLong(
                                "item_id",
                                task.getId()
                        );

                        idName.putString(
                                "item_name",
                                task.getName()
                        );

                        idName.putInt(
                                "item_priority",
                                task.getPriority()
                        );

                        idName.putString(
                                "item_date",
                                task.getDate()
                        );

                        //add the arguments to the instance of this fragment
                        moreInfoFragment.setArguments(idName);

                        moreInfoFragment.show(
                                taskMoreInfoFragmentManager,
                                "TaskMoreInfoFragment"
                        );
                    }
                }
            });


            // Add a long click listener onto the name of the task
            // so when the user long clicks, it vibrates
            nameText.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long click, so openDetails does not also run.
                @Override
                public boolean onLongClick(View v) {
                    //get the vibrator
                    Vibrator vibrator = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);

                    //vibrate for 100 milliseconds
                    vibrator.vibrate(100);

                    return true;
                }
            });

            //Add a long click listener onto the icon
            // so when the user long clicks, it vibrates
            iconImage.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long click, so openDetails does not also run.
                @Override
                public boolean onLongClick(View v) {
                    //get the vibrator
                    Vibrator vibrator = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);

                    //vibrate for 100 milliseconds
                    vibrator.vibrate(100);

                    return true;
                }
            });
        }

        /**
         * newPriorityId is a radio button view id, and any id other than low, medium or High
         * leaves priority 0. Only name and priority are written, to the row given by itemId rather
         * than to this holder's task.
         */
        @Override
        public void onTaskEdited(String newName, int newPriorityId, long itemId) {

            int newPriority = 0;

            // Stored on whichever holder is currently the dialog's listener.
            taskName = newName;

            // Use Switch Statement to set the priority depending
            // on which button was clicked in the instance of this fragment
            switch (newPriorityId) {
                case R.id.lowRadioButton:
                    newPriority = 1;
                    break;
                case R.id.mediumRadioButton:
                    newPriority = 2;
                    break;
                case R.id.HighRadioButton:
                    newPriority = 3;
                    break;
            }

            // Create a ContentValue object to hold the info that should be update
            ContentValues values = new ContentValues();

            // Make our ContentValues
            values.put("name", newName);
            values.put("priority", newPriority);

            Log.d(TAG, "result: mCurrentTaskId: " + itemId);
            // Construct the URI for the specific row to update
            Uri updateUri = ContentUris.withAppendedId(
                    DbContract.Tables.taskUri, itemId
            );

            // Call getContentResolver() to perform the update to interact with
            // the content provider of this app
            int rowsUpdated = context.getContentResolver().update(updateUri,
                    values,
                    null,
                    null
            );
            // A failed update is only logged; the change is still announced below.
            if (rowsUpdated == 0) { // 0 means failed
                // If no rows were updated, then the update failed
                Log.d(TAG, "result: update failed");
            }
            else {
                Log.d(TAG, "result: update successful");
            }

            // Observers of this task's URI are told of a change even when no row was updated.
            context.getContentResolver().notifyChange(updateUri, null);
        }
    }
}
