/*
 * Runs an ordered tour of single-use showcases over views on an activity. createAndAddShowcase
 * builds a showcase per code, records its target as not yet loaded, and posts a task that marks
 * the target loaded and calls showFromList. Once every listed code has a loaded target,
 * showFromList runs a single time and shows the first showcase that displays. Dismissing a shown
 * showcase advances to the next code in the list. dismissShowCase hides the current one and stops
 * the chain.
 */
package com.brileza.uptop.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ShowCaseHelper {

    /**
     * The order of this list sets both the order in which showcases are shown and which codes must
     * be loaded before any are shown.
     */
    private List<String> showCaseCodeList;
    private Map<String, MaterialShowcaseView> showCaseViewMap;
    private Map<String, View> targetViewMap;
    /**
     * Keyed by view, so two codes sharing one target share a single loaded flag.
     */
    private Map<View, Boolean> targetLoadedMap;
    private String currentCode;
    private Activity activity;

    private boolean dismissible = false;
    /**
     * Set after the first full run, so later posted callbacks do not restart the tour.
     */
    private boolean showFromListCalled = false;


    public ShowCaseHelper(Activity activity, List<String> showCaseCodeList) {
        this.activity = activity;
        this.showCaseCodeList = showCaseCodeList;
        this.showCaseViewMap = new HashMap<>();
        this.targetViewMap = new HashMap<>();
        this.targetLoadedMap = new HashMap<>();
        Log.d("ShowCaseHelper", "created");
    }

    private void showFromList() {
        // Each posted callback calls this, but only the one that finds every target loaded gets
        // past this check.
        if (!allViewsDrawn() || showFromListCalled) {
            return;
        }

        for (int i = 0; i < showCaseCodeList.size(); i++) {
            String code = showCaseCodeList.get(i);
            // Stops once a showcase shows; showShowcaseByCode itself moves past any that are
            // skipped, and then reports whether a later one showed.
            if (showShowcaseByCode(code)) {
                break;
            }
        }

        // Set even when no showcase displayed, so the tour is attempted at most once.
        showFromListCalled = true;
    }

    /**
     * A code in the list with no registered target keeps this false. Every registered target has
     * an entry, so the unboxing below never sees null for one.
     */
    private boolean allViewsDrawn() {
        for (int i = 0; i < showCaseCodeList.size(); i++) {
            String code = showCaseCodeList.get(i);
            View target = targetViewMap.get(code);
            if (target == null) {
                return false;
            }

            if (!targetLoadedMap.get(target)) {
                return false;
            }
        }
        return true;
    }

    public void createAndAddShowcase(String code, View target, boolean shapeRectangle) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity)
                .setTarget(target)
                .setDelay(500)
                .setTitleText(ShowCaseValues.getShowCaseTitle(code, activity))
                .setContentText(ShowCaseValues.getShowCaseText(code, activity))
                .setDismissOnTouch(true)
                .setDismissOnTargetTouch(true)
                .setTargetTouchable(true)
                .useFadeAnimation()
                .setShapePadding(20)
                .singleUse(code);

        if (shapeRectangle) {
            builder.withRectangleShape();
        }

        MaterialShowcaseView showCase = builder.build();

        // Both maps are filled before the post below, so the posted task always finds this target
        // registered.
        targetViewMap.put(code, target);
        targetLoadedMap.put(target, false);

        // post defers the task to the view's message queue, so it runs after the current work on
        // the UI thread rather than inside this call.
        target.post(() -> {
            targetLoadedMap.put(target, true);
            showFromList();
        });

        showCaseViewMap.put(code, showCase);

        showCase.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                // dismissible is false after dismissShowCase or at the end of the list, so those
                // dismissals do not advance the tour.
                if (!dismissible) {
                    return;
                }

                showNextShowCase(code);
            }
        });
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Clearing the flag before hide keeps the resulting dismissal from chaining to the next
     * showcase. currentCode must already be set by a showcase that showed.
     */
    public void dismissShowCase() {
        dismissible = false;
        showCaseViewMap.get(currentCode).hide();
    }

    private void showNextShowCase(String code) {
        // Example: for the list [A, B, C], dismissing A shows B, while dismissing C, or a code not
        // in the list, reaches the end and clears dismissible.
        int index = showCaseCodeList.indexOf(code);
        if (index != -1) {
            index ++;
            if (index != showCaseCodeList.size()) {
                showShowcaseByCode(showCaseCodeList.get(index));
                return;
            }
        }

        dismissible = false;
    }

    private boolean showShowcaseByCode(String code) {
        // show returns whether the showcase actually displayed.
        boolean shown = showCaseViewMap.get(code).show(activity);
        if (shown) {
            currentCode = code;
            dismissible = true;
        } else {
            // Skipped showcases recurse to the next one, so a run of skips moves down the list;
            // a showcase shown there sets dismissible again.
            dismissible = false;
            showNextShowCase(code);
        }
        // After a skip, this reports the state left by the later showcases, so it is true only if
        // one further down the list displayed.
        return dismissible;
    }
}
