package com.brileza.uptop.palette_view;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.uptop.R;
import com.brileza.uptop.adapter.FolderAppsAdapter;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.helper.AnimationHelper;
import com.brileza.uptop.helper.RoomHelper;
import com.brileza.uptop.helper.ThemeModeHelper;
import com.brileza.uptop.overlay.OverlayAdView;
import com.brileza.uptop.overlay.OverlayButton;
import com.brileza.uptop.overlay.OverlayService;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.util.WindowManagerUtility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Overlay that slides a two-column grid of app items in from the left or right screen edge, over a
 * scrim that closes it when tapped.
 */
public class FolderPaletteView extends PaletteView
{
    /**
     * Width of the sliding folder list in dp; it is also the slide distance for show and hide
     * animations and half the margin reserved when sizing the ad.
     */
    public static final int folderListWidthDP = 130;

    /**
     * Chooses the side the list slides in from and back to; setFolderLeft and setFolderRight keep
     * it in step with the layout constraints.
     */
    private boolean isLeft = true;
    private List<AppItem> appItems;
    private AdView mAdView = null;
    private ConstraintSet constraintSet;
    private GridLayoutManager gridLayoutManager;
    private FolderAppsAdapter folderAppsAdapter;
    RecyclerView folderList;
    ConstraintLayout listContainer;
    ImageButton openSettings;

    public FolderPaletteView(Context context)
    {
        super(context);
    }

    public FolderPaletteView(Context context, OverlayButton overlayButton)
    {
        this(context);

        // These fields are set after this(context), so the superclass constructor must not rely on
        // context or overlayButton being assigned.
        this.context = context;
        this.overlayButton = overlayButton;

        // Registers this view with the button before init() runs, so the button can reach it from
        // that point on.
        overlayButton.setFolderPaletteView(this);

        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.side_folder_view, this);

        openSettings = findViewById(R.id.open_settings);
        listContainer = findViewById(R.id.list_container);
        folderList = findViewById(R.id.folder_list);

