/*
 * Pager adapter that shows one page for each entry in a list of ImageViews passed in by the
 * caller. The view returned from instantiateItem is also the page key, which is why
 * isViewFromObject compares by identity. Pages are removed from the container when destroyed but
 * stay in the list, so the same ImageView is attached again when its page returns.
 */
package com.allanix.jtwx.ui.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 轮播图适配器：每页显示列表中对应的ImageView
 */
public class ImagePaperAdapter extends PagerAdapter {

    /**
     * Stored by reference, so the page count follows the caller's list as it changes.
     */
    private ArrayList<ImageView> imageViews;

    public ImagePaperAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position runs from 0 to getCount() − 1, and each position always gets the same
        // ImageView.
        ImageView imageView = imageViews.get(position);
        // 同一个ImageView可能仍挂在旧的父布局上，先移除再添加
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view from the container. The list keeps it for reuse.
        container.removeView((View) object);
    }
}
