/*
 * Stand-in for the app's backend (test use only): the /api endpoints.
 * Each one was written from the app's caller named beside it (paths under
 * src/main/java/com/allanix/jtwx/), answering the fields that caller reads.
 * Numbers go out as JSON numbers and flags as JSON booleans, because the app casts them.
 * A call whose token is unknown gets status 500, code 401 and an error text (see user()).
 */
package stubserver;

import static stubserver.StubServer.obj;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.Ad;
import stubserver.Store.Course;
import stubserver.Store.News;
import stubserver.Store.SignUp;
import stubserver.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Api {
    /** LoginData key of each course's block (ui/future/LoginActivity2.java reads these keys). */
    static final Map<Integer, String> LOGIN_KEYS = new HashMap<>();
    static {
        String[] keys = {"27:safetyLearning", "29:continuingEducation", "30:taxiContinuingEducation",
            "31:freightQualificationExamination", "32:passengerTrafficQualificationExamination",
            "33:DGTransportationQualificationExamination", "34:taxiQualificationExamination",
            "35:onlineRideHailingExamination", "36:specialActionPassengerTransport",
            "37:specialActionFreightTransport", "38:specialActionDangerousGoodsTransport",
            "39:specialActionUrbanPublicTransport", "40:taxiBeginnersTraining",
            "41:freightQualificationSafetylearning", "42:DGTransportationQualificationSafetylearning",
            "43:SPQualificationExam", "44:DG_TRANSPORTATION_CONTINUING_EDUCATION"};
        for (String k : keys) LOGIN_KEYS.put(Integer.valueOf(k.split(":")[0]), k.split(":")[1]);
    }

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/advertisement/getInfos", this::adInfos);
        m.put("/api/user/login", this::login);
        m.put("/api/login/tokenLogin", this::tokenLogin);
        m.put("/api/signup/getMonthlyProgress", this::monthlyProgress);
        m.put("/api/signup/infos", this::signUpInfos);
        m.put("/api/signup/infosCount", r -> store.paidSignUps(user(r)).size());
        m.put("/api/news/checkHasNewNews", this::hasNewNews);
        m.put("/api/news/pageData", this::newsPage);
        m.put("/api/news/detail", this::newsDetail);
        m.put("/api/course/get", r -> courseMap(course(r.needLong("courseId"))));
        m.put("/api/user/getMyAutograph", r -> user(r).myAutograph);
    }

    /** The token's user; else the answer LoginActivity2's tokenLogin treats as "log in again" (non-200). */
    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    private Course course(long cid) {
        Course c = store.course((int) cid);
        if (c == null) throw new ApiError("课程不存在");
        return c;
    }

    // utils/AdvertisementListUtil.java: category HOME_TOP | ABOVE_PLAYLIST; no token on the welcome page.
    private Object adInfos(Req r) {
        String category = r.get("category");
        List<Ad> ads = new ArrayList<>();
        for (Ad a : store.ads) if (category == null || category.equals(a.category)) ads.add(a);
        Collections.sort(ads, (a, b) -> Integer.compare(a.listOrder, b.listOrder));
        List<Object> out = new ArrayList<>();
        for (Ad a : ads) {
            out.add(obj("id", a.id, "imgUrl", r.base() + "/" + Store.adImage(a), "category", a.category,
                    "resourceVersion", a.resourceVersion, "listOrder", a.listOrder, "newsId", a.newsId,
                    "subject", a.subject, "functionSubject", a.functionSubject));
        }
        return out;
    }

    // ui/future/LoginActivity2.java findLoginUser: IDnumber + password as typed (plain text).
    private Object login(Req r) {
        User u = store.userByIdCard(r.need("IDnumber"));
        if (u == null) throw new ApiError("该身份证号未注册");
        if (!r.need("password").equals(u.password)) throw new ApiError("密码错误");
        return loginData(u, store.issueToken(u));
    }

    // ui/future/LoginActivity2.java quickLogin: the stored token is traded for a fresh one.
    private Object tokenLogin(Req r) {
        User u = user(r);
        store.revokeToken(r.get("token"));
        return loginData(u, store.issueToken(u));
    }

    /** LoginData as LoginActivity2.login() reads it, with one block per paid course. */
    Map<String, Object> loginData(User u, String token) {
        Map<String, Object> m = obj("infoStatus", u.infoStatus, "newToken", token, "phone", u.phone,
                "leader", u.leader, "issuesMobileCompatible", u.issuesMobileCompatible);
        if ("QUICK_REGIST".equals(u.infoStatus)) return m;
        m.putAll(obj("driverName", u.name, "idCard", u.idCard, "gender", u.gender, "headPhoto", u.headPhoto,
                "photoCheckStatus", u.photoCheckStatus, "mustSafeLearningTest", u.mustSafeLearningTest,
                "mustHaveAutograph", u.mustHaveAutograph));
        if (u.myAutograph != null) m.put("myAutograph", u.myAutograph); // the app tests the key, not null
        for (SignUp s : store.paidSignUps(u)) { // a later sign-up of the same course wins
            String key = LOGIN_KEYS.get(s.courseId);
            Course c = store.course(s.courseId);
            if (key == null || c == null) continue;
            m.put(key, obj("course", obj("cid", c.cid, "name", c.name, "courseType", c.courseType),
                    "signup", obj("sid", s.sid, "progress", progress(s, Store.thisMonth()))));
        }
        return m;
    }

    private double progress(SignUp s, String month) {
        if (!Store.isMonthly(store.course(s.courseId))) return s.progress;
        Double p = s.monthlyProgress.get(month);
        return p == null ? 0 : p;
    }

    private Integer score(SignUp s, String month) {
        return Store.isMonthly(store.course(s.courseId)) ? s.monthlyScores.get(month) : s.score;
    }

    // LoginActivity2, mycourse/list/CourseListActivity.java: signUpId, month "yyyy-MM-dd".
    private Object monthlyProgress(Req r) {
        User u = user(r);
        SignUp s = store.signUp(r.needLong("signUpId"));
        if (s == null || s.uid != u.uid || !s.paid) throw new ApiError("报名信息不存在");
        String month = r.get("month");
        month = month != null && month.length() >= 7 ? month.substring(0, 7) : Store.thisMonth();
        Integer score = score(s, month);
        return obj("progress", progress(s, month), "pass", score != null && score >= 80, "scores", score);
    }

    // mycourse/CourseFragment.java: the paid sign-ups; monthly courses carry their months.
    private Object signUpInfos(Req r) {
        List<Object> out = new ArrayList<>();
        for (SignUp s : store.paidSignUps(user(r))) {
            Course c = store.course(s.courseId);
            Map<String, Object> m = obj("sid", s.sid, "orderNumber", s.orderNumber, "addedDate", s.addedDate,
                    "progress", progress(s, Store.thisMonth()), "course", courseMap(c));
            if (Store.isMonthly(c) && !s.months.isEmpty()) { // the app reads the last of signUpMonths
                List<Object> progresses = new ArrayList<>(), months = new ArrayList<>();
                for (String month : s.months) {
                    Integer score = score(s, month);
                    progresses.add(obj("month", month, "progress", progress(s, month)));
                    months.add(obj("yearAndMonth", month + "-01", "examinationPassed", score != null && score >= 80));
                }
                m.put("monthlyProgresses", progresses);
                m.put("signUpMonths", months);
            }
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> courseMap(Course c) {
        return obj("cid", c.cid, "name", c.name, "courseType", c.courseType, "price", c.price, "discription", c.discription);
    }

    // menuFragment/ActivityNavigationBar.java: checkTime "yyyy-MM-dd HH:mm:ss" -> any news after it?
    private Object hasNewNews(Req r) {
        user(r);
        String t = r.need("checkTime");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            f.parse(t);
        } catch (ParseException e) {
            throw new ApiError("时间格式错误: " + t);
        }
        for (News n : store.news) if (n.createTime.compareTo(t) > 0) return true;
        return false;
    }

    // notifications/NotificationsFragment.java: page (from 0), rows -> totalElements + resultList, newest first.
    private Object newsPage(Req r) {
        user(r);
        int page = Math.max(0, r.intOr("page", 0));
        int rows = Math.min(100, Math.max(1, r.intOr("rows", 10)));
        List<News> all = new ArrayList<>(store.news);
        Collections.sort(all, (a, b) -> {
            int c = b.createTime.compareTo(a.createTime);
            return c != 0 ? c : Integer.compare(b.nid, a.nid);
        });
        List<Object> list = new ArrayList<>();
        for (int i = page * rows; i < Math.min(all.size(), (page + 1) * rows); i++) list.add(newsMap(all.get(i)));
        return obj("totalElements", all.size(), "totalPages", (all.size() + rows - 1) / rows, "resultList", list);
    }

    // home/HomeFragment.java showNewsByNid, MainActivity, PaymentResultActivity: nid -> News.
    private Object newsDetail(Req r) {
        user(r);
        News n = store.news((int) r.needLong("nid"));
        if (n == null) throw new ApiError("新闻不存在");
        return newsMap(n);
    }

    static Map<String, Object> newsMap(News n) {
        return obj("nid", n.nid, "title", n.title, "subtitle", n.subtitle, "coverPic", n.coverPic,
                "content", n.content, "createTime", n.createTime, "source", n.source, "editor", n.editor);
    }
}
