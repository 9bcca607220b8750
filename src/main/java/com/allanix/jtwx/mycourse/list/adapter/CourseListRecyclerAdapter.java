/*
 * Binds SafetyCourse rows into the item_safety_course_stock layout for a RecyclerView. Each row's
 * state comes from comparing its progress text with the completed string resource. For type 0
 * items, only the first unfinished row gets the learn-now button and the in-progress icon; later
 * unfinished rows show the not-started icon. The index of that first unfinished row is computed
 * once in the constructor, and convert reads the cached value.
 */
package com.allanix.jtwx.mycourse.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.SafetyCourse;
import com.allanix.jtwx.common.recyclerview.util.BaseRecyclerAdapter;
import com.allanix.jtwx.common.recyclerview.util.RecyclerViewHolder;

import java.util.List;

public class CourseListRecyclerAdapter extends BaseRecyclerAdapter<SafetyCourse> {
    /**
     * Cached from the list passed to the constructor; null when the list is empty or every item is
     * completed.
     */
    private Integer firstUnfinishedPosition = null;
    public CourseListRecyclerAdapter(Context context, List<SafetyCourse> data) {
        super(context, data);
        firstUnfinishedPosition = getFirstUnfinishedPosition();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_safety_course_stock;
    }

    @Override
    public void convert(RecyclerViewHolder holder,int position, SafetyCourse item) {
        ImageView incompleteImageView = holder.getImageView(R.id.incompleteImageView);
        ImageView completionImageView = holder.getImageView(R.id.completionImageView);
        ImageView noStartImageView = holder.getImageView(R.id.noStartImageView);
        TextView titleTextView = holder.getTextView(R.id.titleTextView);
        TextView lessonPeriodTextView = holder.getTextView(R.id.lessonPeriodTextView);
        TextView rateOfLearningTextView = holder.getTextView(R.id.rateOfLearningTextView);
        TextView learnNowButton = holder.getTextView(R.id.learnNowButton);

        titleTextView.setText(item.getTitle());

        // The progress text shown here is the same string compared with the completed resource
        // below.
        rateOfLearningTextView.setText(item.getProgress());

        String completed = mContext.getString(R.string.completed);
        if(item.getType().equals(0)){
            // 学习时长
            if(item.getDuration() != null) {
                // Duration is divided by 60 using integer division, so 1800 gives 30 and 90 gives
                // 1; the remainder is dropped.
                String lessonPeriod = String.format(mContext.getString(R.string.template_of_minute), (item.getDuration() / 60));
                lessonPeriodTextView.setText(lessonPeriod);
            }
            if (!item.getProgress().equals(completed)) {
                // 最近一个未完成就显示开始学习按钮，否则不显示
                if(firstUnfinishedPosition != null && firstUnfinishedPosition == position) {
                    learnNowButton.setVisibility(View.VISIBLE);
                    completionImageView.setVisibility(View.GONE);
                    incompleteImageView.setVisibility(View.VISIBLE);
                    noStartImageView.setVisibility(View.GONE);
                } else {
                    learnNowButton.setVisibility(View.GONE);
                    completionImageView.setVisibility(View.GONE);
                    incompleteImageView.setVisibility(View.GONE);
                    noStartImageView.setVisibility(View.VISIBLE);
                }
            } else {
                learnNowButton.setVisibility(View.GONE);
                completionImageView.setVisibility(View.VISIBLE);
                incompleteImageView.setVisibility(View.GONE);
                noStartImageView.setVisibility(View.GONE);
            }
        } else if (item.getType().equals(1)){
            if (!item.getProgress().equals(completed)) {
                completionImageView.setVisibility(View.GONE);
                incompleteImageView.setVisibility(View.GONE);
                noStartImageView.setVisibility(View.VISIBLE);
            } else {
                completionImageView.setVisibility(View.VISIBLE);
                incompleteImageView.setVisibility(View.GONE);
                noStartImageView.setVisibility(View.GONE);
            }
            learnNowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the index of the first item whose progress differs from the completed string. For
     * example, [completed, unfinished, completed] gives 1. Returns null for a null or empty list,
     * or when every item is completed.
     */
    public Integer getFirstUnfinishedPosition() {
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        for (int i = 0; i < mData.size(); i++) {
            SafetyCourse item = mData.get(i);
            String completed = mContext.getString(R.string.completed);
            if (!item.getProgress().equals(completed)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no data; otherwise it returns mData.get(position) without a range
     * check.
     */
    public SafetyCourse getItemByPosition(Integer position) {
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        return mData.get(position);
    }
}
