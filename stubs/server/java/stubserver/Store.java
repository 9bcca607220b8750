/*
 * Stand-in for the app's backend (test use only): the in-memory store.
 * Written from the app's callers (see the Api class), not from any server code.
 * Catalogue data (courses, news, ads, companies, areas, prices, settings, users) comes from
 * seed.json; everything users do (tokens, orders, sign-ups, progress, codes) lives in memory.
 * Test code may change the data through the public methods below; HTTP clients cannot.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class Lesson {
        public int lid;
        public String name, uyghurName, url, uyghurUrl;
        public int duration; // seconds
        public String openAdministrativeDivisionCode;
    }

    public static class Course {
        public int cid;
        public String name, courseType, discription;
        public int price; // fen
        public List<Lesson> lessons = new ArrayList<>();
    }

    public static class News {
        public int nid;
        public String title, subtitle, coverPic = "cover.png", content, createTime, source, editor;
    }

    public static class Ad {
        public int id, listOrder, resourceVersion = 1;
        public String category, subject, functionSubject, color = "#cc6633";
        public Integer newsId;
    }

    public static class Company {
        public int cid;
        public String name;
    }

    public static class User {
        public long uid;
        public String idCard, phone, password, name, gender;
        public String infoStatus = "STANDARD";
        public boolean leader, issuesMobileCompatible, mustSafeLearningTest, mustHaveAutograph;
        public int photoCheckStatus;
        public String myAutograph; // null = no signature yet
        public String headPhoto;   // path relative to the host root
        public Integer companyId;
        // profile, invitations, bank card (ProfileApi)
        public String inviterPhone;   // a registration that names its inviter by phone
        public String registeredDate; // "yyyy-MM-dd HH:mm:ss"
        public String bankAccount, openingBank;
    }

    public static class Order {
        public long oid, uid;
        public String orderNumber, createTime, orderType = "REGISTRATION_FEE";
        public int money, canceled, paymentType;
        public boolean paid;
        public int courseId;
        // ---- enrolment (EnrolmentApi): the order form's fields as createOrder got them ----
        public Map<String, String> form = new LinkedHashMap<>();
        // ---- payment (OrderApi): the WeChat prepay id handed out for this order ----
        public String prepayId;
    }

    public static class SignUp {
        public long sid, uid;
        public int courseId;
        public String orderNumber, addedDate;
        public boolean paid;
        public List<String> months = new ArrayList<>();                   // "yyyy-MM", monthly courses
        public Map<String, Double> monthlyProgress = new LinkedHashMap<>(); // "yyyy-MM" -> 0..1
        public Map<String, Integer> monthlyScores = new LinkedHashMap<>();  // "yyyy-MM" -> score
        public double progress;   // overall 0..1, courses that are not monthly
        public Integer score;     // overall exam score, courses that are not monthly
    }

    // ---- seed data ----
    public final List<Course> courses;
    public final List<News> news;
    public final List<Ad> ads;
    public final List<Company> companies;
    public final JsonObject settings;
    public final JsonObject seed; // the whole seed, for sections read as they are (areas, prices)

    // ---- what users do ----
    public final List<User> users = new ArrayList<>();
    public final Map<String, Long> tokens = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<SignUp> signUps = new ArrayList<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>(); // "purpose:phone" -> code
    /** Generated static files, path without leading '/' -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private long nextId = 1000;

    public Store(Path seedFile) throws IOException {
        Gson gson = new Gson();
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, JsonObject.class);
        }
        courses = list(gson, "courses", new TypeToken<List<Course>>() { }.getType());
        news = list(gson, "news", new TypeToken<List<News>>() { }.getType());
        ads = list(gson, "ads", new TypeToken<List<Ad>>() { }.getType());
        companies = list(gson, "companies", new TypeToken<List<Company>>() { }.getType());
        settings = seed.getAsJsonObject("settings");
        int lid = 1;
        for (Course c : courses) {
            if (c.discription == null) c.discription = c.name;
            for (Lesson l : c.lessons) {
                l.lid = lid++;
                if (l.uyghurName == null) l.uyghurName = l.name;
                if (l.uyghurUrl == null) l.uyghurUrl = l.url;
            }
        }
        for (News n : news) files.put(newsCover(n), Images.solid(320, 200, PALETTE[n.nid % PALETTE.length]));
        for (Ad a : ads) files.put(adImage(a), Images.solid(750, 300, a.color));
        List<User> seedUsers = list(gson, "users", new TypeToken<List<User>>() { }.getType());
        for (User u : seedUsers) addUser(u);
        loadProfileSeed(gson);
    }

    private static final String[] PALETTE = {"#2e7d32", "#1565c0", "#6a1b9a", "#c62828", "#ef6c00", "#00838f"};

    static String newsCover(News n) {
        return "upload/news/" + n.nid + "/" + n.coverPic;
    }

    static String adImage(Ad a) {
        return "upload/advertisement/" + a.id + ".png";
    }

    private <T> List<T> list(Gson gson, String key, java.lang.reflect.Type type) {
        JsonElement e = seed.get(key);
        List<T> l = e == null ? null : gson.<List<T>>fromJson(e, type);
        return l == null ? new ArrayList<T>() : l;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String thisMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    // ---- catalogue ----
    public synchronized Course course(int cid) {
        for (Course c : courses) if (c.cid == cid) return c;
        return null;
    }

    public synchronized News news(int nid) {
        for (News n : news) if (n.nid == nid) return n;
        return null;
    }

    public synchronized News addNews(String title, String subtitle, String content) {
        News n = new News();
        n.nid = (int) newId();
        n.title = title;
        n.subtitle = subtitle;
        n.content = content;
        n.createTime = now();
        n.source = "stand-in";
        n.editor = "stand-in";
        files.put(newsCover(n), Images.solid(320, 200, PALETTE[n.nid % PALETTE.length]));
        news.add(n);
        return n;
    }

    // ---- users and tokens ----
    /** Adds a user; fills uid, gender (from the ID card) and a generated head photo when absent. */
    public synchronized User addUser(User u) {
        if (u.uid == 0) u.uid = newId();
        if (u.gender == null && u.idCard != null && u.idCard.length() == 18) {
            u.gender = (u.idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        }
        if (u.headPhoto == null && u.idCard != null) {
            u.headPhoto = "upload/user/" + u.uid + "/head.png";
            files.put(u.headPhoto, Images.face());
        }
        users.add(u);
        return u;
    }

    public synchronized User userByIdCard(String idCard) {
        for (User u : users) if (u.idCard != null && u.idCard.equalsIgnoreCase(idCard)) return u;
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User userById(long uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : userById(uid);
    }

    public synchronized String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        return t;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    public synchronized void revokeTokens(User u) {
        tokens.values().removeIf(v -> v == u.uid);
    }

    // ---- SMS codes (AccountApi): the stand-in SMS gateway keeps each code until used or expired ----
    public static final int SMS_CODE_MINUTES = 5;
    /** "purpose:phone" -> when the code in smsCodes was issued (ms); a test may set it back to let the code expire. */
    public final Map<String, Long> smsCodeIssued = new LinkedHashMap<>();

    /** Issues a fresh 6-digit code for the purpose ("login", "register") and phone; it replaces an earlier one. */
    public synchronized String issueSmsCode(String purpose, String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        smsCodeIssued.put(purpose + ":" + phone, System.currentTimeMillis());
        return code;
    }

    /** The code last issued for the purpose and phone (what the text message would carry), or null. */
    public synchronized String smsCode(String purpose, String phone) {
        return smsCodes.get(purpose + ":" + phone);
    }

    /** Checks a code and uses it up; a wrong, expired or never issued code is refused. */
    public synchronized void checkSmsCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        String issued = smsCodes.get(key);
        if (issued == null) throw new StubServer.ApiError("请先获取验证码");
        if (System.currentTimeMillis() - smsCodeIssued.get(key) > SMS_CODE_MINUTES * 60_000L) {
            smsCodes.remove(key);
            throw new StubServer.ApiError("验证码已过期，请重新获取");
        }
        if (!issued.equals(code)) throw new StubServer.ApiError("验证码错误");
        smsCodes.remove(key);
    }

    // ---- orders and sign-ups ----
    /** Creates an unpaid order with its unpaid sign-up; months > 0 for monthly (safety learning) courses. */
    public synchronized Order createOrder(User u, int courseId, int months, int money) {
        Course c = course(courseId);
        if (c == null) throw new IllegalArgumentException("no course " + courseId);
        Order o = new Order();
        o.oid = newId();
        o.uid = u.uid;
        o.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.oid;
        o.createTime = now();
        o.money = money;
        o.courseId = courseId;
        orders.add(o);
        SignUp s = new SignUp();
        s.sid = newId();
        s.uid = u.uid;
        s.courseId = courseId;
        s.orderNumber = o.orderNumber;
        s.addedDate = now();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < months; i++) {
            s.months.add(new SimpleDateFormat("yyyy-MM").format(cal.getTime()));
            cal.add(Calendar.MONTH, 1);
        }
        signUps.add(s);
        return o;
    }

    public synchronized Order order(String orderNumber) {
        for (Order o : orders) if (o.orderNumber.equals(orderNumber)) return o;
        return null;
    }

    /** Marks an order paid, which makes its sign-ups count. Returns false for an unknown order. */
    public synchronized boolean markOrderPaid(String orderNumber) {
        Order o = order(orderNumber);
        if (o == null) return false;
        o.paid = true;
        for (SignUp s : signUps) if (orderNumber.equals(s.orderNumber)) s.paid = true;
        return true;
    }

    /** Adds a paid order plus sign-up for a course (months: for monthly courses, else 0). */
    public synchronized SignUp addPaidSignUp(User u, int courseId, int months) {
        Course c = course(courseId);
        Order o = createOrder(u, courseId, months, c == null ? 0 : c.price);
        markOrderPaid(o.orderNumber);
        return signUpsOfOrder(o.orderNumber).get(0);
    }

    public synchronized List<SignUp> signUpsOfOrder(String orderNumber) {
        List<SignUp> l = new ArrayList<>();
        for (SignUp s : signUps) if (orderNumber.equals(s.orderNumber)) l.add(s);
        return l;
    }

    public synchronized List<SignUp> paidSignUps(User u) {
        List<SignUp> l = new ArrayList<>();
        for (SignUp s : signUps) if (s.uid == u.uid && s.paid) l.add(s);
        return l;
    }

    public synchronized SignUp signUp(long sid) {
        for (SignUp s : signUps) if (s.sid == sid) return s;
        return null;
    }

    // ---- studying (StudyApi): lesson progress per sign-up, face snapshots, internal training, head-photo updates ----
    /** One lesson's progress in one sign-up (for monthly courses, in one month). */
    public static class Progress {
        public long pid, sid;
        public int lid;
        public String month;      // "yyyy-MM" for monthly courses, else null
        public double progress;   // 0..100, the best reached
        public long realProgress; // ms, where playback stopped last
    }

    /** A face snapshot the app uploaded while a lesson played. */
    public static class FaceSnapshot {
        public long sid, pid;
        public String path, time; // path: in files
    }

    /** An enterprise's internal-training text (seed "internalTrainings"). */
    public static class InternalTraining {
        public long id;
        public int companyId;
        public String title, content, auditTime;
    }

    /** A new head photo with its ID-card photo, waiting for review (the user's photoCheckStatus is 1 meanwhile). */
    public static class HeadPhotoUpdate {
        public long uid;
        public String idCardPhoto, headPhoto, time; // paths in files
    }

    public final List<Progress> progresses = new ArrayList<>();
    public final List<FaceSnapshot> faceSnapshots = new ArrayList<>();
    public final List<InternalTraining> internalTrainings = new ArrayList<>(); // StudyApi reads them from the seed
    public final Map<String, String> internalTrainingReads = new LinkedHashMap<>(); // "trainingId:uid" -> time
    public final List<HeadPhotoUpdate> headPhotoUpdates = new ArrayList<>();

    public static boolean isMonthly(Course c) {
        return c != null && c.courseType.endsWith("SAFETYLEARNING");
    }

    // ---- profile, invitations, bank card, insurance (ProfileApi) ----
    public static class Withdrawal {
        public long uid;
        public int amount; // fen
        public String addedDate;
        public int status = 1; // 1 = credited to the bank account
    }

    public int inviteBonusPerRegistration; // fen, credited to the inviter for each registration naming them
    public boolean insuredEntrance;        // insurance sales open
    public final Map<String, Integer> insurancePlans = new LinkedHashMap<>(); // plan type -> price in fen
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    /** Insurance orders: order number -> the policy data as the order's item carries it. */
    public final Map<String, Map<String, Object>> insurancePolicies = new LinkedHashMap<>();

    private void loadProfileSeed(Gson gson) {
        JsonObject inv = seed.getAsJsonObject("invitations");
        if (inv != null) {
            inviteBonusPerRegistration = inv.get("bonusPerRegistration").getAsInt();
            List<User> invited = gson.fromJson(inv.get("invitedUsers"), new TypeToken<List<User>>() { }.getType());
            for (User u : invited) addUser(u);
        }
        JsonObject ins = seed.getAsJsonObject("insurance");
        if (ins != null) {
            insuredEntrance = ins.get("insuredEntrance").getAsBoolean();
            for (Map.Entry<String, JsonElement> e : ins.getAsJsonObject("plans").entrySet()) {
                insurancePlans.put(e.getKey(), e.getValue().getAsInt());
            }
        }
    }

    /** The registrations naming this user as inviter, newest first. */
    public synchronized List<User> invitees(User inviter) {
        List<User> l = new ArrayList<>();
        for (User u : users) if (inviter.phone != null && inviter.phone.equals(u.inviterPhone)) l.add(u);
        l.sort((a, b) -> String.valueOf(b.registeredDate).compareTo(String.valueOf(a.registeredDate)));
        return l;
    }

    public synchronized List<Withdrawal> withdrawals(User u) {
        List<Withdrawal> l = new ArrayList<>();
        for (Withdrawal w : withdrawals) if (w.uid == u.uid) l.add(0, w);
        return l;
    }

    public synchronized Withdrawal addWithdrawal(User u, int amount) {
        Withdrawal w = new Withdrawal();
        w.uid = u.uid;
        w.amount = amount;
        w.addedDate = now();
        withdrawals.add(w);
        return w;
    }

    /** Bonus earned minus what was withdrawn, in fen. */
    public synchronized int withdrawableCash(User u) {
        int cash = invitees(u).size() * inviteBonusPerRegistration;
        for (Withdrawal w : withdrawals(u)) cash -= w.amount;
        return cash;
    }

    // ---- study cards (OrderApi): the server's own records; the seed holds none, test code adds them ----
    public static class StudyCard {
        public int id, courseId;
        public String cardCode;
        public long uid;              // the user who activated it, 0 before
        public String activatedDate;  // "yyyy-MM-dd HH:mm:ss"
        public String orderNumber;    // the order it paid, null while unused
    }

    public final List<StudyCard> studyCards = new ArrayList<>();

    /** Adds an unused card for a course. */
    public synchronized StudyCard addStudyCard(String cardCode, int courseId) {
        StudyCard c = new StudyCard();
        c.id = (int) newId();
        c.cardCode = cardCode;
        c.courseId = courseId;
        studyCards.add(c);
        return c;
    }

    /** A card the user has activated and not used yet, for this course; null if none. */
    public synchronized StudyCard usableCard(User u, int courseId) {
        for (StudyCard c : studyCards) if (c.uid == u.uid && c.courseId == courseId && c.orderNumber == null) return c;
        return null;
    }

    // ---- question banks and exam grades (QuestionApi) ----
    /** The rows of the question banks (QuestionApi reads them from stubs/server/questions.txt). */
    public List<QuestionBank.Row> questionRows = new ArrayList<>();

    /** An exam score the app uploaded (signup/grade-upload). */
    public static class Grade {
        public long sid;
        public int scores;
        public long answerTime; // seconds
        public String submitTime, uploaded;
    }

    public final List<Grade> grades = new ArrayList<>();

    /**
     * Publishes question banks of these versions: questionDataBaseVersion.json names them, and
     * setup/question/question.db (Chinese) and wyquestion.db (Uyghur) are built anew with that
     * version as their user_version.
     */
    public synchronized void publishQuestionBanks(int cnVersion, int unVersion) throws IOException {
        JsonObject v = settings.getAsJsonObject("questionDataBaseVersion");
        v.addProperty("cnVersionCode", cnVersion);
        v.addProperty("unVersionCode", unVersion);
        files.put("setup/question/" + QuestionBank.FILES[0], QuestionBank.build(questionRows, cnVersion));
        files.put("setup/question/" + QuestionBank.FILES[1], QuestionBank.build(questionRows, unVersion));
    }

    // ---- WeChat test payments and lesson progress records (LegacyApi, StudyApi) ----
    /** ui/TestActivity's WeChat test payments: prepay id -> amount in fen. WeChat reports no payment here, so none is paid. */
    public final Map<String, Integer> testPayments = new LinkedHashMap<>();

    /** The lesson's progress in a sign-up (this month's for monthly courses), made on first use. */
    public synchronized Progress progress(SignUp s, Lesson l) {
        String month = isMonthly(course(s.courseId)) ? thisMonth() : null;
        for (Progress p : progresses) {
            if (p.sid == s.sid && p.lid == l.lid && (month == null ? p.month == null : month.equals(p.month))) return p;
        }
        Progress p = new Progress();
        p.pid = newId();
        p.sid = s.sid;
        p.lid = l.lid;
        p.month = month;
        progresses.add(p);
        return p;
    }
}
