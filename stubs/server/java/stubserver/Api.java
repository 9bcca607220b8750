/*
 * Stand-in for the app's backend (test use only): the /api endpoints.
 * Each one was written from the app's caller named beside it (paths under
 * src/main/java/com/allanix/jtwx/), answering the fields that caller reads.
 * Numbers go out as JSON numbers and flags as JSON booleans, because the app casts them.
 * A call whose token is unknown gets status 500, code 401 and an error text (see user()).
 */
package stubserver;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {
    /** Status and code of the answer to a call with an unknown or retired token. */
    static final int BAD_TOKEN_STATUS = 500, BAD_TOKEN_CODE = 401;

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
        for (String k : keys) {
            String[] p = k.split(":");
            LOGIN_KEYS.put(Integer.valueOf(p[0]), p[1]);
        }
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

    /** The user owning the request's token; else the error LoginActivity2's tokenLogin treats as "log in again". */
    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(BAD_TOKEN_STATUS, BAD_TOKEN_CODE, "登录已失效，请重新登录");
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
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("imgUrl", r.base() + "/upload/advertisement/" + a.id + ".png");
            m.put("category", a.category);
            m.put("resourceVersion", a.resourceVersion);
            m.put("listOrder", a.listOrder);
            m.put("newsId", a.newsId);
            m.put("subject", a.subject);
            m.put("functionSubject", a.functionSubject);
            out.add(m);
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
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("infoStatus", u.infoStatus);
        m.put("newToken", token);
        m.put("phone", u.phone);
        m.put("leader", u.leader);
        m.put("issuesMobileCompatible", u.issuesMobileCompatible);
        if ("QUICK_REGIST".equals(u.infoStatus)) return m;
        m.put("driverName", u.name);
        m.put("idCard", u.idCard);
        m.put("gender", u.gender);
        m.put("headPhoto", u.headPhoto);
        m.put("photoCheckStatus", u.photoCheckStatus);
        m.put("mustSafeLearningTest", u.mustSafeLearningTest);
        m.put("mustHaveAutograph", u.mustHaveAutograph);
        if (u.myAutograph != null) m.put("myAutograph", u.myAutograph);
        for (SignUp s : store.paidSignUps(u)) { // later sign-ups of the same course win
            String key = LOGIN_KEYS.get(s.courseId);
            Course c = store.course(s.courseId);
            if (key == null || c == null) continue;
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("cid", c.cid);
            course.put("name", c.name);
            course.put("courseType", c.courseType);
            Map<String, Object> signup = new LinkedHashMap<>();
            signup.put("sid", s.sid);
            signup.put("progress", progress(s, Store.thisMonth()));
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("course", course);
            block.put("signup", signup);
            m.put(key, block);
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
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("progress", progress(s, month));
        m.put("pass", score != null && score >= 80);
        m.put("scores", score);
        return m;
    }

    // mycourse/CourseFragment.java: list of paid sign-ups; monthly courses carry their months.
    private Object signUpInfos(Req r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (SignUp s : store.paidSignUps(u)) {
            Course c = store.course(s.courseId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sid", s.sid);
            m.put("orderNumber", s.orderNumber);
            m.put("addedDate", s.addedDate);
            m.put("progress", progress(s, Store.thisMonth()));
            m.put("course", courseMap(c));
            if (Store.isMonthly(c) && !s.months.isEmpty()) {
                List<Object> progresses = new ArrayList<>(), months = new ArrayList<>();
                for (String month : s.months) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("month", month);
                    p.put("progress", progress(s, month));
                    progresses.add(p);
                    Map<String, Object> sm = new LinkedHashMap<>();
                    Integer score = score(s, month);
                    sm.put("yearAndMonth", month + "-01");
                    sm.put("examinationPassed", score != null && score >= 80);
                    months.add(sm);
                }
                m.put("monthlyProgresses", progresses);
                m.put("signUpMonths", months);
            }
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> courseMap(Course c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", c.cid);
        m.put("name", c.name);
        m.put("courseType", c.courseType);
        m.put("price", c.price);
        m.put("discription", c.discription);
        return m;
    }

    // menuFragment/ActivityNavigationBar.java: checkTime "yyyy-MM-dd HH:mm:ss" -> any newer news?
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
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalElements", all.size());
        m.put("totalPages", (all.size() + rows - 1) / rows);
        m.put("resultList", list);
        return m;
    }

    // home/HomeFragment.java showNewsByNid, MainActivity, PaymentResultActivity: nid -> News.
    private Object newsDetail(Req r) {
        user(r);
        News n = store.news((int) r.needLong("nid"));
        if (n == null) throw new ApiError("新闻不存在");
        return newsMap(n);
    }

    static Map<String, Object> newsMap(News n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nid", n.nid);
        m.put("title", n.title);
        m.put("subtitle", n.subtitle);
        m.put("coverPic", n.coverPic);
        m.put("content", n.content);
        m.put("createTime", n.createTime);
        m.put("source", n.source);
        m.put("editor", n.editor);
        return m;
    }
}
