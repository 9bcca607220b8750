/*
 * Hilt-injected activity that, on creation, registers itself with ActivityController and requests
 * a window without a title bar; it sets no content view of its own.
 */
package com.allanix.jtwx.cancellation;

import android.os.Bundle;
import android.view.Window;

import com.allanix.jtwx.utils.ActivityController;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CancellationAccountActivity extends Hilt_CancellationAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
