/*
 * Lets list items be dragged in all four directions, with swiping disabled, and hands each step to
 * the adapter. getMovementFlags keeps items at non-draggable positions from being picked up, and
 * onMove refuses to drop onto such positions. clearView reports the end of each drag through
 * onItemMoveFinished.
 */
package com.brileza.uptop.touch_helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.adapter.ItemTouchHelperAdapter;

/**
 * Long-press drag in a grid, handed to the adapter; only its draggable positions move.
 */
public class DragAndReorderTouchHelper extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public DragAndReorderTouchHelper(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A flags value of 0 keeps this item from being picked up at all.
        if (!adapter.isDraggablePosition(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so no swipe gesture is offered.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Refusing the target keeps draggable items from trading places with fixed ones.
        if (!adapter.isDraggablePosition(target.getAdapterPosition())) {
            return false;
        }
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view's drawing state before the adapter is told.
        super.clearView(recyclerView, viewHolder);
        adapter.onItemMoveFinished();
    }
}
