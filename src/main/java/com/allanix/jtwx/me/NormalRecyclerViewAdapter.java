/*
 * Shows a list of Achievement records in a RecyclerView. setData swaps in the list, and
 * onCreateViewHolder inflates one item layout per row. onBindViewHolder fills the row's four text
 * views from the Achievement at that position and shows the score as bold, colored HTML.
 */
package com.allanix.jtwx.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Achievement;

import java.util.List;

import javax.inject.Inject;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalTextViewHolder> {
    private final LayoutInflater mLayoutInflater;
    /**
     * Null until setData is called; getItemCount then reports zero, so no row is bound.
     */
    private List<Achievement> achievements;
    private final Context mContext;

    @Inject
    public NormalRecyclerViewAdapter(Context context){
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller has to trigger a
     * refresh before the new rows appear.
     */
    public void setData(List<Achievement> achievements){
        this.achievements=achievements;
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.activity_achievements_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder normalTextViewHolder, int i) {
            int result = achievements.get(i).getResult();
            // Scores of 80 or less use the #E64141 color, and only scores above 80 switch to
            // #2D9DFE, so 80 keeps the first color while 81 gets the second.
            String rs = "<b><font color=\"#E64141\">" + result + "</font></b>";
            if(result > 80){
                rs = "<b><font color=\"#2D9DFE\">" + result + "</font></b>";
            }
            // Html.fromHtml turns the markup into styled text, so the bold and font tags render
            // instead of showing as literal text.
            normalTextViewHolder.rTextView.setText(Html.fromHtml(rs));
            normalTextViewHolder.taTextView.setText(achievements.get(i).getTimetaken());
            normalTextViewHolder.dTextView.setText(achievements.get(i).getResultDate());
            normalTextViewHolder.tyTextView.setText(achievements.get(i).getAchievementtype());
    }

    @Override
    public int getItemCount() {
        return achievements == null ? 0 : achievements.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding a recycled row does not call
     * findViewById again.
     */
    public static class NormalTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView rTextView;
        TextView taTextView;
        TextView dTextView;
        TextView tyTextView;
        NormalTextViewHolder(View itemView) {
            super(itemView);
            rTextView=itemView.findViewById(R.id.achievement_result);
            taTextView=itemView.findViewById(R.id.achievement_taken);
            dTextView=itemView.findViewById(R.id.achievement_date);
            tyTextView=itemView.findViewById(R.id.achievement_type);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
