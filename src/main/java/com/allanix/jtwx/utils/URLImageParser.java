package com.allanix.jtwx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml的图片加载器：先返回空白占位图，再用Glide异步下载<img>图片，
 * 下载完成后按TextView宽度缩放并刷新文字，使图片显示在正文中
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public URLImageParser(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        Glide.with(context)
                .asBitmap()
                .load(toAbsoluteUrl(source))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        // 比正文宽的图片按比例缩小到正文宽度
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        drawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = drawable;
                        urlDrawable.setBounds(0, 0, width, height);
                        // 重新设置文字，让ImageSpan按图片的新尺寸重新排版
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        return urlDrawable;
    }

    /**
     * 正文里的相对地址（如 /upload/...）按图片服务器地址补全
     */
    private static String toAbsoluteUrl(String source) {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        return Constant.IMGBASEURL + (source.startsWith("/") ? source.substring(1) : source);
    }

    /**
     * 占位图，图片下载完成后绘制下载到的图片
     */
    private static class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
