/*
 * Shows one news item passed in through the Intent extra "news". Its title, source and date are
 * rendered as HTML, its cover image is loaded with Glide, and its body HTML is rendered with
 * URLImageParser for embedded images and MyTagHandler for extra tags, with links made tappable.
 * The "newsList" extra is only kept so it can be handed back to ActivityNavigationBar when the
 * layout's back button is pressed. The activity registers itself with ActivityController when it
 * is created.
 */
package com.allanix.jtwx.notifications;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ethanhua.skeleton.SkeletonScreen;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.News;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.MyTagHandler;
import com.allanix.jtwx.utils.URLImageParser;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements View.OnClickListener{
    private ArrayList<News> newsList;
    private SkeletonScreen skeletonScreen; //骨架屏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        setContentView(R.layout.activity_news);

        TextView mtitile= (TextView) findViewById(R.id.news_title);
        TextView msource=findViewById(R.id.news_source);
        TextView mrelease_Date=findViewById(R.id.news_releaseDate);
        TextView info_content=findViewById(R.id.info_content);
        Intent intent=getIntent();
        // The caller must supply the "news" extra. Without it, news is null and the getContent
        // call below throws.
        News news = (News) intent.getSerializableExtra("news");
        newsList=(ArrayList<News>)intent.getSerializableExtra("newsList");
        String content=news.getContent();

        ImageView news_image=findViewById(R.id.new_image);
        // Uses the same URL pattern as the list rows, for example nid 7 and "a.jpg" give
        // IMGBASEURL + "upload/news/7/a.jpg".
        String imageUrl = Constant.IMGBASEURL + "upload/news/"+news.getNid()+"/"+news.getImageUrl();
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.load_fail))
                .into(news_image);
        // The Html.fromHtml overload with a flags argument exists only from API 24. Older releases
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {//处理Html标签
            // The title is wrapped in a b tag so it renders bold.
            mtitile.setText(Html.fromHtml("<b style='font-size:14px;'>"+news.getTitle()+"</b>",Html.FROM_HTML_MODE_LEGACY));
            msource.setText(Html.fromHtml(news.getSource(),Html.FROM_HTML_MODE_LEGACY));
            mrelease_Date.setText(Html.fromHtml(news.getReleaseDate(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            mtitile.setText(Html.fromHtml("<b style='font-size:14px;'>"+news.getTitle()+"</b>"));
            msource.setText(Html.fromHtml(news.getSource()));
            mrelease_Date.setText(Html.fromHtml(news.getReleaseDate()));
        }

        URLImageParser p = new URLImageParser(info_content, this);
        // Non-breaking space entities are removed before parsing. p supplies drawables for img
        // tags, and MyTagHandler is called for tags that Html does not handle itself.
        info_content.setText(Html.fromHtml(content.replaceAll("&nbsp;",""), p,
                new MyTagHandler(this,news.getTitle())));
        // LinkMovementMethod makes the link spans in the body respond to taps.
        info_content.setMovementMethod(LinkMovementMethod.getInstance());

        Button button=(Button)findViewById(R.id.to_news_left);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Goes back to ActivityNavigationBar with id 1 and the list received earlier, then
        // finishes so this screen does not stay beneath it.
        Intent intent = new Intent(this, ActivityNavigationBar.class);
        intent.putExtra("id",1);
        intent.putExtra("newsList",newsList);
        startActivity(intent);
        finish();
    }

    //物理Back也能返回
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // The back key finishes the activity and then still passes the event on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
