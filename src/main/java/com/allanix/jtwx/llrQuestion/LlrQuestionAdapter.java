/*
 * Grid adapter over the shared static list QuestionList.llrresult that draws one numbered TextView
 * per question. Count and items are read from that list on every call, so a redraw reflects the
 * list as it is then. currentItem is fixed when the adapter is constructed.
 */
package com.allanix.jtwx.llrQuestion;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;

/**
 * 两类人员答题卡：QuestionList.llrresult 每题一个题号格子，当前题加圆底，答对蓝色、答错红色、未答灰色。
 */
public class LlrQuestionAdapter extends BaseAdapter {

    /**
     * Position whose cell gets the highlight background; a value outside the list's range
     * highlights no cell.
     */
    private final int currentItem;

    public LlrQuestionAdapter(int currentItem) {
        this.currentItem = currentItem;
    }

    @Override
    public int getCount() {
        return QuestionList.llrresult.size();
    }

    @Override
    public Object getItem(int i) {
        return QuestionList.llrresult.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be TextViews created by this method.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            // 40 dp converted to pixels; for example, a density of 2.0 gives 80 px.
            cell.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
        }
        // Numbers are one-based, so position 0 shows 1.
        cell.setText(String.valueOf(i + 1));
        // Resource 0 clears the background, so a recycled cell that was highlighted before loses
        // the circle.
        cell.setBackgroundResource(i == currentItem ? R.drawable.button_circle_shape_question_dark : 0);
        Question question = QuestionList.llrresult.get(i);
        // An unanswered question shows grey whatever isChooseResult holds; that flag is read only
        // after the question is finished.
        if (!question.isFinishAnswer()) {
            cell.setTextColor(Color.parseColor("#999999"));
        } else {
            cell.setTextColor(Color.parseColor(question.isChooseResult() ? "#2D9DFE" : "#EA1E1E"));
        }
        return cell;
    }
}
