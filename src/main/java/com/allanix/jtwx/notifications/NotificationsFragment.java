/*
 * Shows a paged news list loaded from the server. On creation it lays a skeleton placeholder over
 * the ListView and requests page 0; pull-to-refresh resets the page to 0 and reloads, and
 * load-more advances the page and fetches the next one. getNews sends the HTTP request on a
 * background executor, parses resultList into News objects, and then on the main thread updates
 * the static list held by NewsList. The adapter is given NewsList.news, and onItemClick reads
 * NewsList.getNews() by the same position. The page field is the shared cursor: it changes before
 * a request and is rolled back when a load-more fails or returns nothing.
 */
package com.allanix.jtwx.notifications;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.News;
import com.allanix.jtwx.bean.NewsList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息页面
 */
@AndroidEntryPoint
public class NotificationsFragment extends Hilt_NotificationsFragment implements AdapterView.OnItemClickListener {

    /**
     * Set by Hilt's member injection. getNews reads the stored user's token from it.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;
    private ListView listView;
    private InformationAdapter myAdapter;
    private SmartRefreshLayout smartRefreshLayout;//刷新控件
    /**
     * Total count reported by the latest successful response, written from the worker thread.
     */
    public Integer totalElements;
    /**
     * Page index sent with each request. It starts at 0 and returns to 0 on every refresh.
     */
    public int page = 0;
    ViewGroup notificationNone; //暂无消息
    private ProgressBar progressBar;
    SkeletonScreen skeletonScreen; //骨架屏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_information,container,false);
        listView = (ListView) view.findViewById(R.id.list_news);
        notificationNone=(ViewGroup)view.findViewById(R.id.notification_none);
        smartRefreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        progressBar=(ProgressBar)view.findViewById(R.id.loadingMore);
        // Created empty, so the list shows zero rows until the first response arrives.
        myAdapter = new InformationAdapter();

        //骨架屏设置
        skeletonScreen = Skeleton.bind(listView)
                .load(R.layout.skeleton_news)
                .color(R.color.black333)
                .duration(800)
                .angle(30)
                .show();

        //没有数据之前要显示骨架屏 所以这个顺序要注意
        getNews("none");

