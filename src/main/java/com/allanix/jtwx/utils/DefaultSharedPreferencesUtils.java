/*
 * Declares a single Context field that is never assigned and defines no methods.
 */
package com.allanix.jtwx.utils;

import android.content.Context;

public class DefaultSharedPreferencesUtils {
    private Context context;
}
