/*
 * Callback pair that a tree list uses to expand or collapse the node at a given row.
 */
package com.allanix.jtwx.recyclerView;

import com.allanix.jtwx.bean.ExternalCourse;

public interface TreeStateChangeListener {

    void onOpen(ExternalCourse item, int position);

    void onClose(ExternalCourse item, int position);
}
