/*
 * Lets the user pick one of two study packages for a course and returns the choice to the ordering
 * screen that opened it. onCreate binds the views through initView and takes the shared data map
 * with its type and courseId. initDate then fetches the course prices, fills both package rows and
 * installs the click handlers. Whether activity or regular prices apply depends on the
 * isActiveTime flag in the response. Tapping a row highlights it and writes selectMonth,
 * monthAmount and price into the map, and the confirm button sends the map to PlaceOrderActivity
 * or RenewOrderActivity according to type.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMonthActivity extends BaseActivity {

    private TextView sixNumberTextView;
    private TextView sixMonthPrice;
    private TextView originSixPrice;
    private TextView twelveNumberTextView;
    private TextView twelvePrice;
    private TextView originTwelvePrice;
    private LinearLayout originSix;
    private LinearLayout sixMonth;
    private LinearLayout twelveMonth;
    private LinearLayout originTwelveMonth;
    private ImageView sixMonthCheck;
    private ImageView twelveMonthCheck;
    private Button sureMonth;
    /**
     * Replaced by the map passed in, so every key set by earlier screens is kept and sent back
     * with the choice.
     */
    private Map data =new HashMap();
    /**
     * Stays null if the incoming map lacks courseId, and is then sent as a null id in the price
     * request.
     */
    private Integer courseId;
    /**
     * "place" returns to PlaceOrderActivity, any other value such as "renew" to
     * RenewOrderActivity; the incoming map must contain it, since toString is called on it
     * unconditionally.
     */
    private String type;
    /**
     * Months and price of the two packages as picked by initDate from the activity or the regular
     * branch; they stay null when the price request fails and are what the row listeners copy into
     * the map.
     */
    private Integer realHalfMonth;
    private Double realHalfPrice;
    private Integer realMonth;
    private Double realPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_month);
        initView();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(null != bundle){
            if(intent.hasExtra("data")){
                data = (Map)bundle.getSerializable("data");
                type = data.get("type").toString();
                if(data.containsKey("courseId")) {
                    courseId = Integer.valueOf(data.get("courseId").toString());
                }
            }
        }

        // initDate declares ParseException, so the call is wrapped and the exception is only
        // printed.
        try {
            initDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds each view once; initDate writes to these fields and must run after this.
     */
    public void initView(){
        sixNumberTextView = (TextView) findViewById(R.id.sixNumberTextView);
        sixMonthPrice = (TextView) findViewById(R.id.sixMonthPrice);
        originSixPrice = (TextView) findViewById(R.id.originSixPrice);
        twelveNumberTextView = (TextView) findViewById(R.id.twelveNumberTextView);
        twelvePrice = (TextView) findViewById(R.id.twelvePrice);
        originTwelvePrice = (TextView) findViewById(R.id.originTwelvePrice);
        originSix = (LinearLayout) findViewById(R.id.originSix);
        sixMonth = (LinearLayout) findViewById(R.id.sixMonth);
        twelveMonth = (LinearLayout) findViewById(R.id.twelveMonth);
        originTwelveMonth = (LinearLayout)findViewById(R.id.originTwelveMonth);
        sixMonthCheck = (ImageView) findViewById(R.id.sixMonthCheck);
        twelveMonthCheck = (ImageView) findViewById(R.id.twelveMonthCheck);
        sureMonth = (Button) findViewById(R.id.sureMonth);

    }

    // 获取当前日期
    public String getDateStr() {
        // Calendar.MONTH counts from 0, hence the +1: in March MONTH is 2 and the label reads 3月.
        // The leading parenthesis opens the range that getAddDateStr closes.
        Calendar cal = Calendar.getInstance();
        return "("+cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月";
    }

    // 获取加上月份后的日期
    public String getAddDateStr(Integer month) {
        // Field 2 is Calendar.MONTH, so today moves forward by the given months and rolls into the
        // next year when needed; adding 6 in July gives January. MM pads the month to two digits,
        // unlike getDateStr.
        GregorianCalendar gc =new GregorianCalendar();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        gc.add(2, month);
        return "-"+simpleDateFormat.format(gc.getTime())+")";
    }
    /**
     * Requests prices for courseId, fills both package rows, sets defaults in the map and attaches
     * the confirm and row listeners; the listeners are attached whether or not the request worked.
     */
    public void initDate() throws ParseException {
        DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = helper.getUserData();
        User login = userList.get(0);
        Map<String,Object> params = new HashMap<>();
        params.put("id", courseId);
        params.put("token", login.getToken());
        RestResult resultfromdata;
        String url = Constant.BASEURL + "/course/getPriceById";
        resultfromdata = HttpNet.getMapRequest(params, url);
        if (null!=resultfromdata) {
            // Any status other than 200 only shows a toast; the rows keep their layout text and
            // the real* fields stay null.
            if(resultfromdata.getStatus() != 200){
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }else{
                LinkedTreeMap priceMap = (LinkedTreeMap)resultfromdata.getData();
                Boolean isActiveTime = (Boolean) priceMap.get("isActiveTime");
                // All four lookups go through safeLearningPrice: a month-count object and a price
                // object for each package.
                LinkedTreeMap halfYearPackageMonthTime = (LinkedTreeMap)((LinkedTreeMap)priceMap.get("safeLearningPrice")).get("halfYearPackageMonthTime");
                LinkedTreeMap halfYearPackageFullPrice = (LinkedTreeMap)((LinkedTreeMap)priceMap.get("safeLearningPrice")).get("halfYearPackageFullPrice");
                LinkedTreeMap oneYearPackageMonthTime = (LinkedTreeMap)((LinkedTreeMap)priceMap.get("safeLearningPrice")).get("oneYearPackageMonthTime");
                LinkedTreeMap oneYearPackagePrice = (LinkedTreeMap)((LinkedTreeMap)priceMap.get("safeLearningPrice")).get("oneYearPackagePrice");
                // During an activity the activityMonthTime and activityPrice values become the
                // selectable ones, and the preferential price and months are shown struck through
                // as the original offer.
                if(isActiveTime) {
                    // Month counts go through Double because Gson parses JSON numbers that way;
                    // 6.0 becomes 6.
                    Integer actuallyHalfYearPackageMonthTime = Double.valueOf(halfYearPackageMonthTime.get("activityMonthTime").toString()).intValue();
                    Integer originalHalfYearPackageMonthTime = Double.valueOf(halfYearPackageMonthTime.get("preferentialMonthTime").toString()).intValue();
                    // Prices are divided by 100 for display: an activityPrice of 4990 shows as
                    // ￥49.9.
                    Double originalHalfYearPackageMonth = Double.valueOf(halfYearPackageFullPrice.get("originalPrice").toString()) / 100;
                    Double originalHalfYearPackageMonthPrice = Double.valueOf(halfYearPackageFullPrice.get("preferentialPrice").toString()) / 100;
                    Double actuallyHalfYearPackageFullPrice = Double.valueOf(halfYearPackageFullPrice.get("activityPrice").toString())/100;
                    originSixPrice.setText("￥"+originalHalfYearPackageMonth);
                    sixMonthPrice.setText("￥"+actuallyHalfYearPackageFullPrice);
                    // The label joins the month count, the months string and the range from this
                    // month to the month that many months ahead.
                    sixNumberTextView.setText(actuallyHalfYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(actuallyHalfYearPackageMonthTime));
                    originSixPrice.setText(getString(R.string.original_price) + originalHalfYearPackageMonthPrice + getString(R.string.element) + originalHalfYearPackageMonthTime + getString(R.string.months));
                    // Draws the original-offer line struck through.
                    originSixPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    Integer actuallyOneYearPackageMonthTime = Double.valueOf(oneYearPackageMonthTime.get("activityMonthTime").toString()).intValue();
                    Integer originalOneYearPackageMonthTime = Double.valueOf(oneYearPackageMonthTime.get("preferentialMonthTime").toString()).intValue();
                    Double originalOneYearPackageMonthPrice = Double.valueOf(oneYearPackagePrice.get("preferentialPrice").toString()) / 100;
                    Double actuallyOneYearPackagePrice = Double.valueOf(oneYearPackagePrice.get("activityPrice").toString())/100;
                    twelveNumberTextView.setText(actuallyOneYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(actuallyOneYearPackageMonthTime));
                    twelvePrice.setText("￥"+actuallyOneYearPackagePrice);
                    originTwelvePrice.setText(getString(R.string.original_price) + originalOneYearPackageMonthPrice + getString(R.string.element) + originalOneYearPackageMonthTime + getString(R.string.months));
                    originTwelvePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // These four values are what a tap on a row copies into the map.
                    realHalfMonth = actuallyHalfYearPackageMonthTime;
                    realMonth = actuallyOneYearPackageMonthTime;
                    realHalfPrice = actuallyHalfYearPackageFullPrice;
                    realPrice = actuallyOneYearPackagePrice;
                }else{
                    // Outside an activity the half-year row's months and price come from
                    // finalMonthTime and finalPrice, the one-year row's months come from
                    // originalMonthTime and its price from finalPrice, and originalPrice with
                    // originalMonthTime feed the struck-through text of both rows.
                    Integer finalHalfYearPackageMonthTime = Double.valueOf(halfYearPackageMonthTime.get("originalMonthTime").toString()).intValue();
                    Integer originalHalfYearPackageMonthTime = Double.valueOf(halfYearPackageMonthTime.get("finalMonthTime").toString()).intValue();
                    Double originalHalfYearPackageMonth = Double.valueOf(halfYearPackageFullPrice.get("originalPrice").toString()) / 100;
                    Double originalHalfYearPackageMonthPrice = Double.valueOf(halfYearPackageFullPrice.get("finalPrice").toString()) / 100;
                    originSixPrice.setText("￥"+originalHalfYearPackageMonth);
                    sixNumberTextView.setText(originalHalfYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(originalHalfYearPackageMonthTime));
                    sixMonthPrice.setText("" + originalHalfYearPackageMonthPrice);
                    sixMonthPrice.setText("￥"+originalHalfYearPackageMonthPrice);
                    sixNumberTextView.setText(originalHalfYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(originalHalfYearPackageMonthTime));
                    originSixPrice.setText(getString(R.string.original_price) + originalHalfYearPackageMonth + getString(R.string.element) + finalHalfYearPackageMonthTime + getString(R.string.months));
                    originSixPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    Integer finalOneYearPackageMonthTime = Double.valueOf(oneYearPackageMonthTime.get("originalMonthTime").toString()).intValue();
                    Integer originalOneYearPackageMonthTime = Double.valueOf(oneYearPackageMonthTime.get("finalMonthTime").toString()).intValue();
                    Double originalOneYearPackageMonthPrice = Double.valueOf(oneYearPackagePrice.get("originalPrice").toString()) / 100;
                    Double originalOneYearPackagePrice = Double.valueOf(oneYearPackagePrice.get("finalPrice").toString()) / 100;
                    twelveNumberTextView.setText(originalOneYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(originalOneYearPackageMonthTime));
                    twelvePrice.setText("" + originalOneYearPackagePrice);
                    twelveNumberTextView.setText(finalOneYearPackageMonthTime + getString(R.string.months) + getDateStr() + getAddDateStr(finalOneYearPackageMonthTime));
                    twelvePrice.setText("￥"+originalOneYearPackagePrice);
                    originTwelvePrice.setText(getString(R.string.original_price) + originalOneYearPackageMonthPrice + getString(R.string.element) + finalOneYearPackageMonthTime + getString(R.string.months));
                    originTwelvePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    realHalfMonth = originalHalfYearPackageMonthTime;
                    realMonth = finalOneYearPackageMonthTime;
                    realHalfPrice = originalHalfYearPackageMonthPrice;
                    realPrice = originalOneYearPackagePrice;
                }
            }
        }else{
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }
        // Defaults before any tap: monthAmount as the Integer 6, price 50 and the half-year month
        // count, so confirming without choosing a row sends these values.
        data.put("monthAmount", 6);
        data.put("price", 50);
        data.put("selectMonth", realHalfMonth);
        sureMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths finish this screen, so the ordering screen opened is a fresh instance
                // that reads the map again in its onCreate.
                if(type.equals("place")) {
                    Intent intent = new Intent(SelectMonthActivity.this, PlaceOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(SelectMonthActivity.this, RenewOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The two listeners mirror each other: the chosen row gets the blue check and #3291f8
        // text, the other row the empty circle and #333333 text.
        View.OnClickListener sixMonthOnClickLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixMonthCheck.setBackground(getResources().getDrawable(R.drawable.ic_check_blue));
                twelveMonthCheck.setBackground(getResources().getDrawable(R.drawable.ic_circle));
                sixNumberTextView.setTextColor(Color.parseColor("#3291f8"));
                sixMonthPrice.setTextColor(Color.parseColor("#3291f8"));
                originSixPrice.setTextColor(Color.parseColor("#3291f8"));
                twelveNumberTextView.setTextColor(Color.parseColor("#333333"));
                twelvePrice.setTextColor(Color.parseColor("#333333"));
                originTwelvePrice.setTextColor(Color.parseColor("#333333"));

                // monthAmount is stored as a string here but as an Integer in the defaults;
                // RenewOrderActivity reads it through toString, so both forms work.
                data.put("selectMonth", realHalfMonth);
                data.put("monthAmount", "6");
                data.put("price", realHalfPrice);
            }
        };

        View.OnClickListener twelveMonthOnClickLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixMonthCheck.setBackground(getResources().getDrawable(R.drawable.ic_circle));
                twelveMonthCheck.setBackground(getResources().getDrawable(R.drawable.ic_check_blue));
                sixNumberTextView.setTextColor(Color.parseColor("#333333"));
                sixMonthPrice.setTextColor(Color.parseColor("#333333"));
                originSixPrice.setTextColor(Color.parseColor("#333333"));
                twelveNumberTextView.setTextColor(Color.parseColor("#3291f8"));
                twelvePrice.setTextColor(Color.parseColor("#3291f8"));
                originTwelvePrice.setTextColor(Color.parseColor("#3291f8"));

                // The twelve-month choice stores realMonth and realPrice together with monthAmount
                // "12".
                data.put("selectMonth", realMonth);
                data.put("monthAmount", "12");
                data.put("price", realPrice);
            }
        };
        // Each package can be picked from its main row or from its original-price row, since both
        // share one listener.
        sixMonth.setOnClickListener(sixMonthOnClickLisenter);
        originSix.setOnClickListener(sixMonthOnClickLisenter);
        twelveMonth.setOnClickListener(twelveMonthOnClickLisenter);
        originTwelveMonth.setOnClickListener(twelveMonthOnClickLisenter);
    }
}
