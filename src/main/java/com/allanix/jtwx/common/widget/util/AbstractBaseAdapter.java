package com.allanix.jtwx.common.widget.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list: subclasses name the row layout, make an AbstractViewHolder for it
 * and fill a row. A row's holder is kept in its tag so reused rows skip the lookups.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public AbstractBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    public abstract AbstractViewHolder onCreateViewHolder();

    public abstract int onBindLayout();

    public abstract void onBindViewHolder(AbstractViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(onBindLayout(), parent, false);
            holder = onCreateViewHolder();
            holder.initWidget(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AbstractViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, getItem(position), position);
        return convertView;
    }
}
