/*
 * Receives row dismissals and row moves, both given as adapter positions.
 */
package com.melnelor.quicktodo.adapter;

public interface ItemTouchListener {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
