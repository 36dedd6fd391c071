/*
 * Shows the currently chosen profile picture. If the file at the given path exists, Glide loads
 * the image and the card gets a grey border. Otherwise any Glide request on the view is cleared,
 * and the view shows the transparent placeholder on a theme-colored background with a transparent
 * stroke.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brileza.uptop.R;
import com.brileza.uptop.helper.DrawableHelper;
import com.google.android.material.card.MaterialCardView;

import java.io.File;

public class SelectedProfileViewHolder extends ProfileViewHolder {

    private Context context;
    private ImageView selectedPicture;
    private MaterialCardView cardView;

    public SelectedProfileViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView,fragment);
        context = itemView.getContext();
        selectedPicture = itemView.findViewById(R.id.actual_picture);
        cardView = itemView.findViewById(R.id.card_view_container);

    }

    public void setImageFile(String filePath){

        // If the file at the path has been deleted, the placeholder branch runs instead of leaving
        // the earlier image in place.
        File file = new File(filePath);
        if(file.exists()){
            Glide.with(context)
                    .load(file)
                    .into(selectedPicture);
            setSelectedBorder();
        }else {
            // A load still running for this view would later overwrite the placeholder.
            Glide.with(context).clear(selectedPicture);
            setDefaultPicture();

        }
    }

    private void setDefaultPicture(){
        selectedPicture.setImageResource(R.drawable.layered_transparent);
        selectedPicture.setBackground(DrawableHelper.getThemeColorDrawable(context));
        cardView.setStrokeColor(Color.TRANSPARENT);
    }

    private void setSelectedBorder(){
        // The color is resolved through ResourcesCompat with a null theme, so it takes the value
        // defined in the resource rather than a themed attribute.
        int selectedStrokeColor = ResourcesCompat.getColor(context.getResources(),R.color.grey_300,null);
        cardView.setStrokeColor(selectedStrokeColor);
    }



}
