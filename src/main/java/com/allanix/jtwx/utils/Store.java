package com.allanix.jtwx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户选择的界面语言 ("zh_CN" 或 "un")
 */
public class Store {
    private static final String NAME = "language_setting";
    private static final String KEY = "languageLocal";

    public static String getLanguageLocal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY, "");
    }

    public static void setLanguageLocal(Context context, String language) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY, language).commit();
    }
}
