/*
 * Shows short or long toasts through one shared ToastCompat instance, cancelling the toast already
 * on screen before creating the next, so a new message replaces the old one instead of waiting
 * behind it. The language variants read the application's current language, pick one of the two
 * supplied strings, and hand it to the plain methods.
 */
package com.allanix.jtwx.utils;

import android.widget.Toast;

import com.allanix.jtwx.JtwxApplication;

import me.drakeet.support.toast.ToastCompat;

/**
 * toast
 *
 */
public class ToastUtil {
  /**
   * Holds the most recently created toast; all methods share it, and it is replaced on every call.
   */
  private static ToastCompat mToast;
  public static void showToast(String msg) {
    if (mToast == null) {
      mToast = ToastCompat.makeText(JtwxApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    } else {
      mToast.cancel();
      mToast = ToastCompat.makeText(JtwxApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }
    mToast.setDuration(Toast.LENGTH_SHORT);
    mToast.setText(msg);
    mToast.show();
  }

  public static void showToastLong(String msg) {
    if (mToast == null) {
      mToast = ToastCompat.makeText(JtwxApplication.getInstance(), msg, Toast.LENGTH_LONG);
    } else {
      mToast.cancel();
      mToast = ToastCompat.makeText(JtwxApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }
    mToast.setDuration(Toast.LENGTH_LONG);
    mToast.setText(msg);
    mToast.show();
  }

  /**
   * Shows un only when the application language equals "un"; a null or any other language falls
   * back to zh.
   */
  public static void showToastOnLanguage(String zh, String un) {
    JtwxApplication jtwxApplication = JtwxApplication.getInstance();
    String currentLanguage = jtwxApplication.getLanguage();
    if (currentLanguage != null && currentLanguage.equals("un")) {
      showToast(un);
    } else {
      showToast(zh);
    }
  }

  /**
   * Same language choice as showToastOnLanguage, but shown for the long duration.
   */
  public static void showToastLongOnLanguage(String zh, String un) {
    JtwxApplication jtwxApplication = JtwxApplication.getInstance();
    String currentLanguage = jtwxApplication.getLanguage();
    if (currentLanguage != null && currentLanguage.equals("un")) {
      showToastLong(un);
    } else {
      showToastLong(zh);
    }
  }

}