        listContainer.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        folderList.setBackgroundColor(ThemeModeHelper.getWidgetFolderSurfaceColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));

        gridLayoutManager = new GridLayoutManager(context, 2);
        folderAppsAdapter = new FolderAppsAdapter(context, this);

        folderList.setLayoutManager(gridLayoutManager);
        folderList.setHasFixedSize(true);
        folderList.setAdapter(folderAppsAdapter);

        // Runs after the adapter is attached so the first item list lands in a RecyclerView that
        // already has its layout manager.
        updateAdapter();

        listContainer.setOnClickListener(view -> {
            removeView();
            overlayButton.addOverlayButton();
        });

        // Cloned after inflation so the side-switching methods start from the inflated constraints
        // and change only the anchors they touch.
        constraintSet = new ConstraintSet();
        constraintSet.clone(listContainer);

        openSettings.setOnClickListener(view -> {
            try
            {
                Utility.startSettingsActivity(context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("openSettings", "Failed to start activity");
            }

            // The palette stays attached here; only the overlay button is re-added after trying to
            // open settings.
            overlayButton.addOverlayButton();
        });

        handleFolderPaddingWithAds();
    }

    /**
     * Reapplies the three theme colours set in init() and rebinds every row so item views pick up
     * the new theme too.
     */
    public void refreshTheme()
    {
        listContainer.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        folderList.setBackgroundColor(ThemeModeHelper.getWidgetFolderSurfaceColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));

        folderAppsAdapter.notifyDataSetChanged();

        invalidate();
    }

    @Override
    public void setMarginTop()
    {
        // nothing to do here
    }

    @Override
    public int getMarginTop()
    {
        return 0; // no margin
    }

    @Override
    public void addViewShared()
    {
        overlayButton.setViewingPalette(true);

        // The window spans the full screen so the scrim catches taps anywhere outside the list.
        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;

        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.metricsScreenHeight;

        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);
        // Add is followed by update so an already attached view still gets these params.
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);

        setVisibility(VISIBLE);

        folderAppsAdapter.checkImages();

        // Moves the list off screen by its full width on its own side before the reveal animation
        // brings it back.
        if (isLeft)
        {
            folderList.setTranslationX(-Utility.pixelsDp(folderListWidthDP, context));
        }
        else
        {
            folderList.setTranslationX(Utility.pixelsDp(folderListWidthDP, context));
        }

        AnimationHelper.fadeInAnimate(this);
        AnimationHelper.revealAnimation(folderList);
    }

    /**
     * Adds bottom padding to the list so its last rows are not hidden under the ad banner. If the
     * banner fits in the width left beside both lists, only 12 dp is used. Otherwise the ad height
     * is added: with a 50 dp banner the bottom padding is 62 dp.
     */
    private void handleFolderPaddingWithAds()
    {
        try
        {
            OverlayAdView adView = overlayButton.getOverlayAdView();
            AdSize adSize = adView.getAdSize();

            int adPaddingHeight = 12;
            // Screen width minus room for a list on each side. For example, 1080 px wide at
            // density 3 leaves 1080 - 390 * 2 = 300 px.
            int availableWidth = overlayButton.getScreenWidth() - (Utility.pixelsDp(folderListWidthDP, context)) * 2;

            if (adSize.getWidthInPixels(context) < availableWidth)
            {
                folderList.setPadding(Utility.pixelsDp(3, context),
                        Utility.pixelsDp(8, context),
                        Utility.pixelsDp(3, context),
                        Utility.pixelsDp(12 , context));
            }
            else
            {
                folderList.setPadding(Utility.pixelsDp(3, context),
                        Utility.pixelsDp(8, context),
                        Utility.pixelsDp(3, context),
                        Utility.pixelsDp(adPaddingHeight + adSize.getHeight(), context));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("FolderPalette", "Error handling folder padding");
        }

    }

    /**
     * Attaches the full-screen window hidden and untouchable ahead of time, so a later
     * addViewShared only has to update it and show it.
     */
    @Override
    public void addInvisibleView()
    {
        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;

        setVisibility(INVISIBLE);

        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.metricsScreenHeight;

        WindowManagerUtility.setUntouchable(params);
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back closes the palette only when the overlay button allows it. Home closes it on key
        // down and always.
        if (event.getAction () == KeyEvent.ACTION_UP && event.getKeyCode () == KeyEvent.KEYCODE_BACK && overlayButton.shouldRemovePalette())
        {
            removeView();
            overlayButton.addOverlayButton();
            return true;
        }
        else if (event.getAction () == KeyEvent.ACTION_DOWN && event.getKeyCode () == KeyEvent.KEYCODE_HOME)
        {
            removeView();
            overlayButton.addOverlayButton();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void removeView()
    {
        // The window is not removed at the end of the fade. It is hidden and made untouchable so
        // taps reach the apps below and it can be shown again cheaply.
        Animator animator = AnimationHelper.fadeOutAnimate(this);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {}

            @Override
            public void onAnimationEnd(Animator animation)
            {
                setVisibility(GONE);

                if (getLayoutParams() instanceof WindowManager.LayoutParams)
                {
                    final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                    WindowManagerUtility.setUntouchable(params);
                    WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, FolderPaletteView.this, params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {}

            @Override
            public void onAnimationRepeat(Animator animation)
            {}
        });


        // Slides the list back out toward the edge it came from, mirroring the offset set in
        // addViewShared.
        if (isLeft)
        {
            AnimationHelper.hideAnimation(folderList, -Utility.pixelsDp(folderListWidthDP, context));
        }
        else
        {
            AnimationHelper.hideAnimation(folderList, Utility.pixelsDp(folderListWidthDP, context));
        }

        overlayButton.setViewingPalette(false);

        overlayButton.addOverlayButton();
    }

    @Override
    public void detachView()
    {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, this);
    }

    @Override
    public void buttonClickTasks()
    {
        // nothing to do here
    }

    @Override
    public void updateAdapter()
    {
        appItems = RoomHelper.INSTANCE.getAppItems(context);
        folderAppsAdapter.setItems(appItems);
    }

    /**
     * Anchors the list to the right edge and the settings button to the left edge. Each change is
     * applied at once because both share one ConstraintSet.
     */
    public void setFolderRight()
    {
        constraintSet.clear(folderList.getId(), ConstraintSet.START);
        constraintSet.connect(folderList.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.applyTo(listContainer);

        constraintSet.clear(openSettings.getId(), ConstraintSet.END);
        constraintSet.connect(openSettings.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.applyTo(listContainer);

        isLeft = false;
    }

    public void setFolderLeft()
    {
        constraintSet.clear(folderList.getId(), ConstraintSet.END);
        constraintSet.connect(folderList.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.applyTo(listContainer);

        constraintSet.clear(openSettings.getId(), ConstraintSet.START);
        constraintSet.connect(openSettings.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.applyTo(listContainer);

        isLeft = true;
    }
}
