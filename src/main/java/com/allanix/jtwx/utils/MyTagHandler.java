/*
 * Turns each image in HTML-rendered text into a tappable span that opens PhotoActivity on that
 * image. When handleTag sees an img tag, it reads the source of the ImageSpan on the last
 * character and appends it to a list shared by every span from this handler. It then covers that
 * character with a ClickableImage holding the new index. A tap passes the whole list, the index
 * and the news title, so the viewer gets every image collected so far.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.allanix.jtwx.notifications.PhotoActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {

    private Context context;
    private ArrayList<String> strings;
    private String newsTitle;

    public MyTagHandler(Context context,String newsTitle) {
        this.context = context;
        this.strings = new ArrayList<String>();
        this.newsTitle = newsTitle;
    }

    @Override
    public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {
        // The tag name is matched case-insensitively.
        if ("img".equals(s.toLowerCase(Locale.getDefault()))) {
            int len = editable.length();
            // 图片占用最后一个字符，取该字符上的ImageSpan
            ImageSpan[] spans = editable.getSpans(len - 1, len, ImageSpan.class);
            // At least one ImageSpan must cover the last character, otherwise spans[0] throws
            // ArrayIndexOutOfBoundsException.
            String url = spans[0].getSource();
            strings.add(url);
            // This is the index in strings of the URL just added: the first image gets 0, the
            // second 1.
            int position = strings.size() - 1;
            editable.setSpan(new ClickableImage(context, position,newsTitle), len - 1, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private class ClickableImage extends ClickableSpan {
        private Context context;
        private int position;
        private String newsTitle;

        public ClickableImage(Context context, int position,String newsTitle) {
            this.context = context;
            this.position = position;
            this.newsTitle = newsTitle;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putStringArrayListExtra("url", strings);
            intent.putExtra("position", position);
            intent.putExtra("newsTitle",newsTitle);
            context.startActivity(intent);
        }
    }
}
