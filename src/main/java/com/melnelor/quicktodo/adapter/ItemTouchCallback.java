/*
 * Turns RecyclerView touch gestures into list edits: a long press drags rows up or down, and a
 * horizontal swipe in either direction dismisses them. Each gesture is passed to the
 * ItemTouchListener as adapter positions, one position for a dismiss and a source and target for a
 * move.
 */
package com.melnelor.quicktodo.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener itemListener;

    public ItemTouchCallback(ItemTouchListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // This is called for each position the dragged row crosses. Returning true tells
        // ItemTouchHelper the move was applied, so it keeps tracking the drag from the new
        // position.
        itemListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
