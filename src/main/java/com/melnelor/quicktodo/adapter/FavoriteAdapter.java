package com.melnelor.quicktodo.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.model.Todo;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>
        implements ItemTouchListener {
    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private Context context;
    private ArrayList<Todo> favorites;

    private FavoriteAdapter owner;

    /**
     * A constructor
     *
     * @param items An ArrayList of ToDo objects
     * @param contextOuter A Context object
     */
    public FavoriteAdapter(ArrayList<Todo> items, Context contextOuter,
                           FavoriteAdapter thisFavoriteAdapter) {
        favorites = items;
        context = contextOuter;
        owner = thisFavoriteAdapter;
    }

    /**
     * Delete one row from the 'todos' table of the database
     *
     */
    private void deleteTodo(int position) {

        // Looks the id up by list position, so this must run before the item is removed from
        // favorites.
        long todoId = favorites.get(position).getId();

        // Construct the URI for the specific row to delete
        Uri deleteUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, todoId);

        // Call getContentResolver() to perform the delete to interact with
        // the content provider of this app
        int rowsDeleted = context.getContentResolver().delete(deleteUri, null, null);
        // The result is only logged; onItemDismiss removes the item from the list either way.
        if (rowsDeleted == 0) { // 0 means failed
            // If no rows were deleted, then the delete failed
            Log.d(TAG, "onClick: Delete failed");
        } else {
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
            // Only one player is kept. The previous one is released before a new one replaces it,
            // so repeated taps don't pile up players.
            mediaPlayer.release();//release the mediaplayer to be used by a new file
            mediaPlayer = null;
        }

        // Every caller calls start() on the new player right after this returns.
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
        return favorites.size();
    }

    @Override
    public FavoriteAdapter.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FavoriteAdapter.FavoriteViewHolder viewHolder, int position) {
        bindFavoriteViewHolder(viewHolder, position);
    }

    public void bindFavoriteViewHolder(FavoriteViewHolder holder, int position) {

        //bind the data for this view holder
        holder.bind(favorites.get(position));

    }

    /**
     * Notify our adapter that an item was moved
     *
     * @param fromPosition Starting/Original position
     * @param toPosition New position where the object wants to be
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Favorites cannot be reordered here. The move is only answered with a message, and both
        // the list and the database stay as they were.
        Toast.makeText(context, R.string.cannot_arrange_order_here, Toast.LENGTH_SHORT)
                .show();
    }


    public FavoriteAdapter.FavoriteViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fav_and_active, parent, false);

        return new FavoriteAdapter.FavoriteViewHolder(view);
    }

    /**
     * A method from {@link ItemTouchListener} to notify this adapter that an item has been dismissed
     * after it was swiped away toward left or right
     *
     * @param position The position of the dismissed item
     */
    @Override
    public void onItemDismiss(int position) {

        //delete the item that was swiped a away from the db
        deleteTodo(position);

        //delete the item that swiped away from our list of tasks
        favorites.remove(position);
        //notify the adapter that an item has been removed
        notifyItemRemoved(position);
        // playSound the delete sound
        playSound(R.raw.swap);
        // Plays once the row is gone from the database and the item from the list.
        mediaPlayer.start();
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        //to units that appear in recyclerView
        public CheckBox checkBox;
        public ImageView favoriteImage;

        public TextView parentToDoText;

        public FavoriteViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.checkBox);
            favoriteImage = view.findViewById(R.id.favorite_imageView);
            parentToDoText = view.findViewById(R.id.parentToDoTextView);
        }

        private void markFavorite(Todo todo) {
            favoriteImage.setImageResource(R.drawable.ic_bookmark);
            todo.setFavorite(DbContract.Tables.NON_DEFAULT_VALUE);
        }

        private void unmarkFavorite(Todo todo) {
            favoriteImage.setImageResource(R.drawable.ic_bookmark_outline);
            todo.setFavorite(DbContract.Tables.DEFAULT_VALUE);
        }

        /**
         * Strikes through and grays the checkbox text. Where the platform lacks the themed
         * getColor overload, NoSuchMethodError is caught and logged, and the text color stays as
         * it was.
         */
        private void markDone() {
            //give it the strikeTrough effect
            checkBox.setPaintFlags(checkBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //set text color to gray to give it a dull appearance
            try {
                checkBox.setTextColor(context.getResources().getColor(R.color.gray2, null));
            }
            catch (NoSuchMethodError nsme) {
                Log.d(TAG, "itemIsDone: " + nsme);
            }
        }

        /**
         * Clears only the strike-through bit and keeps the other paint flags, then restores the
         * normal color with the same fallback.
         */
        private void markNotDone() {
            checkBox.setPaintFlags(checkBox.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            try {
                checkBox.setTextColor(context.getResources()
                        .getColor(R.color.itemNotDone, null));
            }
            catch (NoSuchMethodError nsme) {
                Log.d(TAG, "itemIsDone: " + nsme);
            }
        }

        public void bind(final Todo todo) {

            final long parentId = todo.getParentId();

            // Columns of the parent task's row
            String[] projection = new String[] {
                    "_id",
                    "name",
                    "date",
                    "isdone",
                    "priority",
                    "orrdertask"

            };
            // Selects the parent row from the tasks table by its _id.
            String selection =
                    "_id = " + parentId;

            Cursor cursor = context.getContentResolver()
                    .query(DbContract.Tables.taskUri,
                            projection,
                            selection,
                            null,
                            null
                    );

            // When the parent row is missing, nothing below is bound. Body text, check state,
            // colors and listeners are all set only in the else branch.
            if (cursor == null || cursor.getCount() < 1) {
                Log.d(TAG, "onLoadFinished: "
                        + "Cursor is null or there is less than 1 row in the cursor");
            }
            else {

                // Only the first row of the result is read.
                cursor.moveToFirst();

                // Take out task name and priority from the cursor to show to the user
                String taskName = cursor.getString
                        (cursor.getColumnIndex("name"));

                int priority = cursor.getInt
                        (cursor.getColumnIndex("priority"));

                parentToDoText.setText(taskName);

                // Priorities 0 to 3 map to gray, blue, orange and red. Any other value leaves the
                // parent text color unchanged.
                switch (priority) {
                    case 0:
                        parentToDoText.setTextColor(
                                context.getResources().getColor(R.color.gray2)
                        );
                        break;

                    case 1:
                        parentToDoText.setTextColor(
                                context.getResources().getColor(R.color.blue)
                        );
                        break;

                    case 2:
                        parentToDoText.setTextColor(
                                context.getResources().getColor(R.color.orange3)
                        );
                        break;

                    case 3:
                        parentToDoText.setTextColor(
                                context.getResources().getColor(R.color.red)
                        );
                        break;

                    default:

                        break;
                }

                checkBox.setText(todo.getBody()); // set the name of the task

                //set checked to represent the state of whether
                // the task is done or not
                checkBox.setChecked(DbContract.intToBool(todo.getDone()));

                // Create a new Listener to listen for clicks on the checkbox,
                // so we can change the is done status of the task if it is done or not
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Check to see if icon were marked or unmarked by the use and
                        // change the color and style of the text accordingly
                        if (todo.getDone() == 0) {
                            //Task checkbox has been marked

                            markDone();

                            // playSound the switch on sound
                            playSound(R.raw.switchon);
                            mediaPlayer.start();

                        }
                        else {//Task checkbox has been Unmarked

                            markNotDone();

                            // playSound the switch off sound
                            playSound(R.raw.switchoff);
                            mediaPlayer.start();
                        }

                        //Get the current status of the checkbox to represent
                        // the new state of the task
                        //and store the new state on the ToDo object
                        todo.setDone(DbContract.boolToInt(checkBox.isChecked()));

                        // Create a ContentValue object to hold the info that should be update
                        ContentValues values = new ContentValues();

                        // Make our ContentValues
                        values.put("body", todo.getBody());
                        values.put("date", todo.getDate());
                        values.put("isdone", todo.getDone());
                        values.put("priority", todo.getPriority());
                        values.put(
                                "isfavorite", todo.getFavorite()
                        );

                        // Grab the id of the current task
                        long currentTaskId = todo.getId();

                        // Construct the URI for the specific row to update
                        Uri updateUri = ContentUris.withAppendedId(
                                DbContract.Tables.todosUri, currentTaskId
                        );

                        // Call getContentResolver() to perform the update to interact with the
                        // content provider of this app
                        int rowsUpdated = context.getContentResolver().update(
                                updateUri,
                                values,
                                null,
                                null
                        );
                        if (rowsUpdated == 0) { // 0 means failed
                            // If no rows were updated, then the update failed
                            Log.d(TAG, "onClick: Update failed");
                        }
                        else {
                            Log.d(TAG, "onClick: Update Successful");
                        }

                        // Uri notification to cause this item to change, depending on whether
                        // This task is favorite and undone
                        Uri uriNotification = ContentUris.withAppendedId(
                                DbContract.Tables.todosUri, parentId
                        );

                        context.getContentResolver().notifyChange(uriNotification, null);
                    }
                });

                // Add a vibration when the user long clicks the checkbox
                checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //get the vibrator
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);

                        //vibrate for 100 milliseconds
                        vibrator.vibrate(100);
                        // Returning true consumes the long click, so no regular click follows it.
                        return true;
                    }
                });

                // Check if the checkbox is checked or not to set it's
                // state accordingly in the view
                if (todo.getDone() == 1) {
                    // The checkbox is checked
                    markDone();
                }
                else {
                    // Any done value other than 1 is shown as not done.
                    markNotDone();
                }


                // Create and set a listener to listen for clicks on the
                // icon image that represents whether the task is favorite or not
                favoriteImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (todo.getFavorite() == 0) {
                            //image has just been marked
                            markFavorite(todo);

                            // playSound the favorite sound
                            playSound(R.raw.favorite);
                            mediaPlayer.start();
                        }
                        else {//ic_bookmark_outline image has just being unmarked
                            unmarkFavorite(todo);

                            // playSound the favorite sound
                            playSound(R.raw.favorite);
                            mediaPlayer.start();
                        }

                        //Maintain and update the current state of the checkbox
                        // to reflect the new state of this task
                        todo.setDone(DbContract.boolToInt(checkBox.isChecked()));

                        // Create a ContentValue object to hold the info that should be update
                        ContentValues values = new ContentValues();

                        // Make our ContentValues
                        values.put("body", todo.getBody());
                        // isdone is taken from the checkbox just above, so the row matches what is
                        // on screen.
                        values.put("date", todo.getDate());
                        values.put("isdone", todo.getDone());
                        values.put("priority", todo.getPriority());
                        values.put(
                                "isfavorite", todo.getFavorite()
                        );

                        // Grab the id of the current task
                        long currentTaskId = todo.getId();

                        // Construct the URI for the specific row to update
                        Uri updateUri = ContentUris.withAppendedId(
                                DbContract.Tables.todosUri, currentTaskId
                        );

                        // Call getContentResolver() to perform the
                        // update to interact with the content provider of this app
                        int rowsUpdated = context.getContentResolver().update(
                                updateUri,
                                values,
                                null,
                                null
                        );
                        if (rowsUpdated == 0) { // 0 means failed
                            // If no rows were updated, then the update failed
                            Log.d(TAG, "onClick: Update failed");
                        }
                        else {
                            Log.d(TAG, "onClick: Update Successful");
                        }

                        // Uri notification to cause this item to change, depending on whether
                        // This task is favorite and undone
                        Uri uriNotification = ContentUris.withAppendedId(
                                DbContract.Tables.todosUri, parentId
                        );

                        context.getContentResolver().notifyChange(uriNotification, null);
                    }
                });

                // Check if this task is marked favorite and set the
                // icon image to match it's current state
                if (todo.getFavorite() == 1) {
                    //tasks's ic_bookmark_outline icon has been marked
                    markFavorite(todo);
                }
                else {
                    //tasks's ic_bookmark_outline icon has not been marked
                    unmarkFavorite(todo);
                }

                // Finally,
                // set the color of the text according to the
                // priority of this task
                switch (todo.getPriority()) {
                    // This runs after markDone or markNotDone. For priorities 1 to 3 the priority
                    // color replaces the gray or not-done color, while priority 0 and other values
                    // keep it.
                    case 1:
                        try {
                            checkBox.setTextColor(
                                    context.getResources().getColor(R.color.blue, null)
                            );
                        }
                        catch (NoSuchMethodError nsme) {
                            Log.d(TAG, nsme.toString());
                        }

                        break;

                    case 2:
                        try {
                            checkBox.setTextColor(
                                    context.getResources().getColor(R.color.orange3, null)
                            );
                        }
                        catch (NoSuchMethodError nsme) {
                            Log.d(TAG, nsme.toString());
                        }

                        break;

                    case 3:
                        try {
                            checkBox.setTextColor(
                                    context.getResources().getColor(R.color.red, null)
                            );
                        }
                        catch (NoSuchMethodError nsme) {
                            Log.d(TAG, nsme.toString());
                        }

                        break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
