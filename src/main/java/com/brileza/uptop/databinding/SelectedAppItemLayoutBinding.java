/*
 * Wraps the selected-app item layout in typed view fields. Both inflate overloads inflate the
 * layout unattached, add it to the parent only when asked, and pass the root to bind. bind looks
 * up the image child and throws a NullPointerException naming the missing resource if it is
 * absent. The root card is exposed both as the root and as the image container field.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.card.MaterialCardView;

public final class SelectedAppItemLayoutBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView appImage;

    /**
     * Holds the same object as rootView, because bind casts the root itself rather than looking up
     * a child.
     */
    @NonNull
    public final MaterialCardView appImageContainer;

    private SelectedAppItemLayoutBinding(@NonNull MaterialCardView rootView,
            @NonNull ImageView appImage, @NonNull MaterialCardView appImageContainer) {
        this.rootView = rootView;
        this.appImage = appImage;
        this.appImageContainer = appImageContainer;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectedAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectedAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout root rather than the
        // parent, so bind always receives this layout's own root view.
        View root = inflater.inflate(R.layout.selected_app_item_layout, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectedAppItemLayoutBinding bind(@NonNull View rootView) {
        // Jumps to the error below with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.app_image;
            ImageView appImage = ViewBindings.findChildViewById(rootView, id);
            if (appImage == null) {
                break missingId;
            }

            // A root of another view type throws ClassCastException here and again in the
            // constructor call below.
            MaterialCardView appImageContainer = (MaterialCardView) rootView;

            return new SelectedAppItemLayoutBinding((MaterialCardView) rootView, appImage,
                    appImageContainer);
        }
        // id still holds the resource of the lookup that failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
