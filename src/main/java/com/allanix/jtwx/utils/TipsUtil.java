/*
 * Looks up the localized server-failure error message through the given context's string
 * resources.
 */
package com.allanix.jtwx.utils;

import android.content.Context;

import com.allanix.jtwx.R;

public class TipsUtil {
    public static String getErrorTip(Context context){
        return context.getString(R.string.server_exception_data_request_failed);
    }
}
