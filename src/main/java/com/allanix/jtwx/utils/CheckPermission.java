/*
 * Reports whether the app holds the INTERNET permission, logging the raw check result before
 * deciding.
 */
package com.allanix.jtwx.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class CheckPermission{

    public static Boolean checkAllowInternet (Context context){
        int permissionCheck = ContextCompat.checkSelfPermission(context,Manifest.permission.INTERNET);
        Log.i("checkNetWorkForLocation", "App's network using permission is "+String.valueOf(permissionCheck));
        // Only PERMISSION_GRANTED gives true; any other result gives false.
        if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
