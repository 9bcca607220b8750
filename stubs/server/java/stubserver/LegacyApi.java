/*
 * Stand-in for the app's backend (test use only): the /api endpoints of the screens no other screen opens
 * (callers under src/main/java/com/allanix/jtwx/): me/LearningProgressActivity with utils/MyAdapter (sign-ups
 * with certificates, the certificate itself), ui/ProgressDetailActivity (lesson progress of a sign-up),
 * and ui/TestActivity (WeChat payment test). Written from those
 * callers, not from any server code. The certificate is a one-page PDF written here from the sign-up.
 */
package stubserver;

import static stubserver.StubServer.obj;


import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Plain;
import stubserver.StubServer.Req;
import stubserver.Store.Course;
import stubserver.Store.Lesson;
import stubserver.Store.Progress;
import stubserver.Store.SignUp;
import stubserver.Store.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class LegacyApi {
    /** certificate/getSignups: the key of each course with a certificate (LearningProgressActivity.parseListJson reads these). */
    static final Map<Integer, String> CERTIFICATE_KEYS = new HashMap<>();
    static {
        String[] keys = {"27:safetyLearning", "29:continuingEducation", "30:taxiContinuingEducation",
            "36:SpecialActionPassengerTransport", "37:SpecialActionFreightTransport",
            "38:SpecialActionDangerousGoodsTransport", "39:SpecialActionUrbanPublicTransport",
            "40:taxiBeginnersTraining", "41:freightQualificationSafetylearning",
            "42:DGTransportationQualificationSafetylearning"};
        for (String k : keys) CERTIFICATE_KEYS.put(Integer.valueOf(k.split(":")[0]), k.split(":")[1]);
    }

    private final Store store;

    LegacyApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/certificate/getSignups", this::certificateSignUps);
        m.put("/api/certificate/getCertificate", this::certificate);
        m.put("/api/progress/allBySignUp", r -> lessonProgress(r, ownSignUp(user(r), r.needLong("signUpId"))));
        // pay/createOrder: the orders' prepay (OrderApi) takes an orderNumber; ui/TestActivity sends nothing
        Endpoint orderPrepay = m.get("/api/pay/createOrder");
        m.put("/api/pay/createOrder", r -> r.get("orderNumber") == null ? testPrepay(r) : orderPrepay.handle(r));
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    private SignUp ownSignUp(User u, long sid) {
        SignUp s = store.signUp(sid);
        if (s == null || s.uid != u.uid || !s.paid) throw new ApiError("报名信息不存在");
        return s;
    }

    /** Share of the course done (this month's for monthly courses), 0..1, as the sign-up holds it. */
    private double done(SignUp s) {
        if (!Store.isMonthly(store.course(s.courseId))) return s.progress;
        Double p = s.monthlyProgress.get(Store.thisMonth());
        return p == null ? 0 : p;
    }

    // LearningProgressActivity: the paid sign-ups of the courses with certificates, one block per course
    // (continuing education: all of them in continuingEducationList, the latest in continuingEducation);
    // courseType (e.g. CONTINUINGEDUCATION from MyAdapter's "more") keeps only that type's.
    private Object certificateSignUps(Req r) {
        User u = user(r);
        String courseType = r.get("courseType");
        Map<String, Object> out = new TreeMap<>();
        List<Object> continuing = new ArrayList<>();
        for (SignUp s : store.paidSignUps(u)) { // in the order they were added; a later one of a course wins
            Course c = store.course(s.courseId);
            String key = CERTIFICATE_KEYS.get(s.courseId);
            if (key == null || (courseType != null && !courseType.equals(c.courseType))) continue;
            Map<String, Object> item = obj("course", Api.courseMap(c),
                    "signup", obj("sid", s.sid, "addedDate", s.addedDate.replace(' ', 'T'), "progress", done(s)));
            out.put(key, item);
            if (s.courseId == 29) continuing.add(item);
        }
        if (!continuing.isEmpty()) out.put("continuingEducationList", continuing);
        return out;
    }

    // MyAdapter "download": sid -> the certificate as a PDF, once the course is done (monthly courses: this
    // month's lessons done and its exam passed).
    private Object certificate(Req r) {
        User u = user(r);
        SignUp s = ownSignUp(u, r.needLong("sid"));
        Course c = store.course(s.courseId);
        boolean monthly = Store.isMonthly(c);
        Integer score = monthly ? s.monthlyScores.get(Store.thisMonth()) : s.score;
        if (done(s) < 1 || (monthly && (score == null || score < 80))) throw new ApiError("学习未完成，不能下载合格证");
        List<String> lines = new ArrayList<>();
        lines.add("合格证");
        lines.add("姓名：" + u.name);
        lines.add("身份证号：" + u.idCard);
        lines.add("课程：" + c.name);
        lines.add("报名编号：" + s.sid + "（" + s.addedDate.substring(0, 10) + "报名）");
        if (monthly) lines.add("学习月份：" + Store.thisMonth() + "，考试成绩：" + score);
        lines.add("发证日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return new Plain(pdf(lines));
    }

    // ProgressDetailActivity: each lesson of the sign-up with its progress (0..100).
    private Object lessonProgress(Req r, SignUp s) {
        List<Object> out = new ArrayList<>();
        for (Lesson l : store.course(s.courseId).lessons) {
            Progress p = store.progress(s, l);
            out.add(obj("pid", p.pid, "progress", p.progress, "realProgress", p.realProgress,
                    "lesson", obj("lid", l.lid, "name", l.name, "uyghurName", l.uyghurName)));
        }
        return out;
    }

    // ui/TestActivity.pay: a GET with nothing in it, read back as PrepayInfo without the envelope. The server
    // opens a one-fen test payment and signs its prepay request as WeChat's app payment requires (MD5 of the
    // sorted fields and the merchant key); no payment ever reaches this server.
    private Object testPrepay(Req r) {
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId();
        store.testPayments.put(prepayId, 1);
        return OrderApi.prepayAnswer(store, prepayId);
    }

    /**
     * A one-page A4 PDF with one line of text each, in the Chinese font every PDF reader knows by name
     * (STSong-Light, text as UCS-2); the cross-reference table gives each object's byte offset.
     */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 770 Td 24 TL");
        for (String line : lines) {
            text.append(" <");
            for (char ch : line.toCharArray()) text.append(String.format("%04X", (int) ch));
            text.append("> Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
            "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length())); // all ASCII: characters are bytes
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
