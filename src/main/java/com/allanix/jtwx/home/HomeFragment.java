/*
 * Builds the home screen: course tiles that launch course activities, and a banner carousel made
 * of a ViewPager with one dot indicator per page. The carousel is rebuilt on every resume, either
 * from the home-top advertisements stored in the database or from three bundled images when none
 * are stored. Three things share the carousel state (list, dotViewList, currentItem): a scheduled
 * executor that advances the page, a main-thread Handler that moves the pager, and a page listener
 * that updates the dots and restarts the timer after a drag. Network work runs off the UI thread.
 * Course data arrives in an OkHttp callback. News detail is fetched on a shared single-thread
 * executor, and the result is handed back to the UI thread before an activity starts.
 */
package com.allanix.jtwx.home;

import com.allanix.jtwx.utils.Constant;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.bean.CollectionQuestion;
import com.allanix.jtwx.bean.News;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.insurance.PingAnIntroductionActivity;
import com.allanix.jtwx.notifications.NewsActivity;
import com.allanix.jtwx.ui.future.CourseDetailActivity;
import com.allanix.jtwx.ui.future.CourseDetailActivity2;
import com.allanix.jtwx.ui.future.CourseDetailOfSafetyLearnActivity;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;
import com.allanix.jtwx.ui.future.LlrCourseDetailActivity;
import com.allanix.jtwx.ui.future.LlrCourseEditActivity;
import com.allanix.jtwx.ui.future.TaxiCourseDetailActivity;
import com.allanix.jtwx.ui.test.ImagePaperAdapter;
import com.allanix.jtwx.utils.AdvertisementListUtil;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint
public class HomeFragment extends Hilt_HomeFragment {
    /**
     * Hilt injects this helper. showNewsByNid and handlerAdvertisementListOnResume read users and
     * advertisements through it, whereas getcourse builds its own DBOpenHelper on the application
     * context.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    private LinearLayout safetyLearning;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater; //动态布局
    private AlertDialog.Builder builder;    //定义一个弹窗
    private SharedPreferences sp; //定义一个配置文件用来保存用户信息
    /**
     * Holds one dot per carousel page. Both init methods clear it and refill it so its children
     * match list one for one.
     */
    private LinearLayout dotLayout;            //轮播图下面的点点的布局文件
    private ViewPager mviewPager;      //轮播图的ViewPager
    /**
     * Pages of the current carousel, replaced wholesale by each init method. SlideShowTask divides
     * by its size, so it must be non-empty whenever the timer runs.
     */
    private List<ImageView> list;           //轮播图片的集合
    /**
     * Indexed by page position in onPageSelected, so it must hold exactly as many views as list.
     */
    private List<ImageView> dotViewList;    //点点的集合
    /**
     * Written by SlideShowTask on the executor thread and by onPageSelected on the UI thread. The
     * Handler reads it to choose the page to show.
     */
    private int currentItem = 0; //当前图片的索引号
    /**
     * Read only at the end of the two init methods to decide whether to call startPlay. The page
     * listeners declare their own flag with the same name, so their writes never reach this field.
     */
    boolean isAutoPlay = true;
    /**
     * Drives SlideShowTask. startPlay and continuePlay replace it after shutting down the old one,
     * and onDestroy stops it.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Used inside background callbacks, always wrapped in a post to the main looper before the
     * toast is shown.
     */
    private String getErrorTip() {
        return getString(R.string.server_exception_data_request_failed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dots, adapter, listener and timer are all rebuilt each time
        // the fragment comes back to the foreground.
        handlerAdvertisementListOnResume();
    }

    @Override
    public void onDestroy() {
        // Null until a carousel init has called startPlay. shutdownNow interrupts the pending
        // slide task so no more page-change messages are queued after destroy.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.activity_home, container, false);
        mviewPager = root.findViewById(R.id.myviewPager);
        dotLayout = root.findViewById(R.id.dotLayout); //这是轮播图下面装点点的布局
        // Removes any dots left over in the layout before the carousel code adds its own.
        dotLayout.removeAllViews();

        // ctx is captured by the two-category-personnel click listener below and passed to the
        // enrollment check.
        Context ctx = getContext();
        sp = ctx.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);

        //安全生产学习
        safetyLearning = root.findViewById(R.id.safety_learning);
        // Passes the course as a string extra under "course" and a layout variant under "layout".
        // Layout 1 is used only by this tile.
        safetyLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.safety_learning) {
                    Intent intent = new Intent(getActivity(), CourseDetailOfSafetyLearnActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "ysqyaqjypx");//安全生产专业技术人员考试安全续教
                    // The layout number differs by tile group: 1 here, 2 for course ids 29 and 44,
                    // and 3 for the five online qualification tiles.
                    bundle.putInt("layout", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //要素课程专业技术人员考试安全培训
        LinearLayout continuing_education = root.findViewById(R.id.continuing_education);
        // The numeric course id is turned into text because the extra is stored with putString.
        continuing_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.continuing_education) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", String.valueOf(29));//要素课程专业技术人员考试安全培训
                    bundle.putInt("layout", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //出租汽车驾驶员继续教育
        LinearLayout taxi = root.findViewById(R.id.taxi);
        // This tile sends no bundle. It passes the CourseType.TAXI enum, which goes into the
        // intent as a Serializable extra.
        taxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.taxi) {
                    Intent intent = new Intent(getActivity(), TaxiCourseDetailActivity.class);
                    intent.putExtra("courseType", CourseType.TAXI);
                    startActivity(intent);
                }
            }
        });

        //加强资格培训
        LinearLayout gqpx = root.findViewById(R.id.gqpxLinearLayout);
        // No id check and no extras: every click opens CourseDetailActivity2 with a bare intent.
        gqpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity2.class);
                startActivity(intent);
            }
        });

        //危安专员培训按钮
        LinearLayout dangerOut = root.findViewById(R.id.danger_continue_education);
        // Uses the same target and layout value as the continuing-education tile, differing only
        // in course id 44.
        dangerOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.danger_continue_education) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", String.valueOf(44));//危安专员培训
                    bundle.putInt("layout", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });

        //两类人员（两长一员）
        LinearLayout liangleiren = root.findViewById(R.id.liangleirenLinear);
        // Course 43 branches on the result of a static enrollment check. When it returns true,
        // getcourse fetches the course and may open the study screen. Otherwise the edit screen
        // opens.
        liangleiren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isbuy = false;
                //检查是否已购买该课程
                int courseId = 43; // 要判断的具体课程ID
                // Called on the UI thread during the click. Its boolean result alone decides which
                // branch runs.
                boolean status = LlrCourseDetailActivity.orderCheckingBeforeEnrollmentByCourseId(ctx, courseId);
                if (status) {
                    getcourse();
                } else {
                    Intent intent = new Intent(getActivity(), LlrCourseEditActivity.class);
                    startActivity(intent);
                }
            }
        });

        //货运从业及车辆人员从业资格培训（网上）
        LinearLayout hyexl = root.findViewById(R.id.hy_examination_learning);
        // The five qualification tiles below share one pattern: a string course id literal, layout
        // 3 and CourseDetailActivity as the target.
        hyexl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView huoyun = root.findViewById(R.id.huoyun);


                if (v.getId() == R.id.hy_examination_learning) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "31");//货运从业及车辆人员从业资格培训（网上）
                    bundle.putInt("layout", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //客运从业及车辆人员从业资格培训（网上）
        LinearLayout keyun = root.findViewById(R.id.passengerTransport);
        // Passenger-transport tile: course "32", layout 3.
        keyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView keyun = root.findViewById(R.id.keyun);


                if (v.getId() == R.id.passengerTransport) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "32");//客运从业及车辆人员从业资格培训（网上）
                    bundle.putInt("layout", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //网约车从业及车辆人员从业资格培训（网上）
        LinearLayout wangyueche = root.findViewById(R.id.onlineCarHailingExercise);
        // Online ride-hailing tile: course "35", layout 3.
        wangyueche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView wangyueche = root.findViewById(R.id.wangyueche);


                if (v.getId() == R.id.onlineCarHailingExercise) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "35");//网约车从业及车辆人员从业资格培训（网上）
                    bundle.putInt("layout", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //出租汽车从业及车辆人员从业资格培训（网上）
        LinearLayout chuzuche = root.findViewById(R.id.taxiPractice);
        // Taxi qualification tile: course "34", layout 3. The separate taxi tile above sends an
        // enum instead.
        chuzuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView chuzuche = root.findViewById(R.id.chuzuche);


                if (v.getId() == R.id.taxiPractice) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "34");//出租汽车从业及车辆人员从业资格培训（网上）
                    bundle.putInt("layout", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //危化品从业及车辆人员从业资格培训（网上）
        LinearLayout weixianpinyunshu = root.findViewById(R.id.dangerousGoodsExercise);
        // Dangerous-goods tile: course "33", layout 3.
        weixianpinyunshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView weixianpinyunshu = root.findViewById(R.id.weixianpinyunshu);


                if (v.getId() == R.id.dangerousGoodsExercise) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //需要传递课程对应的course变量给CourseDetail
                    bundle.putString("course", "33");//危化品从业及车辆人员从业资格培训（网上）
                    bundle.putInt("layout", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        return root;
    }

    /**
     * Marks each question in the static QuestionList.llrresult whose qid matches any entry in
     * collection, then reassigns llrresult to a new list in the same order. The Question objects
     * are changed in place, not copied. Unmatched questions keep whatever flag they already had,
     * and an empty collection leaves every flag unchanged.
     */
    public static void getcollectionList(List<Question> objt, List<CollectionQuestion> collection) {
        // java.util.stream is available from API 24 (N), so older devices take the equivalent
        // nested-loop branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            QuestionList.llrresult = QuestionList.llrresult.stream()
                    .map(item -> {
                        // findFirst stops at the first match, so duplicate qids in collection mark
                        // a question only once.
                        return collection.stream()
                                .filter(collectionQuestion -> item.getQid().equals(collectionQuestion.getQid().intValue()))
                                .findFirst()
                                .map(collectionQuestion -> {
                                    item.setCollectionQuestion(true);
                                    return item;
                                })
                                .orElse(item);
                    })
                    .collect(Collectors.toList());
        } else {
            List<Question> questionList = new ArrayList<>();
            for (Question question : QuestionList.llrresult) {
                for (CollectionQuestion collectionQuestion : collection) {
                    if (question.getQid().equals(collectionQuestion.getQid().intValue())) {
                        question.setCollectionQuestion(true);
                        // break mirrors findFirst: the first match is enough to set the flag.
                        break;
                    }
                }
                questionList.add(question);
            }
            QuestionList.llrresult = questionList;
        }
    }

    /**
     * The first call creates the dialog as indeterminate and non-cancelable. Later calls update
     * the title and message only while it is still showing. If it was dismissed, it is shown again
     * with its earlier text.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), title, message, true, false);
        } else {
            if (progressDialog.isShowing()) { // 检查 ProgressDialog 是否已显示
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
            }
        }
        // Applied on every call, including reuse of an existing dialog.
        progressDialog.setCanceledOnTouchOutside(true); // 设置点击 ProgressDialog 范围之外区域是否取消 ProgressDialog 的显示
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses only; the instance is kept so the next showProgressDialog call reuses it.
        if ((progressDialog != null) && progressDialog.isShowing()) { // 检查 ProgressDialog 是否已显示
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the stored token and course id 43 to BASEURL/course/get asynchronously. The result is
     * handled in the OkHttp callback: a 500 status or an unparsable body shows an error toast on
     * the main looper. A 200 status opens the study screen only when the course type is
     * SP_QUALIFICATION_EXAM. Transport failures and any other status or type produce no visible
     * effect.
     */
    private void getcourse() {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = dbOpenHelper.getUserData();
        User user = null;
        // Precondition: the user table holds at least one row. The first row's token authenticates
        // the request.
        user = userList.get(0);

        //访问Restful API
        HashMap<String, Object> params = new HashMap<>();
        //添加token参数
        params.put("token", user.getToken());
        params.put("courseId", 43);
        //获取访问URL
        String url = Constant.BASEURL + "/course/get";

        //设置访问Restful API的缺省方式为Post
        Call call = HttpNet.asynPostMapRequest(params, url);

        //异步调用，注册回调对象
        call.enqueue(new okhttp3.Callback() {
            @Override//请求失败后的调用函数
            public void onFailure(Call call, IOException e) {

            }

            //请求成功后的回调函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // body().string() reads the whole body and closes it, so it can be consumed only
                // once.
                String resultStr = response.body().string();
                Gson gson = new Gson();
                // Gson returns null for an empty body, which sends control to the error toast in
                // the else branch.
                RestResult restResult = gson.fromJson(resultStr, RestResult.class);

                if (restResult != null) {
                    //从返回的Json对象中获取状态
                    if (restResult.getStatus() == 500) {
                        // onResponse runs on an OkHttp worker thread, so the toast is posted to
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(getErrorTip()));
                    }


                    //从返回的Json对象中获取状态
                    if (restResult.getStatus() == 200) {
                        // The cast relies on Gson having produced a LinkedTreeMap for the data
                        // object, which is how Gson represents a JSON object when no specific
                        // target type is given.
                        LinkedTreeMap<String, Object> pm = (LinkedTreeMap<String, Object>) restResult.getData();
                        String courseType = pm.get("courseType").toString();
                        // Any other course type falls through with no navigation.
                        if (courseType.equals("SP_QUALIFICATION_EXAM")) {
                            Intent intent = new Intent(getActivity(), CourseTostudyActivity.class);
                            Bundle bundle = new Bundle();
                            //需要传递course变量给CourseDetail
                            bundle.putString("courseId", String.valueOf(43));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                } else {
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(getErrorTip()));
                }
            }
        });
    }

    /**
     * Builds the fallback carousel from three bundled images. Only the third image is clickable,
     * and it opens a fixed news item. The method then creates one dot per page with the first one
     * highlighted, installs the adapter at page 0, replaces any earlier page listener and starts
     * the auto-advance timer.
     */
    public void initHomePageRotationView() {
        dotViewList = new ArrayList<>();
        list = new ArrayList<>();

        //轮播图  实际上就是将多个图片（本地图片或者网络图片）加载到ImageView中。
        inflater = LayoutInflater.from(getActivity()); //把动态指定convertView的布局文件加载成View对象
        //获取到的转换后的图片设置给上边的ImageView
        ImageView imageView = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);
        //因为要做轮播图，所以要重复加载ImageView,imageView2-4
        ImageView imageView2 = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);
        ImageView imageView3 = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);
        ImageView imageView4 = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);

        //为三张轮播图设置对应的背景图片。
        imageView.setBackgroundResource(R.mipmap.main_img_1);
        imageView2.setBackgroundResource(R.mipmap.main_img_2);
        imageView3.setBackgroundResource(R.mipmap.main_img_3);

        // The first two bundled images get no click listener.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewsByNid(12598232);
            }
        });

        //现在添加大轮播图的imageView.
        list.add(imageView);
        list.add(imageView2);
        list.add(imageView3);

        //创建一个新的点点布局文件。
        dotLayout.removeAllViews();
        //循环布局文件中点点的数量，初始化点点的个数，并且为点点创建的布局文件设置间距。
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(getActivity());
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            // The ActionBar params serve only as a base; the width, height and margins set next
            // are raw pixels (18×18 with 12 px on each side).
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams);
            layoutParams1.leftMargin = 12;
            layoutParams1.rightMargin = 12;
            layoutParams1.height = 18;
            layoutParams1.width = 18;
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.point_pressed);
            } else {
                view.setBackgroundResource(R.mipmap.point_unpressed);
            }
            dotLayout.addView(view, layoutParams1);
            dotViewList.add(view);
        }


        // list was created as an ArrayList, so the raw cast holds.
        ImagePaperAdapter mAdapter = new ImagePaperAdapter((ArrayList) list);
        mviewPager.setAdapter(mAdapter);
        mviewPager.setCurrentItem(0);

        //设置ViewPager的切换事件，在用户手指滑动图片时执行
        //实现ViewPager.OnPageChangeListener监听器，监听滑动事件。
        mviewPager.clearOnPageChangeListeners();
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //设置一个初值为false
            boolean isAutoPlay = false;

            //设置滑动完成后且切换完毕后的切换点的事件，这里只是为其设置背景
            @Override
            public void onPageSelected(int position) {
                //当前索引号，可据此给改点设置背景，播放音频都有用，因为与资源是一一对应的。
                currentItem = position;
                for (int i = 0; i < dotViewList.size(); i++) {
                    if (i == position) {
                        // Indexes with position, which equals i in this branch.
                        dotViewList.get(position).setBackgroundResource(R.mipmap.point_pressed);
                    } else {
                        dotViewList.get(i).setBackgroundResource(R.mipmap.point_unpressed);
                    }
                }
            }

            //在移动页面中的操作
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The states are ViewPager's SCROLL_STATE_IDLE (0), SCROLL_STATE_DRAGGING (1) and
                // SCROLL_STATE_SETTLING (2).
                switch (state) {

                    //滑动结束
                    case 0:
                        // 当视图在第一个或者最后一个的时候，代表左右无图了，防止再向左向右滑动，使得自动播放失效
                        if ((mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1) && !isAutoPlay) {
                            mviewPager.setCurrentItem(0);
                            System.out.println(" 滑动到最后一张");
                        } else if ((mviewPager.getCurrentItem() == 0) && !isAutoPlay) {
                            mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                            System.out.println(" 滑动到第一张");
                        }
                        break;

                    // 手势滑动，空闲中
                    case 1:
                        // Clearing the flag makes the next idle check whether the drag moved the
                        // pager.
                        isAutoPlay = false;
                        System.out.println(" 手势滑动，空闲中");
                        // 开始下次计时
                        continuePlay();
                        break;

                    // 界面切换中
                    case 2:
                        // A settle follows a drag that changed page and also follows each
                        // auto-advance, so the idle state that comes next skips the wrap.
                        isAutoPlay = true;
                        System.out.println(" 界面切换中");
                        break;
                }
            }
        });
        //设置开启自动轮播图
        if (isAutoPlay) {
            //开始自动播放。
            startPlay();
        }
    }

    /**
     * Builds the carousel from the cached home-top advertisements. Each page loads the saved image
     * file for its advertisement, and the click action depends on the advertisement's fields. The
     * dots, adapter, listener and timer are set up exactly as in the fallback carousel.
     */
    public void initHomePageRotationViewForAdvertisementList() {
        dotViewList = new ArrayList<>();
        list = new ArrayList<>();

        //轮播图  实际上就是将多个图片（本地图片或者网络图片）加载到ImageView中。
        inflater = LayoutInflater.from(getActivity()); //把动态指定convertView的布局文件加载成View对象
        //获取到的转换后的图片设置给上边的ImageView

        final List<Advertisement> homeTopAdvertisementList = AdvertisementListUtil.getHomeTopList();
        for (final Advertisement ad : homeTopAdvertisementList) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);

            // For example, an advertisement with id 15 is read from advertisement_15.png in the
            // app's internal files directory.
            final String fileName = "advertisement_" + ad.getId() + ".png";
            // decodeFile returns null when the file is absent or cannot be decoded. That page then
            // shows no image, but it still counts as a page.
            Bitmap imgBitmap = BitmapFactory.decodeFile(getContext().getFilesDir().getAbsolutePath() + File.separator + fileName);
            imageView.setBackground(new BitmapDrawable(getResources(), imgBitmap));

            // A click listener is attached only when there is a news id or a function subject to
            // act on. Otherwise the image is not clickable.
            if ((ad.getNewsId() != null) || (ad.getFunctionSubject() != null)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Ping An insurance subject takes priority. Any other advertisement
                        // opens the news item by its id.
                        if ((ad.getFunctionSubject() != null) && AdvertisementFunctionSubject.PING_AN_DRIVER_ACCIDENT_INSURANCE.equals(ad.getFunctionSubject())) {
                            showPingAnInsurance();
                        } else {
                            showNewsByNid(ad.getNewsId().intValue());
                        }
                    }
                });
            }

            //现在添加大轮播图的imageView.
            list.add(imageView);
        }

        //创建一个新的点点布局文件。
        dotLayout.removeAllViews();
        //循环布局文件中点点的数量，初始化点点的个数，并且为点点创建的布局文件设置间距。
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(getActivity());
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams);
            layoutParams1.leftMargin = 12;
            layoutParams1.rightMargin = 12;
            layoutParams1.height = 18;
            layoutParams1.width = 18;
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.point_pressed);
            } else {
                view.setBackgroundResource(R.mipmap.point_unpressed);
            }
            dotLayout.addView(view, layoutParams1);
            dotViewList.add(view);
        }


        ImagePaperAdapter mAdapter = new ImagePaperAdapter((ArrayList) list);
        mviewPager.setAdapter(mAdapter);
        mviewPager.setCurrentItem(0);

        //设置ViewPager的切换事件，在用户手指滑动图片时执行
        //实现ViewPager.OnPageChangeListener监听器，监听滑动事件。
        mviewPager.clearOnPageChangeListeners();
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //设置一个初值为false
            boolean isAutoPlay = false;

            //设置滑动完成后且切换完毕后的切换点的事件，这里只是为其设置背景
            @Override
            public void onPageSelected(int position) {
                //当前索引号，可据此给改点设置背景，播放音频都有用，因为与资源是一一对应的。
                currentItem = position;
                for (int i = 0; i < dotViewList.size(); i++) {
                    if (i == position) {
                        dotViewList.get(position).setBackgroundResource(R.mipmap.point_pressed);
                    } else {
                        dotViewList.get(i).setBackgroundResource(R.mipmap.point_unpressed);
                    }
                }
            }

            //在移动页面中的操作
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {

                    //滑动结束
                    case 0:
                        // 当视图在第一个或者最后一个的时候，代表左右无图了，防止再向左向右滑动，使得自动播放失效
                        if ((mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1) && !isAutoPlay) {
                            mviewPager.setCurrentItem(0);
                            System.out.println(" 滑动到最后一张");
                        } else if ((mviewPager.getCurrentItem() == 0) && !isAutoPlay) {
                            mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                            System.out.println(" 滑动到第一张");
                        }
                        break;

                    // 手势滑动，空闲中
                    case 1:
                        isAutoPlay = false;
                        System.out.println(" 手势滑动，空闲中");
                        // 开始下次计时
                        continuePlay();
                        break;

                    // 界面切换中
                    case 2:
                        isAutoPlay = true;
                        System.out.println(" 界面切换中");
                        break;
                }
            }
        });
        //设置开启自动轮播图
        if (isAutoPlay) {
            //开始自动播放。
            startPlay();
        }
    }

    //页面滑动控制(ViewPager)
    private class SlideShowTask implements Runnable {
        /**
         * Runs on the executor thread. It locks on the pager object, and only this task takes that
         * lock. With three pages, currentItem 2 becomes (2 + 1) % 3 = 0, so the carousel wraps to
         * the first image. The ViewPager itself is moved only by the main-thread Handler, via
         * message 100.
         */
        @Override
        public void run() {
            synchronized (mviewPager) {
                //显示的图片的id=(显示的图片的id+1)%显示图片的总数
                currentItem = (currentItem + 1) % list.size();
                //通知Handler切换到currentItem对应的图片
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * 轮播图切换任务
     */
    private void startPlay() {
        // The first slide comes 5 seconds after start, then one every taskPeriod seconds. The
        // previous executor is stopped first, so only one timer runs at a time.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每隔4秒滑动一次
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, taskPeriod, TimeUnit.SECONDS);
    }

    /**
     * 暂停轮播，并且在用户没有进一步操作后的4秒后再开启轮播图
     */
    private void continuePlay() {
        // Precondition: startPlay has already created the executor. The init methods call it
        // before any drag can reach this method. The first slide comes taskPeriod seconds after
        // the drag.
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每隔4秒滑动一次
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
                taskPeriod, taskPeriod, TimeUnit.SECONDS);
    }

    /**
     * Period in seconds, shared by startPlay and continuePlay.
     */
    private static final long taskPeriod = 4;

    /*
     * 用于实现轮播图的异步机制
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // Message 100 is the only one it acts on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // A change of page triggers onPageSelected, which refreshes the dots, and passes
                // through the settling state seen by the page listener.
                mviewPager.setCurrentItem(currentItem);
            }
        }
    };

    /**
     * The user token is read on the calling thread. The GET to BASEURL/news/detail runs
     * synchronously on a shared single-thread executor. A null result or null data ends the task
     * silently. A missing field throws JSONException, which is printed and stops navigation.
     * NewsActivity starts on the UI thread only if the fragment is still attached.
     */
    private void showNewsByNid(@Nonnull final Integer nid) {
        // Precondition: at least one stored user; the first row supplies the token.
        final User user = ((User) mDBOpenHelper.getUserData().get(0));
        ThreadUtils.singleThreadExecutor.submit(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("nid", nid);
            params.put("token", user.getToken());

            //访问新闻详情的Restful API
            RestResult restResult = HttpNet.getMapRequest(params, Constant.BASEURL + "/news/detail");
            if ((restResult == null) || (restResult.getData() == null)) {
                return;
            }
            // The data map comes from JSON parsing, so its values are not necessarily strings
            // despite the declared type. JSONObject's getters coerce them.
            Map<String, String> resultMap = (Map<String, String>) restResult.getData();
            JSONObject jsonObj = new JSONObject(resultMap);
            try {
                News currentNews = new News();
                currentNews.setSubtitle(jsonObj.getString("subtitle"));
                currentNews.setTitle(jsonObj.getString("title"));
                currentNews.setImageUrl(jsonObj.getString("coverPic"));
                // getInt also accepts a number parsed as a double, so a value of 42.0 yields 42.
                currentNews.setNid(jsonObj.getInt("nid"));
                currentNews.setContent(jsonObj.getString("content"));
                currentNews.setReleaseDate(jsonObj.getString("createTime"));
                currentNews.setSource(jsonObj.getString("source"));
                currentNews.setEditor(jsonObj.getString("editor"));

                // A detached fragment has no activity, so the result is dropped instead of
                // starting NewsActivity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("news", currentNews);
                    startActivity(intent);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Chooses the carousel variant by whether AdvertisementListUtil.getList() is empty. The
     * advertisement carousel itself reads AdvertisementListUtil.getHomeTopList().
     */
    public void handlerAdvertisementView() {
        if (AdvertisementListUtil.getList().isEmpty()) {
            initHomePageRotationView();
        } else {
            initHomePageRotationViewForAdvertisementList();
        }
    }

    private void handlerAdvertisementListOnResume() {
        // When the application reports that home-top advertisement info is initialised, the
        // advertisements come from the database. Otherwise the utility's loader is handed the
        // helper and this fragment, and this method builds no carousel itself.
        if (JtwxApplication.getInstance().getInitAdvertisementInfoForHomeTo()) {
            final ArrayList<Advertisement> homeTopAdvertisementList = mDBOpenHelper.queryAdvertisementByCategory(AdvertisementCategory.HOME_TOP);
            if (homeTopAdvertisementList.isEmpty()) {
                initHomePageRotationView();
            } else {
                // The list is cached in the utility before the build, because
                // initHomePageRotationViewForAdvertisementList reads it back from there.
                AdvertisementListUtil.setHomeTopList(homeTopAdvertisementList);
                initHomePageRotationViewForAdvertisementList();
            }
        } else {
            AdvertisementListUtil.loadAdvertisementInfoForHomeTop(mDBOpenHelper, this);
        }
    }

    private void showPingAnInsurance() {
        // Opens the insurance introduction with no extras.
        Intent intent = new Intent(getActivity(), PingAnIntroductionActivity.class);
        startActivity(intent);
    }
}
