/*
 * Base holder for a picture cell in the profile selection grid. It looks up the actual_picture
 * image and keeps a selected flag for the adapter. A tap stores the picture's code and image path
 * in SettingsHelper as the current profile, and a long press opens the hosting fragment's profile
 * popup. Subclasses reuse the constructor's lookup and override the listeners or the flag.
 */
package com.brileza.uptop.view_holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.ProfilePicture;
import com.brileza.uptop.fragment.ProfileSelectFragment;
import com.brileza.uptop.helper.SettingsHelper;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    private ImageView actualPicture;
    private boolean selected;
    private Context context;
    private Fragment fragment;


    public ProfileViewHolder(@NonNull View itemView,Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        actualPicture = itemView.findViewById(R.id.actual_picture);
        context = itemView.getContext();

    }

    public ImageView getActualPicture() {
        return actualPicture;
    }

    public boolean getSelected(){
        return selected;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public void setOnClickListener(ProfilePicture profilePicture){
        actualPicture.setOnClickListener(view -> {
            SettingsHelper.putLong(context,"profile_id",profilePicture.getCode());
            SettingsHelper.putString(context,"profile_path",profilePicture.getImagePath());
            Log.d("ProfileImage","clicked");
        });
    }
    /**
     * Returning true marks the long press as consumed, so the plain click listener does not also
     * fire and overwrite the stored profile.
     */
    public void setOnLongClickListener(ProfilePicture profilePicture){
        actualPicture.setOnLongClickListener(view -> {
            Log.d("ProfileImage","longClicked");
            ((ProfileSelectFragment)fragment).openProfilePopup(profilePicture);
            return true;
        });
    }
}
