/*
 * Recycler adapter for SafetyCourse rows, each showing a title, a progress text, a tagging label
 * and a study button. The constructor computes, once, the index of the first course whose progress
 * text differs from the completed string. For type 0 rows the study button shows only on that row;
 * type 1 rows always show both the tag and the button. Later changes to mData do not recompute
 * that index.
 */
package com.allanix.jtwx.internal.training;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.SafetyCourse;
import com.allanix.jtwx.common.recyclerview.util.BaseRecyclerAdapter;
import com.allanix.jtwx.common.recyclerview.util.RecyclerViewHolder;

import java.util.List;

public class ListRecyclerAdapter extends BaseRecyclerAdapter<SafetyCourse> {

	private Integer firstUnfinishedPosition = null; //第1个未完成的item的position

  public ListRecyclerAdapter(Context context, List<SafetyCourse> mDatas) {
    super(context, mDatas);
    // Must run after super(...), because getFirstUnfinishedPosition reads mData and mContext.
    this.firstUnfinishedPosition = getFirstUnfinishedPosition();
  }




  @Override
  public int getItemLayoutId(int viewType) {
    return R.layout.activity_internal_training_list;
  }

  @Override
  public void convert(RecyclerViewHolder holder, int position, SafetyCourse item) {
    TextView title = holder.getTextView(R.id.title);
    TextView mProgress = holder.getTextView(R.id.progress);
    TextView mTagging = holder.getTextView(R.id.tagging);
    Button mButton = holder.getButton(R.id.studyButton);

    title.setText(item.getTitle());
    mProgress.setText(item.getProgress());

    // Holders are reused, so both views are reset first and each branch below turns on only what
    // its row needs.
    mTagging.setVisibility(View.GONE);
    mButton.setVisibility(View.INVISIBLE);
    // getType() must be non-null. A type other than 0 or 1 leaves the tag gone and the button
    // invisible.
    if (item.getType().equals(0)) {
      String completeString = mContext.getString(R.string.completed);
      if (!item.getProgress().equals(completeString)) {
        mButton.setVisibility(View.VISIBLE);
        // Example: progress texts [completed, 50%, 0%] give firstUnfinishedPosition 1, so only row
        // 1 shows the button, while rows 0 and 2 keep it invisible.
        if (firstUnfinishedPosition != null && firstUnfinishedPosition == position) {
          mButton.setVisibility(View.VISIBLE);
        } else {
          mButton.setVisibility(View.INVISIBLE);
        }
      }

    } else if (item.getType().equals(1)) {

      mTagging.setVisibility(View.VISIBLE);
      mButton.setVisibility(View.VISIBLE);
    }



  }


  //获取第一个未完成的item
  public Integer getFirstUnfinishedPosition() {
  	List<SafetyCourse> mDatas = this.mData;
  	// A null or empty list gives null, so no row shows a type 0 button.
  	if (mDatas == null || mDatas.isEmpty()) return null;

  	for (int i = 0; i < mDatas.size(); i++) {
		SafetyCourse safetyCourse = mDatas.get(i);
		String completeString = mContext.getString(R.string.completed);
		// Compares against the localized completed string, so the server's progress text must
		// match it exactly; a null progress throws NullPointerException.
		if (!safetyCourse.getProgress().equals(completeString)) {
			return i;
		}
	}
	return null;
  }


  //根据position获取item
	public SafetyCourse getItemByPosition(Integer position) {
		if (mData == null || mData.isEmpty()) {
			return null;
		}
    // position must be non-null and within 0..size-1; otherwise this throws NullPointerException
    // on unboxing or IndexOutOfBoundsException.
    return mData.get(position);
	}
}
