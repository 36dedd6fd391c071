/*
 * Binds one app entry inside a folder popup: its icon, its title, and either a themed surface
 * color or a custom background drawable behind the icon. The two-argument constructor also keeps
 * the FolderPaletteView, so a click can launch the app and then dismiss that palette. The title
 * color is read from the theme once, at construction.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.helper.ThemeModeHelper;
import com.brileza.uptop.palette_view.FolderPaletteView;
import com.brileza.uptop.task_dto.FolderViewUpdateTaskDTO;
import com.brileza.uptop.util.Utility;

public class FolderAppsViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView appImage;
    private ImageView appImageBackground;
    private TextView appTitle;
    private CardView appImageFrame;
    private ConstraintLayout appContainer;
    private FolderPaletteView folderPaletteView;

    public FolderAppsViewHolder(@NonNull View itemView){
        super(itemView);
        context = itemView.getContext();
        appImageFrame = itemView.findViewById(R.id.app_image_frame);
        appImageBackground = itemView.findViewById(R.id.app_image_background);
        appImage = itemView.findViewById(R.id.app_image);
        appTitle = itemView.findViewById(R.id.app_title);
        appContainer = itemView.findViewById(R.id.app_container);

        appTitle.setTextColor(ThemeModeHelper.getWidgetFolderTextColor(itemView.getContext()));

    }

    /**
     * The one-argument constructor leaves folderPaletteView null, so setOnClickListener is meant
     * for holders built here; otherwise a click on a real app dereferences null.
     */
    public FolderAppsViewHolder(@NonNull View itemView, FolderPaletteView folderPaletteView) {
        this(itemView);
        this.folderPaletteView = folderPaletteView;
    }

    public void setAppImage(Drawable drawable){
        appImage.setImageDrawable(drawable);
    }

    /**
     * Reverses setBackgroundDrawable by clearing the image background and restoring the themed
     * card color, so a recycled holder does not keep the previous item's custom background.
     */
    public void resetBackgroundDrawable(){
        appImageBackground.setBackground(null);
        appImageFrame.setCardBackgroundColor(ThemeModeHelper.getWidgetFolderItemSurfaceColor(this.context));
    }

    public void setBackgroundDrawable(int drawableCode){
        // The card is made transparent so that only the given drawable resource shows behind the
        // icon, with no card color mixed in.
        appImageFrame.setCardBackgroundColor(Color.TRANSPARENT);
        appImageBackground.setBackgroundResource(drawableCode);
    }
    public void setAppTitle(String title){
        appTitle.setText(title);
    }

    public void setOnClickListener(AppItem appItem){
        appContainer.setOnClickListener(view -> {

            String packageName = appItem.getPackageName();
            // The real-app check runs before the launch. Only when it is true is the folder
            // palette removed afterwards; otherwise the palette stays open.
            boolean isRealApp = Utility.checkIfRealApp(packageName,context);
            Utility.launchAppFromPackage(packageName, context, new FolderViewUpdateTaskDTO(this));
            if(isRealApp){
                folderPaletteView.removeView();
            }
        });
    }



}
