/*
 * Shows the saved apps on a WheelView inside a palette block that is centred vertically on the
 * overlay button, over a dimmed full-screen overlay window. Every touch on the scrim is shifted by
 * the palette's offset and fed to the wheel, so dragging anywhere turns the wheel, and a quick
 * short tap closes the palette. Choosing a wheel item launches its app; if the launch succeeds,
 * the palette closes and letGo is called on the button. As with the folder palette, the view is
 * first attached invisible, then shown with addViewShared and faded out with removeView.
 */
package com.brileza.uptop.palette_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brileza.uptop.R;
import com.brileza.uptop.adapter.WheelViewAdapter;
import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.helper.AnimationHelper;
import com.brileza.uptop.helper.RoomHelper;
import com.brileza.uptop.helper.ThemeModeHelper;
import com.brileza.uptop.overlay.OverlayButton;
import com.brileza.uptop.overlay.OverlayService;
import com.brileza.uptop.task_dto.WheelViewUpdateTaskDTO;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.util.WindowManagerUtility;
import com.brileza.uptop.wheelview.WheelView;
import com.brileza.uptop.wheelview.transformer.SimpleItemTransformer;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Implements both listener interfaces, but only the touch listener is registered here, on the
 * scrim.
 */
public class LeftSidePaletteView extends PaletteView implements View.OnClickListener, View.OnTouchListener
{
    private PackageManager packageManager;

    private WheelViewAdapter adapter;
    private AdView mAdView = null;

    private boolean drawn = false;

    RelativeLayout paletteHolder;
    RelativeLayout blackOverlay;
    ImageButton mainButton;
    ImageButton openSettings;
    ImageView smallPalette;
    WheelView wheelView;

    public LeftSidePaletteView(Context context)
    {
        super(context);
    }

    /**
     * context and overlayButton are assigned before init because init and updateAdapter read them.
     */
    public LeftSidePaletteView(Context context, OverlayButton overlayButton)
    {
        this(context);

        this.context = context;
        this.overlayButton = overlayButton;

        overlayButton.setLeftSidePaletteView(this);

        init();
    }

