/*
 * Fetches advertisement lists from the server for two screen slots, keeps them in static lists,
 * and mirrors them into the local database and the app files directory. Each load method checks a
 * once-per-run flag on the application, queues a background task that requests one category,
 * parses the JSON result into Advertisement objects, and stores both the whole result and a
 * filtered, listOrder-sorted copy for its slot. It then switches to the UI thread, where
 * handlerAdvertisementList sets the flag and syncs database rows and image files against the
 * fetched list. After that, a screen callback redraws the view or, for the welcome page, continues
 * to token login.
 */
package com.allanix.jtwx.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementCourseSubject;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;
import com.allanix.jtwx.home.HomeFragment;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.PaymentResultActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller reads and writes the same three lists.
 */
public class AdvertisementListUtil implements Serializable {
    /**
     * Last full parsed response from whichever load succeeded most recently, including entries of
     * any category; handlerAdvertisementList checks it for emptiness to decide whether to sync the
     * database.
     */
    private static List<Advertisement> list = new LinkedList<>();

    /**
     * HOME_TOP entries taken from list and sorted ascending by listOrder; cleared in place and
     * refilled on each successful home-top or welcome-page load.
     */
    private static List<Advertisement> homeTopList = new LinkedList<>();

    /**
     * ABOVE_PLAYLIST entries taken from list and sorted by listOrder; cleared and refilled only by
     * loadAdvertisementInfoForAbovePlayList.
     */
    private static List<Advertisement> abovePlaylistList = new LinkedList<>();

    /**
     * Returns the field itself, so a caller holding an earlier result keeps the old list after
     * setList swaps the reference.
     */
    public static List<Advertisement> getList() {
        return list;
    }

    public static void setList(List<Advertisement> list) {
        AdvertisementListUtil.list = list;
    }

    /**
     * Returns the same object the loaders clear and refill, so a held reference sees new entries
     * in place unless setHomeTopList replaced it.
     */
    public static List<Advertisement> getHomeTopList() {
        return homeTopList;
    }

    /**
     * Later loads clear and fill whatever list is installed here.
     */
    public static void setHomeTopList(List<Advertisement> homeTopList) {
        AdvertisementListUtil.homeTopList = homeTopList;
    }

    public static List<Advertisement> getAbovePlaylistList() {
        return abovePlaylistList;
    }

    public static void setAbovePlaylistList(List<Advertisement> abovePlaylistList) {
        AdvertisementListUtil.abovePlaylistList = abovePlaylistList;
    }

