/*
 * Declares callbacks for moving, dismissing and dragging list items by position.
 */
package com.brileza.uptop.adapter;

public interface ItemTouchHelperAdapter{

    void onItemMove(int fromPosition, int toPosition);
    boolean isDraggablePosition(int position);

    void onItemDismiss(int position);

    void onItemMoveFinished();
}