    private void init()
    {
        // Both layouts inflate into this view with the scrim first, so the palette layout draws
        // above it.
        inflate(getContext(), R.layout.dark_overlay, this);
        inflate(getContext(), R.layout.left_side_single_layer, this);

        openSettings = findViewById(R.id.open_settings);
        paletteHolder = findViewById(R.id.palette_holder);
        blackOverlay = findViewById(R.id.black_overlay);
        mainButton = findViewById(R.id.main_button);
        smallPalette = findViewById(R.id.small_palette);
        wheelView = findViewById(R.id.wheelview);

        blackOverlay.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));
        // The touch listener forwards scrim touches to the wheel and handles taps through isClick.
        blackOverlay.setOnTouchListener(this);

        // Must be set before updateAdapter, which passes it to the new WheelViewAdapter.
        packageManager = context.getPackageManager();

        updateAdapter();

        blackOverlay.setOnClickListener(view -> {
            removeView();
            overlayButton.addOverlayButton();
        });

        // Pins the settings icon to the right edge of its parent, on the side away from the
        // left-side palette.
        RelativeLayout.LayoutParams openSettingsParams = (RelativeLayout.LayoutParams) openSettings.getLayoutParams();
        openSettingsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        openSettings.setLayoutParams(openSettingsParams);

        // The palette closes even when starting the settings activity throws.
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

            removeView();
            overlayButton.addOverlayButton();
        });
    }

    /**
     * Besides recolouring, calls updateAdapter, which builds a new wheel adapter from the
     * database, so the wheel's items are reloaded too.
     */
    public void refreshTheme()
    {
        blackOverlay.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));

        updateAdapter();

        invalidate();
    }

    /**
     * Refreshes the images of the extra items, recentres the palette on the button, makes the
     * window visible and touchable, and fades it in. wheelX and wheelY then hold the palette's
     * offset so createDelegateEvent can shift scrim touches into the wheel's coordinates; wheelY
     * equals the top margin just set.
     */
    @Override
    public void addViewShared()
    {
        overlayButton.setViewingPalette(true);

        checkImages();

        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;

        setMarginTop();
        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.metricsScreenHeight + 2000;

        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);

        setVisibility(VISIBLE);

        WindowManagerUtility.setTouchable(params);
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);

        AnimationHelper.fadeInAnimate(this);

        wheelX = 0;
        wheelY = getMarginTop();
    }

    /**
     * Attaches the palette hidden and untouchable and centres it on the button. The layout
     * listener fades paletteHolder in after its first layout pass and then unregisters itself, so
     * later layouts do not replay the fade.
     */
    @Override
    public void addInvisibleView()
    {
        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;

        setVisibility(INVISIBLE);

        setMarginTop();

        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.getScreenHeight() + 2000;

        WindowManagerUtility.setUntouchable(params);

        paletteHolder.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                paletteHolder.removeOnLayoutChangeListener(this);
                AnimationHelper.fadeInAnimate(paletteHolder);
            }
        });

        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);
    }

    /**
     * Reads back the top margin that setMarginTop stored on paletteHolder.
     */
    @Override
    public int getMarginTop()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paletteHolder.getLayoutParams();

        return layoutParams.topMargin;
    }

    /**
     * Centres paletteHolder vertically on the overlay button: the top margin is the button's
     * centre Y minus half the holder's measured height. Example: a button at y 600 with height 100
     * has centre 650, so a 400-pixel holder gets a margin of 450. Before the holder is first
     * measured its height is 0, so the margin equals the centre Y. The layout params are reset
     * only when the value changes.
     */
    @Override
    public void setMarginTop()
    {
        int buttonCenterY = overlayButton.getY() + overlayButton.getHeight() / 2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paletteHolder.getLayoutParams();

        int newTopMargin = buttonCenterY - paletteHolder.getMeasuredHeight() / 2;

        if (layoutParams.topMargin != newTopMargin)
        {
            layoutParams.topMargin = newTopMargin;
            paletteHolder.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view)
    {
        Log.d("Palette", "clicked!");
    }

    /**
     * Same key handling as the folder palette: Back on release when shouldRemovePalette allows it,
     * Home on press, and both consume the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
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

    /**
     * The button flag is cleared before the fade starts. When the fade ends the view goes GONE and
     * its window becomes untouchable but stays attached. This method does not re-add the floating
     * button; callers such as the scrim click listener and the key handler do that.
     */
    @Override
    public void removeView()
    {
        ValueAnimator animator = AnimationHelper.fadeOutAlphaAnimate(this);
        overlayButton.setViewingPalette(false);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                    final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                    WindowManagerUtility.setUntouchable(params);
                    WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, LeftSidePaletteView.this, params);

                }
            }
        });
        animator.start();
    }

    @Override
    public void detachView()
    {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, this);
    }

    /**
     * Walks the current adapter items and, for each one whose package name contains "extra:",
     * calls Utility.setPaletteDrawable with the adapter and that item's index. Reads the adapter,
     * so updateAdapter must have run first.
     */
    public void checkImages()
    {
        List<AppItem> adapterItems = adapter.getItems();

        for (int i = 0; i < adapterItems.size(); i++)
        {
            AppItem appItem = adapterItems.get(i);
            if (appItem.getPackageName().contains("extra:"))
            {
                Utility.setPaletteDrawable(context, appItem.getPackageName(), new WheelViewUpdateTaskDTO(adapter, i));
            }
        }
    }

    /**
     * Builds a new WheelViewAdapter on each call instead of refilling the old one, resets the
     * transformer and click listener, and links adapter and wheel both ways. The click listener
     * captures this call's appItems, the same list the adapter was built from, so position indexes
     * the same items.
     */
    @Override
    public void updateAdapter()
    {
        List<AppItem> appItems = RoomHelper.INSTANCE.getAppItems(context);
        adapter = new WheelViewAdapter(appItems, packageManager, context);

        wheelView.setWheelItemTransformer(new SimpleItemTransformer());
        wheelView.setOnWheelItemClickListener((parent, position, selected) -> {

            AppItem appItem = appItems.get(position);

            WheelViewUpdateTaskDTO wheelViewUpdateTaskDTO = new WheelViewUpdateTaskDTO(adapter, position);

            // Only a successful launch closes the palette and calls letGo; if the launch fails,
            // the palette stays open.
            if (Utility.launchAppFromPackage(appItem.getPackageName(), context, wheelViewUpdateTaskDTO))
            {
                buttonClickTasks();
            }
        });
        wheelView.setAdapter(adapter);

        adapter.setWheelView(wheelView);
    }

    /**
     * Closes the palette and calls letGo on the button. Used after an app launch and for a tap on
     * the scrim.
     */
    @Override
    public void buttonClickTasks()
    {
        removeView();
        overlayButton.letGo();
    }

    public boolean isDrawn()
    {
        return drawn;
    }

    public void setAlphaImages(float alpha)
    {
    }

    /**
     * Every scrim touch is shifted by the wheel offset and passed to the wheel, so drags anywhere
     * on screen spin it; a quick short tap also closes the palette. Returning true consumes every
     * event on the scrim.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        wheelView.onTouchEvent(createDelegateEvent(motionEvent));

        if (isClick(motionEvent))
        {
            buttonClickTasks();
        }

        return true;
    }
}
