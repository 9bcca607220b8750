/*
 * Sends lesson progress and face photos to the server at Constant.BASEURL through HttpNet. A
 * progress update posts the token, progress id, position, duration and a percentage truncated to
 * two decimals. One overload takes these values directly; the other reads the token from the first
 * stored user and the progress id from the lesson. Photo uploads need camera and storage
 * permissions and are throttled through the application's prevPost timestamp. Each upload saves
 * the application's current face bitmap as a JPEG in the cache directory, posts it with the
 * sign-up and progress ids, and then deletes it. Exceptions are printed, and a null response shows
 * a "request error" toast.
 */
package com.allanix.jtwx.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.bean.Lesson;
import com.allanix.jtwx.bean.SignUp;
import com.allanix.jtwx.bean.User;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpdateProgressAndPostPhoto {
    /**
     * Created anew for each database read and closed right after it.
     */
    private DBOpenHelper mDBOpenHelper;

    public void updateProgress(String token, Integer id, long currentPositionWhenPlaying, double pf, int duration) {
        Map<String, Object> textParams = new HashMap<String, Object>();
        textParams.put("token", token);
        textParams.put("progressId", id);
        textParams.put("realProgress", currentPositionWhenPlaying);
        textParams.put("duration", duration);
        // Truncates to two decimals, e.g. 66.6789 * 100 = 6667.89, cast to int gives 6667, and
        // dividing by 100.0 gives 66.67.
        textParams.put("percentage", (int) (pf * 100) / 100.0);
        String url = Constant.BASEURL + "/progress/update";
        try {
            RestResult mapRequest = HttpNet.postMapRequest(textParams, url);
            if (mapRequest == null) {
                ToastUtil.showToast("request error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateProgress(Lesson lesson, long currentPositionWhenPlaying, double pf, int duration) {
        Map<String, Object> textParams = new HashMap<String, Object>();
        try {
            mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
            ArrayList<User> userData = mDBOpenHelper.getUserData();
            mDBOpenHelper.close();
            // Throws if no user is stored; the catch prints the exception and no request is sent.
            User user = userData.get(0);
            textParams.put("token", user.getToken());
            textParams.put("progressId", lesson.getPid());
            textParams.put("realProgress", currentPositionWhenPlaying);
            textParams.put("duration", duration);
            textParams.put("percentage", (int) (pf * 100) / 100.0);
            String url = Constant.BASEURL + "/progress/update";
            RestResult mapRequest = HttpNet.postMapRequest(textParams, url);
            if (mapRequest == null) {
                ToastUtil.showToast("request error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * synchronized serializes calls on this instance, so two of them cannot pass the three-second
     * check together; the timestamp itself is application-wide.
     */
    public synchronized Boolean postPhoto(Lesson lesson) {
        if (ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                Long prevPost = JtwxApplication.getInstance().getPrevPost();
                // The very first call records the current time and uploads at once. Any later call
                // less than 3000 ms after the recorded post, e.g. 2500 ms, returns false without
                // uploading.
                if (prevPost == null) {
                    prevPost = Calendar.getInstance().getTimeInMillis();
                    JtwxApplication.getInstance().setPrevPost(prevPost);
                } else {
                    Long past = Calendar.getInstance().getTimeInMillis() - prevPost;
                    if (past < 3000) {
                        return false;
                    }
                    // The timestamp moves forward only when an upload goes ahead.
                    JtwxApplication.getInstance().setPrevPost(Calendar.getInstance().getTimeInMillis());
                }
                Bitmap face = JtwxApplication.getInstance().getFace();
                File file = BitMapToFile(face, "face.jpeg");
                Map<String, Object> textParams = new HashMap<String, Object>();
                mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
                ArrayList<User> userData = mDBOpenHelper.getUserData();
                User user = userData.get(0);
                // A missing lesson or course id ends the call here, after the throttle timestamp
                // has already been updated.
                if (lesson == null || lesson.getCourseId() == null) {
                    mDBOpenHelper.close();
                    return false;
                }
                ArrayList<SignUp> signups = mDBOpenHelper.querySignup(lesson.getCourseId());
                mDBOpenHelper.close();
                // Uses the first sign-up found for the lesson's course; its id is stored as a
                // string and parsed to an int for the request.
                SignUp signUp = signups.get(0);
                textParams.put("token", user.getToken());
                textParams.put("signUpId", Integer.parseInt(signUp.getSid()));
                textParams.put("progressId", lesson.getPid());
                textParams.put("files", file);
                RestResult mapRequest = HttpNet.postMapContainsFileRequest(textParams, file, Constant.BASEURL + "/signup/photo-upload");
                // The temporary JPEG is removed whether or not the server accepted it.
                if (file.exists()) {
                    file.delete();
                }
                if (mapRequest == null) {
                    ToastUtil.showToast("request error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        // true means an upload was attempted, including when an exception was caught; false only
        // for missing permissions, throttling or a missing lesson or course id.
        return true;
    }

    /**
     * Same upload flow, with the ids passed in. This overload sets prevPost only when none exists,
     * so its 3000 ms window is measured from that first recorded time. It also returns false when
     * the bitmap could not be written.
     */
    public Boolean postPhoto(String token, Integer signUpId, Integer progressId) {
        if (ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(JtwxApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                Long prevPost = JtwxApplication.getInstance().getPrevPost();
                if (prevPost == null) {
                    prevPost = Calendar.getInstance().getTimeInMillis();
                    JtwxApplication.getInstance().setPrevPost(prevPost);
                } else {
                    Long past = Calendar.getInstance().getTimeInMillis() - prevPost;
                    if (past < 3000) {
                        return false;
                    }
                }
                Bitmap face = JtwxApplication.getInstance().getFace();
                File file = BitMapToFile(face, "face.jpeg");
                if (file == null) {
                    return false;
                }
                Map<String, Object> textParams = new HashMap<String, Object>();
                textParams.put("token", token);
                textParams.put("signUpId", signUpId);
                textParams.put("progressId", progressId);
                textParams.put("files", file);
                RestResult mapRequest = HttpNet.postMapContainsFileRequest(textParams, file,
                        Constant.BASEURL + "/signup/photo-upload");
                if (file.exists()) {
                    file.delete();
                }
                if (mapRequest == null) {
                    ToastUtil.showToast("request error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Compresses the bitmap as JPEG at quality 80 into the app's cache directory under fileName,
     * overwriting any earlier file with that name, and returns the file; on any exception it
     * prints the error and returns null.
     */
    public static File BitMapToFile(Bitmap bm, String fileName) {
        try {
            String root = JtwxApplication.getInstance().getCacheDir().getAbsolutePath();
            File dirFile = new File(root);
            //noinspection ResultOfMethodCallIgnored
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File myCaptureFile = new File(root + "/" + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the stream even when compression or flushing throws.
                bos.close();
            }
            return myCaptureFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
