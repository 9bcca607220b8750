/*
 * Stand-in for the app's backend (test use only): the question banks and exam grades, written from
 * their callers under src/main/java/com/allanix/jtwx/ (utils/SQLTools, ui/ExternalCourseActivity,
 * question/ResultActivity and SafeResultActivity), not from any server code.
 *
 * At start it builds the banks from stubs/server/questions.txt (QuestionBank), with the versions
 * seed.json's settings.questionDataBaseVersion names, and serves them as the files
 * /setup/question/question.db and /setup/question/wyquestion.db; StubServer serves that version file.
 * A grade counts only for a paid sign-up of the caller whose course is fully studied (this month's
 * lessons for monthly courses); the best score is kept.
 */
package stubserver;


import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.Course;
import stubserver.Store.Grade;
import stubserver.Store.SignUp;
import stubserver.Store.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

final class QuestionApi {
    private final Store store;

    QuestionApi(Store store) {
        this.store = store;
        try {
            store.questionRows = QuestionBank.rows(Files.readAllLines(Paths.get("stubs/server/questions.txt"), StandardCharsets.UTF_8));
            JsonObject v = store.settings.getAsJsonObject("questionDataBaseVersion");
            store.publishQuestionBanks(v.get("cnVersionCode").getAsInt(), v.get("unVersionCode").getAsInt());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/signup/overallProgress", r -> progress(ownSignUp(r, "signUpId")));
        m.put("/api/signup/grade-upload", this::gradeUpload);
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    /** The caller's paid sign-up named by the parameter. */
    private SignUp ownSignUp(Req r, String param) {
        User u = user(r);
        SignUp s = store.signUp(r.needLong(param));
        if (s == null || s.uid != u.uid || !s.paid) throw new ApiError("报名信息不存在");
        return s;
    }

    /** Share of the course studied, 0..1 (this month's for monthly courses). */
    private double progress(SignUp s) {
        if (!Store.isMonthly(store.course(s.courseId))) return s.progress;
        Double p = s.monthlyProgress.get(Store.thisMonth());
        return p == null ? 0 : p;
    }

    // ResultActivity (when isExamination), SafeResultActivity: token, signupId, scores, answerTime (s), submitTime.
    private Object gradeUpload(Req r) {
        SignUp s = ownSignUp(r, "signupId");
        int scores = r.intOr("scores", -1);
        long answerTime = r.needLong("answerTime");
        if (scores < 0 || scores > 100) throw new ApiError("成绩异常：" + r.get("scores"));
        if (answerTime < 0) throw new ApiError("答题用时异常");
        String submitTime = r.get("submitTime");
        String month = Store.thisMonth();
        if (submitTime != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                f.parse(submitTime);
            } catch (ParseException e) {
                throw new ApiError("提交时间格式错误: " + submitTime);
            }
            month = submitTime.substring(0, 7);
        }
        Course c = store.course(s.courseId);
        if (Store.isMonthly(c)) {
            Double p = s.monthlyProgress.get(month);
            if (!s.months.contains(month) || p == null || p < 1) throw new ApiError("请先完成本月全部课程的学习");
            Integer best = s.monthlyScores.get(month);
            if (best == null || scores > best) s.monthlyScores.put(month, scores);
        } else {
            if (s.progress < 1) throw new ApiError("请先完成全部课程的学习");
            if (s.score == null || scores > s.score) s.score = scores;
        }
        Grade g = new Grade();
        g.sid = s.sid;
        g.scores = scores;
        g.answerTime = answerTime;
        g.submitTime = submitTime;
        g.uploaded = Store.now();
        store.grades.add(g);
        return scores >= 80 ? "成绩已上传，考试合格" : "成绩已上传，考试不合格";
    }
}
