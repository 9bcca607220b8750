/*
 * Stand-in for the app's backend (test use only): the /api endpoints of studying an enrolled course
 * (mycourse/list/CourseListActivity, ui/Hy_Examination_learningActivity, ui/ExternalCourseActivity,
 * MainActivity through utils/UpdateProgressAndPostPhoto, me/UpdateIcon under src/main/java/com/allanix/jtwx/).
 * Written from those callers, not from any server code. A course is open to a user only through a paid
 * sign-up of it (monthly courses: one whose months hold this month). Each lesson's media is a small
 * silent WAV file made here, whose header gives the lesson's duration (seconds in the seed).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.Course;
import stubserver.Store.FaceSnapshot;
import stubserver.Store.HeadPhotoUpdate;
import stubserver.Store.InternalTraining;
import stubserver.Store.Lesson;
import stubserver.Store.Progress;
import stubserver.Store.SignUp;
import stubserver.Store.User;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StudyApi {
    /** The lesson media: 8 kHz, 8-bit mono PCM, so one second is 8000 bytes. */
    private static final int SAMPLE_RATE = 8000;

    private final Store store;

    StudyApi(Store store) {
        this.store = store;
        List<InternalTraining> trainings = store.seed.has("internalTrainings") ? new Gson().fromJson(
                store.seed.get("internalTrainings"), new TypeToken<List<InternalTraining>>() { }.getType()) : null;
        if (trainings != null) store.internalTrainings.addAll(trainings);
        for (Course c : store.courses) {
            for (Lesson l : c.lessons) {
                store.files.put(l.url, wav(l.duration));
                store.files.put(l.uyghurUrl, wav(l.duration));
            }
        }
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/progress/getCourseList", this::courseList);
        m.put("/api/progress/allByCourse", r -> progressList(r, signUp(user(r), (int) r.needLong("courseId"))));
        m.put("/api/progress/update", this::updateProgress);
        m.put("/api/signup/photo-upload", this::photoUpload);
        m.put("/api/internal-training/uploadRecord", this::internalTrainingRead);
        m.put("/api/external/courselist", this::externalCourseList);
        m.put("/api/user/headPhotoUpdate", this::headPhotoUpdate);
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    /** The user's latest paid sign-up of the course that is running now. */
    private SignUp signUp(User u, int courseId) {
        SignUp found = null;
        for (SignUp s : store.paidSignUps(u)) {
            if (s.courseId == courseId && (!Store.isMonthly(store.course(courseId)) || s.months.contains(Store.thisMonth()))) {
                found = s;
            }
        }
        if (found == null) throw new ApiError("您没有报名该课程或报名已过期");
        return found;
    }

    // Hy_Examination_learningActivity (and, inside courseList, CourseListActivity): one entry per lesson, in order.
    private List<Object> progressList(Req r, SignUp s) {
        List<Object> out = new ArrayList<>();
        for (Lesson l : store.course(s.courseId).lessons) {
            Progress p = store.progress(s, l);
            out.add(obj("pid", p.pid, "lid", l.lid, "progress", p.progress, "realProgress", p.realProgress,
                    "lesson", obj("name", l.name, "uyghurName", l.uyghurName, "url", r.base() + "/" + l.url,
                            "uyghurUrl", r.base() + "/" + l.uyghurUrl, "duration", l.duration,
                            "openAdministrativeDivisionCode", l.openAdministrativeDivisionCode)));
        }
        return out;
    }

    /** Share of the course done in a sign-up (this month's for monthly courses): 0..1. */
    private double total(SignUp s) {
        List<Lesson> lessons = store.course(s.courseId).lessons;
        double sum = 0;
        for (Lesson l : lessons) sum += store.progress(s, l).progress;
        return lessons.isEmpty() ? 0 : sum / 100 / lessons.size();
    }

    // CourseListActivity: the whole list whatever the page; the internal trainings of the user's company.
    private Object courseList(Req r) {
        User u = user(r);
        SignUp s = signUp(u, (int) r.needLong("courseId"));
        Map<String, Object> m = obj("progressList", progressList(r, s), "totalProgress", total(s));
        if (u.companyId != null) {
            List<Object> trainings = new ArrayList<>();
            for (InternalTraining t : store.internalTrainings) {
                if (t.companyId != u.companyId) continue;
                trainings.add(obj("id", t.id, "title", t.title, "content", t.content, "auditTime", t.auditTime,
                        "userId", store.internalTrainingReads.containsKey(t.id + ":" + u.uid) ? u.uid : null));
            }
            m.put("internalTrainingWithRecordList", trainings);
        }
        return m;
    }

    private Progress ownProgress(User u, long pid) {
        for (Progress p : store.progresses) {
            SignUp s = store.signUp(p.sid);
            if (p.pid == pid && s != null && s.uid == u.uid && s.paid) return p;
        }
        throw new ApiError("学习记录不存在");
    }

    // UpdateProgressAndPostPhoto.updateProgress: progressId, realProgress (ms), duration (ms), percentage 0..100.
    private Object updateProgress(Req r) {
        User u = user(r);
        Progress p = ownProgress(u, r.needLong("progressId"));
        double percentage;
        try {
            percentage = Double.parseDouble(r.need("percentage"));
        } catch (NumberFormatException e) {
            throw new ApiError("参数格式错误: percentage");
        }
        if (Double.isNaN(percentage)) throw new ApiError("参数格式错误: percentage");
        p.progress = Math.max(p.progress, Math.min(100, Math.max(0, percentage)));
        p.realProgress = Math.max(0, r.needLong("realProgress"));
        SignUp s = store.signUp(p.sid);
        if (p.month != null) s.monthlyProgress.put(p.month, total(s));
        else s.progress = total(s);
        return null;
    }

    // UpdateProgressAndPostPhoto.postPhoto: a JPEG face snapshot of the lesson playing, part "uploadfile".
    private Object photoUpload(Req r) {
        User u = user(r);
        SignUp s = store.signUp(r.needLong("signUpId"));
        if (s == null || s.uid != u.uid || !s.paid) throw new ApiError("报名信息不存在");
        Progress p = ownProgress(u, r.needLong("progressId"));
        if (p.sid != s.sid) throw new ApiError("学习记录不属于该报名");
        byte[] photo = r.files.get("uploadfile");
        if (photo == null || photo.length < 3 || (photo[0] & 0xff) != 0xFF || (photo[1] & 0xff) != 0xD8) {
            throw new ApiError("请上传JPEG照片");
        }
        FaceSnapshot f = new FaceSnapshot();
        f.sid = s.sid;
        f.pid = p.pid;
        f.time = Store.now();
        f.path = "upload/face/" + s.sid + "/" + p.pid + "-" + store.newId() + ".jpeg";
        store.files.put(f.path, photo);
        store.faceSnapshots.add(f);
        return null;
    }

    // CourseListActivity.uploadRecordAndToDetailActivity: the user has read an internal training of their company.
    private Object internalTrainingRead(Req r) {
        User u = user(r);
        long id = r.needLong("id");
        for (InternalTraining t : store.internalTrainings) {
            if (t.id == id && u.companyId != null && t.companyId == u.companyId) {
                store.internalTrainingReads.putIfAbsent(id + ":" + u.uid, Store.now());
                return null;
            }
        }
        throw new ApiError("内训资料不存在");
    }

    // ExternalCourseActivity: the course as a tree of chapter, section and lessons, each with its progress.
    private Object externalCourseList(Req r) {
        User u = user(r);
        SignUp s = signUp(u, (int) r.needLong("courseId"));
        Course c = store.course(s.courseId);
        boolean uyghur = "true".equals(r.get("uyghur"));
        List<Object> leaves = new ArrayList<>();
        for (Lesson l : c.lessons) {
            Progress p = store.progress(s, l);
            leaves.add(obj("course_name", uyghur ? l.uyghurName : l.name, "chapter_id", l.lid, "course_id", l.lid,
                    "duration", l.duration, "period", (l.duration + 59) / 60 + "分钟",
                    "file_id", r.base() + "/" + (uyghur ? l.uyghurUrl : l.url),
                    "progress", obj("progress", p.progress, "progressId", p.pid, "realProgress", p.realProgress)));
        }
        Map<String, Object> section = obj("course_name", c.name, "chapter_id", c.cid * 100 + 1, "children", leaves);
        List<Object> sections = new ArrayList<>();
        sections.add(section);
        List<Object> chapters = new ArrayList<>();
        chapters.add(obj("course_name", c.name, "chapter_id", c.cid * 100, "children", sections));
        return obj("course_list", chapters);
    }

    // me/UpdateIcon.uploadFiles: ID-card photo "sfz" and new head photo "head"; the head photo waits for review.
    private Object headPhotoUpdate(Req r) {
        User u = user(r);
        if (!r.need("idcard").equalsIgnoreCase(u.idCard)) throw new ApiError("身份证号与账号不符");
        byte[] idCard = r.files.get("sfz");
        byte[] head = r.files.get("head");
        if (idCard == null || idCard.length == 0 || head == null || head.length == 0) throw new ApiError("请上传身份证照片和头像照片");
        HeadPhotoUpdate h = new HeadPhotoUpdate();
        h.uid = u.uid;
        h.time = Store.now();
        long n = store.newId();
        h.idCardPhoto = "upload/user/" + u.uid + "/sfz-" + n + ".jpg";
        h.headPhoto = "upload/user/" + u.uid + "/head-" + n + ".jpg";
        store.files.put(h.idCardPhoto, idCard);
        store.files.put(h.headPhoto, head);
        store.headPhotoUpdates.add(h);
        u.photoCheckStatus = 1;
        return null;
    }

    /** A silent WAV file of the given length in seconds. */
    static byte[] wav(int seconds) {
        int dataSize = SAMPLE_RATE * Math.max(0, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + dataSize, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le(out, 16, 4);          // fmt chunk size
        le(out, 1, 2);           // PCM
        le(out, 1, 2);           // mono
        le(out, SAMPLE_RATE, 4); // sample rate
        le(out, SAMPLE_RATE, 4); // byte rate
        le(out, 1, 2);           // block align
        le(out, 8, 2);           // bits per sample
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le(out, dataSize, 4);
        for (int i = 0; i < dataSize; i++) out.write(0x80); // 8-bit silence
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >>> (8 * i) & 0xff);
    }
}
