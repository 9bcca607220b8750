/*
 * Static helpers that read a text asset, debounce clicks app-wide, and copy map entries into the
 * same-named fields of a new object.
 */
package com.allanix.jtwx.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 通用工具
 */
public class CommonUtil {
    // 两次点击的最短间隔(毫秒)
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Shared by every caller of isSingle, so a tap on one button also throttles taps on any other.
     * It starts at 0, so the first call is never seen as repeated.
     */
    private static long lastClickTime;

    // 读取assets中的文本文件
    public static String initAssets(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset is logged and gives an empty string instead of an
            // exception.
            return "";
        }
    }

    // 防止重复点击: 距上次点击不到1秒时返回true
    public static boolean isSingle() {
        long now = System.currentTimeMillis();
        // The time is stored even for a rejected tap. With taps every 600 ms, every tap after the
        // first is rejected, because each is measured from the previous tap rather than the last
        // accepted one.
        boolean repeated = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return repeated;
    }

    // 按字段名把Map中的值赋给新建对象的同名字段
    public static Object mapToObject(Map<String, Object> map, Class<?> beanClass) throws Exception {
        if (map == null) {
            return null;
        }
        // This needs an accessible no-argument constructor. Only this class's own fields are
        // visited, not inherited ones.
        Object obj = beanClass.newInstance();
        for (Field field : beanClass.getDeclaredFields()) {
            int mod = field.getModifiers();
            // A key that is present with a null value still sets the field, to null.
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !map.containsKey(field.getName())) {
                continue;
            }
            Object value = map.get(field.getName());
            if (value != null && field.getType() == String.class && !(value instanceof String)) {
                // JSON numbers parsed into maps often arrive as Double, so 12.0 becomes "12" for a
                // String field while 12.5 stays "12.5". Values for fields that are not String are
                // assigned unchanged, so their types must already match.
                value = value instanceof Double && (Double) value == Math.floor((Double) value)
                        ? String.valueOf(((Double) value).longValue()) : value.toString();
            }
            field.setAccessible(true);
            field.set(obj, value);
        }
        return obj;
    }
}
