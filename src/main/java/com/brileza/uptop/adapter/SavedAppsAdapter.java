/*
 * Drives a RecyclerView whose position 0 always holds a header of three collapsible setup cards,
 * and whose remaining positions hold either a single placeholder row or one row per saved app. An
 * adapter position maps to a list index by subtracting one, so binding, moving and dismissing all
 * shift by the header. A drag reorders the in-memory list step by step, and the final order is
 * stored through RoomHelper once the drag finishes. A dismissal removes the row and deletes the
 * record by its code. The header's texts and collapsed flags live in the shared headerState field:
 * the header holder swaps in a modified copy on each tap and reports the new flag through
 * HomeHeaderActionListener.
 */
package com.brileza.uptop.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.brileza.uptop.R;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.helper.RoomHelper;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.view_holder.SavedAppsViewHolder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.Collections;
import java.util.List;

public class SavedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Callbacks from the header row. The three action methods fire straight from the card buttons.
     * The three collapsed-changed methods fire after a header tap has already flipped the card on
     * screen, and they carry the new collapsed value.
     */
    public interface HomeHeaderActionListener {
        void onOverlayActionRequested();

        void onNotificationActionRequested();

        void onBatteryActionRequested();

        void onOverlayCardCollapsedChanged(boolean collapsed);

        void onNotificationCardCollapsedChanged(boolean collapsed);

        void onBatteryCardCollapsedChanged(boolean collapsed);
    }

    /**
     * Stays null until setItems is called, and null counts as empty everywhere. App row at
     * position p reads index p - 1.
     */
    private List<AppItem> appItemList = null;
    private final Fragment fragment;
    private final Context context;
    private final PackageManager packageManager;
    private final HomeHeaderActionListener homeHeaderActionListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;
    /**
     * Stays null until updateHeaderState is called; while it is null the header binds nothing and
     * ignores taps. The header holder replaces it on every toggle, so it always holds the latest
     * collapsed flags.
     */
    private MainListHeaderState headerState;

    /**
     * The context is read from the fragment once, here, so the fragment must already be attached;
     * a null context would throw on getPackageManager.
     */
    public SavedAppsAdapter(Fragment fragment, HomeHeaderActionListener homeHeaderActionListener) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.packageManager = context.getPackageManager();
        this.homeHeaderActionListener = homeHeaderActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. With an empty or null list, position 1 is the
        // placeholder; with three apps, positions 1 to 3 are TYPE_ITEM.
        if (position == 0) {
            return TYPE_HEADER;
        }

        if (isShowingEmptyState()) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.main_list_header_layout, parent, false);
            return new HeaderViewHolder(view);
        }
        if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.main_list_empty_state_layout, parent, false);
            return new EmptyStateViewHolder(view);
        }
        View view = inflater.inflate(R.layout.app_item_layout, parent, false);
        return new SavedAppsViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class rather than the view type, so the header rebinds from
        // the current headerState each time.
        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).bind(headerState);
            return;
        }
        if (viewHolder instanceof EmptyStateViewHolder) {
            return;
        }

        // Shifts past the header, for example position 1 reads index 0.
        AppItem appItem = appItemList.get(position - 1);
        SavedAppsViewHolder savedAppsViewHolder = (SavedAppsViewHolder) viewHolder;

        Drawable drawable;
        // An installed package yields its real icon; an uninstalled one throws
        // NameNotFoundException, and the icon then comes from Utility.getDrawable instead.
        try {
            drawable = packageManager.getApplicationIcon(appItem.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            drawable = Utility.getDrawable(context, appItem.getPackageName());
        }
        savedAppsViewHolder.setDrawable(drawable);

        savedAppsViewHolder.setTitle(Utility.getTitle(context, appItem.getPackageName()));

        savedAppsViewHolder.setOnClickListener(appItem);
    }

    @Override
    public int getItemCount() {
        // header plus either the empty state or one row per app
        int count = appItemList == null ? 0 : appItemList.size();
        // For example, a null or empty list gives 2 (header plus placeholder), and three apps give
        // 4.
        if (count == 0) {
            return 2;
        }
        return count + 1;
    }

    public void setItems(List<AppItem> appItemList) {
        this.appItemList = appItemList;
        // Keeps the caller's list by reference, so later moves and dismissals change that same
        // list.
        notifyDataSetChanged();
    }

    public void updateHeaderState(MainListHeaderState headerState) {
        this.headerState = headerState;
        // Rebinds only the header row; app rows are untouched.
        notifyItemChanged(0);
    }

    /**
     * Returns true for the header and the placeholder, and false only for app rows.
     */
    public boolean isFullSpanPosition(int position) {
        return getItemViewType(position) != TYPE_ITEM;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Drags that start or end on the header or the placeholder are ignored.
        if (!isDraggablePosition(fromPosition) || !isDraggablePosition(toPosition)) {
            return;
        }

        int fromAppIndex = fromPosition - 1;
        int toAppIndex = toPosition - 1;
        // Moves the item by swapping neighbours so the rows in between shift by one. For example,
        // dragging from position 1 to 4 uses indices 0 to 3 and swaps (0,1), (1,2), (2,3), leaving
        // the item at index 3.
        if (fromAppIndex < toAppIndex) {
            for (int i = fromAppIndex; i < toAppIndex; i++) {
                Collections.swap(appItemList, i, i + 1);
            }
        } else {
            for (int i = fromAppIndex; i > toAppIndex; i--) {
                Collections.swap(appItemList, i, i - 1);
            }
        }

        // Notifies with adapter positions, not list indices.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveFinished() {
        // Runs once when the drag ends and saves the whole current order, not each intermediate
        // swap.
        RoomHelper.INSTANCE.saveAppItemsOrder(context, appItemList);
    }

    @Override
    public void onItemDismiss(int position) {
        if (!isDraggablePosition(position)) {
            return;
        }

        // For example, position 3 removes index 2.
        int appIndex = position - 1;
        final AppItem appItem = appItemList.get(appIndex);
        appItemList.remove(appIndex);
        // When the last app goes, getItemCount stays 2 and position 1 turns into the empty row.
        if (isShowingEmptyState()) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one.
            notifyItemRangeChanged(position, getItemCount());
        }
        // Uses the item captured before removal, so the delete still has its code.
        RoomHelper.INSTANCE.deleteAppItemByCode(context, appItem.getCode());
    }

    @Override
    public boolean isDraggablePosition(int position) {
        // Only app rows qualify; position 0 and the placeholder are never dragged or swiped.
        return position > 0 && !isShowingEmptyState();
    }

    /**
     * Finds the first entry matching both code and package name, then removes it through
     * onItemDismiss so the list, the view and the database all drop it. Index i becomes position i
     * + 1. A null list returns at once, and no match only logs a warning.
     */
    public void removeAppItem(AppItem appItem) {
        if (appItemList == null) {
            return;
        }

        for (int i = 0; i < appItemList.size(); i++) {
            AppItem listAppItem = appItemList.get(i);
            if (appItem.getCode() == listAppItem.getCode() && appItem.getPackageName().equals(listAppItem.getPackageName())) {
                onItemDismiss(i + 1);
                return;
            }
        }

        Log.w("SavedAppsAdapter", "Failed to find match for item: " + appItem.getPackageName());
    }

    private boolean isShowingEmptyState() {
        return appItemList == null || appItemList.isEmpty();
    }

    /**
     * Not static, so its listeners can read and replace the adapter's headerState and reach
     * homeHeaderActionListener. The views are looked up once per holder.
     */
    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView overlayCard;
        private final TextView overlayTitle;
        private final LinearLayout overlayHeader;
        private final ImageView overlayToggle;
        private final LinearLayout overlayContent;
        private final TextView overlayDescription;
        private final TextView overlayStatus;
        private final MaterialButton overlayButton;
        private final MaterialCardView notificationCard;
        private final LinearLayout notificationHeader;
        private final ImageView notificationToggle;
        private final LinearLayout notificationContent;
        private final TextView notificationDescription;
        private final MaterialButton notificationButton;
        private final MaterialCardView batteryCard;
        private final LinearLayout batteryHeader;
        private final ImageView batteryToggle;
        private final LinearLayout batteryContent;
        private final TextView batteryDescription;
        private final MaterialButton batteryButton;

        private HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            overlayCard = itemView.findViewById(R.id.overlay_setup_card);
            overlayTitle = itemView.findViewById(R.id.overlay_setup_title);
            overlayHeader = itemView.findViewById(R.id.overlay_setup_header);
            overlayToggle = itemView.findViewById(R.id.overlay_setup_toggle);
            overlayContent = itemView.findViewById(R.id.overlay_setup_content);
            overlayDescription = itemView.findViewById(R.id.overlay_setup_description);
            overlayStatus = itemView.findViewById(R.id.overlay_setup_status);
            overlayButton = itemView.findViewById(R.id.overlay_setup_button);
            notificationCard = itemView.findViewById(R.id.notification_recommendation_card);
            notificationHeader = itemView.findViewById(R.id.notification_recommendation_header);
            notificationToggle = itemView.findViewById(R.id.notification_recommendation_toggle);
            notificationContent = itemView.findViewById(R.id.notification_recommendation_content);
            notificationDescription = itemView.findViewById(R.id.notification_recommendation_description);
            notificationButton = itemView.findViewById(R.id.notification_recommendation_button);
            batteryCard = itemView.findViewById(R.id.battery_recommendation_card);
            batteryHeader = itemView.findViewById(R.id.battery_recommendation_header);
            batteryToggle = itemView.findViewById(R.id.battery_recommendation_toggle);
            batteryContent = itemView.findViewById(R.id.battery_recommendation_content);
            batteryDescription = itemView.findViewById(R.id.battery_recommendation_description);
            batteryButton = itemView.findViewById(R.id.battery_recommendation_button);

            // Buttons forward straight to the listener, while header taps first change the card
            // locally and then report the new flag.
            overlayButton.setOnClickListener(v -> homeHeaderActionListener.onOverlayActionRequested());
            notificationButton.setOnClickListener(v -> homeHeaderActionListener.onNotificationActionRequested());
            batteryButton.setOnClickListener(v -> homeHeaderActionListener.onBatteryActionRequested());
            overlayHeader.setOnClickListener(v -> {
                if (headerState == null) {
                    return;
                }
                // Flips the stored flag. For example, collapsed true becomes false, which shows
                // the content and turns the toggle to 180 degrees.
                boolean collapsed = !headerState.isOverlayCollapsed();
                updateOverlayCollapsed(collapsed, true);
                homeHeaderActionListener.onOverlayCardCollapsedChanged(collapsed);
            });
            notificationHeader.setOnClickListener(v -> {
                if (headerState == null) {
                    return;
                }
                boolean collapsed = !headerState.isNotificationCollapsed();
                updateNotificationCollapsed(collapsed, true);
                homeHeaderActionListener.onNotificationCardCollapsedChanged(collapsed);
            });
            batteryHeader.setOnClickListener(v -> {
                if (headerState == null) {
                    return;
                }
                boolean collapsed = !headerState.isBatteryCollapsed();
                updateBatteryCollapsed(collapsed, true);
                homeHeaderActionListener.onBatteryCardCollapsedChanged(collapsed);
            });
        }

        /**
         * A null state leaves the views as inflated. Collapsed flags are applied without animation
         * so a rebind restores the saved look. The notification text comes from a string resource
         * rather than from the state.
         */
        private void bind(MainListHeaderState state) {
            if (state == null) {
                return;
            }

            overlayTitle.setText(state.getOverlayTitle());
            overlayDescription.setText(state.getOverlayDescription());
            overlayStatus.setText(state.getOverlayStatus());
            overlayButton.setText(state.getOverlayButtonText());
            overlayButton.setVisibility(state.isShowOverlayButton() ? View.VISIBLE : View.GONE);
            updateOverlayCollapsed(state.isOverlayCollapsed(), false);

            // A hidden card skips its text and collapsed update; only its visibility changes.
            notificationCard.setVisibility(state.isShowNotificationCard() ? View.VISIBLE : View.GONE);
            if (state.isShowNotificationCard()) {
                notificationDescription.setText(itemView.getContext().getString(R.string.notification_recommendation_description));
                updateNotificationCollapsed(state.isNotificationCollapsed(), false);
            }

            batteryCard.setVisibility(state.isShowBatteryCard() ? View.VISIBLE : View.GONE);
            if (state.isShowBatteryCard()) {
                batteryDescription.setText(state.getBatteryDescription());
                updateBatteryCollapsed(state.isBatteryCollapsed(), false);
            }
        }

        /**
         * Reads the headerState field rather than bind's argument; onBindViewHolder passes that
         * same field, so the two agree. All fields are copied except the overlay flag, and bind
         * also reassigns headerState through this path.
         */
        private void updateOverlayCollapsed(boolean collapsed, boolean animate) {
            headerState = new MainListHeaderState(
                    headerState.getOverlayTitle(),
                    headerState.getOverlayDescription(),
                    headerState.getOverlayStatus(),
                    headerState.getOverlayButtonText(),
                    headerState.isShowOverlayButton(),
                    collapsed,
                    headerState.isShowNotificationCard(),
                    headerState.isNotificationCollapsed(),
                    headerState.isShowBatteryCard(),
                    headerState.getBatteryDescription(),
                    headerState.isBatteryCollapsed()
            );
            applyCollapsedState(overlayContent, overlayToggle, collapsed, animate);
        }

        /**
         * Same copy as the overlay version, with only the notification flag replaced.
         */
        private void updateNotificationCollapsed(boolean collapsed, boolean animate) {
            headerState = new MainListHeaderState(
                    headerState.getOverlayTitle(),
                    headerState.getOverlayDescription(),
                    headerState.getOverlayStatus(),
                    headerState.getOverlayButtonText(),
                    headerState.isShowOverlayButton(),
                    headerState.isOverlayCollapsed(),
                    headerState.isShowNotificationCard(),
                    collapsed,
                    headerState.isShowBatteryCard(),
                    headerState.getBatteryDescription(),
                    headerState.isBatteryCollapsed()
            );
            applyCollapsedState(notificationContent, notificationToggle, collapsed, animate);
        }

        /**
         * Same copy again, with only the battery flag replaced.
         */
        private void updateBatteryCollapsed(boolean collapsed, boolean animate) {
            headerState = new MainListHeaderState(
                    headerState.getOverlayTitle(),
                    headerState.getOverlayDescription(),
                    headerState.getOverlayStatus(),
                    headerState.getOverlayButtonText(),
                    headerState.isShowOverlayButton(),
                    headerState.isOverlayCollapsed(),
                    headerState.isShowNotificationCard(),
                    headerState.isNotificationCollapsed(),
                    headerState.isShowBatteryCard(),
                    headerState.getBatteryDescription(),
                    collapsed
            );
            applyCollapsedState(batteryContent, batteryToggle, collapsed, animate);
        }

        private void applyCollapsedState(View contentView, ImageView toggleView, boolean collapsed, boolean animate) {
            // When attached, the RecyclerView is used as the transition root so neighbouring rows
            // also animate the height change; when detached, it falls back to the header view
            // itself.
            ViewGroup transitionRoot = itemView.getParent() instanceof ViewGroup
                    ? (ViewGroup) itemView.getParent()
                    : (ViewGroup) itemView;
            if (animate) {
                // Must run before the visibility change below so the transition can capture the
                // change.
                TransitionManager.beginDelayedTransition(transitionRoot, new AutoTransition().setDuration(180));
            }

            contentView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            // The toggle sits at 0 degrees when collapsed and 180 when expanded; both paths use
            // the same 180 ms as the layout transition.
            float rotation = collapsed ? 0f : 180f;
            if (animate) {
                toggleView.animate().rotation(rotation).setDuration(180).start();
            } else {
                toggleView.setRotation(rotation);
            }

            // The description names the action a tap would perform: expand when collapsed,
            // collapse when open.
            toggleView.setContentDescription(itemView.getContext().getString(
                    collapsed ? R.string.expand_card : R.string.collapse_card
            ));
        }
    }

    /**
     * Carries no data; onBindViewHolder returns early for it.
     */
    private static final class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        EmptyStateViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
