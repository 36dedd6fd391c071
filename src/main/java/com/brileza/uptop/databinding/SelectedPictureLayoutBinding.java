/*
 * Wraps the selected-picture layout in typed view fields. The inflate overloads inflate the layout
 * unattached, optionally add it to a parent, and call bind. bind looks up the picture and its card
 * container in turn and builds the binding only when both exist. If either is absent, it throws a
 * NullPointerException naming the first missing id.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;
import com.google.android.material.card.MaterialCardView;

public final class SelectedPictureLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView actualPicture;

    @NonNull
    public final MaterialCardView cardViewContainer;

    private SelectedPictureLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView actualPicture, @NonNull MaterialCardView cardViewContainer) {
        this.rootView = rootView;
        this.actualPicture = actualPicture;
        this.cardViewContainer = cardViewContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectedPictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectedPictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the returned view the layout root, which is what bind expects;
        // attaching to the parent is done separately below.
        View root = inflater.inflate(R.layout.selected_picture_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectedPictureLayoutBinding bind(@NonNull View rootView) {
        // Jumps to the error below with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.actual_picture;
            ImageView actualPicture = ViewBindings.findChildViewById(rootView, id);
            if (actualPicture == null) {
                break missingId;
            }

            // id is reassigned before each lookup, so a failure here reports this container
            // instead of the picture.
            id = R.id.card_view_container;
            MaterialCardView cardViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardViewContainer == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
            return new SelectedPictureLayoutBinding((RelativeLayout) rootView, actualPicture,
                    cardViewContainer);
        }
        // Reached only through a break out of the labelled block, with id set to the child that
        // was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
