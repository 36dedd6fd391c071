/*
 * Shows an overlay window pinned to the right screen edge, with a dimming scrim, a settings button
 * and a wheel of app items loaded through RoomHelper. The constructor links this view to its
 * OverlayButton and builds the child views, and later calls add it to the shared OverlayService.wm
 * window manager, either visible and touchable (addViewShared) or hidden and untouchable
 * (addInvisibleView). removeView fades the palette out and leaves the window attached but
 * untouchable; only detachView takes it off the window manager. Dismissing with the scrim, the
 * settings button or Back hands control back through overlayButton.addOverlayButton, while
 * launching an item or a click detected in onTouch goes through buttonClickTasks and
 * overlayButton.letGo.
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

public class RightSidePaletteView extends PaletteView implements View.OnClickListener, View.OnTouchListener {
    private WheelViewAdapter adapter;
    private AdView mAdView = null;
    private PackageManager packageManager;
    ImageButton openSettings;
    RelativeLayout blackOverlay;
    ImageView smallPalette;
    ImageButton mainButton;
    WheelView wheelView;
    RelativeLayout paletteHolder;
    private boolean drawn = false;

    public RightSidePaletteView(Context context) {
        super(context);
    }

    public RightSidePaletteView(Context context, OverlayButton overlayButton) {
        // The fields are assigned before init because init reads context right away and its
        // listeners use overlayButton.
        this(context);
        this.context = context;
        this.overlayButton = overlayButton;
        this.overlayButton.setRightSidePaletteView(this);
        init();
    }

    private void init() {

        // The scrim layout is inflated first, so the palette layer inflated after it sits above it
        // in child order.
        inflate(getContext(), R.layout.dark_overlay, this);
        inflate(getContext(), R.layout.right_side_single_layer, this);

        openSettings = findViewById(R.id.open_settings);
        paletteHolder = findViewById(R.id.palette_holder);
        blackOverlay = findViewById(R.id.black_overlay);
        mainButton = findViewById(R.id.main_button);
        smallPalette = findViewById(R.id.small_palette);
        wheelView = findViewById(R.id.wheelview);

        blackOverlay.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));

        // Scrim touches go to onTouch, which hands them on to the wheel, so the wheel can be
        // dragged from outside its own bounds.
        blackOverlay.setOnTouchListener(this);

        packageManager = context.getPackageManager();
        // packageManager must already be set here, because updateAdapter passes it into the new
        // adapter.
        updateAdapter();

        blackOverlay.setOnClickListener(v -> {
            removeView();
            overlayButton.addOverlayButton();
        });

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) openSettings.getLayoutParams();
        // Pins the settings button to the parent's left edge, across the screen from the
        // right-side wheel.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        openSettings.setLayoutParams(layoutParams);

        openSettings.setOnClickListener(v -> {

            // If the settings screen fails to open, the error is only logged and the palette still
            // closes below.
            try {
                Utility.startSettingsActivity(context);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("openSettings", "Failed to start activity");
            }
            removeView();
            overlayButton.addOverlayButton();
        });
    }

    /**
     * Reapplies the theme colours and rebuilds the adapter so the wheel items are drawn again for
     * the current theme.
     */
    public void refreshTheme() {

        blackOverlay.setBackgroundColor(ThemeModeHelper.getWidgetOverlayScrimColor(context));
        openSettings.setColorFilter(ThemeModeHelper.getWidgetSettingsIconColor(context));

        updateAdapter();
        invalidate();
    }

    public void setAlphaImages(float alpha) {
    }

    @Override
    public void addViewShared() {

        // The palette is flagged as showing before any window work, and the flag is cleared at the
        // start of removeView.
        overlayButton.setViewingPalette(true);
        checkImages();

        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // The window spans the full screen width, and its height is the metrics screen height plus
        // 2000.
        params.x = overlayButton.getScreenWidth();

        setMarginTop();

        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.metricsScreenHeight + 2000;

        // The window is added with the base palette params, made visible, then switched to
        // touchable with a separate update.
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);
        setVisibility(VISIBLE);
        WindowManagerUtility.setTouchable(params);
        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);

        AnimationHelper.fadeInAnimate(this);

        // Records the wheel's screen position from its last measured width, e.g. a 1080 px screen
        // and a 300 px wheel give wheelX 780, with wheelY equal to the holder's top margin.
        int width = wheelView.getMeasuredWidth();
        wheelX = overlayButton.getScreenWidth() - width;
        wheelY = getMarginTop();
    }

    @Override
    public void addInvisibleView() {

        // Attaches the palette hidden and untouchable with the same geometry as addViewShared, so
        // touches pass through it until it is shown.
        final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = overlayButton.getScreenWidth();

        setVisibility(INVISIBLE);
        setMarginTop();

        params.width = overlayButton.getScreenWidth();
        params.height = overlayButton.metricsScreenHeight + 2000;

        WindowManagerUtility.setUntouchable(params);

        // Fade in the palette holder once it has been laid out
        paletteHolder.addOnLayoutChangeListener(
                new RelativeLayout.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom) {
                        // The listener removes itself first so that later relayouts do not start
                        // the fade again.
                        paletteHolder.removeOnLayoutChangeListener(this);
                        AnimationHelper.fadeInAnimate(paletteHolder);
                    }
                });

        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params);

        WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, this, params);
    }

    @Override
    public int getMarginTop() {
        // Assumes paletteHolder's parent is a RelativeLayout, because its layout params are cast
        // to that type.
        return ((RelativeLayout.LayoutParams) paletteHolder.getLayoutParams()).topMargin;
    }

    @Override
    public void setMarginTop() {
        // Example: a button at y 800 with height 100 has its centre at 850; a holder measuring 600
        // px tall then gets top margin 550, and a centre above 300 gives a negative margin.
        int buttonCenterY =
                (overlayButton.getY() + overlayButton.getHeight() / 2);
        // Center the palette holder on the overlay button
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) paletteHolder.getLayoutParams();
        int newTopMargin = buttonCenterY - (paletteHolder.getMeasuredHeight() / 2);
        // Layout params are only written back when the margin changes, so an unchanged position
        // does not request a new layout.
        if (layoutParams.topMargin != newTopMargin) {
            layoutParams.topMargin = newTopMargin;
            paletteHolder.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("Palette", "clicked!");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the palette on key release only when overlayButton.shouldRemovePalette
        // allows it, and otherwise falls through to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (overlayButton.shouldRemovePalette()) {
                removeView();
                overlayButton.addOverlayButton();
                return true;
            }
        }
        // Home closes the palette on key press with no extra check.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            removeView();
            overlayButton.addOverlayButton();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void removeView() {
        // The window is not removed here: once the fade ends the view becomes GONE and
        // untouchable, and the instanceof check skips the window update when the view holds no
        // window layout params.
        ValueAnimator fadeOut = AnimationHelper.fadeOutAlphaAnimate(this);
        overlayButton.setViewingPalette(false);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    WindowManagerUtility.setUntouchable(layoutParams);
                    WindowManagerUtility.safelyUpdateWindowView(OverlayService.wm, RightSidePaletteView.this, layoutParams);
                }
            }
        });

        fadeOut.start();
    }

    @Override
    public void detachView() {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, this);
    }

    public void checkImages() {
        // Only items whose package name contains "extra:" get a palette drawable request, which
        // passes the adapter and the item's index.
        List<AppItem> wheelViewItems = adapter.getItems();

        for (int i = 0; i < wheelViewItems.size(); i++) {
            AppItem item = wheelViewItems.get(i);
            if (item.getPackageName().contains("extra:")) {
                WheelViewUpdateTaskDTO wheelViewUpdateTaskDTO = new WheelViewUpdateTaskDTO(adapter, i);
                Utility.setPaletteDrawable(context, item.getPackageName(), wheelViewUpdateTaskDTO);
            }
        }
    }

    @Override
    public void updateAdapter() {
        // Items are reloaded on every call and a new adapter replaces the old one, and the click
        // listener captures this list and adapter.
        List<AppItem> wheelViewItems = RoomHelper.INSTANCE.getAppItems(context);
        adapter = new WheelViewAdapter(wheelViewItems, packageManager, context);
        wheelView.setWheelItemTransformer(new SimpleItemTransformer());
        wheelView.setOnWheelItemClickListener((parent, position, selected) -> {
            WheelViewUpdateTaskDTO wheelViewUpdateTaskDTO =
                    new WheelViewUpdateTaskDTO(adapter, position);
            // The palette closes only when launching the package reports success.
            if (Utility.launchAppFromPackage(
                wheelViewItems.get(position).getPackageName(), context, wheelViewUpdateTaskDTO)) {
                buttonClickTasks();
            }
        });
        wheelView.setAdapter(adapter);
        adapter.setWheelView(wheelView);
    }

    @Override
    public void buttonClickTasks() {
        this.removeView();
        this.overlayButton.letGo();
    }

    public boolean isDrawn() {
        return drawn;
    }

    @Override
    public boolean onTouch(View v,MotionEvent event){
        // createDelegateEvent comes from PaletteView; every event is consumed by returning true,
        // and a detected click closes the palette through buttonClickTasks.
        this.wheelView.onTouchEvent(createDelegateEvent(event)); //Delegate the touch to the wheel view

        if(isClick(event)){
            buttonClickTasks();
        }
        return true;
    }
}
