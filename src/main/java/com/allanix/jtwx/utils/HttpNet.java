/*
 * Static helpers that turn a parameter map, JSON string, object or file into an OkHttp request and
 * then do one of four things: enqueue it with the caller's Callback, run it synchronously and
 * parse the body into a RestResult, return the unexecuted Call, or stream the body to the
 * Downloads directory and report through a Handler. Most methods first ask CheckNetwork whether a
 * connection exists and show a long toast when it does not. Requests send Accept-Encoding
 * identity, and all but the two file downloads also send Connection close. The synchronous
 * variants return null on a non-success status or an IOException.
 */
package com.allanix.jtwx.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds no state of its own. The methods share the OkHttpClient and Context exposed by
 * JtwxApplication, except the two file downloads, which build their own client.
 */
public class HttpNet {
    /**
     * 描述: 使用okhttp3异步请求 下载APK
     * url 地址
     * CallBack onResponse 返回值
     */
    public static void httpDownLoadApk(String url, Callback callback) {
        LogUtil.i("请求地址:" + url);
        // When CheckNetwork reports no connection, the user gets a long toast and no request is
        // made. The callback is never invoked in that case, so callers must not wait on it.
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        // Accept-Encoding identity asks the server for an uncompressed body. Because the caller
        // sets this header, OkHttp does not add gzip or decompress transparently, so the bytes
        // read are exactly what the server sent. Connection close stops the socket from being
        // reused after this response.
        Request request = new Request.Builder().get()
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        Call call = JtwxApplication.getHttpClient()
                .newCall(request);
        // enqueue returns at once. The callback runs later on an OkHttp worker thread, and
        // onResponse receives the APK body unread, so the callback must consume and close it.
        call.enqueue(callback);
    }

