/*
 * Binds one saved app in the main list by setting its icon and title. A tap on either the outer
 * card or the inner container opens the hosting fragment's app information popup for that item.
 * The fragment must be a MainFragment, because each click casts to it.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.fragment.MainFragment;
import com.google.android.material.card.MaterialCardView;

public class SavedAppsViewHolder extends RecyclerView.ViewHolder {

    private ImageView appImage;
    private TextView appTitle;
    private View itemView;
    private Context context;
    private MaterialCardView container;
    private ConstraintLayout appContainer;
    private Fragment fragment;

    public SavedAppsViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        appImage = itemView.findViewById(R.id.app_image);
        container = itemView.findViewById(R.id.app_card_view);
        appTitle = itemView.findViewById(R.id.app_title);
        appContainer = itemView.findViewById(R.id.app_container);
        this.context = itemView.getContext();
    }

    public void setDrawable(Drawable drawable){
        appImage.setImageDrawable(drawable);
    }
    public void setTitle(String title){
        appTitle.setText(title);
    }

    public ConstraintLayout getAppContainer() {
        return appContainer;
    }

    /**
     * Both views get the same action, so a tap anywhere on the cell opens the popup. Calling this
     * again on a recycled holder replaces both listeners with ones bound to the new item.
     */
    public void setOnClickListener(AppItem appItem){
        container.setOnClickListener(view -> {
            ((MainFragment)fragment).showAppInformationPopup(appItem);

        });

        appContainer.setOnClickListener(view -> {
            ((MainFragment)fragment).showAppInformationPopup(appItem);

        });
    }

}
