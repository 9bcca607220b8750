/*
 * Fills rows of withdrawal records from Gson-parsed untyped maps, showing amount, date, status
 * text and the user's name. The list given to the constructor is read for both the row count and
 * each bound row. Values are cast from the map's generic Object types while binding, and any
 * failure is caught there.
 */
package com.allanix.jtwx.recyclerView;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;

import java.util.ArrayList;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {
    private SharedPreferences sp;
    private User user;

    private Activity activity;

    /**
     * Each element is a Gson LinkedTreeMap, in which JSON numbers arrive as Double and nested
     * objects as further LinkedTreeMaps.
     */
    private ArrayList<LinkedTreeMap<String, Object>> localDataSet;

    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four TextViews are looked up once per inflated row and reused whenever the holder is
         * recycled.
         */
        private final TextView withdrawDate;
        private final TextView withdrawAmount;
        private final TextView withdrawName;
        private final TextView withdrawState;

        public ViewHolder(View view) {
            super(view);
            withdrawDate = view.findViewById(R.id.withdraw_date);
            withdrawAmount = view.findViewById(R.id.withdraw_amount);
            withdrawName = view.findViewById(R.id.withdraw_name);
            withdrawState = view.findViewById(R.id.withdraw_state);
        }

        public TextView getWithdrawDate() {
            return withdrawDate;
        }

        public TextView getWithdrawAmount() {
            return withdrawAmount;
        }

        public TextView getWithdrawName() {
            return withdrawName;
        }

        public TextView getWithdrawState() {
            return withdrawState;
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     */
    public WithdrawRecordAdapter(ArrayList<LinkedTreeMap<String, Object>> localDataSet) {
        // The list is kept by reference, so later changes to it show up here only after the
        // adapter is notified.
        this.localDataSet = localDataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public WithdrawRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.withdraw_record_row_item, viewGroup, false);

        return new WithdrawRecordAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(WithdrawRecordAdapter.ViewHolder viewHolder, int position) {
        LinkedTreeMap<String, Object> rawDataTree = this.localDataSet.get(position);
        try {
            // The Double is first cut to an int and then divided by 100. For example, 1234.0
            // becomes 1234 and is shown as "￥ 12.34"; any fractional part of the raw value is
            // dropped.
            viewHolder.getWithdrawAmount().setText("￥ " + String.valueOf(((int) (double) rawDataTree.get("amount")) / 100D));
            viewHolder.getWithdrawDate().setText((String) rawDataTree.get("addedDate"));
            // A status of exactly 1 picks the first label; any other number picks the second.
            if ((int) (double) rawDataTree.get("status") == 1) {
                viewHolder.getWithdrawState().setText("已到账");
            } else {
                viewHolder.getWithdrawState().setText("已提现");
            }
            // The name comes from the nested "user" map.
            viewHolder.getWithdrawName().setText((String) ((LinkedTreeMap<String, Object>) rawDataTree.get("user")).get("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes.
        return localDataSet.size();
    }
}
