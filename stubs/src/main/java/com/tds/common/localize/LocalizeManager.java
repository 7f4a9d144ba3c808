package com.tds.common.localize;

import java.util.Locale;

/**
 * Stand-in for the common library's language setting: the device's language, as en_US or zh_CN.
 */
public final class LocalizeManager {
    private LocalizeManager() {
    }

    public static String getPreferredLanguageString() {
        return Locale.getDefault().toString();
    }
}
