/*
 * Binds invite bonus records, each a Gson map, into rows of a RecyclerView list showing date,
 * direction label, signed money amount and the invited user's name with phone. onBindViewHolder
 * reads each map and calls calculateBonus, which calls getExtensionWorkerLevel to see whether the
 * current user is the record's first- or second-level extension worker and scale the amount to
 * match. The user given to the constructor or setUser is the shared state behind that comparison.
 */
package com.allanix.jtwx.recyclerView;

import android.app.Activity;
import android.content.Context;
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

public class InviteRecordAdapter
    extends RecyclerView.Adapter<InviteRecordAdapter.ViewHolder> {
  /**
   * Held by reference, not copied, so changes to the caller's list show only after the adapter is
   * notified.
   */
  private ArrayList<LinkedTreeMap<String, Object>> localDataSet;
  Context context;
  private User user;
  private SharedPreferences sp;
  private Activity activity;

  public InviteRecordAdapter(Context context,
      ArrayList<LinkedTreeMap<String, Object>> dataSet, User user) {
    this.context = context;
    this.localDataSet = dataSet;
    this.user = user;
  }

  @Override
  public InviteRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
    // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which requires
    // it.
    View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invite_record_row_item, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(InviteRecordAdapter.ViewHolder holder,
                               int position) {
    LinkedTreeMap<String, Object> map = this.localDataSet.get(position);
    // Any failure is only printed; the views are cleared first so a bad record shows no text left
    // from another row.
    holder.getInviteDate().setText("");
    holder.getInviteText().setText("");
    holder.getInviteMoney().setText("");
    holder.getInvitedUser().setText("");
    try {
      holder.getInviteDate().setText((String)map.get("addedDate"));
      Double amount = 0.0;
      if (map.get("amount") != null) {
        amount = (Double)map.get("amount");
      }
      // The same "进" test appears in calculateBonus, so the label and the sign of the amount
      // always agree.
      if ("进".equals((String)map.get("bonusDirection"))) {
        holder.getInviteText().setText(context.getString(R.string.invited));
        holder.getInviteMoney().setText(calculateBonus(map));
      } else {
        holder.getInviteText().setText(context.getString(R.string.refundedMoney));
        holder.getInviteMoney().setText(calculateBonus(map));
      }
      // Both name and phone come from the nested invitedUser map; if it is absent the cast result
      // is null and the call throws, which the catch below absorbs, leaving this view empty.
      holder.getInvitedUser().setText(
          (String)((LinkedTreeMap<String, Object>)map.get("invitedUser"))
              .get("name") +
          "(" +
          (String)((LinkedTreeMap<String, Object>)map.get("invitedUser"))
              .get("phone") +
          ")");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String calculateBonus(LinkedTreeMap<String, Object> map) {
    Integer amount = 0;
    // The stored amount is truncated to a whole number before any scaling, so 1050.9 becomes 1050.
    amount = map.get("amount") == null ? 0 : (int)(double)(Double)map.get("amount");
    Integer extensionWorkerLevel =
        getExtensionWorkerLevel((LinkedTreeMap<String, Object>)map.get(
                                    "firstLevelExtensionWorker"),
                                (LinkedTreeMap<String, Object>)map.get(
                                    "secondLevelExtensionWorker"));
    if (extensionWorkerLevel != null) {
      if (1 == extensionWorkerLevel) {
        // first-level workers keep the full amount
      } else if (2 == extensionWorkerLevel) {
        // The proportion is parsed from the value's string form, so it works whether Gson produced
        // a Double or a String.
        Float proportion =
            Double
                .valueOf(map.get("proportionOfSecondaryPromotionPersonnel")
                             .toString())
                .floatValue();
        // Example: amount 1050 with proportion 0.3 gives 315.0, rounded to 315, shown later as
        // 3.15.
        amount = Math.round(amount * proportion);
      }
    }
    // Dividing by 100.0 prints the amount in hundredths, so 315 becomes " +3.15"; a missing amount
    // prints " +0" or " -0" instead of "0.0".
    if ("进".equals((String)map.get("bonusDirection"))) {
      return " +" + (map.get("amount") != null
                         ? String.valueOf(amount / 100.0)
                         : "0");
    } else {
      return " -" + (map.get("amount") != null
                         ? String.valueOf(amount / 100.0)
                         : "0");
    }
  }

  /**
   * Returns 1 if the current user's idcard matches the first-level worker's, 2 if it matches the
   * second-level worker's, otherwise null; a null first-level worker returns null without checking
   * the second.
   */
  private Integer getExtensionWorkerLevel(
      LinkedTreeMap<String, Object> firstLevelEw,
      LinkedTreeMap<String, Object> secondLevelEw) {
    if (firstLevelEw == null) {
      return null;
    } else {
      // Walks userAccountInfo, then user, then idcard; a missing link throws rather than returning
      // null.
      if (((String)((LinkedTreeMap<String, Object>)((LinkedTreeMap<String,
                                                                   Object>)firstLevelEw
                                                     .get("userAccountInfo"))
                        .get("user"))
               .get("idcard"))
              .equals(user.getIdcard())) {
        return 1;
      } else if (secondLevelEw != null) {
        if (((String)((LinkedTreeMap<String, Object>)((LinkedTreeMap<String,
                                                                     Object>)secondLevelEw
                                                       .get("userAccountInfo"))
                          .get("user"))
                 .get("idcard"))
                .equals(user.getIdcard())) {
          return 2;
        }
      }
    }
    return null;
  }

  @Override
  public int getItemCount() {
    return localDataSet.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView invitedUser;
    private final TextView inviteDate;
    private final TextView inviteMoney;
    private final TextView inviteText;

    public ViewHolder(View view) {
      super(view);
      invitedUser = view.findViewById(R.id.invited_user);
      inviteDate = view.findViewById(R.id.invite_date);
      inviteMoney = view.findViewById(R.id.invite_money);
      inviteText = view.findViewById(R.id.invite_text);
    }

    public TextView getInvitedUser() {
      return invitedUser;
    }

    public TextView getInviteDate() {
      return inviteDate;
    }

    public TextView getInviteMoney() {
      return inviteMoney;
    }

    public TextView getInviteText() {
      return inviteText;
    }
  }

  public void setSp(SharedPreferences sp) {
    this.sp = sp;
  }

  /**
   * Rows already on screen keep the level computed for the old user until they are bound again.
   */
  public void setUser(User user) { this.user = user; }

  public void setActivity(Activity activity) { this.activity = activity; }
}
