/*
 * Stand-in for the app's backend (test use only): the /api endpoints of enrolling in a course
 * (course detail screens, ChooseCityActivity, ChooseCompanyActivity, SelectMonthActivity,
 * PlaceOrderActivity, LlrCourseDetailActivity under src/main/java/com/allanix/jtwx/ui/future/).
 * Written from those callers, not from any server code. Orders are created unpaid; only a course
 * whose catalogue price is 0 (course 43) has nothing to pay.
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.Company;
import stubserver.Store.Course;
import stubserver.Store.Order;
import stubserver.Store.SignUp;
import stubserver.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class EnrolmentApi {
    /** Form fields of createOrder kept on the order as sent. */
    private static final List<String> FORM = Arrays.asList("companyId", "certInitiallyOwned", "certOwned",
            "documentTypel", "certificateNum", "administrativeDivision", "administrativeDivisionDistrict",
            "nameOfDrivingSchoolInOpenArea", "isIncreaseDriving", "beginMonth", "monthAmount", "platenumber",
            "subject", "identityType", "llrName", "noAssociatedCompanyName");

    private final Store store;

    EnrolmentApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/order/orderCheckingBeforeEnrollmentByCourseId", this::orderChecking);
        m.put("/api/order/createOrder", this::createOrder);
        m.put("/api/company/search", this::companySearch);
        m.put("/api/course/getPriceById", this::priceById);
        m.put("/api/course/getReeducationOpenAreaAndDrivingSchools", r -> {
            user(r);
            return obj("reeducationOpenArea", store.seed.get("reeducationOpenArea"),
                    "areasWithOptionDrivingSchoolsList", store.seed.get("drivingSchools"));
        });
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    private Course course(Req r, String key) {
        Course c = store.course((int) r.needLong(key));
        if (c == null) throw new ApiError("课程不存在");
        return c;
    }

    private Order unpaidOrder(User u, int courseId) {
        for (Order o : store.orders) if (o.uid == u.uid && o.courseId == courseId && !o.paid && o.canceled == 0) return o;
        return null;
    }

    /** A paid sign-up still running (monthly courses: up to its last month) of one of these courses. */
    private SignUp activeSignUp(User u, List<Integer> courseIds) {
        for (SignUp s : store.paidSignUps(u)) {
            if (!courseIds.contains(s.courseId)) continue;
            if (s.months.isEmpty() || s.months.get(s.months.size() - 1).compareTo(Store.thisMonth()) >= 0) return s;
        }
        return null;
    }

    /** The course, or for monthly safety learning every monthly course (one of them at a time). */
    private List<Integer> family(Course c) {
        List<Integer> ids = new ArrayList<>();
        for (Course o : store.courses) if (o.cid == c.cid || Store.isMonthly(c) && Store.isMonthly(o)) ids.add(o.cid);
        return ids;
    }

    // course detail screens, HomeFragment's course-43 tile: unpaid order of the course? already enrolled?
    private Object orderChecking(Req r) {
        User u = user(r);
        Course c = course(r, "courseId");
        SignUp s = activeSignUp(u, family(c));
        Map<String, Object> m = obj("hasUnpaidOrders", unpaidOrder(u, c.cid) != null, "hasSignUpInfos", s != null);
        if (s != null) m.put("courseType", store.course(s.courseId).courseType);
        return m;
    }

    // ChooseCompanyActivity: companyName typed so far -> [{name, cid}] of the companies whose name holds it.
    private Object companySearch(Req r) {
        user(r);
        String q = r.get("companyName") == null ? "" : r.get("companyName").trim();
        List<Object> out = new ArrayList<>();
        for (Company c : store.companies) if (c.name.contains(q)) out.add(obj("name", c.name, "cid", c.cid));
        return out;
    }

    // SelectMonthActivity: the 6- and 12-month packages of a monthly course (seed "prices").
    private Object priceById(Req r) {
        user(r);
        if (!Store.isMonthly(course(r, "id"))) throw new ApiError("该课程没有包月套餐");
        return store.seed.get("prices");
    }

    // PlaceOrderActivity.nextStep, LlrCourseDetailActivity.signUpNow: checks the form of the course's kind,
    // then an unpaid order with its sign-up (a course priced 0 has nothing to pay).
    private Object createOrder(Req r) {
        User u = user(r);
        Course c = course(r, "courseId");
        if (unpaidOrder(u, c.cid) != null) throw new ApiError("您有未支付的订单，请先完成支付或取消该订单");
        boolean renewal = false;
        if (activeSignUp(u, Arrays.asList(c.cid)) != null) {
            if (!Store.isMonthly(c)) throw new ApiError("您已报名该课程");
            renewal = true;
        }
        int months = 0, money = c.price;
        if (Store.isMonthly(c)) {
            company(r);
            int amount = r.intOr("monthAmount", 0);
            if (amount != 6 && amount != 12) throw new ApiError("请选择套餐");
            if (!renewal && !r.need("platenumber").matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                throw new ApiError("车牌号格式不正确");
            }
            JsonObject p = store.seed.getAsJsonObject("prices");
            boolean active = p.get("isActiveTime").getAsBoolean();
            JsonObject prices = p.getAsJsonObject("safeLearningPrice");
            JsonObject time = prices.getAsJsonObject(amount == 6 ? "halfYearPackageMonthTime" : "oneYearPackageMonthTime");
            JsonObject price = prices.getAsJsonObject(amount == 6 ? "halfYearPackageFullPrice" : "oneYearPackagePrice");
            months = time.get(active ? "activityMonthTime" : "finalMonthTime").getAsInt();
            money = price.get(active ? "activityPrice" : "finalPrice").getAsInt();
        } else if (c.cid == 29 || c.cid == 30 || c.cid == 44) {
            openArea(r, c);
            if (r.get("certificateNum") == null || r.get("certificateNum").trim().isEmpty()) throw new ApiError("请输入从业资格证号");
            Date first = date(r, "certInitiallyOwned"), issued = date(r, "certOwned");
            if (issued.before(first)) throw new ApiError("发证日期不能早于初领日期");
            if (c.cid == 29 && !Arrays.asList("01001", "02001").contains(r.get("documentTypel"))) {
                throw new ApiError("请选择从业资格证类型");
            }
            if (c.cid == 44 && !Arrays.asList("DRIVER", "ESCORT").contains(r.get("identityType"))) {
                throw new ApiError("请选择人员类型");
            }
            if (c.cid == 30 && !Arrays.asList("0", "1").contains(r.get("subject"))) throw new ApiError("请选择课程套餐");
        } else if (c.cid == 43) {
            r.need("llrName");
            r.need("noAssociatedCompanyName");
        } else if (c.courseType.endsWith("_EXAM")) {
            if (!r.need("administrativeDivision").matches("\\d{6}")) throw new ApiError("地区代码格式错误");
            if (!Arrays.asList("true", "false").contains(r.need("isIncreaseDriving"))) throw new ApiError("请选择是否增驾");
        } else if (c.courseType.startsWith("PRE_JOB_TRAINING")) {
            company(r);
        } else {
            throw new ApiError("该课程暂不开放报名");
        }
        Order o = store.createOrder(u, c.cid, months, money);
        if (renewal) o.orderType = "RENEW_FEE";
        for (String k : FORM) if (r.get(k) != null) o.form.put(k, r.get(k));
        if (money == 0) store.markOrderPaid(o.orderNumber);
        return obj("orderNumber", o.orderNumber, "oid", o.oid, "cardPay", store.usableCard(u, c.cid) != null);
    }

    private void company(Req r) {
        long id = r.needLong("companyId");
        for (Company c : store.companies) if (c.cid == id) return;
        throw new ApiError("企业不存在");
    }

    /** The city must be open for the course, and its district and driving school when the area has them. */
    private void openArea(Req r, Course c) {
        String key = c.cid == 29 ? "passengerAndFreightOpenArea" : c.cid == 30 ? "taxiOpenArea" : "dangerContinueOpenArea";
        JsonObject open = store.seed.getAsJsonObject("reeducationOpenArea").getAsJsonObject(key);
        String city = r.need("administrativeDivision"), district = r.get("administrativeDivisionDistrict");
        if (!contains(open.getAsJsonArray("openCityCodes"), city)
                || district != null && !contains(open.getAsJsonArray("openDistrictCodes"), district)) {
            throw new ApiError("该地区尚未开通报名");
        }
        String area = district != null ? district : city, school = r.get("nameOfDrivingSchoolInOpenArea");
        boolean hasSchools = false;
        for (JsonElement e : store.seed.getAsJsonArray("drivingSchools")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("openAreaCode").getAsString().equals(area) || !s.get("courseType").getAsString().equals(c.courseType)) continue;
            hasSchools = true;
            if (s.get("name").getAsString().equals(school)) return;
        }
        if (hasSchools || school != null) throw new ApiError("请选择开班地区的驾校");
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** A yyyy-MM-dd date that has passed. */
    private static Date date(Req r, String key) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date d = f.parse(r.need(key));
            if (d.after(new Date())) throw new ApiError("日期不能晚于今天: " + key);
            return d;
        } catch (ParseException e) {
            throw new ApiError("日期格式错误: " + key);
        }
    }
}
