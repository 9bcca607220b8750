/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): copies a model file out of the app's assets.
 */
package com.jalralio.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void copyFromAsset(Context context, String assetName, File dest, boolean overwrite) {
        if (dest.exists() && !overwrite) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFromAsset " + assetName + ": " + e);
        }
    }
}
