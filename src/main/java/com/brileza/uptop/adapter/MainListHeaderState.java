/*
 * Immutable value holding the display state of three cards: an overlay card with title,
 * description, status and an optional button, a notification card, and a battery card with its own
 * description. Every field is final and set once by the constructor, and the getters only return
 * them, so a changed state means building a new instance.
 */
package com.brileza.uptop.adapter;

public class MainListHeaderState {

    private final String overlayTitle;
    private final String overlayDescription;
    private final String overlayStatus;
    private final String overlayButtonText;
    /**
     * Controls only whether the overlay button is shown; the button text is kept either way.
     */
    private final boolean showOverlayButton;
    private final boolean overlayCollapsed;

    /**
     * The notification card carries no text here, only whether it is shown and whether it is
     * collapsed.
     */
    private final boolean showNotificationCard;
    private final boolean notificationCollapsed;

    private final boolean showBatteryCard;
    private final String batteryDescription;
    private final boolean batteryCollapsed;

    /**
     * All eleven arguments are positional and several booleans sit side by side, so callers must
     * keep this exact order; swapping two flags still compiles but changes which card shows or
     * collapses.
     */
    public MainListHeaderState(String overlayTitle,
                               String overlayDescription,
                               String overlayStatus,
                               String overlayButtonText,
                               boolean showOverlayButton,
                               boolean overlayCollapsed,
                               boolean showNotificationCard,
                               boolean notificationCollapsed,
                               boolean showBatteryCard,
                               String batteryDescription,
                               boolean batteryCollapsed) {
        this.overlayTitle = overlayTitle;
        this.overlayDescription = overlayDescription;
        this.overlayStatus = overlayStatus;
        this.overlayButtonText = overlayButtonText;
        this.showOverlayButton = showOverlayButton;
        this.overlayCollapsed = overlayCollapsed;
        this.showNotificationCard = showNotificationCard;
        this.notificationCollapsed = notificationCollapsed;
        this.showBatteryCard = showBatteryCard;
        this.batteryDescription = batteryDescription;
        this.batteryCollapsed = batteryCollapsed;
    }

    public String getOverlayTitle() {
        return overlayTitle;
    }

    public String getOverlayDescription() {
        return overlayDescription;
    }

    public String getOverlayStatus() {
        return overlayStatus;
    }

    public String getOverlayButtonText() {
        return overlayButtonText;
    }

    public boolean isShowOverlayButton() {
        return showOverlayButton;
    }

    public boolean isOverlayCollapsed() {
        return overlayCollapsed;
    }

    public boolean isShowNotificationCard() {
        return showNotificationCard;
    }

    public boolean isNotificationCollapsed() {
        return notificationCollapsed;
    }

    public boolean isShowBatteryCard() {
        return showBatteryCard;
    }

    public String getBatteryDescription() {
        return batteryDescription;
    }

    public boolean isBatteryCollapsed() {
        return batteryCollapsed;
    }
}
