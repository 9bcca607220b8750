/*
 * Connects the four row views of a tree-adapter view holder to its fields by looking each one up
 * by id in the inflated row. unbind later sets those fields back to null. The constructor must run
 * before the holder's views are read, and unbind can run only once.
 */
package com.allanix.jtwx.recyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allanix.jtwx.R;

public class TreeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TreeAdapter.ViewHolder target;

  /**
   * Each lookup fails with an exception if the id is missing or the view is of another type. The
   * quoted field name is used in that error message.
   */
  public TreeAdapter$ViewHolder_ViewBinding(TreeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_section_type_parent, "field 'mTextView'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", ImageView.class);
    target.isFinish = Utils.findRequiredViewAsType(source, R.id.sa_isFinish, "field 'isFinish'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.sa_little_img, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    TreeAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so the bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.tvState = null;
    target.isFinish = null;
    target.img = null;
  }
}
