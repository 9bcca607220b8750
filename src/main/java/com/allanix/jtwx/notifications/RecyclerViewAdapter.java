/*
 * RecyclerView version of the news list. Hilt builds it with the activity context, setData hands
 * it a list, and each bind fills an activity_information_item row with the item's subtitle,
 * release date and cover image loaded by Glide. setData does not notify the view, so the caller
 * has to trigger a redraw after it.
 */
package com.allanix.jtwx.notifications;

import com.allanix.jtwx.utils.Constant;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.News;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ActivityContext;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.NormalTextViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Null until setData is called, and getItemCount reports 0 while it is null.
     */
    private List<News> newss;
    private OnItemClickListener listener;

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.activity_information_item, parent, false));
    }

    @Inject
    public RecyclerViewAdapter(@ActivityContext Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<News> newss) {
        // The list is kept by reference and no change notification is sent.
        this.newss = newss;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        // With a nid and an image name, the URL is built as, for example, IMGBASEURL +
        // "upload/news/7/a.jpg". Otherwise any pending Glide request is cleared and the image is
        // emptied, so a recycled holder does not keep the previous item's picture.
        if (newss.get(position).getNid() != null && newss.get(position).getImageUrl() != null) {
            String imageUrl = Constant.IMGBASEURL + "upload/news/" + newss.get(position).getNid() + "/" + newss.get(position).getImageUrl();
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.load_fail))
                    .into(holder.imageView);
        } else {
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        holder.tTextView.setText(newss.get(position).getSubtitle());
        holder.dTextView.setText(newss.get(position).getReleaseDate());
    }

    @Override
    public int getItemCount() {
        return newss == null ? 0 : newss.size();
    }

    /**
     * Caches the three views that are looked up once for each created row.
     */
    public static class NormalTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tTextView;
        TextView dTextView;
        ImageView imageView;

        NormalTextViewHolder(View itemView) {
            super(itemView);
            tTextView = (TextView) itemView.findViewById(R.id.information_content);
            dTextView = (TextView) itemView.findViewById(R.id.information_date);
            imageView = (ImageView) itemView.findViewById(R.id.information_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * 单击事件
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }
}
