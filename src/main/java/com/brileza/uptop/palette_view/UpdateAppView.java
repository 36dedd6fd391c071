/*
 * Shows a full-screen overlay asking the user to update the app, linked to an OverlayButton at
 * construction. addView attaches it at the top-left corner, sized to the screen, through the
 * view's own WindowManager. The update button opens this package's store listing and then closes
 * the palettes through overlayButton. The later button, a tap anywhere on the view, Back and Home
 * all just remove the window.
 */
package com.brileza.uptop.palette_view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brileza.uptop.R;
import com.brileza.uptop.overlay.OverlayButton;
import com.brileza.uptop.util.WindowManagerUtility;

public class UpdateAppView extends ConstraintLayout {
    TextView updateButton;
    TextView laterButton;

    private WindowManager wm;
    private Context context;
    private OverlayButton overlayButton;

    public UpdateAppView(Context context, OverlayButton overlayButton) {
        super(context);
        this.context = context;
        this.overlayButton = overlayButton;
        overlayButton.setUpdateAppView(this);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.activity_app_update_popup, this);
        updateButton = findViewById(R.id.update_button);
        laterButton = findViewById(R.id.later_button);

        // This view uses its own WindowManager from the context rather than the shared
        // OverlayService.wm, and both addView and detachView go through it.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        updateButton.setOnClickListener(v -> {
            try {
                startAppUpdate();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("updateButton", "Failed to open start update");
            }
            // Palettes are closed even if opening the store throws, since the error is caught and
            // only logged.
            overlayButton.closePalettes();
        });

        laterButton.setOnClickListener(v -> detachView());
        // A click on the popup's own background dismisses it, just as the later button does.
        setOnClickListener(v -> detachView());
    }

    public void addView() {

        if (overlayButton != null) {
            final WindowManager.LayoutParams params = WindowManagerUtility.getPaletteParams();

            params.gravity = Gravity.TOP | Gravity.LEFT;

            params.x = 0;
            params.y = 0;

            params.width = overlayButton.getScreenWidth();
            params.height = overlayButton.getScreenHeight();

            if (overlayButton != null && this.getWindowToken()
                    == null) { // only add the view if it is not attached to a window yet

                // An IllegalStateException is caught and dropped and a NullPointerException is
                // only logged, so a failed add leaves the popup unshown without crashing the
                // caller.
                try {
                    WindowManagerUtility.safelyAddWindowView(wm, this, params); //Add view
                } catch (IllegalStateException ises) {

                } catch (NullPointerException npe) {
                    Log.d("OverlayButton", "Uninitialized");
                }
            }
        }
    }

    /**
     * Tries the store app's details URI for this package first, and on ActivityNotFoundException
     * falls back to the store's web page; FLAG_ACTIVITY_NEW_TASK is required when starting from a
     * non-Activity context.
     */
    private void startAppUpdate() {
        final String appPackageName = context.getPackageName();
        try {
            Intent intent =
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent =
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    "https://play.google.com/store/apps/details?id="
                                            + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Removes the window at once, with no fade, unlike the palette views.
     */
    public void detachView() {
        WindowManagerUtility.safelyRemoveWindowView(wm, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back dismisses on key release and Home on key press, and both consume the event; other
        // keys go to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            detachView();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            detachView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
