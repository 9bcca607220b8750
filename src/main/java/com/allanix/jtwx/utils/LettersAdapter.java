package com.allanix.jtwx.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of the letters that follow the province on a licence plate (A-Z without I and O).
 */
public class LettersAdapter extends BaseAdapter {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public LettersAdapter() {
    }

    /**
     * SelectVehicleActivity passes 1 for the grid it shows; the value changes nothing here.
     */
    public LettersAdapter(int type) {
    }

    @Override
    public int getCount() {
        return LETTERS.length;
    }

    @Override
    public String getItem(int position) {
        return LETTERS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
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
