package com.allanix.jtwx.recyclerView;

import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.OrderType;

/**
 * Click listener that passes its stored order type, maps and course type to the adapter's handler,
 * along with the clicked view.
 */
public final class _$$Lambda$OrderAdapter$W5PafuiykaVKwHZHl4VAUj1oRJw implements View.OnClickListener {
   public final OrderAdapter f$0;
   public final OrderType f$1;
   public final LinkedTreeMap f$2;
   public final LinkedTreeMap f$3;
   public final CourseType f$4;
   public final LinkedTreeMap f$5;

   /**
    * Arguments are stored in the order given and forwarded in the same order.
    */
   public _$$Lambda$OrderAdapter$W5PafuiykaVKwHZHl4VAUj1oRJw(OrderAdapter adapter, OrderType orderType, LinkedTreeMap map, LinkedTreeMap map1, CourseType courseType, LinkedTreeMap map2) {
      this.f$0 = adapter;
      this.f$1 = orderType;
      this.f$2 = map;
      this.f$3 = map1;
      this.f$4 = courseType;
      this.f$5 = map2;
   }

   public final void onClick(View view) {
      this.f$0._lambda$onBindViewHolder$0$OrderAdapter(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
   }
}
