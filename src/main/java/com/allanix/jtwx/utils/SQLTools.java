/*
 * Opens a per-language question database stored in the app's files directory. opendatabase copies
 * the bundled asset on first use, then asks the server for questionDataBaseVersion.json; when the
 * stored version for the language is lower it downloads the new file, records the version under
 * cnVersion or unVersion in the "question_database_version" preferences and opens the file. The
 * static versionCode carries the server version from checkQuestionChanged into opendatabase, so
 * that check must run first. All network calls use OkHttp's blocking execute, so these methods
 * must run off the Android main thread.
 */
package com.allanix.jtwx.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.data.enumeration.Language;
import com.allanix.jtwx.data.model.QuestionDataBaseVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SQLTools {
    /**
     * Written by checkQuestionChanged, the fixed-version branch and the failed-download path; the
     * value written to preferences is whatever it holds last.
     */
    private static Integer versionCode;

    /**
     * Shared between the show and dismiss runnables posted to the UI thread.
     */
    private static ProgressDialog progressDialog;

    //得到数据库在应用程序目录下
    public static SQLiteDatabase opendatabase(final Context context , Language language) throws IOException {
        // Only CHINESE and UYGHUR choose a file name and download URL.
        String fileName = null;
        String osUrl = null;

        if (Language.CHINESE.equals(language)) {
            fileName = "question.db";
            osUrl = Constant.DOWNLOADBASEURL + "setup/question/question.db";
        } else if (Language.UYGHUR.equals(language)) {
            fileName = "wyquestion.db";
            osUrl = Constant.DOWNLOADBASEURL + "setup/question/wyquestion.db";
        }

        File file = new File(context.getFilesDir() + "/"+ fileName);
        //判断数据库文件是否存在，若不存在则从assets导入
        if (!file.exists()) {
            // Creates the directory and an empty file first; the copy below then fills it in 1 KB
            // chunks.
            file.getParentFile().mkdirs();
            file.createNewFile();
            //通过得到assets中数据库文件的流，写入到本地
            AssetManager assets = context.getAssets();
            InputStream inputStream;
            try {
                inputStream = assets.open(fileName);
                //建立文件输出流 写到目录
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                //把数据库文件读出来并写进刚创建的空数据库文件中
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                //关闭流
                inputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no file behind, so the next start copies the bank again.
                file.delete();
                throw new IOException(e);
            }
        }

        // Besides returning true only when the server version is higher, this call leaves that
        // server version in versionCode.
        Boolean haveNewVersion = checkQuestionChanged(context, osUrl, language);
        if (haveNewVersion){
            // Returns null without opening anything when offline, so callers must handle a null
            // database.
            if(!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())){
                ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
                return null;
            }

            Request request = new Request.Builder()
                    .get()
                    .url(osUrl)
                    .build();
            Call call = JtwxApplication.getHttpClient().newCall(request);
            Activity activity = null;
            if(context instanceof Activity){
                activity = (Activity) context;
            }
            if (activity != null) {
                // The dialog is posted to the UI thread and the download below starts without
                // waiting for it.
                activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setTitle(JtwxApplication.getInstance().getString(R.string.checking_for_updates));
                                progressDialog.show();
                            }
                });
            }

            // Blocks until the headers arrive; writeFile then reads the body.
            Response response = call.execute();
            if (!writeFile(file, response)) {
                // The old file stays, so its version stays recorded and the download is tried again.
                versionCode = getCurrentVersion(context, language);
            }

            // Example: stored 7, server 9, download succeeds, so 9 is committed under the language
            // key; on failure the stored 7 is written back unchanged.
            SharedPreferences sharedPreferences = context.getSharedPreferences("question_database_version", 0);

            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (Language.CHINESE.equals(language)) {
                edit.putInt("cnVersion", versionCode);
            } else if (Language.UYGHUR.equals(language)) {
                edit.putInt("unVersion", versionCode);
            }

            edit.commit();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        } else {
            // No newer server version, so the stored version is compared with the fixed value 7
            // instead.
            Integer currentVersion1 = getCurrentVersion(context, language);
            Boolean b = whetherHigherVersion(currentVersion1);
            // Example: stored 5 gives 7 > 5, so the file is downloaded from the same URL and 7 is
            // recorded; a fresh install never reaches this, since getCurrentVersion seeds a
            // missing version as 7.
            if (b) {
                versionCode = 7;
                if(!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())){
                    ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
                    return null;
                }

                Request request = new Request.Builder()
                        .get()
                        .url(osUrl)
                        .build();
                Call call = JtwxApplication.getHttpClient().newCall(request);
                Activity activity = null;
                if(context instanceof Activity){
                    activity = (Activity) context;
                }
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setTitle(JtwxApplication.getInstance().getString(R.string.checking_for_updates));
                            progressDialog.show();
                        }
                    });
                }

                Response response = call.execute();
                if (!writeFile(file, response)) {
                    versionCode = getCurrentVersion(context, language);
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences("question_database_version", 0);

                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (Language.CHINESE.equals(language)) {
                    edit.putInt("cnVersion", versionCode);
                } else if (Language.UYGHUR.equals(language)) {
                    edit.putInt("unVersion", versionCode);
                }

                edit.commit();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
                // Writes the same key and value committed just above.
                setCurrentVersion(context,language,versionCode);
            }
        }
        // Opens the file whether or not a download took place.
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /**
     * Copies wyquestion.db from assets over the local file on every call, with no version check,
     * then opens it. Copy errors are only printed, so the file is opened in whatever state the
     * copy left it.
     */
    public static SQLiteDatabase opendatabasewy(Context context) throws IOException {
        File jhPath = new File(context.getFilesDir().getPath());
        File dbp = new File(context.getFilesDir() + "/wyquestion.db");
        //判断文件夹是否存在，不存在则创建
        if (!jhPath.exists()) {
            jhPath.mkdirs();//创建文件夹
        }
        if (!dbp.exists()) {//判断文件是否存在，不存在则创建该文件
            dbp.createNewFile();
        }
        //通过得到assets中数据库文件的流，写入到本地
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("wyquestion.db");
            //建立文件输出流 写到目录
            FileOutputStream fileOutputStream = new FileOutputStream(dbp);
            //把数据库文件读出来并写进刚创建的空数据库文件中
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            //关闭流
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //打开数据库
        SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(dbp, null);
        //返回
        return sd;
    }

    /**
     * Copies the stream into a new temp file with prefix "lzq" in 8 KB chunks and closes the
     * input; the caller owns the file, and nothing here deletes it.
     */
    public static File asFile(InputStream in) throws IOException {
        File f = File.createTempFile("lzq", ".tmp");
        OutputStream out = new FileOutputStream(f);
        byte buf[] = new byte[1024 * 8];
        int len;
        while ((len = in.read(buf, 0, 1024 * 8)) != -1)
            out.write(buf, 0, len);
        in.close();
        return f;
    }

    /**
     * Reads the stored version first, since getCurrentVersion may seed it as 7, then fetches the
     * server's version file. Returns true only when the stored version is lower, e.g. stored 7 and
     * server 8; an IOException returns false, so a failed check never triggers a download.
     */
    private static Boolean checkQuestionChanged(Context context, String osUrl, Language language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("question_database_version", 0);
        Integer currentVersion = getCurrentVersion(context,language);

        Request request = new Request.Builder()
                .get()
                .url(Constant.FILEBASEURL + "questionDataBaseVersion.json")
                .build();

        Call call = JtwxApplication.getHttpClient().newCall(request);
        Response response;
        try {
            //同步调用,返回Response,会抛出IO异常
            response = call.execute();
            // The body is read in full as a string and parsed with Gson into
            // QuestionDataBaseVersion.
            String json = response.body().string();

            Gson gson = new Gson();
            QuestionDataBaseVersion questionDataBaseVersion = gson.fromJson(json, QuestionDataBaseVersion.class);
            if (Language.CHINESE.equals(language)) {
                versionCode = questionDataBaseVersion.getCnVersionCode();
            } else if (Language.UYGHUR.equals(language)) {
                versionCode = questionDataBaseVersion.getUnVersionCode();
            }

            if (currentVersion < versionCode) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for stored versions below 7, e.g. 6 but not 7 or 8.
     */
    private static Boolean whetherHigherVersion (Integer currentVersion){
        return 7 > currentVersion;
    }

    /**
     * Missing keys read as -1; that case is replaced by 7 and committed, so the first call for a
     * language stores 7 and returns it.
     */
    private static Integer getCurrentVersion(Context context, Language language){
        SharedPreferences pref= context.getSharedPreferences("question_database_version", 0);
        Integer currentVersion = -1;
        if (Language.CHINESE.equals(language)) {
            currentVersion=pref.getInt("cnVersion",-1);
        }else if(Language.UYGHUR.equals(language)){
            currentVersion=pref.getInt("unVersion",-1);
        }

        if (currentVersion == -1) {
            currentVersion = 7;

            SharedPreferences.Editor edit = pref.edit();
            if (Language.CHINESE.equals(language)) {
                edit.putInt("cnVersion", currentVersion);
            } else if (Language.UYGHUR.equals(language)) {
                edit.putInt("unVersion", currentVersion);
            }

            edit.commit();
        }

        return currentVersion;

    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    private static void setCurrentVersion(Context context,Language language,Integer cvs){
        SharedPreferences sharedPreferences = context.getSharedPreferences("question_database_version", 0);

        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (Language.CHINESE.equals(language)) {
            edit.putInt("cnVersion", cvs);
        } else if (Language.UYGHUR.equals(language)) {
            edit.putInt("unVersion", cvs);
        }

        edit.commit();
    }

    /** Replaces the file with the response body once the body has come whole; whether it did. */
    private static boolean writeFile(File file, Response response) {
        InputStream is = null;
        FileOutputStream fos = null;
        // The body goes to a sibling ".part" file first, so an interrupted download never replaces
        // a working database.
        File part = new File(file.getPath() + ".part");
        boolean whole = false;
        // A non-2xx response is closed and reported as failure without touching either file.
        if (!response.isSuccessful()) {
            response.close();
            return false;
        }

        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            fos = new FileOutputStream(part);

            byte[] b = new byte[10240];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            // Set only after the read loop reaches end of stream; any IOException leaves it false.
            whole = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy failed.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The rename runs only when whole is true, and its own result decides the return value.
        return whole && part.renameTo(file);
    }

}
