package com.allanix.jtwx.recyclerView;

import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.OrderType;

/**
 * Click listener that passes its stored adapter, maps, order type, course type and index to the
 * adapter's handler, along with the clicked view.
 */
public final class _$$Lambda$OrderAdapter$RkodgI42ziXDF_afI2JLbGE0XZY implements View.OnClickListener {
   public final OrderAdapter f$0;
   public final LinkedTreeMap f$1;
   public final OrderType f$2;
   public final int f$3;
   public final LinkedTreeMap f$4;
   public final CourseType f$5;
   public final LinkedTreeMap f$6;

   /**
    * Arguments are stored in the order given and forwarded in the same order.
    */
   public _$$Lambda$OrderAdapter$RkodgI42ziXDF_afI2JLbGE0XZY(OrderAdapter adapter, LinkedTreeMap map, OrderType orderType, int index, LinkedTreeMap map1, CourseType courseType, LinkedTreeMap map2) {
      this.f$0 = adapter;
      this.f$1 = map;
      this.f$2 = orderType;
      this.f$3 = index;
      this.f$4 = map1;
      this.f$5 = courseType;
      this.f$6 = map2;
   }

   public final void onClick(View view) {
      this.f$0._lambda$onBindViewHolder$3$OrderAdapter(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
   }
}
