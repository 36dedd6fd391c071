/*
 * Maps showcase codes to the string resources used for their title and body text. The static block
 * fills both maps for four codes. The getters resolve a code's resource through the given context
 * and return an empty string for a code with no entry.
 */
package com.brileza.uptop.helper;

import android.content.Context;

import com.brileza.uptop.R;

import java.util.HashMap;
import java.util.Map;

public class ShowCaseValues {
    public static final String APP_SHOWCASE_CODE = "APP_SHOWCASE_CODE";
    public static final String SETTINGS_SHOWCASE_CODE = "SETTINGS_SHOWCASE_CODE";
    public static final String CHOOSE_APP_SHOWCASE_CODE = "CHOOSE_APP_SHOWCASE_CODE";
    public static final String SELECTED_APP_SHOWCASE_CODE = "SELECTED_APP_SHOWCASE_CODE";

    /**
     * Public and mutable, so entries added here by other code are picked up by the getters.
     */
    public static Map<String, Integer> showCaseTitleMap;
    public static Map<String, Integer> showCaseTextMap;

    static {
        showCaseTitleMap = new HashMap<>();
        showCaseTextMap = new HashMap<>();
        showCaseTitleMap.put(APP_SHOWCASE_CODE, R.string.add_apps_info_title);
        showCaseTextMap.put(APP_SHOWCASE_CODE, R.string.add_apps_info_text);
        showCaseTitleMap.put(SETTINGS_SHOWCASE_CODE, R.string.settings_info_title);
        showCaseTextMap.put(SETTINGS_SHOWCASE_CODE, R.string.settings_info_text);
        showCaseTitleMap.put(CHOOSE_APP_SHOWCASE_CODE, R.string.choose_app_info_title);
        showCaseTextMap.put(CHOOSE_APP_SHOWCASE_CODE, R.string.choose_app_info_text);
        showCaseTitleMap.put(SELECTED_APP_SHOWCASE_CODE, R.string.selected_app_info_title);
        showCaseTextMap.put(SELECTED_APP_SHOWCASE_CODE, R.string.selected_app_info_text);
    }

    /**
     * Example: APP_SHOWCASE_CODE resolves R.string.add_apps_info_title in the context's current
     * locale, while an unknown code returns an empty string without touching the context.
     */
    public static String getShowCaseTitle(String showCaseCode, Context context) {
        if (showCaseTitleMap.containsKey(showCaseCode)) {
            return context.getString(showCaseTitleMap.get(showCaseCode));
        }
        return "";
    }

    public static String getShowCaseText(String showCaseCode, Context context) {
        if (showCaseTextMap.containsKey(showCaseCode)) {
            return context.getString(showCaseTextMap.get(showCaseCode));
        }
        return "";
    }
}
