/*
 * Feeds a RecyclerView with the app entries of a folder, and always ends the list with an extra
 * "extra:add_app" entry. setItems copies the given list and appends that entry. onBindViewHolder
 * loads each entry's installed app icon, or uses Utility.setPaletteDrawable when the package is
 * not installed, then sets the title and click handling. checkImages asks for a rebind of every
 * "extra:" entry.
 */
package com.brileza.uptop.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.palette_view.FolderPaletteView;
import com.brileza.uptop.task_dto.FolderViewUpdateTaskDTO;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.view_holder.FolderAppsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppItem> appItemList = null;
    private FolderPaletteView folderPaletteView;
    private PackageManager packageManager;
    private Context context;

    public FolderAppsAdapter(Context context, FolderPaletteView folderPaletteView) {
        this.context = context;
        this.folderPaletteView = folderPaletteView;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_app_item_layout,
                        parent, false);
        return new FolderAppsViewHolder(v, folderPaletteView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AppItem appItem = appItemList.get(position);
        FolderAppsViewHolder folderAppsViewHolder = (FolderAppsViewHolder) holder;
        // Holders are recycled, so the dotted frame given to the add entry must be cleared before
        // another entry reuses this holder.
        folderAppsViewHolder.resetBackgroundDrawable();
        try {
            Drawable drawable = packageManager.getApplicationIcon(appItem.getPackageName());
            folderAppsViewHolder.setAppImage(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("NameNotFound", String.valueOf(position));
            Utility.setPaletteDrawable(context, appItem.getPackageName(),
                    new FolderViewUpdateTaskDTO(folderAppsViewHolder));

            if (appItem.getPackageName().contains("add_app")) {
                folderAppsViewHolder.setBackgroundDrawable(R.drawable.app_frame_dotted);
            }
        }

        folderAppsViewHolder.setAppTitle(Utility.getTitle(context, appItem.getPackageName()));
        folderAppsViewHolder.setOnClickListener(appItem);
    }

    @Override
    public int getItemCount() {
        return (appItemList == null) ? 0 : appItemList.size();
    }

    public void setItems(List<AppItem> items) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter
        // until setItems runs again.
        appItemList = new ArrayList<>(items);
        appItemList.add(new AppItem("extra:add_app"));
        Log.d("FolderAppsAdapter", "setItems called");
        notifyDataSetChanged();
    }

    public void checkImages(){
        // The loop reads appItemList directly, so setItems must have been called before
        // checkImages.
        for(int i = 0; i< appItemList.size(); i++){
            AppItem item = appItemList.get(i);
            if(item.getPackageName().contains("extra:")){
                notifyItemChanged(i);
            }
        }
    }
}
