/*
 * Builds an oval drawable filled with the stored theme colour, or with the default colour when
 * none has been saved.
 */
package com.brileza.uptop.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import top.defaults.drawabletoolbox.DrawableBuilder;

public class DrawableHelper {

    public static Drawable getThemeColorDrawable(Context context) {
        DrawableBuilder builder = new DrawableBuilder()
                .oval().solidColor(SettingsHelper.getInt(context, SettingsHelper.THEME_COLOR, SettingsHelper.DEFAULT_THEME_COLOR));

        return builder.build();
    }
}
