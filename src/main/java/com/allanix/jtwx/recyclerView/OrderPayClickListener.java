/*
 * Click handler for the pay action of one order row. It stores the adapter, the order maps, the
 * course values and the row position given at construction, and a click forwards them with the
 * view to OrderAdapter's _lambda$onBindViewHolder$3$OrderAdapter.
 */
package com.allanix.jtwx.recyclerView;

import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.OrderType;

public final class OrderPayClickListener implements View.OnClickListener {
   public final OrderAdapter adapter;
   public final LinkedTreeMap order;
   public final OrderType orderType;
   /**
    * This is the position passed to the constructor, not the row's current position, so it stays
    * the same if rows move before the click.
    */
   public final int position;
   public final LinkedTreeMap orderItem;
   public final CourseType courseType;
   public final LinkedTreeMap course;

   public OrderPayClickListener(OrderAdapter adapter, LinkedTreeMap order, OrderType orderType, int position, LinkedTreeMap orderItem, CourseType courseType, LinkedTreeMap course) {
      this.adapter = adapter;
      this.order = order;
      this.orderType = orderType;
      this.position = position;
      this.orderItem = orderItem;
      this.courseType = courseType;
      this.course = course;
   }

   public final void onClick(View view) {
      this.adapter._lambda$onBindViewHolder$3$OrderAdapter(this.order, this.orderType, this.position, this.orderItem, this.courseType, this.course, view);
   }
}
