/*
 * Click handler for one order row. The constructor stores the adapter and the row's order, item
 * and course values, and a click hands them, plus the clicked view, to OrderAdapter's
 * _lambda$onBindViewHolder$0$OrderAdapter. The fields are final, so each click repeats the values
 * the listener was built with.
 */
package com.allanix.jtwx.recyclerView;

import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.OrderType;

public final class OrderDetailClickListener implements View.OnClickListener {
   public final OrderAdapter adapter;
   public final OrderType orderType;
   public final LinkedTreeMap order;
   public final LinkedTreeMap orderItem;
   public final CourseType courseType;
   public final LinkedTreeMap course;

   public OrderDetailClickListener(OrderAdapter adapter, OrderType orderType, LinkedTreeMap order, LinkedTreeMap orderItem, CourseType courseType, LinkedTreeMap course) {
      this.adapter = adapter;
      this.orderType = orderType;
      this.order = order;
      this.orderItem = orderItem;
      this.courseType = courseType;
      this.course = course;
   }

   /**
    * The arguments are passed in the constructor's order, with the view added last.
    */
   public final void onClick(View view) {
      this.adapter._lambda$onBindViewHolder$0$OrderAdapter(this.orderType, this.order, this.orderItem, this.courseType, this.course, view);
   }
}