    /**
     * 描述: 使用okhttp3异步请求
     * json 请求JSON字符串
     * url 地址
     * CallBack onResponse 返回值
     */
    public static void postStringRequest(final String json, String url, Callback callback) {
        // Same offline rule as httpDownLoadApk: show the toast and return without calling the
        // callback.
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        Gson gson = new Gson();
        // json must be a JSON object. Gson reads untyped numbers as Double, so a whole number is
        // sent without its ".0": {"id":1} is sent as id=1. Nested objects are sent as their
        // toString() text.
        Map<String, Object> map = gson.fromJson(json, Map.class);
        FormBody.Builder builder = new FormBody.Builder();
        // Keys in a Gson object map are Strings, so the cast holds. A JSON null value makes
        // value.toString() throw a NullPointerException, and text that is not a JSON object fails
        // inside fromJson.
        for (final Object key : map.keySet()) {
            Object value = map.get(key);
            // toPlainString avoids exponent notation for large whole numbers: 1e20 is sent as
            // 100000000000000000000 rather than 1.0E20. A value of 2.5 fails the % 1 test and goes
            // through toString as 2.5, and strings and booleans pass through toString unchanged.
            builder.add((String) key, value instanceof Double && (Double) value % 1 == 0 ? new BigDecimal((Double) value).toPlainString() : value.toString());
        }
        // FormBody encodes the fields as application/x-www-form-urlencoded, in the map's iteration
        // order.
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url)
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 描述: 使用okhttp3异步请求
     * map 请求参数
     * url 地址
     * CallBack onResponse 返回值
     */
    public static void postMapRequest(Map<String, Object> map, String url, Callback callback) {
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Keys must be Strings and every value non-null. A null value throws a
        // NullPointerException at toString() before any request is made.
        for (final Object key : map.keySet()) {
            builder.add((String) key, map.get(key).toString());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url)
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    public static void postMap(Map<String, ?> map, String url, Callback callback) {
        // Same body, headers and offline rule as postMapRequest. The wildcard value type only
        // widens which maps callers can pass, since every value is sent through toString().
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            builder.add((String) key, map.get(key).toString());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url)
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 描述: 使用okhttp3异步请求
     * object 请求参数对象
     * url 地址
     * CallBack onResponse 返回值
     */
    public static void postObjectRequest(Object object, String url, Callback callback) {
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        Gson gson = new Gson();
        // Gson serializes the object's fields reflectively. With a default Gson instance, null
        // fields are left out of the JSON.
        String json = gson.toJson(object);
        MediaType mediaType = MediaType
                .parse("application/json; charset=utf-8");
        // The body is the JSON text in UTF-8 with content type application/json, unlike the
        // form-encoded helpers.
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().post(requestBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 异步get请求
     * url     get请求地址
     * map     传递参数
     */
    public static void getMapRequest(String url, Map<String, Object> map, Callback callback) {
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        // Parameters go into the query string through toHttpGetParams, which always adds a leading
        // '?'. For {"page":2}, the request goes to url?page=2.
        String new_url = toHttpGetParams(url, map);
        Request request = new Request.Builder().get()
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(new_url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * get请求拼装url
     */
    public static String toHttpGetParams(String url, Map<String, Object> map) {
        // Walks the key and value iterators in step. This relies on keySet() and values() of the
        // same unmodified map iterating in the same order, as the JDK maps do, so the nth key
        // pairs with the nth value.
        Iterator<String> it = map.keySet().iterator();
        Iterator<Object> valueit = map.values().iterator();
        StringBuffer sb = new StringBuffer();
        // The '?' is added even for an empty map, so {} yields url followed by a bare '?'.
        sb.append("?");
        for (int i = 0; i < map.size(); i++) {
            String value = null;
            try {
                // Only values are percent-encoded as UTF-8 (spaces become '+'); keys are appended
                // raw, so {"name":"a b&c"} gives ?name=a+b%26c. A null value throws inside the try
                // and is caught, leaving value null, which is appended as the text null.
                value = URLEncoder.encode(valueit.next().toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(it.next() + "=" + value);
            // The separator goes only between pairs: {"a":1,"b":2}, iterated in that order, gives
            // ?a=1&b=2 with no trailing '&'.
            if (i != map.size() - 1)
                sb.append("&");
        }
        url = url + sb.toString();
        return url;
    }

    /**
     * 同步post请求 返回RestResult对象
     */
    public static RestResult postMapRequest(Map<String, Object> map, String url) {
        // Blocks until the response arrives, so it is meant for a background thread. It returns
        // the parsed RestResult, or null when offline, on a non-2xx status, or on an IOException.
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            builder.add((String) key, map.get(key).toString());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url)
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        // Replaces the calling thread's StrictMode policy with permitAll, so the blocking
        // execute() below is not rejected when called from the main thread. The new policy stays
        // in effect for that thread after this method returns.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                // string() reads the whole body and closes it. A body that is not valid JSON for
                // RestResult throws Gson's unchecked JsonSyntaxException, which the IOException
                // catch does not handle, and an empty body parses to null.
                RestResult result = gson.fromJson(response.body().string(), RestResult.class);
                LogUtil.i("请求成功返回信息:" + result);
                return result;
            } else {
                Log.e("", "请求失败!!!");
                // Closing releases the unread error body and its connection.
                response.close();
                return null;
            }
        } catch (IOException e) {
            Log.e("", "" + e.getMessage());
            return null;
        }
    }

    /**
     * 同步get请求 返回RestResult对象
     */
    public static RestResult getMapRequest1(Map<String, Object> map, String url) {
        // The full URL is built before the connectivity check, and only the base url is logged,
        // without its query string.
        String new_url = toHttpGetParams(url, map);
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return null;
        }
        // No method is set, so Request.Builder defaults to GET.
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(new_url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            // Same outcomes as the synchronous postMapRequest: a parsed RestResult on success, and
            // null on a non-2xx status or an IOException.
            Response response = call.execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                RestResult result = gson.fromJson(response.body().string(), RestResult.class);
                LogUtil.i("请求成功返回信息:" + result);
                return result;
            } else {
                Log.e("", "请求失败!!!");
                response.close();
                return null;
            }
        } catch (IOException e) {
            Log.e("", "" + e.getMessage());
            return null;
        }
    }

    /**
     * 异步get请求
     */
    public static void getMapRequest1(Map<String, Object> map, String url, Callback callback) {
        String new_url = toHttpGetParams(url, map);
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            return;
        }
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(new_url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Unlike the synchronous overload, control returns at once, and results arrive through the
        // callback on an OkHttp worker thread.
        call.enqueue(callback);
    }

    /**
     * 异步get请求，下载文件到Download目录
     * s       get请求地址
     * map     传递参数
     */
    public static void getMapRequestResponse(HashMap map, String s, Handler myHandler) {
        // Saves the response body to the public Downloads directory under a fixed file name,
        // replacing any earlier file, then sends message 1 to myHandler; a failed request sends 0.
        String new_url = toHttpGetParams(s, map);
        LogUtil.i("请求地址:" + s);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));

        }
        // Builds a separate client that copies only the shared client's connect timeout. Its other
        // settings, such as interceptors and read timeout, keep OkHttp defaults.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(JtwxApplication.getHttpClient().connectTimeoutMillis(), TimeUnit.MILLISECONDS).build();
        final Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(new_url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("moer", "onFailure: ");
                // Handler messages are delivered on the Handler's looper thread, so the UI can
                // react there while this callback runs on an OkHttp worker.
                myHandler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int len = 0;
                // The target is Downloads under the external storage root. mkdir creates only that
                // final folder; if it still cannot be written, the FileOutputStream below throws
                // and the catch sends 0.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                if (null != response && !response.isSuccessful()) {
                    response.close();
                    myHandler.obtainMessage(0).sendToTarget();
                } else if (null != response) {
                    InputStream in = response.body().byteStream();
                    BufferedInputStream bis = new BufferedInputStream(in);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(path + "/交通网校合格证.pdf"));
                        byte[] buf = new byte[2048];
                        // Copies in 2048-byte chunks until read returns -1, so a body of 5000
                        // bytes is written as 2048, 2048 and then 904 bytes.
                        while (-1 != (len = bis.read(buf))) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        myHandler.obtainMessage(0).sendToTarget();
                        // Sends 0 before rethrowing so the Handler learns of the failure. The
                        // rethrow also skips the success message below.
                        throw e;
                    } finally {
                        // The nested finally closes bis even if closing fos throws. Closing bis
                        // also closes the response body stream beneath it.
                        try {
                            if (null != fos) fos.close();
                        } finally {
                            bis.close();
                        }
                    }
                    myHandler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }


    /**
     * 异步get请求，下载文件到Download目录
     * s       get请求地址
     * map     传递参数
     */
    public static void getMapRequestResponseForCertificateOfCompletion(HashMap map, String s, Handler myHandler) {
        // Same flow as getMapRequestResponse except for the file name and that success sends
        // message 2 instead of 1, so one Handler can tell the two downloads apart. Failures still
        // send 0.
        String new_url = toHttpGetParams(s, map);
        LogUtil.i("请求地址:" + s);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));

        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(JtwxApplication.getHttpClient().connectTimeoutMillis(), TimeUnit.MILLISECONDS).build();
        final Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(new_url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("moer", "onFailure: ");
                myHandler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int len = 0;
                String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                if (null != response && !response.isSuccessful()) {
                    response.close();
                    myHandler.obtainMessage(0).sendToTarget();
                } else if (null != response) {
                    InputStream in = response.body().byteStream();
                    BufferedInputStream bis = new BufferedInputStream(in);
                    FileOutputStream fos = null;
                    try {
                        // A fixed name means each download overwrites the previous certificate
                        // image.
                        fos = new FileOutputStream(new File(path + "/交通网校结业证.png"));
                        byte[] buf = new byte[2048];
                        while (-1 != (len = bis.read(buf))) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        myHandler.obtainMessage(0).sendToTarget();
                        throw e;
                    } finally {
                        try {
                            if (null != fos) fos.close();
                        } finally {
                            bis.close();
                        }
                    }
                    myHandler.obtainMessage(2).sendToTarget();
                }
            }
        });
    }

    /**
     * 同步post请求 返回RestResult对象Map中包含File文件
     */
    public static RestResult postMapContainsFileRequest(Map<String, Object> map, File f, String url) {
        // Proceeds only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise it
        // returns null with no toast or log, the same result a failed request gives.
        if (ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("请求地址:" + url);
            if (!CheckNetwork.isNetworkConnected(JtwxApplication
                    .getInstance())) {
                ToastUtil.showToastLong(JtwxApplication
                        .getInstance().getString(
                                R.string.network_unavailable));
                return null;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (final Object key : map.keySet()) {
                // Each map value becomes a text form-data part, and a null value throws a
                // NullPointerException here.
                builder.addFormDataPart((String) key, map.get(key).toString());
            }
            // The file part is labelled multipart/form-data and is always sent under field
            // uploadfile with file name face.jpeg, whatever f is called. RequestBody.create reads
            // f only when the request body is written.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            // setType(FORM) makes the whole body multipart/form-data. MultipartBody.build requires
            // at least one part, which the file part guarantees even for an empty map.
            MultipartBody multipartBody = builder.setType(MultipartBody.FORM)
                    .addFormDataPart("uploadfile", "face.jpeg", fileBody)
                    .build();
            Request request = new Request.Builder().post(multipartBody)
                    .addHeader("Accept-Encoding", "identity")
                    .addHeader("Connection", "close")
                    .url(url).build();
            Call call = JtwxApplication.getHttpClient().newCall(request);
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    RestResult result = gson.fromJson(response.body().string(), RestResult.class);
                    LogUtil.i("请求成功返回信息:" + result);
                    return result;
                } else {
                    Log.e("", "请求失败!!!");
                    response.close();
                    return null;
                }
            } catch (IOException e) {
                Log.e("", "" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * 异步post请求 Map中包含File文件
     */
    public static void postMapContainsFileRequest(Map<String, Object> map, File f, String url, Callback callback) {
        // Same permission gate and body as the synchronous overload. Without both permissions it
        // returns without calling the callback.
        if (ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("请求地址:" + url);
            if (!CheckNetwork.isNetworkConnected(JtwxApplication
                    .getInstance())) {
                ToastUtil.showToastLong(JtwxApplication
                        .getInstance().getString(
                                R.string.network_unavailable));
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (final Object key : map.keySet()) {
                builder.addFormDataPart((String) key, map.get(key).toString());
            }
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            MultipartBody multipartBody = builder.setType(MultipartBody.FORM)
                    .addFormDataPart("uploadfile", "face.jpeg", fileBody)
                    .build();
            Request request = new Request.Builder().post(multipartBody)
                    .addHeader("Accept-Encoding", "identity")
                    .addHeader("Connection", "close")
                    .url(url).build();
            Call call = JtwxApplication.getHttpClient().newCall(request);
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            call.enqueue(callback);
        }
    }


    /**
     * 同步post请求 返回RestResult对象
     */
    public static RestResult getMapRequest(Map<String, Object> map, String url) {
        // Sends a form POST and returns a parsed RestResult or null, as the synchronous
        // postMapRequest does.
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            // Entries with null values are left out of the form instead of throwing, so
            // {"a":1,"b":null} posts only a=1.
            if (null != map.get(key)) {
                builder.add((String) key, map.get(key).toString());
            }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                RestResult result = gson.fromJson(response.body().string(), RestResult.class);
                LogUtil.i("请求成功返回信息:" + result);
                return result;
            } else {
                Log.e("", "请求失败!!!");
                response.close();
                return null;
            }
        } catch (IOException e) {
            Log.e("", "" + e.getMessage());
            return null;
        }
    }

    /**
     * post请求 返回未执行的call对象
     */
    public static Call getAsynMapRequest(Map<String, Object> map, String url) {
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            if (null != map.get(key)) {
                builder.add((String) key, map.get(key).toString());
            }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The returned Call has not been run: the caller must execute() or enqueue() it, and may
        // cancel() it first. It stays null only if newCall throws.
        Call call = null;
        try {
            call = JtwxApplication.getHttpClient().newCall(request);
        } catch (Exception e) {
            Log.e("", "" + e.getMessage());
        }
        return call;
    }

    /**
     * 异步post请求
     */
    public static Call asynPostMapRequest(Map<String, Object> map, String url) {
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
            // Returns null when offline, before any Call exists, so callers must check for null
            // before using the result. Null values in the map throw here, unlike
            // getAsynMapRequest, which skips them.
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            builder.add((String) key, map.get(key).toString());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Call call = null;
        try {
            call = JtwxApplication.getHttpClient().newCall(request);
        } catch (Exception e) {
            Log.e("", "" + e.getMessage());
        }
        return call;
    }

    /**
     * 异步post请求
     */
    public static void getMapRequest(Map<String, Object> map, String url, Callback callback) {
        LogUtil.i("请求地址:" + url);
        if (!CheckNetwork.isNetworkConnected(JtwxApplication
                .getInstance())) {
            ToastUtil.showToastLong(JtwxApplication
                    .getInstance().getString(
                            R.string.network_unavailable));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (final Object key : map.keySet()) {
            // Null values are skipped here too. The form POST is then enqueued, and the callback
            // runs on an OkHttp worker thread.
            if (null != map.get(key)) {
                builder.add((String) key, map.get(key).toString());
            }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().post(formBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url).build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        call.enqueue(callback);
    }

}
