/*
 * Stand-in for the app's backend (test use only): the /api endpoints of the Me screens —
 * profile and company, password, account deletion, invitation bonus and bank card, driver
 * accident insurance. Each one was written from the app's caller named beside it (paths under
 * src/main/java/com/allanix/jtwx/), answering the fields that caller reads.
 * The SMS codes for leaving a company and for the bank card are issued and checked here
 * (store.smsCodes, "purpose:phone" -> code); the stand-in plays the SMS gateway and logs them.
 * A withdrawal moves money only in the stand-in's books.
 */
package stubserver;

import static stubserver.StubServer.obj;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.Company;
import stubserver.Store.Order;
import stubserver.Store.User;
import stubserver.Store.Withdrawal;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ProfileApi {
    static final String LEAVE_COMPANY = "leaveCompany", BANK_ACCOUNT = "bankAccount";
    private static final List<String> IDENTITY_TYPES = Arrays.asList("SELF", "SPOUSE", "PARENT", "CHILDREN", "OTHER");

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    ProfileApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/user/queryCompanyInfo", this::companyInfo);
        m.put("/api/company/search", this::searchCompany);
        m.put("/api/user/setCompany", this::setCompany);
        m.put("/api/validationCode/sendForLeaveCompany", r -> sendCode(r, LEAVE_COMPANY));
        m.put("/api/user/leavingCompany", this::leaveCompany);
        m.put("/api/user/resetPassword", this::resetPassword);
        m.put("/api/web/user/cancellationAccount", this::cancelAccount);
        m.put("/api/inviteBonus/info", this::inviteInfo);
        m.put("/api/inviteBonus/inviteBonusRecordPageData", r -> inviteRecords(user(r), page(r), rows(r)));
        m.put("/api/inviteBonus/inviteBonusWithdrawPageData", r -> obj("data", withdrawRecords(user(r), page(r), rows(r))));
        m.put("/api/inviteBonus/inviteBonusWithdraw", this::withdraw);
        m.put("/api/validationCode/sendForBankAccoutSetting", r -> sendCode(r, BANK_ACCOUNT));
        m.put("/api/user/verifyCodeToSetBankAccount", this::verifyBankCode);
        m.put("/api/user/addBankCard", this::addBankCard);
        m.put("/api/config/insuredEntrance", r -> {
            user(r);
            return store.insuredEntrance;
        });
        m.put("/api/insurance-policy-information/placeOrder", this::placeInsuranceOrder);
    }

    private User user(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        return u;
    }

    // ---- company ----

    // me/InformationActivity.java getCompanyInfo: null or { name }.
    private Object companyInfo(Req r) {
        Company c = company(user(r).companyId);
        return c == null ? null : obj("cid", c.cid, "name", c.name);
    }

    private Company company(Integer cid) {
        if (cid != null) for (Company c : store.companies) if (c.cid == cid) return c;
        return null;
    }

    // ui/future/ChooseCompanyActivity.java: GET companyName (typed so far) -> [{ name, cid }].
    private Object searchCompany(Req r) {
        user(r);
        String q = r.get("companyName") == null ? "" : r.get("companyName").trim();
        List<Object> out = new ArrayList<>();
        for (Company c : store.companies) if (c.name.contains(q)) out.add(obj("cid", c.cid, "name", c.name));
        return out;
    }

    // ChooseCompanyActivity.setCompany: companyId.
    private Object setCompany(Req r) {
        User u = user(r);
        Company c = company((int) r.needLong("companyId"));
        if (c == null) throw new ApiError("企业不存在");
        u.companyId = c.cid;
        return null;
    }

    // ui/future/VerifyCodeActivity.java validationForLeavingCompany: verifyCode.
    private Object leaveCompany(Req r) {
        User u = user(r);
        if (u.companyId == null) throw new ApiError("您当前没有所属企业");
        checkCode(LEAVE_COMPANY, u.phone, r.need("verifyCode"));
        u.companyId = null;
        return null;
    }

    // ---- SMS codes ----

    // InformationActivity / ui/future/AddBankCardActivity.java: phone (the user's), nonce, deviceInfo, sign (any).
    private Object sendCode(Req r, String purpose) {
        User u = user(r);
        String phone = r.need("phone");
        if (!phone.equals(u.phone)) throw new ApiError("手机号与当前用户不符");
        if (LEAVE_COMPANY.equals(purpose) && u.companyId == null) throw new ApiError("您当前没有所属企业");
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(purpose + ":" + phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + purpose + " code " + code);
        return null;
    }

    /** The code last sent to the phone for this purpose; used once. */
    private void checkCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (!code.equals(store.smsCodes.get(key))) throw new ApiError("验证码错误或已失效");
        store.smsCodes.remove(key);
    }

    // ---- password, account ----

    // me/UpdatePasswordActivity.java: oldPassword, newPassword.
    private Object resetPassword(Req r) {
        User u = user(r);
        if (!r.need("oldPassword").equals(u.password)) throw new ApiError("原密码错误");
        u.password = r.need("newPassword");
        return null;
    }

    // me/InformationActivity.java cancellationUser: idCard, password (typed in the dialog).
    private Object cancelAccount(Req r) {
        User u = user(r);
        if (!r.need("idCard").equalsIgnoreCase(String.valueOf(u.idCard))) throw new ApiError("身份证号与当前用户不符");
        if (!String.valueOf(r.get("password")).equals(u.password)) throw new ApiError("密码错误");
        store.revokeTokens(u);
        store.users.remove(u);
        return null;
    }

    // ---- invitation bonus, bank card ----

    private static int page(Req r) {
        return Math.max(0, r.intOr("page", 0));
    }

    private static int rows(Req r) {
        return Math.min(100, Math.max(1, r.intOr("rows", 10)));
    }

    // ui/future/MyInvitationActivity.java info: page 0 of both record lists plus the totals (fen).
    private Object inviteInfo(Req r) {
        User u = user(r);
        int page = page(r), rows = rows(r);
        List<User> invitees = store.invitees(u);
        return obj("inviteCount", invitees.size(),
                "inviteBonus", invitees.size() * store.inviteBonusPerRegistration,
                "withdrawableCash", store.withdrawableCash(u),
                "bankAccount", u.bankAccount, "openingBank", u.openingBank,
                "inviteRec", obj("totalElements", invitees.size(), "resultList", inviteRecords(u, page, rows)),
                "withdrawRec", obj("totalElements", store.withdrawals(u).size(), "resultList", withdrawRecords(u, page, rows)));
    }

    // recyclerView/InviteRecordAdapter.java: one credit per registration naming the user.
    private List<Object> inviteRecords(User u, int page, int rows) {
        List<User> all = store.invitees(u);
        List<Object> out = new ArrayList<>();
        for (int i = page * rows; i < Math.min(all.size(), (page + 1) * rows); i++) {
            User x = all.get(i);
            out.add(obj("addedDate", x.registeredDate, "amount", store.inviteBonusPerRegistration, "bonusDirection", "进",
                    "invitedUser", obj("name", x.name, "phone", x.phone)));
        }
        return out;
    }

    // recyclerView/WithdrawRecordAdapter.java
    private List<Object> withdrawRecords(User u, int page, int rows) {
        List<Withdrawal> all = store.withdrawals(u);
        List<Object> out = new ArrayList<>();
        for (int i = page * rows; i < Math.min(all.size(), (page + 1) * rows); i++) {
            Withdrawal w = all.get(i);
            out.add(obj("amount", w.amount, "addedDate", w.addedDate, "status", w.status, "user", obj("name", u.name)));
        }
        return out;
    }

    // MyInvitationActivity.withdraw: amount (fen); refusals are status 201 with the reason.
    private Object withdraw(Req r) {
        User u = user(r);
        long amount = r.needLong("amount");
        if (u.bankAccount == null) throw new ApiError(201, null, "请先绑定银行卡");
        if (amount <= 0) throw new ApiError(201, null, "提现金额必须大于0");
        if (amount > store.withdrawableCash(u)) throw new ApiError(201, null, "提现金额超过可提现余额");
        store.addWithdrawal(u, (int) amount);
        return null;
    }

    // ui/future/VerifyCodeActivity.java validation: the bank-account code.
    private Object verifyBankCode(Req r) {
        User u = user(r);
        checkCode(BANK_ACCOUNT, u.phone, r.need("verifyCode"));
        return null;
    }

    // ui/future/AddBankCardActivity.java: name, idcard, phone (the user's), bankAccount, openingBank, verifyCode.
    private Object addBankCard(Req r) {
        User u = user(r);
        if (!r.need("name").equals(u.name) || !r.need("idcard").equalsIgnoreCase(String.valueOf(u.idCard))
                || !r.need("phone").equals(u.phone)) {
            throw new ApiError("持卡人信息与当前用户不符");
        }
        String account = r.need("bankAccount").replace(" ", "");
        if (!account.matches("\\d{12,19}")) throw new ApiError("银行卡号格式错误");
        String bank = r.need("openingBank");
        checkCode(BANK_ACCOUNT, u.phone, r.need("verifyCode"));
        u.bankAccount = account;
        u.openingBank = bank;
        return null;
    }

    // ---- insurance ----

    // insurance/InsuranceOfPingAnActivity.java submitInsurance: an unpaid INSURANCE_POLICY order.
    private Object placeInsuranceOrder(Req r) {
        User u = user(r);
        if (!store.insuredEntrance) throw new ApiError("节假日暂停服务");
        String plan = r.need("supportPlanType");
        Integer price = store.insurancePlans.get(plan);
        if (price == null) throw new ApiError("保障方案不存在: " + plan);
        if (!r.need("insurancePrice").equals(String.valueOf(price / 100))) throw new ApiError("保费与保障方案不符");
        String identity = r.need("identityType");
        if (!IDENTITY_TYPES.contains(identity)) throw new ApiError("被保人身份不正确: " + identity);
        if (!"IDENTITY_CARD".equals(r.need("certificateType"))) throw new ApiError("仅支持身份证投保");
        String start = r.need("startDate"), end = r.need("terminationDate");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(start));
            if (!c.getTime().after(new Date())) throw new ApiError("起保日期最早为明天");
            c.add(Calendar.YEAR, 1);
            c.add(Calendar.DATE, -1);
            if (!f.format(c.getTime()).equals(end)) throw new ApiError("保险止期与保险期限不符");
        } catch (ParseException e) {
            throw new ApiError("日期格式错误");
        }
        Map<String, Object> policy = obj("supportType", obj("supportPlanType", plan), "identityType", identity,
                "certificateType", "IDENTITY_CARD", "startDate", start, "terminationDate", end,
                "policyHolderName", r.need("policyHolderName"),
                "policyHolderCertificateCode", idCard(r, "policyHolderCertificateCode"),
                "policyHolderPhone", phone(r, "policyHolderPhone"),
                "policyHolderMailbox", r.get("policyHolderMailbox"));
        if ("SELF".equals(identity)) {
            policy.put("insurantName", policy.get("policyHolderName"));
            policy.put("insurantIdcard", policy.get("policyHolderCertificateCode"));
            policy.put("insurantPhone", policy.get("policyHolderPhone"));
        } else {
            policy.put("insurantName", r.need("insurantName"));
            policy.put("insurantIdcard", idCard(r, "insurantIdcard"));
            policy.put("insurantPhone", phone(r, "insurantPhone"));
        }
        Order o = new Order();
        o.oid = store.newId();
        o.uid = u.uid;
        o.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.oid;
        o.createTime = Store.now();
        o.orderType = "INSURANCE_POLICY";
        o.money = price;
        store.orders.add(o);
        store.insurancePolicies.put(o.orderNumber, policy);
        return obj("orderNumber", o.orderNumber, "oid", o.oid);
    }

    private static String phone(Req r, String k) {
        String v = r.need(k);
        if (!v.matches("1\\d{10}")) throw new ApiError("手机号码格式错误: " + k);
        return v;
    }

    /** An 18-digit resident ID number with its check digit (GB 11643). */
    private static String idCard(Req r, String k) {
        String v = r.need(k).toUpperCase();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        boolean ok = v.matches("\\d{17}[0-9X]");
        if (ok) {
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (v.charAt(i) - '0') * w[i];
            ok = "10X98765432".charAt(sum % 11) == v.charAt(17);
        }
        if (!ok) throw new ApiError("身份证号码不正确: " + k);
        return v;
    }
}
