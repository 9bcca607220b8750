/*
 * Binds study card records, each a Gson LinkedTreeMap, into rows of the my_study_card_pay layout.
 * The constructor keeps the list it is given by reference, so the owner can append to that list
 * and call notifyDataSetChanged to show new rows. onBindViewHolder reads courseType, cardCode and
 * updateDate from the map at each position and skips any key whose value is null.
 */
package com.allanix.jtwx.me;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;

import java.util.ArrayList;

/**
 *  我的学习卡适配器
 */
public class StudyCardAdapter extends RecyclerView.Adapter<StudyCardAdapter.ViewHolder> {

    private Activity activity;
    // activity上下文对象
    Context context;
    private User user;
    private SharedPreferences sp;
    /**
     * getItemCount reads this list's size directly, so the constructor needs a non-null list.
     */
    private ArrayList<LinkedTreeMap<String, Object>> localDataSet;

    /**
     * 提供UI布局控件（ViewHolder）
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView courseName;
        private final TextView cardcode;
        private final TextView signuptime;


        /**
         * 参数: 布局View
         *
         * @param view
         */
        public ViewHolder(View view) {
            super(view);
            // 日期
            signuptime = (TextView) view.findViewById(R.id.dateTextView);
            // 卡号
            cardcode = (TextView) view.findViewById(R.id.codeNumberTextView);
            // 课程名称
            courseName = (TextView) view.findViewById(R.id.courseNameText);
        }

        public TextView getSignuptime() {
            return signuptime;
        }

        public TextView getCardcode() {
            return cardcode;
        }

        public TextView getCourseName() {
            return courseName;
        }
    }

    /**
     * 参数: 上下文对象、学习卡数据
     *
     * @param context
     * @param dataSet
     */
    public StudyCardAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> dataSet) {
        // 上下文对象
        this.context = context;
        this.localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_study_card_pay, viewGroup, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // When a key is null its setText call is skipped, so that view on a recycled row keeps the
        // text from the row it showed before.
        LinkedTreeMap<String, Object> card = localDataSet.get(position);
        if (card.get("courseType") != null) {
            // valueOf needs the string to match a CourseType constant name exactly and throws
            // IllegalArgumentException for an unknown name; only the part of the display name
            // before the first space is shown.
            CourseType courseType = CourseType.valueOf((String) card.get("courseType"));
            viewHolder.getCourseName().setText(courseType.getName().split(" ")[0]);
        }
        if (card.get("cardCode") != null) {
            // 卡号
            String codeNumber = context.getString(R.string.code_number);
            // split(" ")[0] keeps the text up to the first space, so "AB12 x" becomes "AB12", and
            // a value with no space is shown whole after the label and the full-width colon.
            viewHolder.getCardcode().setText(codeNumber + "：" + ((String)card.get("cardCode")).split(" ")[0]);
        }
        if (card.get("updateDate") != null) {
            // 充值日期
            String dateNumber = context.getString(R.string.release_date);
            // The date is cut the same way, so a value with a day part and a time part separated
            // by a space shows only the day part.
            viewHolder.getSignuptime().setText(dateNumber + "：" + ((String)card.get("updateDate")).split(" ")[0]);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * sp, user and activity are only stored by these setters; onBindViewHolder reads none of them.
     */
    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
