/*
 * Binds SafetyCourse items into item_safety_course_stock rows for an AbstractBaseAdapter, using
 * SafetyCourseStockHolder to keep the looked-up views. Each row's state comes from comparing its
 * progress text with the completed string resource. Every unfinished type 0 item shows the
 * in-progress icon, but only the first unfinished item, whose index is cached in the constructor,
 * also gets the learn-now button. Type 1 rows always get the button and neither status icon.
 */
package com.allanix.jtwx.mycourse.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.SafetyCourse;
import com.allanix.jtwx.common.widget.util.AbstractBaseAdapter;
import com.allanix.jtwx.common.widget.util.AbstractViewHolder;

import java.util.List;

public class SafetyCourseStockAdapter extends AbstractBaseAdapter<SafetyCourse> {
    /**
     * Cached from the list passed to the constructor; null when the list is empty or every item is
     * completed.
     */
    private Integer firstUnfinishedPosition = null;

    public SafetyCourseStockAdapter(Context context, List<SafetyCourse> data) {
        super(context, data);
        firstUnfinishedPosition = getFirstUnfinishedPosition();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder() {
        return new SafetyCourseStockHolder();
    }

    @Override
    public int onBindLayout() {
        return R.layout.item_safety_course_stock;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder,SafetyCourse item,int position) {
        SafetyCourseStockHolder safetyCourseStockHolder = (SafetyCourseStockHolder)holder;
        safetyCourseStockHolder.titleTextView.setText(item.getTitle());

        safetyCourseStockHolder.rateOfLearningTextView.setText(item.getProgress());

        if(item.getType().equals(0)){
            // 学习时长
            if(item.getDuration() != null) {
                // Whole minutes come from integer division, so 1800 seconds gives 30 and 119 gives
                // 1; the minute wording is fixed in this format rather than read from a resource.
                String lessonPeriod = String.format("%d分钟",(item.getDuration() / 60));
                safetyCourseStockHolder.lessonPeriodTextView.setText(lessonPeriod);
            }
            String completed = mContext.getString(R.string.completed);
            if (!item.getProgress().equals(completed)) {
                // 最近一个未完成就显示开始学习按钮，否则不显示
                if(firstUnfinishedPosition != null && firstUnfinishedPosition == position) {
                    safetyCourseStockHolder.learnNowButton.setVisibility(View.VISIBLE);
                } else {
                    safetyCourseStockHolder.learnNowButton.setVisibility(View.GONE);
                }
                safetyCourseStockHolder.completionImageView.setVisibility(View.GONE);
                safetyCourseStockHolder.incompleteImageView.setVisibility(View.VISIBLE);
            } else {
                safetyCourseStockHolder.learnNowButton.setVisibility(View.GONE);
                safetyCourseStockHolder.completionImageView.setVisibility(View.VISIBLE);
                safetyCourseStockHolder.incompleteImageView.setVisibility(View.GONE);
            }
        } else if (item.getType().equals(1)){
            safetyCourseStockHolder.learnNowButton.setVisibility(View.VISIBLE);
            safetyCourseStockHolder.completionImageView.setVisibility(View.GONE);
            safetyCourseStockHolder.incompleteImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views looked up once in initWidget so onBindViewHolder can reuse them; unlike
     * CourseListRecyclerAdapter, it has no not-started icon.
     */
    private class SafetyCourseStockHolder extends AbstractViewHolder {
        ImageView incompleteImageView;
        ImageView completionImageView;
        TextView titleTextView;
        TextView lessonPeriodTextView;
        TextView rateOfLearningTextView;
        TextView learnNowButton;
        @Override
        public void initWidget(View rootView) {
            incompleteImageView = rootView.findViewById(R.id.incompleteImageView);
            completionImageView = rootView.findViewById(R.id.completionImageView);
            titleTextView = rootView.findViewById(R.id.titleTextView);
            lessonPeriodTextView = rootView.findViewById(R.id.lessonPeriodTextView);
            rateOfLearningTextView = rootView.findViewById(R.id.rateOfLearningTextView);
            learnNowButton = rootView.findViewById(R.id.learnNowButton);
        }

    }

    /**
     * Returns the index of the first item whose progress differs from the completed string. For
     * example, [completed, completed, unfinished] gives 2. Returns null for a null or empty list,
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
