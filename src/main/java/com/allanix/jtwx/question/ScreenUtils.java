/*
 * Gives the pixel width of the default display, read through the window manager service obtained
 * from the passed context.
 */
package com.allanix.jtwx.question;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * 获取屏幕的宽度。
     *
     * @param context 上下文。
     */
    public static int width(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
}
