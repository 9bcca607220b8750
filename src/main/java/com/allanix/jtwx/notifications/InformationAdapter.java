/*
 * Backs a ListView of news rows. setmData hands it a list and a context, getCount sizes the list,
 * and getView inflates or reuses a row, fills in the subtitle and release date, and loads the
 * cover image with Glide. The list is kept by reference, so later changes to it appear after
 * notifyDataSetChanged. Until setmData gets a non-null list, the adapter reports zero rows and
 * mContext stays null.
 */
package com.allanix.jtwx.notifications;

import com.allanix.jtwx.utils.Constant;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.News;

import java.util.List;

public class InformationAdapter extends BaseAdapter {
    private List<News> mData;
    private Context mContext;

    /**
     * A null list is ignored and the previous list and context stay in place. Otherwise both are
     * replaced and the view is told to redraw.
     */
    public void setmData(List<News> data, Context context){
        if (data!=null){
            mData=data;
            mContext = context;
            notifyDataSetChanged();//刷新数据
        }
    }
    @Override
    public int getCount() {
        // mData is null before the first setmData, so the view sees zero rows instead of an
        // exception.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: only a fresh row is inflated and its child views looked up, and a
        // reused row brings its holder back through the tag.
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.activity_information_item, parent, false);
            holder = new ViewHolder();
            holder.txt_item_title = (TextView) convertView.findViewById(R.id.information_content);
            holder.txt_item_date = (TextView) convertView.findViewById(R.id.information_date);
            holder.information_image=convertView.findViewById(R.id.information_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An image is requested only when both nid and image name are present. For example, nid 7
        // and "a.jpg" give IMGBASEURL + "upload/news/7/a.jpg".
        if (mData.get(position).getNid()!=null&&mData.get(position).getImageUrl()!=null) {
            String imageUrl = Constant.IMGBASEURL + "upload/news/"+mData.get(position).getNid()+"/"+mData.get(position).getImageUrl();

            // RESOURCE keeps the decoded result, resized to 115 by 115, in Glide's disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            //提前用Glide预加载图片到缓存
            Glide.with(mContext).load(imageUrl).apply(requestOptions).preload(115,115);
            // dontAnimate shows the image without a crossfade. loading is shown while the image is
            // fetched and load_fail if it fails.
            Glide.with(mContext)
                    .load(imageUrl)
                    .dontAnimate()
                    .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.load_fail))
                    .into(holder.information_image);
        }

        holder.txt_item_title.setText(mData.get(position).getSubtitle());
        holder.txt_item_date.setText(mData.get(position).getReleaseDate());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the three views found once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txt_item_title;
        TextView txt_item_date;
        ImageView information_image;
    }
}
