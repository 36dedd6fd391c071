/*
 * Backs a plain list of selected apps with no header, so each adapter position equals its list
 * index. appendItem stores a new item through RoomHelper, and both it and onItemMoveFinished send
 * the REFRESH_APPS broadcast, limited to this app's own package, so other parts of the app reload.
 * onItemDismiss deletes from the database without broadcasting. setItems replaces the list only
 * when its size or order of codes differs, and retrieveItems reloads it from the database
 * unconditionally.
 */
package com.brileza.uptop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.helper.RoomHelper;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.view_holder.SelectedAppsViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectedAppsAdapter extends RecyclerView.Adapter<SelectedAppsViewHolder> implements ItemTouchHelperAdapter {

    private List<AppItem> appItemList = null;
    private Fragment fragment;
    private final String TAG = "SelectedAppsAdapter";
    private Context context;
    private PackageManager packageManager;
    private RecyclerView recyclerView;

    /**
     * The context is taken from the fragment at construction. recyclerView is used only to scroll
     * to a newly appended item.
     */
    public SelectedAppsAdapter(Fragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.context = fragment.getContext();
        packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public SelectedAppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View holder = layoutInflater.inflate(R.layout.selected_app_item_layout, parent, false);
        return new SelectedAppsViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedAppsViewHolder selectedAppsViewHolder, int position) {
        AppItem appItem = appItemList.get(position);

        Drawable drawable;
        try {
            drawable = packageManager.getApplicationIcon(appItem.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            // If the fallback also returns null, the branch below shows the app's own icon
            // resource.
            drawable = Utility.getDrawable(fragment.getContext(), appItem.getPackageName());
        }
        if (drawable != null) {
            selectedAppsViewHolder.setDrawable(drawable);
        } else {
            selectedAppsViewHolder.setDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.app_icon, null));
        }

        // Passes the adapter itself, so the holder can call back into it.
        selectedAppsViewHolder.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return appItemList == null ? 0 : appItemList.size();
    }

    public void appendItem(AppItem appItem) {
        if (appItemList == null) {
            appItemList = new ArrayList<>();
        }

        // Duplicates are found by package name alone; a duplicate is dropped before any database
        // write or broadcast.
        Iterator<AppItem> iterator = appItemList.iterator();
        // skip addition of duplicate app items
        while (iterator.hasNext()) {
            AppItem compare = iterator.next();
            if (compare.getPackageName().equals(appItem.getPackageName())) {
                return;
            }
        }

        // The database write and broadcast happen before the in-memory list and view are updated.
        RoomHelper.INSTANCE.addAppItem(context, appItem);

        // notify others that the app list changed
        Intent refreshIntent = new Intent("com.brileza.uptop.REFRESH_APPS");
        refreshIntent.setPackage(context.getPackageName());
        context.sendBroadcast(refreshIntent);

        appItemList.add(appItem);
        // The new item is always last, so the list scrolls to the end.
        int position = appItemList.size() - 1;
        notifyItemInserted(position);
        recyclerView.smoothScrollToPosition(position);
    }

    public void setItems(List<AppItem> appItemList) {
        // Replaces the list when none is held yet or the sizes differ; otherwise it compares codes
        // index by index. For example, [5,7] against [7,5] differs at index 0 and is replaced,
        // while equal codes in equal order return without notifying even if other fields changed.
        if (this.appItemList == null || appItemList.size() != this.appItemList.size()) {
            this.appItemList = appItemList;
        } else {
            boolean changed = false;
            for (int i = 0; i < appItemList.size(); i++) {

                long appItemCode = appItemList.get(i).getCode();
                long compareCode = this.appItemList.get(i).getCode();
                if (appItemCode != compareCode) {
                    this.appItemList = appItemList;
                    changed = true;
                    break;
                }
            }
            // same items in the same order, nothing to refresh
            if (!changed) {
                return;
            }
        }
        notifyDataSetChanged();
        Log.i("setItems", "items changed");
    }

    /**
     * Replaces the list with whatever RoomHelper returns, skipping the comparison setItems does.
     */
    public void retrieveItems() {
        appItemList = RoomHelper.INSTANCE.getAppItems(context);
        notifyDataSetChanged();
    }

    @Override
    public boolean isDraggablePosition(int position) {
        // With no header here, every position can be dragged or swiped.
        return true;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Uses the same neighbour-swap move as SavedAppsAdapter, but positions are list indices
        // directly.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(appItemList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(appItemList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveFinished() {
        Log.i("ItemMoveFinished", "called");
        // Saves the final order once per drag, then broadcasts so other screens reload.
        RoomHelper.INSTANCE.saveAppItemsOrder(context, appItemList);

        // notify others that the app list changed
        Intent refreshIntent = new Intent("com.brileza.uptop.REFRESH_APPS");
        refreshIntent.setPackage(context.getPackageName());
        context.sendBroadcast(refreshIntent);
    }

    @Override
    public void onItemDismiss(int position) {
        AppItem appItem;
        try {
            // An out-of-range position returns silently, so nothing is removed or deleted.
            appItem = appItemList.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        notifyItemRemoved(position);
        appItemList.remove(position);
        // Rows after the removed one are rebound so they reflect their new positions.
        notifyItemRangeChanged(position, getItemCount());

        // remove it from db too
        RoomHelper.INSTANCE.deleteAppItem(context, appItem);
    }
}
