/*
 * Grid adapter over 31 fixed one-character abbreviations. Each cell is a TextView built in code
 * without a layout file, reused when the grid hands it back, with only its text set again for each
 * position.
 */
package com.allanix.jtwx.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of the one-character province abbreviations that open a licence plate (新 first).
 */
public class AreaAdapter extends BaseAdapter {

    /**
     * Array order is cell order, and getItem returns the same string, so position 0 is "新".
     */
    private static final String[] AREAS = {"新", "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏",
            "川", "宁", "琼"};

    public AreaAdapter() {
    }

    /**
     * SelectVehicleActivity passes 1 for the grid it shows; the value changes nothing here.
     */
    public AreaAdapter(int type) {
    }

    @Override
    public int getCount() {
        return AREAS.length;
    }

    @Override
    public String getItem(int position) {
        return AREAS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast straight to TextView because getView returns nothing else,
        // and its size and colours were already set when it was first built.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            // The cell height is 44dp converted to pixels by the screen density, e.g. 44 × 2.0 =
            // 88 px; the cast drops any fraction. setTextSize(18) is in sp, its default unit.
            int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        textView.setText(getItem(position));
        return textView;
    }
}
