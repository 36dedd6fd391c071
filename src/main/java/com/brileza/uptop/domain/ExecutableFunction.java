/*
 * Describes a launchable entry: a display name, a package name, an icon, an optional image path
 * and a custom flag. Instances come from an installed application's info, or from valueOf for a
 * stored AppItem. valueOf asks the PackageManager for the package. When the package is not
 * installed, it takes the icon and title from Utility and marks the entry custom.
 */
package com.brileza.uptop.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.util.Utility;

public class ExecutableFunction {
    private String functionName;
    private String packageName;
    /**
     * Not set by any constructor, so it stays null until setImagePath is called.
     */
    private String imagePath;
    private Drawable appIcon;

    /**
     * Set to true only by the fallback branch of valueOf, when no installed package matches.
     */
    private boolean isCustom = false;

    public ExecutableFunction(String functionName, String packageName, Drawable appIcon) {
        this.functionName = functionName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    /**
     * Label and icon are loaded through the given PackageManager, so the result reflects what that
     * manager reports for the app.
     */
    public ExecutableFunction(ApplicationInfo appInfo, PackageManager packageManager) {
        this.functionName = appInfo.loadLabel(packageManager).toString();
        this.packageName = appInfo.packageName;
        this.appIcon = appInfo.loadIcon(packageManager);
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    /**
     * The installed-package lookup is tried first. Its failure, signalled by
     * NameNotFoundException, is what selects the custom branch.
     */
    public static ExecutableFunction valueOf(Context context, AppItem appItem) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // Flags of 0 request the basic ApplicationInfo with no extra metadata.
            ApplicationInfo info = packageManager.getApplicationInfo(appItem.getPackageName(), 0);
            Drawable icon = packageManager.getApplicationIcon(info);
            String appName = packageManager.getApplicationLabel(info).toString();

            return new ExecutableFunction(appName, appItem.getPackageName(), icon);
        } catch (PackageManager.NameNotFoundException e) {
            Drawable icon = Utility.getDrawable(context, appItem.getPackageName());
            String functionName = Utility.getExtraFunctionTitle(context, appItem.getPackageName());
            ExecutableFunction function =
                    new ExecutableFunction(functionName, appItem.getPackageName(), icon);
            // The custom flag lets callers tell these fallback entries from installed apps.
            function.setCustom(true);
            return function;
        }
    }
}
