package com.melnelor.quicktodo.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.dialog.EditTaskDialog;
import com.melnelor.quicktodo.dialog.TaskEditListener;
import com.melnelor.quicktodo.model.Todo;

import java.util.ArrayList;
import java.util.Collections;

public class TodoAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    private Context context;
    private static final String TAG = TodoAdapter.class.getSimpleName();
    /**
     * This is a single dialog instance for every row, and each new view holder registers itself as
     * its listener.
     */
    final EditTaskDialog moreInfoFragment = new EditTaskDialog();
    /**
     * The list is kept by reference, so swaps and removals made here change the caller's list too.
     * Position i in this list is the row shown at adapter position i.
     */
    private ArrayList<Todo> items;
    /**
     * At most one player is kept, because playSound releases the old one before creating the next.
     */
    private MediaPlayer mediaPlayer;

    public TodoAdapter(ArrayList<Todo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    // Releases the previous player and prepares a new one for the given sound resource.
    private void playSound(int res) {
        // Releasing first frees the previous player's resources, even if it is still playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // MediaPlayer.create returns an already prepared player, so callers start it right after
        // this call.
        mediaPlayer = MediaPlayer.create(context, res);
    }

    // Redraws every row after the list was reloaded.
    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TodoViewHolder) holder, position);
    }

    public void bindItem(TodoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item moves one slot at a time so every item in between shifts by one. For example,
        // dragging from 1 to 3 in [A,B,C,D] swaps 1 and 2 to give [A,C,B,D], then swaps 2 and 3 to
        // give [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
                // The list swap happens first, so updateItemOrder sees both items already in their
                // new positions.
                updateItemOrder(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
                updateItemOrder(i, i - 1);
            }
        }
        // One move notification covers all the swaps, matching the single step ItemTouchHelper
        // reported.
        notifyItemMoved(fromPosition, toPosition);
    }

    // Exchanges the stored order of two items and saves both rows.
    private void updateItemOrder(int item1, int item2) {
        // Example: before the list swap, positions 1 and 2 held orders 5 and 6. Afterwards
        // position 1 holds order 6, and exchanging the values gives position 1 order 5 and
        // position 2 order 6, so the stored order keeps following list position.
        int tempOrder = items.get(item1).getOrderItem();
        int order = items.get(item2).getOrderItem();
        items.get(item1).setOrderItem(order);
        ContentValues values = new ContentValues();
        values.put("body", items.get(item1).getBody());
        values.put("date", items.get(item1).getDate());
        values.put("isdone", items.get(item1).getDone());
        values.put("priority", items.get(item1).getPriority());
        values.put("isfavorite", items.get(item1).getFavorite());
        values.put("orrderitem", items.get(item1).getOrderItem());

        long currentItemId = items.get(item1).getId();
        Uri currentItemUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, currentItemId);
        // A result of 0 means no row matched this id. That case is only logged, and the in-memory
        // order keeps its new value.
        int rowsUpdated = context.getContentResolver().update(currentItemUri, values, null, null);
        if (rowsUpdated == 0) {
            Log.d(TAG, "onClick: Update failed");
        } else {
            Log.d(TAG, "onClick: Update Successful");
            Log.d(TAG, "updateItemOrder: " + items.get(item1).getOrderItem());
        }

        // tempOrder was read before item1 changed, so item2 receives item1's old order.
        items.get(item2).setOrderItem(tempOrder);
        values = new ContentValues();
        values.put("body", items.get(item2).getBody());
        values.put("date", items.get(item2).getDate());
        values.put("isdone", items.get(item2).getDone());
        values.put("priority", items.get(item2).getPriority());
        values.put("isfavorite", items.get(item2).getFavorite());
        values.put("orrderitem", items.get(item2).getOrderItem());

        currentItemId = items.get(item2).getId();
        currentItemUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, currentItemId);
        rowsUpdated = context.getContentResolver().update(currentItemUri, values, null, null);
        if (rowsUpdated == 0) {
            Log.d(TAG, "onClick: Update failed");
        } else {
            Log.d(TAG, "onClick: Update Successful");
            Log.d(TAG, "updateItemOrder: " + items.get(item2).getOrderItem());
        }
    }

    public TodoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.list_item_todo, parent, false);
        return new TodoViewHolder(view);
    }

    @Override
    public void onItemDismiss(int position) {
        // The database delete has to run before items.remove, because it reads the id from the
        // item still at this position.
        deleteItemFromDatabase(position);
        items.remove(position);
        notifyItemRemoved(position);
        playSound(R.raw.swap);
        mediaPlayer.start();
    }

    /**
     * The row is deleted by id through its URI. A failure is only logged, and the caller removes
     * the item from the list either way.
     */
    private void deleteItemFromDatabase(int position) {
        long currentItemId = items.get(position).getId();
        Uri currentItemUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, currentItemId);
        int rowsDeleted = context.getContentResolver().delete(currentItemUri, null, null);
        if (rowsDeleted == 0) {
            Log.d(TAG, "onClick: Delete failed");
        } else {
            Log.d(TAG, "onClick: Delete Successful");
        }
    }

    public class TodoViewHolder extends RecyclerView.ViewHolder implements TaskEditListener {
        public CheckBox checkBox;
        public ImageView favoriteImage;
        private ImageView detailsImage;
        private ImageView dragImage;
        private CardView cardView;
        private String taskBody;

        public TodoViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            favoriteImage = view.findViewById(R.id.favorite_imageView);
            cardView = view.findViewById(R.id.card_view);
            dragImage = view.findViewById(R.id.drag_imageView);
            detailsImage = view.findViewById(R.id.details_todo_imageView);
            // This runs every time a holder is built, so the shared dialog is given this holder as
            // its listener.
            moreInfoFragment.setListener(this);
        }

        /**
         * Only the icon and the in-memory flag change here; the caller writes the row to the
         * database.
         */
        private void setFavorite(final Todo todo) {
            favoriteImage.setImageResource(R.drawable.ic_bookmark);
            todo.setFavorite(DbContract.Tables.NON_DEFAULT_VALUE);
        }

        private void clearFavorite(final Todo todo) {
            favoriteImage.setImageResource(R.drawable.ic_bookmark_outline);
            todo.setFavorite(DbContract.Tables.DEFAULT_VALUE);
        }

        private void showItemDone() {
            // OR adds the strike-through bit and keeps the other paint flags, and showItemNotDone
            // clears just that bit with AND NOT.
            checkBox.setPaintFlags(checkBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // getColor with a theme argument exists only from API 23. On older systems it throws
            // NoSuchMethodError, which is logged, and the text color stays as it was.
            try {
                checkBox.setTextColor(context.getResources().getColor(R.color.itemDone, null));
            } catch (NoSuchMethodError exception) {
                Log.d(TAG, "itemIsDone: " + exception);
            }
        }

        private void showItemNotDone() {
            checkBox.setPaintFlags(checkBox.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
            try {
                checkBox.setTextColor(context.getResources().getColor(R.color.itemNotDone, null));
            } catch (NoSuchMethodError exception) {
                Log.d(TAG, "itemIsDone: " + exception);
            }
        }

        public void bind(final Todo todo) {
            checkBox.setText(todo.getBody());
            checkBox.setChecked(DbContract.intToBool(todo.getDone()));
            // Priority 0 to 3 picks the tint of the details icon. Any other value leaves the tint
            // from an earlier bind of this recycled holder.
            switch (todo.getPriority()) {
                case 0: {
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.gray2));
                    break;
                }
                case 1: {
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.blue));
                    break;
                }
                case 2: {
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.orange3));
                    break;
                }
                case 3: {
                    detailsImage.setColorFilter(context.getResources().getColor(R.color.red));
                    break;
                }
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The done flag is read before it is updated, which picks the look and sound
                    // for the state being entered.
                    if (todo.getDone() == 0) {
                        showItemDone();
                        playSound(R.raw.switchon);
                        mediaPlayer.start();
                    } else {
                        showItemNotDone();
                        playSound(R.raw.switchoff);
                        mediaPlayer.start();
                    }
                    // The checkbox has already toggled when onClick runs, so its checked state
                    // becomes the stored done value.
                    todo.setDone(DbContract.boolToInt(checkBox.isChecked()));
                    // Unlike updateItemOrder, no order value is put into these values.
                    ContentValues values = new ContentValues();
                    values.put("body", todo.getBody());
                    values.put("date", todo.getDate());
                    values.put("isdone", todo.getDone());
                    values.put("priority", todo.getPriority());
                    values.put("isfavorite", todo.getFavorite());

                    long currentItemId = todo.getId();
                    Uri currentItemUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, currentItemId);
                    int rowsUpdated = context.getContentResolver().update(currentItemUri, values, null, null);
                    if (rowsUpdated == 0) {
                        Log.d(TAG, "onClick: Update failed");
                    } else {
                        Log.d(TAG, "onClick: Update Successful");
                    }
                }
            });

            detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAdded keeps the shared dialog from being shown again while it is already
                    // attached.
                    if (!moreInfoFragment.isAdded()) {
                        // The context passed to the adapter must be an Activity for this cast to
                        // succeed.
                        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                        Bundle args = new Bundle();
                        args.putLong("item_id", todo.getId());
                        args.putString("item_name", todo.getBody());
                        args.putInt("item_priority", todo.getPriority());
                        args.putString("item_date", todo.getDate());
                        moreInfoFragment.setArguments(args);
                        moreInfoFragment.show(fragmentManager, "TodoMoreInfoFragment");
                    }
                }
            });

            checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // A 100 ms vibration gives feedback for the long press.
                    vibrator.vibrate(100);
                    // Returning true consumes the long click, so no click event follows it.
                    return true;
                }
            });
            dragImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    return true;
                }
            });

            // The done look is restored on every bind, since a recycled holder may still show the
            // previous item's state.
            if (todo.getDone() == 1) {
                showItemDone();
            } else {
                showItemNotDone();
            }

            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches play the same sound; only the icon and the flag differ.
                    if (todo.getFavorite() == 0) {
                        setFavorite(todo);
                        playSound(R.raw.favorite);
                        mediaPlayer.start();
                    } else {
                        clearFavorite(todo);
                        playSound(R.raw.favorite);
                        mediaPlayer.start();
                    }
                    todo.setDone(DbContract.boolToInt(checkBox.isChecked()));
                    ContentValues values = new ContentValues();
                    values.put("body", todo.getBody());
                    values.put("date", todo.getDate());
                    values.put("isdone", todo.getDone());
                    values.put("priority", todo.getPriority());
                    values.put("isfavorite", todo.getFavorite());

                    long currentItemId = todo.getId();
                    Uri currentItemUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, currentItemId);
                    int rowsUpdated = context.getContentResolver().update(currentItemUri, values, null, null);
                    if (rowsUpdated == 0) {
                        Log.d(TAG, "onClick: Update failed");
                    } else {
                        Log.d(TAG, "onClick: Update Successful");
                    }
                }
            });

            if (todo.getFavorite() == 1) {
                setFavorite(todo);
            } else {
                clearFavorite(todo);
            }
        }

        @Override
        public void onTaskEdited(String taskBody, int radioButtonCheckId, long itemId) {
            this.taskBody = taskBody;

            // Maps the selected radio button to a priority level.
            int priority = 0;
            // A radio button id that matches no case keeps priority 0, which bind tints gray.
            switch (radioButtonCheckId) {
                case R.id.lowRadioButton: {
                    priority = 1;
                    break;
                }
                case R.id.mediumRadioButton: {
                    priority = 2;
                    break;
                }
                case R.id.HighRadioButton: {
                    priority = 3;
                    break;
                }
            }

            // Only body and priority are put, so done, favorite, date and order are not sent in
            // this update.
            ContentValues values = new ContentValues();
            values.put("body", taskBody);
            values.put("priority", priority);

            Log.d(TAG, "result: mCurrentTaskId: " + itemId);
            Uri taskUpdateUri = ContentUris.withAppendedId(DbContract.Tables.todosUri, itemId);
            int updateRows = context.getContentResolver().update(taskUpdateUri, values, null, null);
            if (updateRows == 0) {
                Log.d(TAG, "result: update failed");
            } else {
                Log.d(TAG, "result: update successful");
            }
            // The in-memory list is not changed here, so observers of this row URI are told that
            // the row changed.
            context.getContentResolver().notifyChange(taskUpdateUri, null);
        }
    }
}