        //下拉刷新事件
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=0;//刷新时页码要归零
                // The refresh path clears the old items before it adds the new first page.
                getNews("refresh");
            }
        });

        //上拉加载更多事件
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;//页码加+1
                // If this page fails or comes back empty, getNews undoes the increment, so a move
                // from page 1 to page 2 returns to 1.
                getNews("loadMore");
            }
        });

        listView.setAdapter(myAdapter);
        // Routes row taps to this fragment's own onItemClick.
        listView.setOnItemClickListener(this::onItemClick);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position indexes NewsList directly, so the list the adapter shows and
        // NewsList.getNews() must hold the same items in the same order.
        News news=NewsList.getNews().get(i);
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        intent.putExtra("news", news);
        startActivity(intent);
    }

    /**
     * 请求新闻列表数据
     */
    private void getNews(String stats){
        // stats is "none", "refresh" or "loadMore" and decides how the result is merged and which
        // indicator is closed.
        List<News> news=new ArrayList<News>();
        // The user row is read on the calling thread before the request starts. This assumes at
        // least one user is stored.
        User user=mDBOpenHelper.getUserData().get(0);
        // The network call and parsing run off the main thread on
        // ThreadUtils.singleThreadExecutor.
        ThreadUtils.singleThreadExecutor.submit(()->{
            Map<String, Object> queryCodition = new HashMap<>();
            queryCodition.put("page",page);
            // Ten items per page.
            queryCodition.put("rows",10);
            queryCodition.put("token",user.getToken());
            // A null result or null data counts as a failure and is handled in the else branch.
            RestResult dataList= HttpNet.postMapRequest(queryCodition,Constant.BASEURL + "/news/pageData");
            if(dataList!=null&&dataList.getData()!=null){
                Map map= (Map) dataList.getData();
                // Numbers in the parsed map arrive as Double, as the cast requires, so 25.0
                // becomes 25.
                totalElements=((Double)map.get("totalElements")).intValue();
                // The map is wrapped in a JSONObject so resultList can be read as a JSONArray. A
                // missing or mistyped field in any item throws JSONException, and the whole page
                // is then dropped.
                JSONObject jsonObj = new JSONObject(map);
                try {
                    JSONArray jsonArray = jsonObj.getJSONArray("resultList");
                    List<News> list=new ArrayList<>();
                    for(int j = 0 ;j < jsonArray.length();j++){
                        News data = new News();
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        data.setSubtitle(jsonObject.getString("subtitle"));
                        data.setTitle(jsonObject.getString("title"));
                        data.setImageUrl(jsonObject.getString("coverPic"));
                        data.setNid(jsonObject.getInt("nid"));
                        data.setContent(jsonObject.getString("content"));
                        data.setReleaseDate(jsonObject.getString("createTime"));
                        data.setSource(jsonObject.getString("source"));
                        data.setEditor(jsonObject.getString("editor"));
                        news.add(data);
                        list.add(data);
                    }

                    // The fragment may have been detached by the time the response arrives, and
                    // then the parsed page is discarded.
                    android.app.Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(()->{
                            // The initial load and a refresh both end the refresh animation and
                            // clear the list, so the first page replaces the old items. A
                            // load-more appends to them instead.
                            switch (stats){
                                case "none":
                                case "refresh":
                                    smartRefreshLayout.finishRefresh();
                                    NewsList.getNews().clear(); //清空原先的一页数据
                                    break;
                                case "loadMore":
                                    // An empty page counts as the end of the data, for example
                                    // page 3 returning no items puts page back to 2 and shows the
                                    // no-more-data footer.
                                    if (list.size() == 0) {
                                        page--; //没有数据了就把刚刚的+1 复原
                                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        smartRefreshLayout.finishLoadMore();
                                    }
                                    break;
                            }
                            // Appended on the main thread, the same thread on which the adapter
                            // reads the list.
                            NewsList.news.addAll(list);
                            myAdapter.setmData(NewsList.news,getActivity());
                            // With no items at all, the refresh layout is hidden and the
                            // empty-state view is shown. Making it clickable lets it consume
                            // touches itself.
                            if (NewsList.news.size()>0){
                                notificationNone.setVisibility(View.GONE);
                            }else {
                                smartRefreshLayout.setVisibility(View.GONE);
                                notificationNone.setVisibility(View.VISIBLE);
                                notificationNone.setClickable(true);
                            }
                    });
                    // The skeleton is hidden in a separate main-thread post, queued after the list
                    // update.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            skeletonScreen.hide();
                        }
                    });
                } catch (JSONException e) {
                    // On a parse error, the skeleton is hidden and the refresh or load-more
                    // indicator is closed as failed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            skeletonScreen.hide();
                            finishOnError(stats);
                        }
                    });
                    e.printStackTrace();
                }
            }else {
                // When the request returns no data, failure is handled the same way as a parse
                // error.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        skeletonScreen.hide();
                        finishOnError(stats);
                    }
                });
                News news1=new News();
                news1.setSubtitle("暂无消息");
                news.add(news1);
            }
        });

    }

    /**
     * Closes the active indicator as failed and rolls back the page advanced by load-more. For
     * "none" nothing is closed, since only the skeleton was showing.
     */
    private void finishOnError(String stats){
        switch (stats){
            case "refresh":
                smartRefreshLayout.finishRefresh(false);
                break;
            case "loadMore":
                page--;
                smartRefreshLayout.finishLoadMore(false);
                break;
        }
    }

    /**
     * Encrypts with DES, using a key built from the UTF-8 bytes of a fixed string, with the
     * provider's default mode and padding, and returns the ciphertext as Base64 text. On any
     * exception the input is returned unchanged.
     */
    private static String encryptPassword(String password){
        String temp = "DES_KEY_PLACEHOLDER";
        try {
            DESKeySpec desKeySpec = new DESKeySpec(temp.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher c1 = Cipher.getInstance("DES");
            c1.init(Cipher.ENCRYPT_MODE, key);
            String st1 = android.util.Base64.encodeToString(c1.doFinal(password.getBytes("UTF-8")), android.util.Base64.DEFAULT);
            return st1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return password;
    }

    /**
     * Reverses encryptPassword: it Base64-decodes the input, decrypts it with the same key and
     * builds a String in the platform default charset. On any failure, including input that is not
     * Base64, the argument is returned unchanged.
     */
    private static String decryptPassword(String password){
        String temp = "DES_KEY_PLACEHOLDER";
        try{
            DESKeySpec desKeySpec = new DESKeySpec(temp.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            byte[] decoded = android.util.Base64.decode(password, android.util.Base64.DEFAULT);
            Cipher c2 = Cipher.getInstance("DES");
            c2.init(Cipher.DECRYPT_MODE, key);
            return new String(c2.doFinal(decoded));
        }catch (Exception e){
        }
        return password;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
