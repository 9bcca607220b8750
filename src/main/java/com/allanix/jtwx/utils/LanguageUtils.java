package com.allanix.jtwx.utils;

import java.util.Locale;

/**
 * 当前语言
 */
public class LanguageUtils {
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
