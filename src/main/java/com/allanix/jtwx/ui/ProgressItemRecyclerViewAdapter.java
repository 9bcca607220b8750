/*
 * RecyclerView adapter that shows one row per Progress entry: the lesson name, a bar and a percent
 * label. Each row inflates progress_detail_item, and its holder looks up the three views once.
 * Binding reads the list the constructor stored without copying, so later changes to that list
 * only show after a notify call.
 */
package com.allanix.jtwx.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Progress;

import java.util.List;

/**
 * 学习进度明细列表：每行一个课件的名称和学习进度（百分比）
 */
public class ProgressItemRecyclerViewAdapter extends RecyclerView.Adapter<ProgressItemRecyclerViewAdapter.ViewHolder> {

    private final List<Progress> progresses;

    public ProgressItemRecyclerViewAdapter(List<Progress> progresses) {
        this.progresses = progresses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Progress progress = progresses.get(position);
        holder.lessonName.setText(progress.getLesson().getName());
        // The bar takes an int, so the percent is rounded to the nearest whole number; for
        // example, 66.6 becomes 67.
        holder.progressBar.setProgress((int) Math.round(progress.getProgress()));
        // The label uses the unrounded value, so 66.6 reads "66.6%" while the bar sits at 67, and
        // 50.0 reads "50.0%".
        holder.percent.setText(progress.getProgress() + "%");
    }

    @Override
    public int getItemCount() {
        return progresses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView lessonName;
        final ProgressBar progressBar;
        final TextView percent;

        ViewHolder(View view) {
            super(view);
            lessonName = view.findViewById(R.id.progress_item_lesson_name);
            progressBar = view.findViewById(R.id.progress_item_bar);
            // The lookups find nothing if progress_detail_item lacks these ids, and binding would
            // then fail on the missing view.
            percent = view.findViewById(R.id.progress_item_percent);
        }
    }
}
