/*
 * Pages a ViewPager through views built ahead of time and kept in the caller's list.
 * instantiateItem adds a view to the container and returns it as its own key. destroyItem removes
 * the view but leaves it in the list, so it can be shown again.
 */
package com.allanix.jtwx.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 适配器：每页是一个事先填好的题目视图，后续可用 addView 追加页面。
 */
public class MyPagerAdapter extends PagerAdapter {

    private final ArrayList<View> viewList;

    public MyPagerAdapter(ArrayList<View> viewList) {
        this.viewList = viewList;
    }

    /**
     * 追加一页并刷新
     */
    public void addView(View view) {
        viewList.add(view);
        // The default getItemPosition reports existing pages as unchanged; the larger count lets
        // the new page appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
