/*
 * Shows the "no custom picture" choice in the profile grid: a transparent layered image over a
 * theme-colored background, with the card's own background and stroke removed. A click stores the
 * default profile id and an empty path through SettingsHelper, so code that reads those settings
 * falls back to the default.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brileza.uptop.R;
import com.brileza.uptop.helper.DrawableHelper;
import com.brileza.uptop.helper.SettingsHelper;
import com.google.android.material.card.MaterialCardView;

public class DefaultProfileViewHolder extends ProfileViewHolder {

    /**
     * This flag shadows the parent's private flag, and getSelected and setSelected are overridden
     * so this subclass reads and writes only its own copy.
     */
    private boolean selected;
    private Context context;
    private ImageView defaultPicture;
    private MaterialCardView cardView;

    public DefaultProfileViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView,fragment);
        context = itemView.getContext();
        defaultPicture = itemView.findViewById(R.id.actual_picture);
        cardView = itemView.findViewById(R.id.card_view_container);
        // Padding is set to zero so the theme background fills the whole cell, unlike the 30-pixel
        // inset on the add tile.
        defaultPicture.setPadding(0,0,0,0);
        defaultPicture.setImageResource(R.drawable.layered_transparent);
        defaultPicture.setBackground(DrawableHelper.getThemeColorDrawable(context));
        cardView.setBackground(null);
        cardView.setStrokeWidth(0);

    }


    @Override
    public boolean getSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOnClickListener(){
        defaultPicture.setOnClickListener(view -> {
            SettingsHelper.putLong(context,"profile_id",SettingsHelper.DEFAULT_PROFILE_ID);
            SettingsHelper.putString(context,"profile_path","");
            Log.d("Default",SettingsHelper.getString(context,"profile_path",""));
        });
    }

}
