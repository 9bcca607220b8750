/*
 * Adapts a list of maps to rows of a learning-progress list, one map per row, inflating a fixed
 * layout and caching its progress bar in a ViewHolder. getView fills the mapped text and image
 * views through bindView and sets the progress bar from the row's "progress" value. It wires three
 * actions: opening the detail screen for the row's "sid", requesting a certificate once progress
 * reaches 100, and, on the single row given as ceposition, a link to another progress list. The
 * certificate request shows a blocking dialog on the hosting LearningProgressActivity. A Handler
 * on that activity's main looper closes the dialog, then opens a PDF viewer or shows a failure
 * toast.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.me.LearningProgressActivity;
import com.allanix.jtwx.ui.ProgressDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {

    /**
     * Hosting screen; supplies the main looper for the certificate Handler and shows and hides the
     * progress dialog around the request.
     */
    private LearningProgressActivity learningProgressActivity;

    /**
     * Index of the only row that shows the hiddenMore link; -1 shows it on no row.
     */
    private int ceposition;

    private Context mContext;
    /**
     * 数据源
     */
    private List<? extends Map<String, Object>> datas;
    /**
     * 加载的item布局文件
     */
    private int mResource;

    private int mDropDownResource;

    private SimpleAdapter.ViewBinder mViewBinder;
    /**
     * HashMap中存储的字段
     */
    private String[] mFrom;
    /**
     * 布局文件中布局的 View id
     */
    private int[] mTo;

    /**
     * from and to are parallel arrays: from[i] is the map key whose value is bound to the view
     * with id to[i], so to.length sets how many pairs bindView walks and from must be at least
     * that long.
     */
    public MyAdapter(Context context, List<? extends Map<String, Object>> data, int resource
            , String[] from, int[] to, LearningProgressActivity learningProgressActivity, int ceposition) {
        mContext = context;
        datas = data;
        mDropDownResource = resource;
        mResource = resource;
        mFrom = from;
        mTo = to;
        this.learningProgressActivity = learningProgressActivity;
        this.ceposition = ceposition;
    }

    @Override
    public int getCount() {
        // The row count follows the backing list directly, so changes to datas appear after
        // notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row gets a new ViewHolder tag; a recycled row already carries
        // one.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_learning_progress_list, null);
            holder = new ViewHolder();
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Text and image views are filled here, while the progress bar is set separately below
        // because bindView skips ProgressBar views.
        bindView(position, convertView);

        holder.progress.setVisibility(View.VISIBLE);


        // Unboxing the "progress" value means every row map must hold a non-null Integer under
        // that key.
        holder.progress.setProgress((Integer) datas.get(position).get("progress"));

        Button btn = (Button) convertView.findViewById(R.id.print);
        Handler handler;
        // A new Handler is made on every bind; it runs on the activity's main looper, so closing
        // the dialog and launching the viewer happen on the UI thread.
        handler = new Handler(learningProgressActivity.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // what == 1 is taken as a successful certificate download; any other value closes
                // the dialog and shows the retry toast.
                if (msg.what == 1) {
                    btn.post(new Runnable() {
                        @Override
                        public void run() {
                            // The viewer is pointed at a fixed file name in the public Downloads
                            // directory of external storage.
                            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                    Environment.DIRECTORY_DOWNLOADS + "/交通网校合格证.pdf";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory("android.intent.category.DEFAULT");
                            // NEW_TASK is needed when mContext is not an Activity; the read-grant
                            // flag lets the viewer open the content URI handed out by
                            // FileProvider.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            File file = new File(filePath);
                            // FileProvider maps only files under paths configured for this
                            // authority; a file outside them makes getUriForFile throw
                            // IllegalArgumentException.
                            Uri uri = FileProvider.getUriForFile(mContext, "com.allanix.jtwx.fileprovider", file);
                            // 设置intent的data和Type属性。
                            intent.setDataAndType(uri, "application/pdf");
                            //跳转
                            learningProgressActivity.hideProgressDialog();
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    learningProgressActivity.hideProgressDialog();
                    ToastUtil.showToast(mContext.getString(R.string.request_failed_please_try_again));
                }
            }
        };

        // The tag holds the row index the listener reads back, so a recycled button acts on the
        // row it is currently bound to.
        btn.setTag(position);
        // The touch listener swaps the rounded-corner background between pressed and normal, and
        // triggers the certificate request on ACTION_UP only.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_round_corner_pressed));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_round_corner));
                }
                // Every return is false, so the button's own touch handling still receives each
                // event.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Integer tag = (Integer) view.getTag();


                int pos = tag;
                Map<String, Object> param = datas.get(pos);
                Integer sid = (Integer) param.get("sid");
                Integer progress = (Integer) param.get("progress");
                // Rows below 100 percent stop after the background change. For example, progress
                // 99 returns here, while progress 100 goes on to the request.
                if(progress < 100){
                    return false;
                }
                // The dialog cannot be cancelled by the user; only the Handler's two branches
                // close it.
                learningProgressActivity.showProgressDialogNotCancleable("", mContext.getString(R.string.download_certificate_save_address));

                HashMap<String, Object> map = new HashMap<>();
                // The token comes from the first stored user, so at least one user row must exist
                // or get(0) throws; the helper is closed right after the read.
                DBOpenHelper habit = new DBOpenHelper(JtwxApplication.getInstance());
                ArrayList<User> userData = habit.getUserData();
                habit.close();
                map.put("token", userData.get(0).getToken());
                map.put("sid", sid);
                // The result reaches the Handler above, which chooses between opening the PDF and
                // showing the failure toast.
                HttpNet.getMapRequestResponse(map, Constant.BASEURL + "/certificate/getCertificate",
                        handler);

                return false;
            }

        });

        final TextView title = (TextView) convertView.findViewById(R.id.progressTitle);
        final ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
        final TextView progressNum = (TextView) convertView.findViewById(R.id.progressNum);
        final TextView courseName = (TextView) convertView.findViewById(R.id.courseName);


        // Tags carry the row index so the shared click listener can find the row's map.
        title.setTag(position);
        progress.setTag(position);
        progressNum.setTag(position);

        final View finalConvertView = convertView;
        // One listener serves the title, the progress bar and the percentage text. It passes the
        // row's "sid" as signUpId, plus the percentage and course name exactly as currently
        // displayed by bindView.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(finalConvertView.getContext(), ProgressDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Integer tag = (Integer) view.getTag();
                int pos = tag.intValue();
                Map<String, Object> param = datas.get(pos);
                Integer sid = (Integer) param.get("sid");
                intent.putExtra("signUpId", sid);
                intent.putExtra("totalProgress", progressNum.getText());
                intent.putExtra("courseName", courseName.getText());
                mContext.startActivity(intent);
            }
        };


        title.setOnClickListener(onClickListener);
        progress.setOnClickListener(onClickListener);
        progressNum.setOnClickListener(onClickListener);

        TextView hiddenMore = convertView.findViewById(R.id.hiddenMore);
        // Only row ceposition shows the link; every other row hides it, which also resets a
        // recycled row that showed it before.
        if (ceposition != -1 && position == ceposition) {
            hiddenMore.setVisibility(View.VISIBLE);
            hiddenMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(finalConvertView.getContext(), LearningProgressActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("courseType", "CONTINUINGEDUCATION");
                    mContext.startActivity(intent1);
                }
            });
        } else {
            hiddenMore.setVisibility(View.GONE);
            // On API 24 and above, rows without the link also get their foreground drawable
            // cleared.
            if (Build.VERSION.SDK_INT >= 24) {
                convertView.setForeground(null);
            }
        }

        return convertView;
    }

    private void bindView(int position, View view) {
        // A null map returns early and leaves the row's views with whatever a recycled row last
        // showed.
        final Map dataSet = datas.get(position);
        if (dataSet == null) {
            return;
        }

        final SimpleAdapter.ViewBinder binder = mViewBinder;
        final String[] from = mFrom;
        final int[] to = mTo;
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            // Views whose class is exactly ProgressBar are skipped, since they are neither
            // TextView nor ImageView and would otherwise reach the exception at the end.
            if (v != null && !v.getClass().getName().equals("android.widget.ProgressBar")) {
                final Object data = dataSet.get(from[i]);
                // Null values become empty text, so a missing key clears a TextView rather than
                // failing.
                String text = data == null ? "" : data.toString();
                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                // A binder that returns true has handled the view, and the default binding below
                // is skipped.
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);

                }

                if (!bound) {
                    // Checkable views take a Boolean as their checked state. A Checkable that is
                    // also a TextView, such as a CheckBox, takes the text for any other value, and
                    // any other Checkable with a non-Boolean value throws.
                    if (v instanceof Checkable) {
                        if (data instanceof Boolean) {
                            ((Checkable) v).setChecked((Boolean) data);
                        } else if (v instanceof TextView) {
                            // Note: keep the instanceof TextView check at the bottom of these
                            // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                            setViewText((TextView) v, text);
                        } else {
                            throw new IllegalStateException(v.getClass().getName() +
                                    " should be bound to a Boolean, not a " +
                                    (data == null ? "<unknown type>" : data.getClass()));
                        }
                    } else if (v instanceof TextView) {
                        // Note: keep the instanceof TextView check at the bottom of these
                        // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                        setViewText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        // An Integer is used as a drawable resource id; any other value goes
                        // through its string form to setViewImage(ImageView, String).
                        if (data instanceof Integer) {
                            setViewImage((ImageView) v, (Integer) data);
                        } else {
                            setViewImage((ImageView) v, text);
                        }
                    } else {
                        // Views of any other type listed in to make binding fail with
                        // IllegalStateException.
                        throw new IllegalStateException(v.getClass().getName() +
                                " is not a " +
                                " view that can be bounds by this SimpleAdapter");
                    }
                }
            }
        }
    }

    /**
     * Called by bindView() to set the text for a TextView but only if
     * there is no existing ViewBinder or if the ViewBinder returned
     * false. The default implementation is to call setText() on the
     * TextView.
     *
     * @param v    The TextView for which to set the text
     * @param text The text to set
     * @see #setViewImage(ImageView, String)
     */
    public void setViewText(TextView v, String text) {
        v.setText(text);
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if
     * there is no existing ViewBinder or if the ViewBinder returned
     * false. The default implementation is to call setImageResource() or
     * setImageURI() on the ImageView.
     *
     * @param v     The ImageView to bind an image to
     * @param value The image specified either as a string version of a resource
     *              id (e.g. "42") or as an image URI (e.g.
     *              "content://media/external/images/media/9")
     * @see #setViewImage(ImageView, int)
     */
    public void setViewImage(ImageView v, String value) {
        try {
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

    /**
     * Caches only the progress bar; the other row views are looked up with findViewById on each
     * bind.
     */
    static class ViewHolder {
        ProgressBar progress;
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if
     * there is no existing ViewBinder or if the ViewBinder returned
     * false. The default implementation is to call setImageResource() on
     * the ImageView.
     *
     * @param v     The ImageView to bind an image to
     * @param value The image resource id
     * @see #setViewImage(ImageView, String)
     */
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }
}
