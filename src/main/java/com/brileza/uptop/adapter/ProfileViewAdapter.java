/*
 * Shows profile pictures in a RecyclerView with four row kinds: a selected-picture header at
 * position 0, ordinary pictures, a default-profile entry second to last, and an add entry last.
 * setItems pads the list with the three placeholder entries, getItemViewType maps positions to
 * kinds, and each bind records its holder in viewHolders. setCheckedItem and setSelectedPicture
 * then walk viewHolders to move the selection mark and refresh the header image from the
 * "profile_path" setting. setItems must run before the adapter is counted or bound, since pictures
 * starts out null.
 */
package com.brileza.uptop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.ProfilePicture;
import com.brileza.uptop.helper.SettingsHelper;
import com.brileza.uptop.view_holder.AddProfileViewHolder;
import com.brileza.uptop.view_holder.DefaultProfileViewHolder;
import com.brileza.uptop.view_holder.ProfileViewHolder;
import com.brileza.uptop.view_holder.SelectedProfileViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileViewAdapter extends RecyclerView.Adapter<ProfileViewHolder> {

    private Context context;

    private List<ProfilePicture> pictures;

    private List<ProfileViewHolder> viewHolders;

    /**
     * Holds an adapter position, not a picture code; it starts at 0, the header slot.
     */
    private int selectedIndex = 0;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DEFAULT = 2;
    private static final int TYPE_NEW = 3;
    public static final int TYPE_SELECTED = 4;

    private Fragment fragment;

    public ProfileViewAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.viewHolders = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Worked example: three real pictures padded by setItems give size 6, so position 0 is
        // TYPE_SELECTED, 1 to 3 are TYPE_ITEM, 4 (size minus 2) is TYPE_DEFAULT and 5 (size minus
        // 1) is TYPE_NEW.
        if (position == 0)
            return TYPE_SELECTED;
        else if (position == pictures.size() - 1)
            return TYPE_NEW;
        else if (position == pictures.size() - 2)
            return TYPE_DEFAULT;
        else
            return TYPE_ITEM;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picture_layout,
                        parent, false);

        // The header has its own layout; the other three kinds all share picture_layout.
        if (viewType == TYPE_SELECTED) {
            View newView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selected_picture_layout,
                            parent, false);
            return new SelectedProfileViewHolder(newView, fragment);
        }
        if (viewType == TYPE_ITEM)
            return new ProfileViewHolder(v, fragment);
        else if (viewType == TYPE_NEW)
            return new AddProfileViewHolder(v, fragment);
        else if (viewType == TYPE_DEFAULT)
            return new DefaultProfileViewHolder(v, fragment);
        else
            throw new RuntimeException();
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfilePicture picture = pictures.get(position);

        Log.d("BindViewHolder", "called " + position);
        if (holder instanceof SelectedProfileViewHolder) {
            // The selected-picture header is filled by setSelectedPicture()
        } else if (holder instanceof AddProfileViewHolder) {
            ((AddProfileViewHolder) holder).setOnClickListener();
        } else if (holder instanceof DefaultProfileViewHolder) {
            // The default entry only gets its selected state and click handling; no image is
            // loaded for it.
            DefaultProfileViewHolder viewHolder = ((DefaultProfileViewHolder) holder);
            if (position == selectedIndex)
                viewHolder.setSelected(true);
            else
                viewHolder.setSelected(false);
            viewHolder.setOnClickListener();
        } else {
            // If the image file is missing, the holder's earlier image is cleared.
            File imgFile = new File(picture.getImagePath());
            if (imgFile.exists()) {
                Glide.with(this.context)
                        .load(imgFile)
                        .into(holder.getActualPicture());
            } else {
                Glide.with(this.context).clear(holder.getActualPicture());
            }
            if (position == selectedIndex) {
                holder.setSelected(true);
            } else
                holder.setSelected(false);
            holder.setOnClickListener(picture);
            holder.setOnLongClickListener(picture);
        }
        // Every bind appends the holder, so a recycled holder can appear more than once.
        viewHolders.add(holder);
        setSelectedPicture();
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public void setCheckedItem(Long code) {
        Log.d("setCheckedItem", "called " + pictures.size());

        // For the default profile id, the index becomes the count minus 2, which is the default
        // slot, for example 4 when the padded list has 6 entries. Otherwise the last picture with
        // a matching code wins, and with no match selectedIndex keeps its previous value.
        if (code == SettingsHelper.DEFAULT_PROFILE_ID) {
            selectedIndex = getItemCount() - 2;
        } else
            for (int i = 0; i < pictures.size(); i++) {
                ProfilePicture picture = pictures.get(i);
                if (picture.getCode() == code.longValue()) {
                    selectedIndex = i;
                }
            }

        // Each holder's current adapter position is compared with selectedIndex.
        for (int i = 0; i < viewHolders.size(); i++) {
            // Each recorded holder is cleared first, so only holders whose current position equals
            // selectedIndex end up marked.
            viewHolders.get(i).setSelected(false);
            if (viewHolders.get(i).getAdapterPosition() == selectedIndex) {
                viewHolders.get(i).setSelected(true);
            }
        }

        setSelectedPicture();
    }

    public void setSelectedPicture() {
        if (viewHolders.size() > 0) {
            String path = SettingsHelper.getString(context, "profile_path", "");
            Log.d("Setting", "defaultImage");
            // Only the first recorded holder is checked, so the header image updates only when the
            // header was the first holder bound since the last setItems.
            ProfileViewHolder viewHolder = viewHolders.get(0);
            if (viewHolder instanceof SelectedProfileViewHolder)
                ((SelectedProfileViewHolder) viewHolder).setImageFile(path);
        }
    }

    public void setItems(List<ProfilePicture> items) {
        // The given list is kept and changed in place: it gets a blank entry at index 0 and two at
        // the end, so the caller's list also grows by three.
        pictures = items;
        // Holders bound to the old data are dropped, so selection marking and the header update
        // only reach holders bound after this call.
        viewHolders = new ArrayList<>();
        pictures.add(0, new ProfilePicture());
        pictures.add(new ProfilePicture());
        pictures.add(new ProfilePicture());
        notifyDataSetChanged();
    }

}
