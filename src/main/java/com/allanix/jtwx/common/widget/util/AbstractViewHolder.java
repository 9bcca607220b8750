/*
 * Base type for view holders, whose subclasses look up and bind their child widgets from the root
 * view they are given.
 */
package com.allanix.jtwx.common.widget.util;

import android.view.View;

public abstract class AbstractViewHolder {
    public abstract void initWidget(View root);
}
