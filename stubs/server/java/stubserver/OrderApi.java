/*
 * Stand-in for the app's backend (test use only): the /api endpoints of paying for an order, the
 * payment result, the order list, cancelling, renewing and study cards (callers under
 * src/main/java/com/allanix/jtwx/: ui/future/SubmitOrderActivity, PaymentResultActivity, OrderActivity,
 * RenewOrderActivity, PlaceOrderActivity's study-card path, recyclerView/OrderAdapter,
 * me/StudyCardActivateRecordActivity and StudyCardActivateRecordEditActivity).
 * Written from those callers, not from any server code.
 * WeChat: pay/createOrder hands out a signed prepay request (plain JSON, the shape ui/TestActivity reads);
 * no payment is ever reported to this server, so a WeChat order stays unpaid unless test code marks it
 * paid (Store.markOrderPaid). Study cards: only cards the store holds are accepted; the seed holds none.
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Plain;
import stubserver.StubServer.Req;
import stubserver.Store.Company;
import stubserver.Store.Course;
import stubserver.Store.Order;
import stubserver.Store.SignUp;
import stubserver.Store.StudyCard;
import stubserver.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class OrderApi {
    private final Store store;

    OrderApi(Store store) {
        this.store = store;
    }

    /** Registered after EnrolmentApi: the study-card order runs createOrder's form checks. */
    void register(Map<String, Endpoint> m) {
        Endpoint createOrder = m.get("/api/order/createOrder");
        m.put("/api/pay/createOrder", this::prepay);
        m.put("/api/order/info", r -> {
            Order o = order(r);
            return obj("createTime", o.createTime, "money", o.money, "paymentType", o.paymentType);
        });
        m.put("/api/order/checkPaidForOrder", r -> order(r).paid);
        m.put("/api/signup/infoDataForPay", this::infoDataForPay);
        m.put("/api/order/list", this::list);
        m.put("/api/signup/deleteByOrderNumber", this::cancel);
        m.put("/api/order/isStudyCardPay", r -> obj("cardPay", store.usableCard(user(r), (int) r.needLong("courseId")) != null));
        m.put("/api/signup/info", this::signUpInfo);
        m.put("/api/signup/cardinfos", this::cardInfos);
        m.put("/api/signup/activateCard", this::activateCard);
        m.put("/api/order/createOrderStudycard", r -> createOrderStudycard(r, createOrder));
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    /** The user's order named by orderNumber. */
    private Order order(Req r) {
        User u = user(r);
        Order o = store.order(r.need("orderNumber"));
        if (o == null || o.uid != u.uid) throw new ApiError("订单不存在");
        return o;
    }

    // SubmitOrderActivity.pay: the WeChat PayReq fields for an unpaid order, signed as WeChat's app payment
    // requires (MD5 of the sorted fields and the merchant key).
    private Object prepay(Req r) {
        Order o = order(r);
        if (r.get("oid") != null && r.needLong("oid") != o.oid) throw new ApiError("订单不存在");
        if (o.paid) throw new ApiError("该订单已支付");
        if (o.canceled != 0) throw new ApiError("该订单已取消");
        if (o.prepayId == null) o.prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.oid;
        return prepayAnswer(store, o.prepayId);
    }

    /** The prepay request for WeChat (PrepayInfo's shape, no envelope), signed as WeChat's app payment requires. */
    static Plain prepayAnswer(Store store, String prepayId) {
        JsonObject pay = store.seed.getAsJsonObject("wechatPay");
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", pay.get("appId").getAsString());
        fields.put("partnerid", pay.get("partnerId").getAsString());
        fields.put("prepayid", prepayId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        text.append("key=").append(pay.get("apiKey").getAsString());
        return new Plain(obj("appId", fields.get("appid"), "partnerId", fields.get("partnerid"), "prepayId", prepayId,
                "packageValue", fields.get("package"), "nonceStr", fields.get("noncestr"), "timeStamp", fields.get("timestamp"),
                "sign", md5(text.toString()).toUpperCase()));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // PaymentResultActivity after a paid order: the per-course blocks of LoginData, rebuilt into the local table.
    private Object infoDataForPay(Req r) {
        Map<String, Object> data = new Api(store).loginData(user(r), null);
        data.keySet().retainAll(Api.LOGIN_KEYS.values());
        return data;
    }

    // OrderActivity: page (from 0), rows; unpaid: status=false, canceled[]=0; paid: status=true; cancelled: canceled[]=2.
    private Object list(Req r) {
        User u = user(r);
        int page = Math.max(0, r.intOr("page", 0));
        int rows = Math.min(100, Math.max(1, r.intOr("rows", 10)));
        String status = r.get("status");
        List<String> canceled = r.all("canceled[]");
        List<Order> all = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.uid != u.uid || status != null && o.paid != Boolean.parseBoolean(status)) continue;
            if (!canceled.isEmpty() && !canceled.contains(String.valueOf(o.canceled))) continue;
            all.add(o);
        }
        all.sort((a, b) -> a.createTime.equals(b.createTime) ? Long.compare(b.oid, a.oid) : b.createTime.compareTo(a.createTime));
        List<Object> content = new ArrayList<>();
        for (int i = page * rows; i < Math.min(all.size(), (page + 1) * rows); i++) content.add(orderMap(all.get(i)));
        return obj("totalPages", (all.size() + rows - 1) / rows, "totalElements", all.size(), "content", content);
    }

    private Map<String, Object> orderMap(Order o) {
        Course c = store.course(o.courseId);
        String subject = o.form.get("subject");
        Map<String, Object> item = obj("course", c == null ? null : Api.courseMap(c),
                "subject", subject == null ? null : Integer.valueOf(subject),
                "nameOfDrivingSchoolInOpenArea", o.form.get("nameOfDrivingSchoolInOpenArea"),
                "insurancePolicyInformationForOrderItem", store.insurancePolicies.get(o.orderNumber));
        List<Object> items = new ArrayList<>();
        items.add(item);
        return obj("oid", o.oid, "orderNumber", o.orderNumber, "money", o.money, "createTime", o.createTime,
                "status", o.paid, "canceled", o.canceled, "orderType", o.orderType, "orderItems", items);
    }

    // OrderAdapter.cancle: an unpaid order is cancelled with its sign-ups; a cancelled one is deleted.
    private Object cancel(Req r) {
        Order o = order(r);
        if (o.paid) throw new ApiError("已支付的订单不能取消");
        if (o.canceled == 0) {
            o.canceled = 2;
            store.signUps.removeIf(s -> o.orderNumber.equals(s.orderNumber));
        } else {
            store.orders.remove(o);
        }
        return null;
    }

    // RenewOrderActivity: the paid sign-up's course and the company it was bought for.
    private Object signUpInfo(Req r) {
        User u = user(r);
        SignUp s = store.signUp(r.needLong("signUpId"));
        if (s == null || s.uid != u.uid || !s.paid) throw new ApiError("报名信息不存在");
        Order o = store.order(s.orderNumber);
        String companyId = o != null && o.form.get("companyId") != null ? o.form.get("companyId")
                : u.companyId != null ? String.valueOf(u.companyId) : null;
        for (Company c : store.companies) {
            if (companyId != null && c.cid == (int) Double.parseDouble(companyId)) {
                return obj("companyId", c.cid, "companyName", c.name,
                        "signUp", obj("sid", s.sid, "course", Api.courseMap(store.course(s.courseId))));
            }
        }
        throw new ApiError("未找到报名的所属企业");
    }

    // StudyCardActivateRecordActivity: the cards the user has activated.
    private Object cardInfos(Req r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (StudyCard c : store.studyCards) {
            if (c.uid == u.uid) out.add(obj("courseType", store.course(c.courseId).courseType, "cardCode", c.cardCode, "updateDate", c.activatedDate));
        }
        return out;
    }

    // StudyCardActivateRecordEditActivity: cardCode as typed -> the card, now the user's, and its course.
    private Object activateCard(Req r) {
        User u = user(r);
        String code = r.need("cardCode");
        StudyCard card = null;
        for (StudyCard c : store.studyCards) if (c.cardCode.equals(code)) card = c;
        if (card == null) throw new ApiError("学习卡不存在");
        if (card.uid != 0 && card.uid != u.uid) throw new ApiError("该学习卡已被他人激活");
        if (card.orderNumber != null) throw new ApiError("该学习卡已使用");
        if (card.uid == 0) {
            card.uid = u.uid;
            card.activatedDate = Store.now();
        }
        Course c = store.course(card.courseId);
        return obj("studycard", card.id, "cardCode", card.cardCode, "courseId", c.cid, "courseType", c.courseType);
    }

    // PlaceOrderActivity with a study card: createOrder's fields plus studycard (the card's id); the card pays.
    private Object createOrderStudycard(Req r, Endpoint createOrder) {
        User u = user(r);
        StudyCard card = null;
        for (StudyCard c : store.studyCards) if (c.id == r.needLong("studycard") && c.uid == u.uid) card = c;
        if (card == null) throw new ApiError("学习卡不存在");
        if (card.orderNumber != null) throw new ApiError("该学习卡已使用");
        if (card.courseId != (int) r.needLong("courseId")) throw new ApiError("该学习卡不能用于此课程");
        @SuppressWarnings("unchecked")
        Map<String, Object> created = (Map<String, Object>) createOrder.handle(r);
        Order o = store.order(created.get("orderNumber").toString());
        o.paymentType = 1;
        card.orderNumber = o.orderNumber;
        store.markOrderPaid(o.orderNumber);
        return obj("orderNumber", o.orderNumber);
    }
}