    /**
     * Stores the image for an advertisement as advertisement_<id>.png in the app files directory,
     * e.g. id 7 gives advertisement_7.png. The HTTP call is executed synchronously, so the calling
     * thread blocks until the body is written or the call fails.
     */
    public static void downloadAdvertisementImg(Long id, String imgUrl, Context context) {
        Request request = new Request.Builder().get().url(imgUrl).build();
        final Call call = JtwxApplication.getHttpClient().newCall(request);

        // The same name pattern is used by deleteAdvertisementImg and for the bundled asset lookup
        // below, so all three find the file by it.
        String fileName = "advertisement_" + id + ".png";
        File file = new File(context.getFilesDir() + File.separator + fileName);

        // Only a missing file is created and seeded; an existing file is left as it is until the
        // download below overwrites it.
        if (! file.exists()) {
            // Makes sure the files directory exists before createNewFile.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Seed the file with the bundled asset of the same name, if any
            AssetManager assetManager = context.getAssets();
            try {
                // If no asset by this name exists, open throws and is caught below, leaving the
                // new file empty until the download fills it.
                InputStream inputStream = assetManager.open(fileName);
                OutputStream outputStream = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte [] byteArr = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(byteArr)) != -1) {
                    outputStream.write(byteArr, 0, len);
                }
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for new and existing files alike; writeFile keeps the current content when the
        // response is not successful.
        try {
            writeFile(file, call.execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same name pattern as downloadAdvertisementImg; deleteFile resolves the name against
     * the files directory, so it removes the file built here.
     */
    public static void deleteAdvertisementImg(Long id, Context context) {
        String fileName = "advertisement_" + id + ".png";
        File file = new File(context.getFilesDir() + File.separator + fileName);
        if (file.exists()) {
            context.deleteFile(fileName);
        }
    }

    /**
     * Overwrites the file with the response body only on a 2xx status; otherwise the response is
     * closed and the file keeps whatever the asset seed or an earlier download wrote.
     */
    private static void writeFile(File file, Response response) {
        if (! response.isSuccessful()) {
            response.close();
            return;
        }
        InputStream in = response.body().byteStream();
        response.body().contentLength();
        InputStream is = null;
        OutputStream os = null;

        try {
            is = in;
            // Opening a FileOutputStream truncates the existing file before the copy starts.
            os = new FileOutputStream(file);
            int len = 0;
            // 10 KB buffer; each pass writes only the len bytes that read returned.
            byte[] buff = new byte[10 * 1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the body stream and the file even when copying throws.
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads HOME_TOP advertisements for a fragment and, on success, syncs them locally and asks a
     * HomeFragment to redraw. Nothing happens when the home-top flag is already set; the flag is
     * set only after a successful parse, so a failed request lets a later call try again.
     */
    public static void loadAdvertisementInfoForHomeTop(DBOpenHelper dbOpenHelper, Fragment fragment) {
        // Only load once per application run
        if (! JtwxApplication.getInstance().getInitAdvertisementInfoForHomeTo()) {
            final AdvertisementCategory category = AdvertisementCategory.HOME_TOP;
            // Requires at least one stored user row; it is read on the calling thread and its
            // token is captured by the background task.
            final User user = (User) dbOpenHelper.getUserData().get(0);

            Runnable runnable = () -> {
                Map<String, Object> searchParams_advertisement = new HashMap<>();
                searchParams_advertisement.put("token", user.getToken());
                searchParams_advertisement.put("category", category.name());
                // All three loaders hit this endpoint and differ only in the category and whether
                // a token is sent.
                String apiUrl_advertisement = Constant.BASEURL + "/advertisement/getInfos";
                RestResult resultAdvertisement = HttpNet.getMapRequest(searchParams_advertisement, apiUrl_advertisement);

                // A null result, a non-200 status or null data ends the task without touching the
                // lists or the flag.
                if (resultAdvertisement != null && 200 == resultAdvertisement.getStatus() && resultAdvertisement.getData() != null) {
                    // The RestResult is serialized back to JSON with Gson so its data key can be
                    // read as a JSONArray through org.json.
                    String resultJson = new Gson().toJson(resultAdvertisement);
                    try {
                        JSONObject resultObj = new JSONObject(resultJson);
                        JSONArray advertisementJsonArr = resultObj.getJSONArray("data");

                        List<Advertisement> list = new ArrayList<>();
                        for (int i =0 ; i < advertisementJsonArr.length(); i ++) {
                            Advertisement advertisementInfo = new Advertisement();

                            JSONObject advertisementObj = advertisementJsonArr.getJSONObject(i);

                            advertisementInfo.setId(advertisementObj.getLong("id"));
                            // newsId, subject and functionSubject may be JSON null and become null
                            // fields; id, imgUrl, category, resourceVersion and listOrder use
                            // getters that throw JSONException when the key is missing.
                            if (advertisementObj.isNull("newsId")) {
                                advertisementInfo.setNewsId(null);
                            } else {
                                advertisementInfo.setNewsId(advertisementObj.getLong("newsId"));
                            }
                            advertisementInfo.setImgUrl(advertisementObj.getString("imgUrl"));
                            // The server string must equal an enum constant name exactly, since
                            // valueOf accepts only exact names.
                            advertisementInfo.setCategory(AdvertisementCategory.valueOf(advertisementObj.getString("category")));
                            if (advertisementObj.isNull("subject")) {
                                advertisementInfo.setSubject(null);
                            } else {
                                advertisementInfo.setSubject(AdvertisementCourseSubject.valueOf(advertisementObj.getString("subject")));
                            }
                            advertisementInfo.setResourceVersion(advertisementObj.getLong("resourceVersion"));
                            advertisementInfo.setListOrder(advertisementObj.getInt("listOrder"));
                            if (advertisementObj.isNull("functionSubject")) {
                                advertisementInfo.setFunctionSubject(null);
                            } else {
                                advertisementInfo.setFunctionSubject(AdvertisementFunctionSubject.valueOf(advertisementObj.getString("functionSubject")));
                            }

                            list.add(advertisementInfo);
                        }

                        // The full parsed list replaces the shared list before filtering, so
                        // handlerAdvertisementList sees this response even when it is empty.
                        setList(list);
                        // Cleared in place rather than replaced, so references from getHomeTopList
                        // stay current; entries of other categories stay in list but are not
                        // copied here.
                        homeTopList.clear();
                        // Filter, then sort ascending: listOrder values 3, 1, 2 end up ordered 1,
                        // 2, 3.
                        for (Advertisement l : getList()) {
                            if (l.getCategory() != null && l.getCategory().equals(category)) {
                                homeTopList.add(l);
                            }
                        }
                        // Sort by list order
                        Collections.sort(homeTopList, (a, b) -> a.getListOrder().compareTo(b.getListOrder()));

                        // The sync runs before the view callback, so the loaded flag and database
                        // rows are updated first.
                        fragment.getActivity().runOnUiThread(() -> {
                            handlerAdvertisementList(category, dbOpenHelper, fragment.getContext());
                            specialHandling(category, null, fragment);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Queued on the shared executor so the network request does not run on the caller's
            // thread.
            ThreadUtils.singleThreadExecutor.submit(runnable);
        }
    }

    /**
     * Same flow as the home-top loader for ABOVE_PLAYLIST, using its own flag and list and ending
     * with a callback to a MainActivity or PaymentResultActivity.
     */
    public static void loadAdvertisementInfoForAbovePlayList(DBOpenHelper dbOpenHelper, Activity activity) {
        // Only load once per application run
        if (! JtwxApplication.getInstance().getInitAdvertisementInfoForAbovePlaylist()) {
            final AdvertisementCategory category = AdvertisementCategory.ABOVE_PLAYLIST;
            // Same stored-user requirement as the home-top loader.
            final User user = (User) dbOpenHelper.getUserData().get(0);

            Runnable runnable = () -> {
                Map<String, Object> searchParams_advertisement = new HashMap<>();
                searchParams_advertisement.put("token", user.getToken());
                searchParams_advertisement.put("category", category.name());
                String apiUrl_advertisement = Constant.BASEURL + "/advertisement/getInfos";
                RestResult resultAdvertisement = HttpNet.getMapRequest(searchParams_advertisement, apiUrl_advertisement);

                if (resultAdvertisement != null && 200 == resultAdvertisement.getStatus() && resultAdvertisement.getData() != null) {
                    String resultJson = new Gson().toJson(resultAdvertisement);
                    try {
                        JSONObject resultObj = new JSONObject(resultJson);
                        JSONArray advertisementJsonArr = resultObj.getJSONArray("data");

                        List<Advertisement> list = new ArrayList<>();
                        for (int i =0 ; i < advertisementJsonArr.length(); i ++) {
                            Advertisement advertisementInfo = new Advertisement();


                            JSONObject advertisementObj = advertisementJsonArr.getJSONObject(i);

                            advertisementInfo.setId(advertisementObj.getLong("id"));
                            if (advertisementObj.isNull("newsId")) {
                                advertisementInfo.setNewsId(null);
                            } else {
                                advertisementInfo.setNewsId(advertisementObj.getLong("newsId"));
                            }
                            advertisementInfo.setImgUrl(advertisementObj.getString("imgUrl"));
                            advertisementInfo.setCategory(AdvertisementCategory.valueOf(advertisementObj.getString("category")));
                            if (advertisementObj.isNull("subject")) {
                                advertisementInfo.setSubject(null);
                            } else {
                                advertisementInfo.setSubject(AdvertisementCourseSubject.valueOf(advertisementObj.getString("subject")));
                            }
                            advertisementInfo.setResourceVersion(advertisementObj.getLong("resourceVersion"));
                            advertisementInfo.setListOrder(advertisementObj.getInt("listOrder"));
                            if (advertisementObj.isNull("functionSubject")) {
                                advertisementInfo.setFunctionSubject(null);
                            } else {
                                advertisementInfo.setFunctionSubject(AdvertisementFunctionSubject.valueOf(advertisementObj.getString("functionSubject")));
                            }
                            list.add(advertisementInfo);
                        }

                        // Replaces the shared list, so after this runs it reflects the
                        // above-playlist response even if a home-top load ran earlier.
                        setList(list);
                        // Cleared in place, then filled with ABOVE_PLAYLIST entries and sorted by
                        // listOrder.
                        abovePlaylistList.clear();
                        for (Advertisement l : getList()) {
                            if (l.getCategory() != null && l.getCategory().equals(category)) {
                                abovePlaylistList.add(l);
                            }
                        }
                        // Sort by list order
                        Collections.sort(abovePlaylistList, (a, b) -> a.getListOrder().compareTo(b.getListOrder()));

                        activity.runOnUiThread(() -> {
                            // The application context is enough here, because the download and
                            // delete helpers use only the files directory, assets and deleteFile.
                            handlerAdvertisementList(category, dbOpenHelper, activity.getApplicationContext());
                            specialHandling(category, activity, null);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            ThreadUtils.singleThreadExecutor.submit(runnable);
        }
    }

    /**
     * Home-top load started from a login or splash screen without a user token. Each handled
     * outcome ends in welcomePageHandling so the screen moves on: after a sync, after a
     * JSONException, after a failed or non-200 request, and at once when the home-top flag is
     * already set.
     */
    public static void loadAdvertisementInfoOnWelcomePage(DBOpenHelper dbOpenHelper, Activity splashActivity, ProgressDialog progressDialog) {
        // Only load once per application run
        if (! JtwxApplication.getInstance().getInitAdvertisementInfoForHomeTo()) {
            // Shares the home-top flag with loadAdvertisementInfoForHomeTop, so a successful load
            // here makes the later fragment load return at once.
            final AdvertisementCategory category = AdvertisementCategory.HOME_TOP;

            Runnable runnable = () -> {
                Map<String, Object> searchParams_advertisement = new HashMap<>();
                // No token is sent here, unlike the other two loaders.
                searchParams_advertisement.put("category", category.name());
                String apiUrl_advertisement = Constant.BASEURL + "/advertisement/getInfos";
                RestResult resultAdvertisement = HttpNet.getMapRequest(searchParams_advertisement, apiUrl_advertisement);

                if (resultAdvertisement != null && 200 == resultAdvertisement.getStatus() && resultAdvertisement.getData() != null) {
                    String resultJson = new Gson().toJson(resultAdvertisement);
                    try {
                        JSONObject resultObj = new JSONObject(resultJson);
                        JSONArray advertisementJsonArr = resultObj.getJSONArray("data");

                        List<Advertisement> list = new ArrayList<>();
                        for (int i =0 ; i < advertisementJsonArr.length(); i ++) {
                            Advertisement advertisementInfo = new Advertisement();

                            JSONObject advertisementObj = advertisementJsonArr.getJSONObject(i);

                            advertisementInfo.setId(advertisementObj.getLong("id"));
                            if (advertisementObj.isNull("newsId")) {
                                advertisementInfo.setNewsId(null);
                            } else {
                                advertisementInfo.setNewsId(advertisementObj.getLong("newsId"));
                            }
                            advertisementInfo.setImgUrl(advertisementObj.getString("imgUrl"));
                            advertisementInfo.setCategory(AdvertisementCategory.valueOf(advertisementObj.getString("category")));
                            if (advertisementObj.isNull("subject")) {
                                advertisementInfo.setSubject(null);
                            } else {
                                advertisementInfo.setSubject(AdvertisementCourseSubject.valueOf(advertisementObj.getString("subject")));
                            }
                            advertisementInfo.setResourceVersion(advertisementObj.getLong("resourceVersion"));
                            advertisementInfo.setListOrder(advertisementObj.getInt("listOrder"));
                            if (advertisementObj.isNull("functionSubject")) {
                                advertisementInfo.setFunctionSubject(null);
                            } else {
                                advertisementInfo.setFunctionSubject(AdvertisementFunctionSubject.valueOf(advertisementObj.getString("functionSubject")));
                            }
                            list.add(advertisementInfo);
                        }

                        // Same replace, filter and sort steps as the home-top loader.
                        setList(list);
                        homeTopList.clear();
                        for (Advertisement l : getList()) {
                            if (l.getCategory() != null && l.getCategory().equals(category)) {
                                homeTopList.add(l);
                            }
                        }
                        // Sort by list order
                        Collections.sort(homeTopList, (a, b) -> a.getListOrder().compareTo(b.getListOrder()));

                        splashActivity.runOnUiThread(() -> {
                            // The sync runs before the login step, so home-top rows and images are
                            // stored first.
                            handlerAdvertisementList(category, dbOpenHelper, splashActivity.getApplicationContext());
                            welcomePageHandling(splashActivity, progressDialog);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure still hands control to the login step and leaves the
                        // flag unset, so a later home-top load can retry.
                        splashActivity.runOnUiThread(() -> welcomePageHandling(splashActivity, progressDialog));
                    }
                } else {
                    // The same hand-off happens when the request fails or returns no data.
                    splashActivity.runOnUiThread(() -> welcomePageHandling(splashActivity, progressDialog));
                }
            };
            ThreadUtils.singleThreadExecutor.submit(runnable);
        } else {
            // Already loaded: continue on the current thread without queuing a request.
            welcomePageHandling(splashActivity, progressDialog);
        }
    }

    /**
     * Marks the category as loaded, then, when the shared list is non-empty, reconciles the stored
     * rows of that category with the fetched list by id. Example: with stored ids 1 and 2 and
     * fetched ids 2 and 3, id 3 is downloaded and added, id 2 is refreshed and its image
     * re-fetched only if imgUrl changed, and id 1 loses its row and image file.
     */
    private static void handlerAdvertisementList(AdvertisementCategory category, DBOpenHelper dbOpenHelper, Context context) {
        // Mark the category as loaded
        if (AdvertisementCategory.HOME_TOP.equals(category)) {
            JtwxApplication.getInstance().setInitAdvertisementInfoForHomeTo(true);
        } else if (AdvertisementCategory.ABOVE_PLAYLIST.equals(category)) {
            JtwxApplication.getInstance().setInitAdvertisementInfoForAbovePlaylist(true);
        }
        // An empty response leaves stored rows and images untouched, because both sync blocks are
        // skipped. The check is on the shared list, which holds the response of the latest
        // successful load.
        if (! AdvertisementListUtil.list.isEmpty()) {
            dbOpenHelper.updateTableFieldOfAdvertisementCourseSubject();

            // Sync home-top advertisements with the local database
            if (AdvertisementCategory.HOME_TOP.equals(category)) {
            // Stored home-top rows, matched against homeTopList by id with a nested scan.
            ArrayList<Advertisement> queryHomeTopResult = dbOpenHelper.queryAdvertisementByCategory(AdvertisementCategory.HOME_TOP);
            for (Advertisement s : homeTopList) {
                boolean notExist = true;
                Advertisement temp = null;
                for (Advertisement t : queryHomeTopResult) {
                    // The inner loop scans every stored row; temp holds the stored entry with the
                    // same id.
                    if (s.getId().equals(t.getId())) {
                        notExist = false;
                        temp = t;
                    }
                }

                if (notExist) {
                    // New id: fetch the image synchronously, then insert the row.
                    downloadAdvertisementImg(s.getId(), s.getImgUrl(), context);
                    dbOpenHelper.addAdvertisement(s);
                } else {
                    // Re-download the image only when its URL changed
                    if (! temp.getImgUrl().equals(s.getImgUrl())) {
                        downloadAdvertisementImg(temp.getId(), s.getImgUrl(), context);
                    }
                    // The row is refreshed on every sync, even when the image URL is unchanged.
                    dbOpenHelper.refreshAdvertisement(s);
                }
            }
            // Remove stored entries the server no longer returns
            for (Advertisement t : queryHomeTopResult) {
                // A stored row is removed unless some fetched entry has its id.
                boolean delete = true;
                for (Advertisement s : homeTopList) {
                    if (s.getId().equals(t.getId())) {
                        delete = false;
                    }
                }

                if (delete) {
                    deleteAdvertisementImg(t.getId(), context);
                    // The image file is removed first, then the row by its id converted with
                    // intValue.
                    dbOpenHelper.deleteAdvertisementById(t.getId().intValue());
                }
            }

            }

            // Sync above-playlist advertisements with the local database
            if (AdvertisementCategory.ABOVE_PLAYLIST.equals(category)) {
            // Same reconciliation for ABOVE_PLAYLIST rows against abovePlaylistList.
            ArrayList<Advertisement> queryAbovePlaylistResult = dbOpenHelper.queryAdvertisementByCategory(AdvertisementCategory.ABOVE_PLAYLIST);
            for (Advertisement r : abovePlaylistList) {
                boolean notExist = true;
                Advertisement temp = null;
                for (Advertisement s : queryAbovePlaylistResult) {
                    if (r.getId().equals(s.getId())) {
                        notExist = false;
                        temp = s;
                    }
                }

                if (notExist) {
                    downloadAdvertisementImg(r.getId(), r.getImgUrl(), context);
                    dbOpenHelper.addAdvertisement(r);
                } else {
                    // Re-download the image only when its URL changed
                    if (! temp.getImgUrl().equals(r.getImgUrl())) {
                        downloadAdvertisementImg(temp.getId(), r.getImgUrl(), context);
                    }
                    dbOpenHelper.refreshAdvertisement(r);
                }
            }
            // Remove stored entries the server no longer returns
            for (Advertisement s : queryAbovePlaylistResult) {
                // Rows whose id is absent from the fetched above-playlist list are deleted
                // together with their image file.
                boolean delete = true;
                for (Advertisement r : abovePlaylistList) {
                    if (r.getId().equals(s.getId())) {
                        delete = false;
                    }
                }

                if (delete) {
                    deleteAdvertisementImg(s.getId(), context);
                    dbOpenHelper.deleteAdvertisementById(s.getId().intValue());
                }
            }
            }
        }
    }

    /**
     * Tells the screen that asked for the load to redraw: HOME_TOP goes only to a HomeFragment,
     * ABOVE_PLAYLIST to a MainActivity or PaymentResultActivity. Other screens, other categories
     * and a null activity or fragment get no callback.
     */
    private static void specialHandling(AdvertisementCategory category, Activity activity, Fragment fragment) {
        switch(category) {
            case HOME_TOP:
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).handlerAdvertisementView();
                }
                break;
            case ABOVE_PLAYLIST:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).handlerAdvertisementView();
                } else if (activity instanceof PaymentResultActivity) {
                    ((PaymentResultActivity) activity).initHomePageRotationViewForAdvertisementList();
                }
                break;
        }
    }

    /**
     * Continues to token-based auto login when the screen is a LoginActivity2, passing the
     * progress dialog along; any other activity gets no callback.
     */
    private static void welcomePageHandling(Activity splashActivity, ProgressDialog progressDialog) {
        if (splashActivity instanceof LoginActivity2) {
            ((LoginActivity2) splashActivity).autoLoginUseToken(progressDialog);
        }
    }
}
