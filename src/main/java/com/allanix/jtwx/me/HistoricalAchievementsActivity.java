/*
 * Shows the stored user's achievement history in a vertical RecyclerView, or shows a message view
 * when there is none. onCreate registers the activity with ActivityController, drops the title bar
 * and inflates the layout. initView then reads the first local user and that user's achievements
 * through the injected DBOpenHelper, and hands them to the injected adapter. The back button
 * returns to ActivityNavigationBar with extra id 3, while the hardware back key just finishes the
 * activity.
 */
package com.allanix.jtwx.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Achievement;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.MediaType;

@AndroidEntryPoint
public class HistoricalAchievementsActivity extends Hilt_HistoricalAchievementsActivity implements View.OnClickListener {
    private Button back;
    private TextView messageInfo;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance of this activity shares the list from the most recent load; each
     * initView call reassigns it.
     */
    static List<Achievement> achievementList;

    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/json;charset=utf-8");
    @Inject
    DBOpenHelper mDBOpenHelper;
    @Inject
    NormalRecyclerViewAdapter normalRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_historical_achievements);
        initView();
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        messageInfo = (TextView) findViewById(R.id.message_info);
        recyclerView = (RecyclerView) findViewById(R.id.achievement_list);
        // Assumes at least one stored user; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        User user = mDBOpenHelper.getUserData().get(0);
        achievementList = mDBOpenHelper.getAchievementData(user.getIdcard());

        // Exactly one of the two views stays visible: a null or empty list hides the RecyclerView
        // and keeps the message, otherwise the message is hidden.
        if(achievementList == null || achievementList.size() == 0){
            recyclerView.setVisibility(View.GONE);
        }else {
            messageInfo.setVisibility(View.GONE);
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list goes to the adapter as it is, including when it is null.
        normalRecyclerViewAdapter.setData(achievementList);
        recyclerView.setAdapter(normalRecyclerViewAdapter);
        back.setOnClickListener(this);
        // A view keeps a single click listener, so this anonymous listener replaces the activity
        // registered just above, and it is the one that runs.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//回退
                Intent intent = new Intent(HistoricalAchievementsActivity.this, ActivityNavigationBar.class);
                intent.putExtra("id", 3);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keycode, event);
    }


}
