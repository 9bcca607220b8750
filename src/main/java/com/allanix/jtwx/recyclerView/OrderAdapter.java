/*
 * Shows a list of order records, parsed by Gson into LinkedTreeMap trees, as RecyclerView rows and
 * wires each row's actions. Binding reads the first entry of orderItems and its course to derive
 * the title, price, status, date and image, then sets the row's click handlers. Tapping either
 * content area opens OrderDetailActivity. The cancel button asks for confirmation, posts a
 * deletion and removes the row, and the pay button builds a data map and opens
 * SubmitOrderActivity. The hosting screen must call setActivity and setUser before rows are bound
 * or tapped, since binding and every handler read those fields.
 */
package com.allanix.jtwx.recyclerView;

import com.allanix.jtwx.utils.Constant;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.OrderType;
import com.allanix.jtwx.ui.future.OrderDetailActivity;
import com.allanix.jtwx.ui.future.SubmitOrderActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder>{
    /**
     * Each element is one order map as Gson produced it, so JSON numbers arrive as Double and
     * booleans as Boolean, which is why money, canceled, oid and cid are cast to Double. The
     * constructor stores the caller's list itself, so removals in cancle also shrink the caller's
     * list.
     */
    private ArrayList<LinkedTreeMap<String,Object>> localDataSet;
    /**
     * Serves as the Context for intents, dialogs and string lookups; it stays null until
     * setActivity is called.
     */
    private Activity activity;
    private SharedPreferences sp;
    /**
     * Supplies the token sent with every server request and the name and id card passed to the
     * detail screen.
     */
    private User user;

    public OrderAdapter(ArrayList<LinkedTreeMap<String,Object>> localDataSet) {
        this.localDataSet = localDataSet;
    }

    @NonNull
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_row_item, parent, false);
        return new OrderAdapter.ViewHolder(view);
    }

    /**
     * Copies the policy fields of the first order item's insurancePolicyInformationForOrderItem
     * into the caller's map under the same key names, lifting supportPlanType out of the nested
     * supportType map. A field missing from the source is still put, with a null value, while a
     * missing nested map makes the chained get throw.
     */
    private static void initInsuranceMap(LinkedTreeMap<String, Object> order,HashMap<String, Object> submitInsuranceInfo){
        LinkedTreeMap<String, Object> insurancePolicyInformationForOrderItem = (LinkedTreeMap<String, Object>)((LinkedTreeMap<String, Object>) ((ArrayList)order.get("orderItems")).get(0))
                .get("insurancePolicyInformationForOrderItem");
        submitInsuranceInfo.put("supportPlanType", ((LinkedTreeMap<String, Object>) insurancePolicyInformationForOrderItem.get("supportType")).get("supportPlanType"));
        submitInsuranceInfo.put("identityType",insurancePolicyInformationForOrderItem.get("identityType"));
        submitInsuranceInfo.put("certificateType",insurancePolicyInformationForOrderItem.get("certificateType"));
        submitInsuranceInfo.put("startDate", insurancePolicyInformationForOrderItem.get("startDate"));
        submitInsuranceInfo.put("terminationDate", insurancePolicyInformationForOrderItem.get("terminationDate"));
        submitInsuranceInfo.put("policyHolderName", insurancePolicyInformationForOrderItem.get("policyHolderName"));
        submitInsuranceInfo.put("policyHolderCertificateCode", insurancePolicyInformationForOrderItem.get("policyHolderCertificateCode"));
        submitInsuranceInfo.put("policyHolderPhone", insurancePolicyInformationForOrderItem.get("policyHolderPhone"));
        submitInsuranceInfo.put("policyHolderMailbox", insurancePolicyInformationForOrderItem.get("policyHolderMailbox"));
        submitInsuranceInfo.put("insurantName", insurancePolicyInformationForOrderItem.get("insurantName"));
        submitInsuranceInfo.put("insurantIdcard", insurancePolicyInformationForOrderItem.get("insurantIdcard"));
        submitInsuranceInfo.put("insurantPhone", insurancePolicyInformationForOrderItem.get("insurantPhone"));
    }
    @Override
    public void onBindViewHolder(@NonNull final OrderAdapter.ViewHolder holder, int position) {
        final LinkedTreeMap<String,Object> order = localDataSet.get(position);
        // Only the first order item is used for the whole row. An empty orderItems list throws
        // here, before the try block, so the exception leaves onBindViewHolder.
        final LinkedTreeMap<String,Object> orderItem = (LinkedTreeMap<String,Object>)((ArrayList)order.get("orderItems")).get(0);
        final LinkedTreeMap<String,Object> course = (LinkedTreeMap<String,Object>)orderItem.get("course");
        // orderType must exactly match an OrderType constant name, otherwise valueOf throws, again
        // outside the try.
        final OrderType orderType = OrderType.valueOf(order.get("orderType").toString());
        // courseType stays null when the course map, its key or its value is missing; the
        // course-order branches below expect it to be set.
        final CourseType courseType = course != null && course.containsKey("courseType") && course.get("courseType") != null ? CourseType.valueOf(course.get("courseType").toString()) : null;
        // From here on, a malformed field such as a missing money or canceled value only prints a
        // stack trace. The row then keeps whatever was bound before the failure, including values
        // left from a recycled row.
        try {

            holder.getOrderPart0().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    String courseName = null;
                    // Insurance orders use the fixed OrderType value as their title and pass their
                    // policy fields as a HashMap extra; course orders use the course description.
                    if(OrderType.INSURANCE_POLICY.equals(orderType)){ //保险订单
                        courseName = OrderType.INSURANCE_POLICY.getValue();
                        HashMap<String, Object> submitInsuranceInfo = new HashMap<>();
                        initInsuranceMap(order,submitInsuranceInfo);
                        intent.putExtra("submitInsuranceInfo", submitInsuranceInfo);
                    }else { //课程订单
                        courseName = course.get("discription").toString();
                        // Taxi courses whose subject is 1 get an extra suffix. subject comes from
                        // Gson as a Double, so "1.0" parses and truncates to 1, and because
                        // intValue truncates, 1.5 would match as well.
                        if (courseType.equals(CourseType.TAXI) && orderItem.containsKey("subject") && orderItem.get("subject") != null && Double.valueOf(orderItem.get("subject").toString()).intValue() == 1)
                            courseName += activity.getString(R.string.splicing_class_27_hour_info);
                    }
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("courseName", courseName);
                    // The stored amount is divided by 100 as a double, so 12345.0 shows as ￥123.45
                    // and 12300.0 shows as ￥123.0, not ￥123.00.
                    intent.putExtra("money", "￥" + ((Double) order.get("money")) / 100);
                    intent.putExtra("userName", user.getName());
                    intent.putExtra("userId", user.getIdcard());
                    intent.putExtra("orderNum", (String) order.get("orderNumber"));
                    intent.putExtra("orderDate", (String) order.get("createTime"));
                    // Sent as a null String extra when the order item lacks the key or holds null.
                    intent.putExtra("nameOfDrivingSchoolInOpenArea", orderItem.containsKey("nameOfDrivingSchoolInOpenArea") && orderItem.get("nameOfDrivingSchoolInOpenArea") != null ? orderItem.get("nameOfDrivingSchoolInOpenArea").toString() : null);
                    activity.startActivity(intent);
                }});

            // This handler matches the orderPart0 handler line for line, so a change to one must
            // be copied to the other to keep both areas opening the same details.
            holder.getOrderPart1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    String courseName = null;
                    if(OrderType.INSURANCE_POLICY.equals(orderType)){ //保险订单
                        courseName = OrderType.INSURANCE_POLICY.getValue();
                        HashMap<String, Object> submitInsuranceInfo = new HashMap<>();
                        initInsuranceMap(order,submitInsuranceInfo);
                        intent.putExtra("submitInsuranceInfo", submitInsuranceInfo);
                    }else { //课程订单
                        courseName = course.get("discription").toString();
                        if (courseType.equals(CourseType.TAXI) && orderItem.containsKey("subject") && orderItem.get("subject") != null && Double.valueOf(orderItem.get("subject").toString()).intValue() == 1)
                            courseName += activity.getString(R.string.splicing_class_27_hour_info);
                    }
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("money", "￥" + ((Double) order.get("money")) / 100);
                    intent.putExtra("userName", user.getName());
                    intent.putExtra("userId", user.getIdcard());
                    intent.putExtra("orderNum", (String) order.get("orderNumber"));
                    intent.putExtra("orderDate", (String) order.get("createTime"));
                    intent.putExtra("nameOfDrivingSchoolInOpenArea", orderItem.containsKey("nameOfDrivingSchoolInOpenArea") && orderItem.get("nameOfDrivingSchoolInOpenArea") != null ? orderItem.get("nameOfDrivingSchoolInOpenArea").toString() : null);
                    activity.startActivity(intent);
                }});

            // Unpaid and canceled equal to 0 shows both buttons; unpaid and canceled above 0 shows
            // only cancel; paid, or a negative canceled, hides both. Every branch sets both
            // buttons because a recycled holder keeps its previous visibility.
            if (((Double) order.get("canceled")).intValue() == 0 && !(Boolean) order.get("status")) {
                holder.getCancle().setVisibility(View.VISIBLE);
                holder.getToPay().setVisibility(View.VISIBLE);
            } else if (!(Boolean) order.get("status") && ((Double) order.get("canceled")).intValue() > 0) {
                holder.getCancle().setVisibility(View.VISIBLE);
                holder.getToPay().setVisibility(View.GONE);
            } else {
                holder.getCancle().setVisibility(View.GONE);
                holder.getToPay().setVisibility(View.GONE);
            }
            holder.getCancle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = activity.getString(R.string.confirmation_prompt);
                    String detail = activity.getString(R.string.ask_to_confirm_order_deletion);
                    String unChoice = activity.getString(R.string.go_back);
                    String choice = activity.getString(R.string.confirm);
                    // Deletion runs only from the positive button; the negative button just
                    // dismisses the dialog.
                    new AlertDialog.Builder(activity).setTitle(msg).setMessage(detail).
                            setNegativeButton(unChoice, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }).setPositiveButton(choice, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Passes the order number for the server and the position
                                    // captured at bind time for removing the row locally.
                                    cancle((String) order.get("orderNumber"),position);
                                }
                            }).create().show();
                }
            });
            holder.getToPay().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // oid and money are Doubles turned into integer strings, e.g. 12345.0 becomes
                    // "12345", which toPay parses back and divides by 100.
                    Double oid = (Double) order.get("oid");
                    Double money = (Double) order.get("money");
                    ArrayList<LinkedTreeMap<String,Object>> orderItems = (ArrayList<LinkedTreeMap<String,Object>>)order.get("orderItems");
                    // Insurance orders use the overload that takes the policy map, with null
                    // courseType and courseId, and so skip the study card query. Course orders use
                    // the other overload with the course id.
                    if(OrderType.INSURANCE_POLICY.equals(orderType)){ //保险订单
                        String courseName = OrderType.INSURANCE_POLICY.getValue();
                        HashMap<String, Object> submitInsuranceInfo = new HashMap<>();
                        initInsuranceMap(order,submitInsuranceInfo);
                        toPay(String.valueOf(oid.intValue()), (String) order.get("orderNumber"), courseName, String.valueOf(money.intValue()), null, position,null,submitInsuranceInfo);
                    }else { //课程订单
                        // cid arrives as a Double such as 12.0 and is passed on as "12".
                        String cid = String.valueOf(((Double) course.get("cid")).intValue());
                        String courseName = course.get("discription").toString();
                        if (courseType.equals(CourseType.TAXI) && orderItem.containsKey("subject") && orderItem.get("subject") != null && Double.valueOf(orderItem.get("subject").toString()).intValue() == 1)
                            courseName += activity.getString(R.string.splicing_class_27_hour_info);
                        toPay(String.valueOf(oid.intValue()), (String) order.get("orderNumber"), courseName, String.valueOf(money.intValue()), courseType.name(), position,cid);
                    }
                }
            });
            ArrayList<LinkedTreeMap<String, Object>> orderItems = (ArrayList<LinkedTreeMap<String, Object>>) order.get("orderItems");
            // The row's own title is derived the same way as in the click handlers.
            String courseName = null;
            if(OrderType.INSURANCE_POLICY.equals(orderType)){ //保险订单
                courseName = OrderType.INSURANCE_POLICY.getValue();
            }else { //课程订单
                courseName = course.get("discription").toString();
                if (courseType.equals(CourseType.TAXI) && orderItem.containsKey("subject") && orderItem.get("subject") != null && Double.valueOf(orderItem.get("subject").toString()).intValue() == 1)
                    courseName += activity.getString(R.string.splicing_class_27_hour_info);
            }
            holder.getCourseName().setText(courseName);
            holder.getMoney().setText("￥" + ((Double) order.get("money")) / 100);
            // Keeps only the text before the first space of createTime, so a date-and-time string
            // shows just its date part; a null createTime throws and is caught below.
            holder.getOrderDate().setText(activity.getString(R.string.ordered_date) + "：" + ((String) order.get("createTime")).split(" ")[0]);
            holder.getOrderNUm().setText((String) order.get("orderNumber"));
            // canceled takes precedence, so a non-zero canceled shows cancelled even when status
            // is true; otherwise status picks between paid and waiting for payment.
            if (((Double) order.get("canceled")).intValue() != 0)
                holder.getStatus().setText(activity.getString(R.string.cancelled));
            else {
                if ((Boolean) order.get("status"))
                    holder.getStatus().setText(activity.getString(R.string.paid));
                else
                    holder.getStatus().setText(activity.getString(R.string.wait_pay));
            }
            // cid is null for orders with no course or no course id, and those rows get the order7
            // image.
            Integer cid = course != null && course.containsKey("cid") && course.get("cid") != null? ((Double)course.get("cid")).intValue():null;
            if(cid==null){
                holder.getImg().setImageResource(R.drawable.order7);
            }else if(cid==25 || cid==36 || cid==37 || cid==38 || cid==39){
                holder.getImg().setImageResource(R.drawable.order1);
            }else if(cid==27 || cid==41 || cid==42){
                holder.getImg().setImageResource(R.drawable.order3);
            }else if(cid==29 || cid==30 || cid==44){
                holder.getImg().setImageResource(R.drawable.order2);
            }else if(cid==34){
                holder.getImg().setImageResource(R.drawable.order4);
            }else if(cid==31 || cid==32 || cid==33 || cid==35){
                holder.getImg().setImageResource(R.drawable.order5);
            }else if(cid==40 || cid==43){
                holder.getImg().setImageResource(R.drawable.order6);
            }else if(cid==45 || cid==46 || cid==47){
                holder.getImg().setImageResource(R.drawable.order8);
            }else{
                holder.getImg().setImageDrawable(null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order number with the user's token to the deletion endpoint and acts on the
     * returned result. A null result or status 500 shows the failure toast, status 200 removes the
     * row and shows success, and any other status shows nothing.
     */
    final void cancle(String orderNumber, int position){
        HashMap<String, Object> param = new HashMap<>();
        param.put("token", user.getToken());
        param.put("orderNumber", orderNumber);
        RestResult res = HttpNet.postMapRequest(param, Constant.BASEURL + "/signup/deleteByOrderNumber");
        String msg = activity.getString(R.string.server_exception_data_request_failed);
        if (res != null) {
            if (res.getStatus() == 500) {
                ToastUtil.showToast(msg);
            }
            if (res.getStatus() == 200) {
                localDataSet.remove(position);
                // Rebinding every row gives each remaining row listeners that capture its new
                // position after the removal.
                notifyDataSetChanged();
                msg = activity.getString(R.string.successfully_deleted);
                ToastUtil.showToast(msg);
            }
        } else {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * @param oid 订单ID
     * @param orderNumber 订单编号
     * @param selectCourse 订单名称
     * @param price 订单价格
     * @param courseType 课程类型
     * @param courseId 课程ID
     */
    private void toPay(String oid,String orderNumber,String selectCourse,String price,String courseType,int position,String courseId){

        // Builds the SubmitOrderActivity extras for a course order. First it asks the server
        // whether a study card can pay for courseId, and it stores the answer as cardPay only on
        // status 200, so otherwise the key is absent.
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, Object> param = new HashMap<>();
        // courseId must be a numeric string; Double.valueOf accepts "12" or "12.0", and the value
        // is sent as an int.
        param.put("courseId", Double.valueOf(courseId).intValue());
        param.put("token",user.getToken());
        RestResult res = HttpNet.getMapRequest(param, Constant.BASEURL + "/order/isStudyCardPay");
        if(res !=null && res.getStatus()==200){
            Boolean flag =(Boolean)((LinkedTreeMap)res.getData()).get("cardPay");
            map.put("cardPay",flag);
        }

        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        // Records the order number in the local database before the payment screen opens.
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        dbOpenHelper.addOrderNumber(orderNumber);
        Bundle bundle = new Bundle();
        map.put("selectCourse",selectCourse);
        // price is the caller's integer string divided by 100 as a float, e.g. "12345" gives
        // 123.45f.
        map.put("price",Float.parseFloat(price)/100);
        map.put("oid",oid);
        if(courseType !=null) { //课程订单
            // flag is "2" for CONTINUINGEDUCATION and TAXI and "1" for every other course type;
            // with a null courseType no flag is written and from is "insurance".
            if (courseType.equals("CONTINUINGEDUCATION")  || courseType.equals("TAXI")) {
                map.put("flag", String.valueOf(2));
            } else
                map.put("flag", String.valueOf(1));
            map.put("from","order");
        } else //保险订单
            map.put("from","insurance");

        // course and courseId are written even when null, so the keys are always present.
        map.put("course",courseType);
        map.put("courseId",courseId);
        map.put("orderNumber",orderNumber);
        // The map is a HashMap, so the cast to Serializable succeeds, and every value travels
        // inside the single "data" entry.
        bundle.putSerializable("data", (Serializable) map);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * @param oid 订单ID
     * @param orderNumber 订单编号
     * @param selectCourse 订单名称
     * @param price 订单价格
     * @param courseType 课程类型，保险订单为空
     * @param courseId 课程ID
     * @param submitInsuranceInfo 保险投保参数
     */
    private void toPay(String oid,String orderNumber,String selectCourse,String price,String courseType,int position,String courseId,HashMap<String, Object> submitInsuranceInfo){
        // Builds the same extras as the course overload but without the study card query. When
        // courseType is null it also nests submitInsuranceInfo in the map; the insurance caller
        // passes null for courseType and courseId.
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        dbOpenHelper.addOrderNumber(orderNumber);
        Bundle bundle = new Bundle();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("selectCourse",selectCourse);
        map.put("price",Float.parseFloat(price)/100);
        map.put("oid",oid);
        if(courseType !=null) { //课程订单
            if (courseType.equals("CONTINUINGEDUCATION")  || courseType.equals("TAXI")) {
                map.put("flag", String.valueOf(2));
            } else
                map.put("flag", String.valueOf(1));
            map.put("from","order");
        } else { //保险订单
            map.put("from","insurance");
            map.put("submitInsuranceInfo",submitInsuranceInfo);
        }
        map.put("course",courseType);
        map.put("courseId",courseId);
        map.put("orderNumber",orderNumber);
        bundle.putSerializable("data", (Serializable) map);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up every row view once when the holder is created, so binding only calls the getters;
     * the final fields keep the same views for the holder's lifetime.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView orderNUm;
        private final TextView status;
        private final ImageView img;
        private final TextView courseName;
        private final TextView orderDate;
        private final TextView money;
        private final Button cancle;
        private final Button toPay;
        private final ViewGroup orderPart1;
        private final ViewGroup orderPart0;

        private static int flag;
        private static String courseId;
        public ViewHolder(View view) {
            super(view);

            orderNUm = (TextView)view.findViewById(R.id.textView5);
            status = (TextView)view.findViewById(R.id.textView6);
            img = view.findViewById(R.id.imageView10);
            courseName = (TextView)view.findViewById(R.id.textView7);
            orderDate = (TextView)view.findViewById(R.id.textView8);
            money = (TextView)view.findViewById(R.id.textView9);
            cancle = (Button)view.findViewById(R.id.button2);
            toPay = (Button)view.findViewById(R.id.toPay);
            orderPart1 = (ViewGroup)view.findViewById(R.id.order_part1);
            orderPart0 = (ViewGroup)view.findViewById(R.id.order_part0);
        }

        public TextView getOrderNUm() {
            return orderNUm;
        }

        public TextView getStatus() {
            return status;
        }

        public ImageView getImg() {
            return img;
        }

        public TextView getCourseName() {
            return courseName;
        }

        public TextView getOrderDate() {
            return orderDate;
        }

        public TextView getMoney() {
            return money;
        }

        public Button getCancle() {
            return cancle;
        }

        public Button getToPay() {
            return toPay;
        }

        public ViewGroup getOrderPart1() {
            return orderPart1;
        }

        public ViewGroup getOrderPart0() {
            return orderPart0;
        }
    }

}
