/*
 * Makes a profile grid cell into an "add" tile. The shared picture view shows a padded plus icon,
 * and a click opens the hosting fragment's image picker.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brileza.uptop.R;
import com.brileza.uptop.fragment.ProfileSelectFragment;

public class AddProfileViewHolder extends ProfileViewHolder {

    private Context context;
    private ImageView addPicture;
    private Fragment fragment;

    public AddProfileViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView,fragment);
        this.fragment = fragment;
        context = itemView.getContext();
        addPicture = itemView.findViewById(R.id.actual_picture);
        addPicture.setImageResource(R.drawable.round_add_24);
        addPicture.setPadding(30,30,30,30);

    }

    public ImageView getAddPicture() {
        return addPicture;
    }

    /**
     * Each click casts the fragment, so the holder must be built with a ProfileSelectFragment, or
     * the click throws ClassCastException.
     */
    public void setOnClickListener(){
        addPicture.setOnClickListener(view -> {
            ((ProfileSelectFragment)fragment).onSelectImageClick();
        });
    }

}
