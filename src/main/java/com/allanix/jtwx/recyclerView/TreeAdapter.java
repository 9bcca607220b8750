/*
 * Shows a course tree as a flat RecyclerView list. A node's children are spliced into the list
 * right after it when it opens, and its whole subtree is cut out when it closes. A depth level is
 * stamped on every node at construction, and closing relies on that level to find where a subtree
 * ends. Tapping a row toggles it through onOpen and onClose. When the tapped row is a level-2 leaf
 * with no children, the tap instead checks study order and starts MainActivity with a playlist
 * built from the application's course list.
 */
package com.allanix.jtwx.recyclerView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.ExternalCourse;
import com.allanix.jtwx.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> implements TreeStateChangeListener {

    private Context mContext;

    private RecyclerView rvTree;

    private List<ExternalCourse> mList;

    /**
     * These values are stored in each course's itemState and drive both the arrow icon and what a
     * tap does.
     */
    private final static int ITEM_STATE_OPEN = 1;
    private final static int ITEM_STATE_CLOSE = 0;

    private Integer signUpId;

    public TreeAdapter(Context context, List<ExternalCourse> list, Integer signUpId, RecyclerView rvTree) {
        // Levels are stamped on the caller's nodes before the copy is made, so nested children
        // that are inserted later already carry their depth.
        initList(list, 0);
        // Only the top-level nodes are copied here; deeper nodes enter the list only when their
        // parent opens.
        mList = new LinkedList<>();
        mContext = context;
        mList.addAll(list);
        JtwxApplication.getInstance().setExternalCourseTreeList(mList);
        this.signUpId = signUpId;
        this.rvTree = rvTree;
    }

    /**
     * 初始化list
     */
    private void initList(List<ExternalCourse> rawList, int level) {
        if (rawList != null && rawList.size() > 0) {
            for (int i = 0; i < rawList.size(); i++) {
                // The top level gets 0, its children 1 and grandchildren 2; onOpen treats level 2
                // as a playable lesson.
                rawList.get(i).itemLevel = level;
                if (rawList.get(i).getChildren() != null && rawList.get(i).getChildren().size() > 0) {
                    initList(rawList.get(i).getChildren(), level + 1);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_section_list_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ViewHolder viewHolder1 = viewHolder;
        ExternalCourse list_item = mList.get(position);
        viewHolder.mTextView.setText(list_item.getCourse_name());

        // Only nodes that have children show an arrow; leaves hide it but keep its space
        // (INVISIBLE).
        if (list_item.getChildren() != null && list_item.getChildren().size() > 0) {
            viewHolder.tvState.setVisibility(View.VISIBLE);
            if (list_item.itemState == ITEM_STATE_OPEN) {
                viewHolder.tvState.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            } else {
                viewHolder.tvState.setImageResource(R.drawable.ic_baseline_arrow_right_24);
            }

            // This auto-expands a closed node that has a finished value and was never closed by
            // hand. It runs only while RecyclerView is computing layout, a time when the adapter
            // must not be changed.
            if (list_item.getFinished() != null && list_item.getItemState() == ITEM_STATE_CLOSE && !list_item.getClosedManual() && rvTree.isComputingLayout()) {

                // Posting for 5 ms moves the insert out of the layout pass. The runnable reads
                // getAdapterPosition when it runs, not the bind-time position.
                rvTree.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same splice as onOpen: the direct children go in after the row,
                        // followed by a rebind of the row so its arrow turns down.
                        mList.addAll(viewHolder1.getAdapterPosition() + 1, list_item.getChildren());
                        list_item.itemState = ITEM_STATE_OPEN;
                        notifyItemRangeInserted(viewHolder1.getAdapterPosition() + 1, list_item.getChildren().size());
                        notifyItemChanged(viewHolder1.getAdapterPosition());
                    }
                }, 5);
            }
        } else {
            viewHolder.tvState.setVisibility(View.INVISIBLE);
        }

        // A resource id of 0 clears the small image when there is no progress text.
        viewHolder.img.setImageResource(list_item.getProgress().getProgress() != null ? R.drawable.vector_drawable_ant_outline_right_gay : 0);
        viewHolder.isFinish.setText(list_item.getProgress().getProgress());
        // The listener reads getAdapterPosition at tap time because opening or closing rows above
        // shifts this row after it was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_item.itemState == ITEM_STATE_CLOSE) {
                    onOpen(list_item, viewHolder1.getAdapterPosition());
                } else {
                    onClose(list_item, viewHolder1.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onOpen(ExternalCourse item, int position) {
        // For example, opening the node at position 2 with 3 children inserts them at positions 3
        // to 5 and notifies a range of 3 starting at 3.
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            mList.addAll(position + 1, item.getChildren());
            item.itemState = ITEM_STATE_OPEN;
            notifyItemRangeInserted(position + 1, item.getChildren().size());
            notifyItemChanged(position);
        } else if (item.getItemLevel() == 2) {
            String progressCode = this.mContext.getString(R.string.completed);
            // A lesson that already shows the completed text is not opened again.
            if (item.getProgress().getProgress().equals(progressCode)) return;
            ArrayList<ExternalCourse> courseList = JtwxApplication.getInstance().getExternalCourseList();
            // The tapped lesson is found by course id in the application's course list. If the
            // entry just before it is not completed, a toast is shown and nothing opens. The first
            // lesson (index 0) is never blocked.
            for (int index = 0; index < courseList.size(); index++) {
                if (courseList.get(index).getCourse_id().equals(item.getCourse_id())) {
                    if (index > 0) {
                        if (!courseList.get(index - 1).getProgress().getProgress().equals(progressCode)) {
                            ToastUtil.showToast(this.mContext.getString(R.string.please_study_in_order));
                            return;
                        }
                    }
                    break;
                }

            }
            // The player's list holds every lesson of the tree, so the next one follows; the tapped one plays first.
            Bundle extras = ((Activity) mContext).getIntent().getExtras();
            // Each map carries string values only, with numeric ids turned into text, so the
            // player reads every entry the same way.
            ArrayList<HashMap<String, Object>> lst = new ArrayList<>();
            Map<String, Object> lesson = null;
            for (ExternalCourse course : courseList) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("courseId", String.valueOf(extras.getInt("courseId")));
                map.put("lid", String.valueOf(course.getCourse_id().longValue()));
                map.put("name", course.getCourse_name());
                map.put("url", course.getFile_id());
                map.put("pid", String.valueOf(course.getProgress().getProgressId().longValue()));
                map.put("realProgress", String.valueOf(course.getProgress().getRealProgress().longValue()));
                lst.add(map);
                // The tapped lesson is matched by object reference, not by id, so it must be the
                // same instance that the course list holds.
                if (course == item) lesson = map;
            }
            JtwxApplication.getInstance().setLst(lst);
            Intent intent = new Intent(mContext, MainActivity.class);
            // The chosen lesson goes across as JSON; signUpId and the launching screen's
            // courseType and category are passed through with it.
            intent.putExtra("lesson", new Gson().toJson(lesson));
            intent.putExtra("signUpId", signUpId);
            intent.putExtra("courseType", extras.getString("courseType"));
            intent.putExtra("is_exam", true);
            intent.putExtra("category", extras.getString("category"));
            intent.putExtra("is_safeWeixianpinExam", true);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClose(ExternalCourse item, int position) {
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            // Marking the node closed by hand stops onBindViewHolder from auto-expanding it again.
            item.setClosedManual(true);
            // The default covers a subtree that runs to the end of the list.
            int lastNeedDeleteIndex = mList.size() - 1;
            if (mList.size() > position + 1) {
                for (int i = position + 1; i < mList.size(); i++) {
                    // The first later row whose level is not deeper than the closed node ends its
                    // subtree. Example: the node at position 2 has level 0, rows 3 and 4 have
                    // levels 1 and 2, and row 5 has level 0. The end index becomes 4, rows 3 to 4
                    // are removed, and the notified count is 4 - 2 = 2.
                    if (mList.get(i).itemLevel <= mList.get(position).itemLevel) {
                        lastNeedDeleteIndex = i - 1;
                        break;
                    }
                }
                // Every descendant is reset to closed, so reopening this node shows its children
                // collapsed.
                closeChild(mList.get(position));
                if (lastNeedDeleteIndex > position) {
                    // Clearing a subList view removes the range from mList itself.
                    mList.subList(position + 1, lastNeedDeleteIndex + 1).clear();
                    item.itemState = ITEM_STATE_CLOSE;
                    notifyItemRangeRemoved(position + 1, lastNeedDeleteIndex - position);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 当折叠时递归折叠所有子节点
     */
    private void closeChild(ExternalCourse item) {
        // The recursion stops at nodes whose children list is null; the loop body stops at empty
        // lists.
        if (item.getChildren() == null) return;
        item.setClosedManual(true);
        for (ExternalCourse child : item.getChildren()) {
            child.itemState = ITEM_STATE_CLOSE;
            closeChild(child);
        }
    }

    public List<ExternalCourse> getmList() {
        return mList;
    }

    /**
     * The list is swapped without any change notification to the RecyclerView.
     */
    public void setmList(List<ExternalCourse> mList) {
        this.mList = mList;
    }

    /**
     * The fields are filled by ButterKnife in the constructor through the generated binding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_section_type_parent)
        TextView mTextView;
        @BindView(R.id.tv_state)
        ImageView tvState;
        @BindView(R.id.sa_isFinish)
        TextView isFinish;
        @BindView(R.id.sa_little_img)
        ImageView img;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
