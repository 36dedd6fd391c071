/*
 * Wraps the side folder panel layout in typed view fields: a folder list, a settings button, and
 * the root constraint layout. The inflate overloads inflate the layout without attaching,
 * optionally add it to a parent, and pass the root to bind. bind looks up the list and the button
 * in order and throws a NullPointerException naming the first one missing. The list container
 * field reuses the root view rather than a separate child.
 */
package com.brileza.uptop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileza.uptop.R;

public final class SideFolderViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView folderList;

    /**
     * Refers to the same object as rootView, since bind assigns the cast root to both.
     */
    @NonNull
    public final ConstraintLayout listContainer;

    @NonNull
    public final ImageButton openSettings;

    private SideFolderViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView folderList, @NonNull ConstraintLayout listContainer,
            @NonNull ImageButton openSettings) {
        this.rootView = rootView;
        this.folderList = folderList;
        this.listContainer = listContainer;
        this.openSettings = openSettings;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SideFolderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SideFolderViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the returned view is its own root; attaching
        // happens after inflation only when requested.
        View root = inflater.inflate(R.layout.side_folder_view, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SideFolderViewBinding bind(@NonNull View rootView) {
        // Jumps to the error below with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.folder_list;
            RecyclerView folderList = ViewBindings.findChildViewById(rootView, id);
            if (folderList == null) {
                break missingId;
            }

            // No lookup is needed because the container is the root; a root that is not a
            // ConstraintLayout fails this cast.
            ConstraintLayout listContainer = (ConstraintLayout) rootView;

            // Checked after the folder list, so when both views are missing the error names the
            // list.
            id = R.id.open_settings;
            ImageButton openSettings = ViewBindings.findChildViewById(rootView, id);
            if (openSettings == null) {
                break missingId;
            }

            return new SideFolderViewBinding((ConstraintLayout) rootView, folderList,
                    listContainer, openSettings);
        }
        // id holds the last id assigned before the break, which is the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
