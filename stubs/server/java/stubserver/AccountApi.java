/*
 * Stand-in for the app's backend (test use only): accounts by phone and SMS code, completing a
 * quick-registered user's identity, and the handwritten signature. Written from the app's callers
 * named beside each endpoint (paths under src/main/java/com/allanix/jtwx/), not from any server code.
 * The SMS gateway is played here too: each code is kept in the Store for the check and written to
 * this server's log (standard output) instead of being texted.
 */
package stubserver;

import static stubserver.StubServer.obj;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.Store.User;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AccountApi {
    private final Store store;
    private final Api api;

    AccountApi(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/validationCode/sendForPhoneLogin", r -> sendCode(r, "login"));
        m.put("/api/validationCode/sendForRegister", r -> sendCode(r, "register"));
        m.put("/api/login/quickLogin", this::quickLogin);
        m.put("/api/user/register", this::registerUser);
        m.put("/api/user/updateBaseInfo", this::updateBaseInfo);
        m.put("/api/user/setSignature", this::setSignature);
    }

    private static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1[3-9]\\d{9}")) throw new ApiError("手机号码格式不正确");
        return phone;
    }

    // ui/future/PhoneNumLoginActivity.java, RegisterActivity.java, VerifyCodeActivity.java (resend):
    // a code for login goes only to a registered phone, a code for registering only to a new one.
    private Object sendCode(Req r, String purpose) {
        String phone = phone(r);
        User u = store.userByPhone(phone);
        if ("login".equals(purpose) && u == null) throw new ApiError("该手机号尚未注册，请先注册");
        if ("register".equals(purpose) && u != null) throw new ApiError("该手机号已注册，请直接登录");
        String code = store.issueSmsCode(purpose, phone);
        System.out.println("[SMS " + purpose + "] to " + phone + ": 您的验证码是 " + code + "，"
                + Store.SMS_CODE_MINUTES + "分钟内有效。");
        return null;
    }

    // ui/future/VerifyCodeActivity.java quickLogin: phone + verifyCode -> LoginData.
    private Object quickLogin(Req r) {
        String phone = phone(r);
        store.checkSmsCode("login", phone, r.need("verifyCode"));
        User u = store.userByPhone(phone);
        if (u == null) throw new ApiError("该手机号尚未注册，请先注册");
        return api.loginData(u, store.issueToken(u));
    }

    // ui/future/VerifyCodeActivity.java quickRegister: a quick-registered user with only a phone.
    private Object registerUser(Req r) {
        String phone = phone(r);
        store.checkSmsCode("register", phone, r.need("verifyCode"));
        if (store.userByPhone(phone) != null) throw new ApiError("该手机号已注册，请直接登录");
        User u = new User();
        u.phone = phone;
        u.infoStatus = "QUICK_REGIST";
        store.addUser(u);
        return api.loginData(u, store.issueToken(u));
    }

    // ui/future/InformationEditActivity.java uploadRequest: token, name, idcard, file part head
    // -> {icon, uid}; the photo becomes the user's head photo at upload/user/<uid>/<icon>.
    private Object updateBaseInfo(Req r) {
        User u = store.userByToken(r.get("token"));
        if (u == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        String name = r.need("name");
        String idCard = r.need("idcard").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*")) throw new ApiError("姓名格式不正确");
        if (!isIdCard(idCard)) throw new ApiError("身份证号格式不正确");
        User other = store.userByIdCard(idCard);
        if (other != null && other != u) throw new ApiError("该身份证号已被其他账号使用");
        byte[] head = r.files.get("head");
        if (head == null || !isImage(head)) throw new ApiError("请上传头像照片");
        String icon = "head_" + System.currentTimeMillis() + ".jpg";
        u.name = name;
        u.idCard = idCard;
        u.gender = (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        u.headPhoto = "upload/user/" + u.uid + "/" + icon;
        u.photoCheckStatus = 0;
        u.infoStatus = "STANDARD";
        store.files.put(u.headPhoto, head);
        return obj("icon", icon, "uid", u.uid);
    }

    // ui/SignatureActivity.java uploadFiles: IDnumber + file part signature (the app sends no token).
    // Kept as the picture's bytes in an ISO-8859-1 string, as user/getMyAutograph and the login give it.
    private Object setSignature(Req r) {
        User u = store.userByIdCard(r.need("IDnumber"));
        if (u == null) throw new ApiError("用户不存在");
        byte[] signature = r.files.get("signature");
        if (signature == null || !isImage(signature)) throw new ApiError("请上传签名图片");
        u.myAutograph = new String(signature, StandardCharsets.ISO_8859_1);
        return null;
    }

    private static boolean isImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** 18-digit resident ID number: birth date and check digit (GB 11643). */
    static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(java.time.LocalDate.now()) || birth.getYear() < 1900) return false;
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }
}
