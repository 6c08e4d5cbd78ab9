// Stand-in for the app's HTTP backend, which can't be had: the "Theory" function (remote theory
// lessons: the student's platform or "carrier type", the lesson, question-bank and coach-exam pages,
// pre-paid cards) and the remote-education order of the "Order" function, shaped after the app's
// utils/RemoteUtils, ui/fragment/RemoteFragment, ui/TiKuWebviewActivity, ui/DsBridgeWebActivity and
// the models in http/model/theory. The pages it hands out are its own small ones (state.theoryPages,
// served under /files/). State: theoryStudents (UserId -> {CarrierType, Unlocked, JkbdStuId}),
// theorySchoolCarriers (CorpId -> carrier type given on unlocking), theoryRemotePrice,
// theoryRemoteOrders (orderNO -> order), theoryPreCards (card number -> {Key, CarrierType, UsedBy}),
// theoryTokens (platform token -> UserId), theoryNextOrderNo.
// Payment: an order is confirmed, then signed (Sign, Token, PaySite, SignType); the app hands the
// signed order back to the confirm command, which asks the billing stand-in (Billing) whether it is paid.
package stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class TheoryApi {
    /** The student has not paid for remote theory education: the app opens the pay screen. */
    static final int CODE_NOT_PAID = 603;
    /** The student has no school roll: the app sends the user to the school registration. */
    static final int CODE_NO_SCHOOL = 604;

    /** The carrier type of each of RemoteFragment's h5types (0 TA = 1, 1 BB = 3, 2 YDT = 4). */
    private static final Map<Integer, Integer> CARRIER_OF_H5TYPE = Map.of(0, 1, 1, 3, 2, 4);

    private TheoryApi() {
    }

    /** Theory/GetRemoteCarrierType: SendGetRemoteCarrierType in; ResponseGetRemoteCarrierType out (or 604/603). */
    static Object carrierType(JsonObject body) throws StubError {
        JsonObject rec = unlocked(sessionUser(body));
        JsonObject out = new JsonObject();
        out.addProperty("CarrierType", rec.get("CarrierType").getAsInt());
        return out;
    }

    /**
     * Theory/RemoteTrainingWebUrl: SendRemoteTrainingWebUrlModel {.., h5type} in; the lesson page of
     * that platform as ResponseRemoteTrainingWebUrl {Url, Token, UserId}. The platform must be one of
     * the student's (the digits of its carrier type); on YDT (h5type 2) the student must have been
     * registered there by Jkbd_CreateStuInfo.
     */
    static Object remoteWebUrl(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject rec = unlocked(userId);
        int h5type = body.has("h5type") ? body.get("h5type").getAsInt() : -1;
        Integer carrier = CARRIER_OF_H5TYPE.get(h5type);
        if (carrier == null) {
            throw new StubError(CODE_FAIL, "不支持的远程教学平台");
        }
        onPlatform(rec, carrier);
        String url;
        if (carrier == 4) {
            if (!rec.has("JkbdStuId")) {
                throw new StubError(CODE_FAIL, "请先在驾校一点通创建学员信息");
            }
            url = StubBackend.fileUrl("remote-ydt.html") + "?stu=" + str(rec, "JkbdStuId", "");
        } else {
            url = StubBackend.fileUrl(carrier == 1 ? "remote-ta.html" : "remote-bb.html");
        }
        JsonObject out = new JsonObject();
        out.addProperty("Url", url);
        out.addProperty("Token", token(userId));
        out.addProperty("UserId", "BB" + userId);
        return out;
    }

    /** Theory/Jkbd_CreateStuInfo: the trio in; registers the student on the YDT platform; ResponseJkbdCreateStuInfo {Url}. */
    static Object jkbdCreateStuInfo(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject rec = unlocked(userId);
        onPlatform(rec, 4);
        if (!rec.has("JkbdStuId")) {
            rec.addProperty("JkbdStuId", "YDT" + userId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Url", StubBackend.fileUrl("remote-ydt.html") + "?stu=" + str(rec, "JkbdStuId", ""));
        return out;
    }

    /** Theory/BanBanExercisesWebUrl: SendCommonModel in; the question-bank page as ResponseTiKuUrl {Url, Token, UserId}. */
    static Object exercisesWebUrl(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject out = new JsonObject();
        out.addProperty("Url", StubBackend.fileUrl("tiku.html"));
        out.addProperty("Token", token(userId));
        out.addProperty("UserId", "BB" + userId);
        return out;
    }

    /** Theory/BanBanCoachExamWebUrl: SendBanBanCoachModel in; coaches (UserType 1) only; ResponseRemoteTrainingWebUrl. */
    static Object coachExamWebUrl(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        if (UserApi.user(userId).get("UserType").getAsInt() != 1) {
            throw new StubError(CODE_FAIL, "教练考试仅限教练参加");
        }
        JsonObject out = new JsonObject();
        out.addProperty("Url", StubBackend.fileUrl("coach-exam.html"));
        out.addProperty("Token", token(userId));
        out.addProperty("UserId", "BB" + userId);
        return out;
    }

    /**
     * Theory/PreCardConsume: SendPreCardConsume {UserId, SessionKey, CardId (the student's id card
     * number, DES with key = UserId), PreCardNo, PreCardKey} in. Uses the card up and unlocks remote
     * theory education on the card's platform.
     */
    static Object preCardConsume(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject user = UserApi.user(userId);
        String cardId = UserApi.des(str(body, "CardId", ""), userId);
        if (cardId == null || cardId.isEmpty() || !cardId.equalsIgnoreCase(str(user, "CardId", ""))) {
            throw new StubError(CODE_FAIL, "身份证号与学员信息不符");
        }
        JsonObject card = obj(StubBackend.state(), "theoryPreCards").getAsJsonObject(str(body, "PreCardNo", ""));
        if (card == null || !str(card, "Key", "").equals(str(body, "PreCardKey", null))) {
            throw new StubError(CODE_FAIL, "卡号或卡密错误");
        }
        if (str(card, "UsedBy", null) != null) {
            throw new StubError(CODE_FAIL, "该卡券已使用");
        }
        card.addProperty("UsedBy", userId);
        card.addProperty("UsedTime", AppApi.now());
        unlock(userId, card.has("CarrierType") ? card.get("CarrierType").getAsInt() : null);
        return null;
    }

    /** Order/CreateRemoteOrder: SendCreateRemoteOrder {UserId, StuName, StuCardId} in; ResponseCreateRemoteOrder out. */
    static Object createRemoteOrder(JsonObject body) throws StubError {
        String userId = str(body, "UserId", "");
        JsonObject user = UserApi.user(userId);
        if (str(user, "CorpId", "").isEmpty()) {
            throw new StubError(CODE_NO_SCHOOL, "您还没有学籍信息，请先进行学籍注册");
        }
        JsonObject rec = obj(StubBackend.state(), "theoryStudents").getAsJsonObject(userId);
        if (rec != null && rec.get("Unlocked").getAsBoolean()) {
            throw new StubError(CODE_FAIL, "您已开通远程理论教育，无需重复购买");
        }
        JsonObject order = newOrder("theoryRemoteOrders", "RT", userId, str(StubBackend.state(), "theoryRemotePrice", "0"));
        order.addProperty("stuName", str(body, "StuName", str(user, "Name", "")));
        order.addProperty("stuCardId", str(body, "StuCardId", ""));
        order.addProperty("corpId", str(user, "CorpId", ""));
        order.addProperty("corpName", str(user, "CorpName", ""));
        return orderReply(order);
    }

    /** Order/ConfirmRemotePersonalOrderPay: see confirmPay; a paid order unlocks remote theory education. */
    static Object confirmRemotePay(JsonObject body) throws StubError {
        JsonObject order = confirmPay("theoryRemoteOrders", body);
        if (order != null) {
            unlock(str(order, "UserId", ""), null);
        }
        return null;
    }

    /** Order/CompleteRemotePaySign: SendCompleteRemotePaySign in; ResponseCompleteRemotePaySign out. */
    static Object completeRemotePaySign(JsonObject body) throws StubError {
        return paySign("theoryRemoteOrders", body);
    }

    // ---- orders and payment, shared with CourseApi ----

    /** A new unpaid order of userId in state[ordersKey], numbered prefix + date + running number. */
    static JsonObject newOrder(String ordersKey, String prefix, String userId, String price) {
        JsonObject st = StubBackend.state();
        long n = st.has("theoryNextOrderNo") ? st.get("theoryNextOrderNo").getAsLong() : 1;
        st.addProperty("theoryNextOrderNo", n + 1);
        String no = prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", n);
        JsonObject order = new JsonObject();
        order.addProperty("orderNO", no);
        order.addProperty("UserId", userId);
        order.addProperty("price", price);
        order.addProperty("Status", "Created");
        order.addProperty("CreateTime", AppApi.now());
        obj(st, ordersKey).add(no, order);
        return order;
    }

    /** The ResponseCreateRemoteOrder fields of an order. */
    static JsonObject orderReply(JsonObject order) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"orderNO", "price", "stuName", "stuCardId", "corpId", "corpName"}) {
            if (order.has(k)) {
                out.add(k, order.get(k).deepCopy());
            }
        }
        return out;
    }

    /**
     * A Confirm...Pay command. With {orderNO} (before the sign): the user confirms paying an
     * unpaid order; returns null. With the signed order {Sign, Token, PaySite, SignType} (the app's
     * hand-off to the payment side): asks the billing stand-in; unpaid is a business error, paid
     * marks the order paid and returns it for the caller to deliver what was bought.
     */
    static JsonObject confirmPay(String ordersKey, JsonObject body) throws StubError {
        JsonObject orders = obj(StubBackend.state(), ordersKey);
        if (body.has("Token")) {
            JsonObject order = null;
            for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
                if (str(body, "Token", "").equals(str(e.getValue().getAsJsonObject(), "Token", null))) {
                    order = e.getValue().getAsJsonObject();
                }
            }
            if (order == null || !str(order, "Sign", "").equals(str(body, "Sign", ""))) {
                throw new StubError(CODE_FAIL, "支付信息无效，请重新下单");
            }
            if (!Billing.isPaid(str(order, "orderNO", ""))) {
                throw new StubError(CODE_FAIL, "订单尚未支付，请完成支付后再试");
            }
            order.addProperty("Status", "Paid");
            order.addProperty("PayTime", AppApi.now());
            return order;
        }
        JsonObject order = orders.getAsJsonObject(str(body, "orderNO", ""));
        if (order == null) {
            throw new StubError(CODE_FAIL, "订单不存在");
        }
        if ("Paid".equals(str(order, "Status", ""))) {
            throw new StubError(CODE_FAIL, "该订单已支付");
        }
        order.addProperty("Status", "Confirmed");
        return null;
    }

    /**
     * A Complete...PaySign command: SendCompleteRemotePaySign {UserId, orderNO, stuCardId} in; the
     * confirmed order of that user is signed for the payment side: ResponseCompleteRemotePaySign
     * {Sign, Token, PaySite, SignType, pay_result (what billing says now), pay_channel_extension}.
     */
    static Object paySign(String ordersKey, JsonObject body) throws StubError {
        JsonObject order = obj(StubBackend.state(), ordersKey).getAsJsonObject(str(body, "orderNO", ""));
        if (order == null || !str(order, "UserId", "").equals(str(body, "UserId", null))) {
            throw new StubError(CODE_FAIL, "订单不存在");
        }
        if (!"Confirmed".equals(str(order, "Status", ""))) {
            throw new StubError(CODE_FAIL, "Paid".equals(str(order, "Status", "")) ? "该订单已支付" : "请先确认支付");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        order.addProperty("Token", token);
        order.addProperty("Sign", sha256(str(order, "orderNO", "") + "|" + str(order, "price", "") + "|" + token));
        JsonObject out = new JsonObject();
        out.addProperty("Sign", str(order, "Sign", ""));
        out.addProperty("Token", token);
        out.addProperty("PaySite", StubBackend.fileUrl("cashier.html"));
        out.addProperty("SignType", "SHA256");
        out.addProperty("pay_result", Billing.isPaid(str(order, "orderNO", "")) ? "SUCCESS" : "NOTPAY");
        out.addProperty("pay_channel_extension", "");
        return out;
    }

    // ---- helpers ----

    /** The UserId of body.SessionKey; 401 for an unknown session (as UserApi). */
    static String sessionUser(JsonObject body) throws StubError {
        return UserApi.sessionUser(body);
    }

    /** The student's remote record when remote theory education is open to it; else 604 or 603. */
    private static JsonObject unlocked(String userId) throws StubError {
        if (str(UserApi.user(userId), "CorpId", "").isEmpty()) {
            throw new StubError(CODE_NO_SCHOOL, "您还没有学籍信息，请先进行学籍注册");
        }
        JsonObject rec = obj(StubBackend.state(), "theoryStudents").getAsJsonObject(userId);
        if (rec == null || !rec.get("Unlocked").getAsBoolean()) {
            throw new StubError(CODE_NOT_PAID, "您尚未开通远程理论教育，开通费用"
                    + str(StubBackend.state(), "theoryRemotePrice", "") + "元，请选择支付方式");
        }
        return rec;
    }

    /** Error unless carrier is one of the digits of the student's carrier type. */
    private static void onPlatform(JsonObject rec, int carrier) throws StubError {
        if (!String.valueOf(rec.get("CarrierType").getAsInt()).contains(String.valueOf(carrier))) {
            throw new StubError(CODE_FAIL, "您的远程理论学习不在该平台");
        }
    }

    /** Opens remote theory education to the user: on the given platform, else its school's (0 = choose). */
    private static void unlock(String userId, Integer carrier) throws StubError {
        JsonObject students = obj(StubBackend.state(), "theoryStudents");
        JsonObject rec = students.getAsJsonObject(userId);
        if (rec == null) {
            rec = new JsonObject();
            String corp = str(UserApi.user(userId), "CorpId", "");
            JsonObject schools = obj(StubBackend.state(), "theorySchoolCarriers");
            rec.addProperty("CarrierType", schools.has(corp) ? schools.get(corp).getAsInt() : 0);
            students.add(userId, rec);
        }
        if (carrier != null) {
            rec.addProperty("CarrierType", carrier);
        }
        rec.addProperty("Unlocked", true);
    }

    /** A new platform token of the user (state.theoryTokens), as the pages read it from the bridge. */
    private static String token(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        obj(StubBackend.state(), "theoryTokens").addProperty(token, userId);
        return token;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
