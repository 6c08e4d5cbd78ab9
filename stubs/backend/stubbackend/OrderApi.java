// Stand-in for the app's HTTP backend, which can't be had: the "ZBAppOrder" function (enrolment,
// tuition order and payment, and the custody of the paid tuition: refund, release of each part),
// shaped after the app's ForWardUtils/QueryCourseResponse, SignNameActivity, EnrollSureActivity,
// PendingPayActivity, FundCustodyActivity, ApplyRefundAcitivty, SmsVerifiThawActivity,
// FundCustodyPageFragment and the models in http/model/order and http/model/trainstat.
// State: enrolments (UserId -> the RegCourse record; OrderNo = its order, "" before one) and
// orders (an array; each carries the ResponseAccountItem fields OrderTime, OrderName, OrderNo,
// OrderStatus, OrderPay, OrderType as text, plus UserId and the custody state: Custody (0 unpaid,
// 1 held in custody, 2 refund requested, 3 refund being processed by the school, 4 refunded,
// -1 cancelled, -2 closed unpaid after its deadline), Deadline, DepositPart1..3 with
// DepositPart1..3Status (0 frozen, 1 release requested by the school, 2 released, 3 rejected by
// the student, 4 rejected by the school) and DepositPart1..3Time, Vouchers, refund fields).
// The school's side (asking for a part's release, processing a refund) has no command here: it is
// a seed or test action on the order. Paying asks the billing stand-in (Billing).
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class OrderApi {
    /** Hours an order may stay unpaid (PendingPayActivity counts OrderLimit down in hours). */
    static final int ORDER_LIMIT_HOURS = 24;
    static final int UNPAID = 0;
    static final int HELD = 1;
    static final int REFUND_REQUESTED = 2;
    static final int REFUND_PROCESSING = 3;
    static final int REFUNDED = 4;
    static final int CANCELLED = -1;
    static final int CLOSED = -2;
    /** DepositPartNStatus values. */
    static final int PART_FROZEN = 0;
    static final int PART_REQUESTED = 1;
    static final int PART_RELEASED = 2;
    static final int PART_REJECTED = 3;

    /** QueryCourseStatus StatusCode as ForWardUtils.forwardToXFTG reads it. */
    static final int STATUS_NONE = 0;
    static final int STATUS_ENROLLED = 1;
    static final int STATUS_CUSTODY = 2;
    static final int STATUS_HAS_SCHOOL = -1;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrderApi() {
    }

    /**
     * ZBAppOrder/QueryCourseStatus: SendQueryCourseStatus {SessionKey, UserId} in;
     * ResponseQueryCourseModel out. StatusCode 2 for a paid order (with its custody state), 1 for
     * an enrolment (OrderNO and OrderLimit when an order waits for payment; an order past its
     * deadline is closed and the enrolment needs a new one), -1 for a user who already has a
     * school, else 0.
     */
    static Object queryCourseStatus(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject out = new JsonObject();
        JsonObject paid = paidOrder(userId);
        if (paid != null) {
            out = orderReply(paid);
            out.addProperty("StatusCode", STATUS_CUSTODY);
            return out;
        }
        JsonObject enrol = enrolment(userId);
        if (enrol != null) {
            out = enrolReply(enrol);
            JsonObject order = order(str(enrol, "OrderNo", ""));
            if (order != null && expireIfLate(order)) {
                enrol.addProperty("OrderNo", "");
                order = null;
            }
            if (order != null) {
                out.addProperty("OrderNo", str(order, "OrderNo", ""));
                out.addProperty("OrderTime", str(order, "OrderTime", ""));
                out.addProperty("OrderLimit", hoursLeft(order));
            }
            out.addProperty("StatusCode", STATUS_ENROLLED);
            return out;
        }
        JsonObject user = obj(StubBackend.state(), "users").getAsJsonObject(userId);
        boolean hasSchool = user != null && !str(user, "CorpId", "").isEmpty();
        out.addProperty("StatusCode", hasSchool ? STATUS_HAS_SCHOOL : STATUS_NONE);
        return out;
    }

    /**
     * ZBAppOrder/RegCourse: SendRegCourse in (the enrolment form and the signature). Records
     * enrolments[UserId]; ResponseRegCourse {ContractPdfUrl, SupplementInfo} out.
     */
    static Object regCourse(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject course = openCourse(str(body, "Courseid", ""));
        String efenceId = str(body, "EfenceId", "");
        if (!course.getAsJsonArray("EfenceIds").contains(new JsonPrimitive(efenceId))) {
            throw new StubError(CODE_FAIL, "请选择该班型的训练场");
        }
        if (enrolment(userId) != null || paidOrder(userId) != null) {
            throw new StubError(CODE_FAIL, "您已报名，请勿重复报名");
        }
        JsonObject user = obj(StubBackend.state(), "users").getAsJsonObject(userId);
        if (user != null && !str(user, "CorpId", "").isEmpty()) {
            throw new StubError(CODE_FAIL, "已存在学籍不可报名");
        }
        String[][] required = {{"UserName", "请输入您的真实姓名"}, {"CardID", "请输入证件号码"},
                {"PicCardFront", "请上传证件照片"}, {"PicBase64", "请上传用户照片"}, {"PicSignature", "请手写签名"}};
        for (String[] r : required) {
            if (str(body, r[0], "").trim().isEmpty()) {
                throw new StubError(CODE_FAIL, r[1]);
            }
        }
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"UserName", "CardID", "CardType", "Sex", "Nationality", "ResiAddress", "BusiType",
                "TrainType", "Perdritype", "Drilicnum", "Fstdrilicdate", "Courseid", "EfenceId"}) {
            rec.addProperty(k, str(body, k, ""));
        }
        rec.addProperty("UserId", userId);
        rec.addProperty("CorpId", str(course, "CorpId", ""));
        rec.addProperty("SignatureSize", str(body, "PicSignature", "").length());
        rec.addProperty("RegTime", AppApi.now());
        rec.addProperty("OrderNo", "");
        obj(StubBackend.state(), "enrolments").add(userId, rec);
        JsonObject out = new JsonObject();
        out.addProperty("ContractPdfUrl", str(course, "ContractUrl", ""));
        out.add("SupplementInfo", supplements(course));
        return out;
    }

    /**
     * ZBAppOrder/CreatePayOrder: SendCreatePayOrder {UserId, SessionKey, Courseid, EfenceId} in.
     * The enrolment's order waiting for payment, or a new one due in ORDER_LIMIT_HOURS;
     * ResponseCreatePayOrder {OrderNo, Price, UserId, StuName, StuCardId} out.
     */
    static Object createPayOrder(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject enrol = enrolment(userId);
        if (enrol == null || !str(enrol, "Courseid", "").equals(str(body, "Courseid", ""))) {
            throw new StubError(CODE_FAIL, "未找到该班型的报名信息");
        }
        JsonObject order = order(str(enrol, "OrderNo", ""));
        if (order == null || expireIfLate(order)) {
            order = newOrder(enrol);
            enrol.addProperty("OrderNo", str(order, "OrderNo", ""));
        }
        JsonObject out = new JsonObject();
        out.addProperty("OrderNo", str(order, "OrderNo", ""));
        out.addProperty("Price", order.get("Price").getAsDouble());
        out.addProperty("UserId", userId);
        out.addProperty("StuName", str(order, "StuName", ""));
        out.addProperty("StuCardId", str(order, "StuCardId", ""));
        return out;
    }

    /**
     * ZBAppOrder/ConfirmSubmitPay: SendConfirmSubmitPay {UserId, SessionKey, OrderNO, Paychannel}
     * in. Asks the billing stand-in whether the order is paid: paid puts the tuition in custody
     * (ResponseConfirmSubmitPay PayCode 0); unpaid is a business error.
     */
    static Object confirmSubmitPay(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject order = ownOrder(userId, body);
        int custody = custody(order);
        if (custody == UNPAID && expireIfLate(order)) {
            enrolment(userId).addProperty("OrderNo", "");
            throw new StubError(CODE_FAIL, "订单已超过支付期限，请重新下单");
        }
        if (custody != UNPAID) {
            throw new StubError(CODE_FAIL, custody > UNPAID ? "该订单已支付" : "该订单已取消");
        }
        int channel = body.has("Paychannel") ? body.get("Paychannel").getAsInt() : 0;
        if (channel != 1 && channel != 2) {
            throw new StubError(CODE_FAIL, "请选择支付方式");
        }
        if (!Billing.isPaid(str(order, "OrderNo", ""))) {
            throw new StubError(CODE_FAIL, "订单未支付，请完成支付后再确认");
        }
        order.addProperty("Paychannel", channel);
        order.addProperty("PayTime", AppApi.now());
        order.get("Vouchers").getAsJsonArray().add(voucher(order, "pay"));
        setCustody(order, HELD);
        obj(StubBackend.state(), "enrolments").remove(userId);
        JsonObject out = new JsonObject();
        out.addProperty("PayCode", 0);
        out.addProperty("PayResult", "支付成功，学费已托管");
        return out;
    }

    /**
     * ZBAppOrder/UnRegCourse: SendUnRegCourseModel {UserId, SessionKey, Courseid, EfenceId} in.
     * Cancels the enrolment and its unpaid order; a paid one needs a refund instead.
     */
    static Object unRegCourse(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject enrol = enrolment(userId);
        if (enrol == null || !str(enrol, "Courseid", "").equals(str(body, "Courseid", ""))) {
            throw new StubError(CODE_FAIL, paidOrder(userId) != null ? "学费已托管，如需退学请申请退款" : "未找到该班型的报名信息");
        }
        JsonObject order = order(str(enrol, "OrderNo", ""));
        if (order != null && custody(order) == UNPAID) {
            setCustody(order, CANCELLED);
        }
        obj(StubBackend.state(), "enrolments").remove(userId);
        JsonObject out = new JsonObject();
        out.addProperty("Courseid", str(enrol, "Courseid", ""));
        out.addProperty("Result", "已取消报名");
        return out;
    }

    /**
     * ZBAppOrder/ApplyRefund: SendApplyRefund {UserId, SessionKey, OrderNO, RefundKey,
     * RefundCondition} in. A held order with tuition still frozen becomes refund requested;
     * ResponseApplyRefundModel out.
     */
    static Object applyRefund(JsonObject body) throws StubError {
        JsonObject order = ownOrder(sessionUser(body), body);
        if (custody(order) == REFUND_REQUESTED || custody(order) == REFUND_PROCESSING) {
            throw new StubError(CODE_FAIL, "退款申请已提交，请勿重复申请");
        }
        if (custody(order) != HELD) {
            throw new StubError(CODE_FAIL, "该订单当前不能申请退款");
        }
        if (str(body, "RefundKey", "").trim().isEmpty()) {
            throw new StubError(CODE_FAIL, "请选择退款理由");
        }
        if (frozen(order) == 0) {
            throw new StubError(CODE_FAIL, "学费已全部解冻，没有可退的款项");
        }
        order.addProperty("RefundKey", str(body, "RefundKey", ""));
        order.addProperty("RefundCondition", str(body, "RefundCondition", ""));
        order.addProperty("RefundApplyTime", now());
        setCustody(order, REFUND_REQUESTED);
        return refundReply("退款申请已提交");
    }

    /** ZBAppOrder/UnApplyRefund: SendApplyRefund {UserId, SessionKey, OrderNO} in; withdraws a refund request. */
    static Object unApplyRefund(JsonObject body) throws StubError {
        JsonObject order = ownOrder(sessionUser(body), body);
        if (custody(order) == REFUND_PROCESSING) {
            throw new StubError(CODE_FAIL, "驾校正在处理退款，不能撤销");
        }
        if (custody(order) != REFUND_REQUESTED) {
            throw new StubError(CODE_FAIL, "没有可撤销的退款申请");
        }
        order.remove("RefundKey");
        order.remove("RefundCondition");
        order.remove("RefundApplyTime");
        setCustody(order, HELD);
        return refundReply("退款申请已撤销");
    }

    /**
     * ZBAppOrder/RejectTransfer: SendRejectTransfer {UserId, SessionKey, OrderNO, TransferPart,
     * RejectKey, RejectCondition} in; the student turns down the school's request to release that part.
     */
    static Object rejectTransfer(JsonObject body) throws StubError {
        JsonObject order = ownOrder(sessionUser(body), body);
        int part = requestedPart(order, body);
        if (str(body, "RejectKey", "").trim().isEmpty()) {
            throw new StubError(CODE_FAIL, "请选择驳回理由");
        }
        order.addProperty("DepositPart" + part + "Status", PART_REJECTED);
        order.addProperty("DepositPart" + part + "Time", now());
        order.addProperty("DepositPart" + part + "Reject", str(body, "RejectKey", "") + " " + str(body, "RejectCondition", ""));
        JsonObject out = new JsonObject();
        out.addProperty("TransferPart", part);
        out.addProperty("Result", "已驳回");
        return out;
    }

    /**
     * ZBAppOrder/ConfirmTransfer: SendConfirmTransfer {UserId, SessionKey, OrderNO, TransferPart,
     * SMSCode (DES, key = UserId), PicSignature} in. With the SMS code the user was sent
     * (User/YCZCRegSMS), the requested part is released to the school; ResponseConfirmTransfer
     * {TransferCode 0} out.
     */
    static Object confirmTransfer(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject order = ownOrder(userId, body);
        int part = requestedPart(order, body);
        if (str(body, "PicSignature", "").isEmpty()) {
            throw new StubError(CODE_FAIL, "请手写签名");
        }
        String code = UserApi.des(str(body, "SMSCode", ""), userId);
        UserApi.useSms(userId, code == null ? "" : code);
        order.addProperty("DepositPart" + part + "Status", PART_RELEASED);
        order.addProperty("DepositPart" + part + "Time", now());
        order.get("Vouchers").getAsJsonArray().add(voucher(order, "part" + part));
        JsonObject out = new JsonObject();
        out.addProperty("TransferCode", 0);
        out.addProperty("TransferResult", "解冻成功");
        return out;
    }

    /**
     * ZBAppOrder/QueryCourseAmountInfo: SendTrainstatBaseModel {UserId, SessionKey, CardId} in; a
     * student sends its own ID number as the login reply gave it, a coach or school account the
     * student's; both DES with key = the sender's UserId. The custody amounts of that student's paid order: FundCustodyPayResponse
     * {DepositTotal, Amount (released so far), PicUrl (payment and release vouchers)}.
     */
    static Object courseAmountInfo(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject user = UserApi.user(userId);
        boolean student = user.get("UserType").getAsInt() == 0;
        String cardId = UserApi.des(str(body, "CardId", ""), userId);
        if (cardId == null || cardId.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入学员证件号码");
        }
        JsonObject found = null;
        for (JsonObject order : orders()) {
            boolean mine = student ? userId.equals(str(order, "UserId", "")) : str(user, "CorpId", "").equals(str(order, "CorpId", ""));
            if (mine && custody(order) >= HELD && cardId.equals(str(order, "StuCardId", ""))) {
                found = order;
            }
        }
        if (found == null) {
            throw new StubError(CODE_FAIL, "未查询到该学员的学费托管信息");
        }
        double released = 0;
        for (int p = 1; p <= 3; p++) {
            released += found.get("DepositPart" + p + "Status").getAsInt() == PART_RELEASED ? found.get("DepositPart" + p).getAsDouble() : 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("DepositTotal", money(found.get("DepositTotal").getAsDouble()));
        out.addProperty("Amount", money(released));
        out.add("PicUrl", found.get("Vouchers").deepCopy());
        return out;
    }

    // ---- state helpers ----

    /** The UserId of body.SessionKey; 401 if the key is unknown or belongs to another UserId (as UserApi). */
    static String sessionUser(JsonObject body) throws StubError {
        String userId = str(obj(StubBackend.state(), "sessions"), str(body, "SessionKey", ""), null);
        String claimed = str(body, "UserId", "");
        if (userId == null || (!claimed.isEmpty() && !claimed.equals(userId))) {
            throw new StubError(UserApi.CODE_SESSION, "登录信息已失效，请重新登录");
        }
        return userId;
    }

    private static JsonObject openCourse(String courseId) throws StubError {
        JsonObject course = EnrolApi.course(courseId);
        if (course == null) {
            throw new StubError(CODE_FAIL, "该班型不存在");
        }
        if (course.get("CourseStatus").getAsInt() != EnrolApi.COURSE_LISTED) {
            throw new StubError(CODE_FAIL, "该班型已下架");
        }
        return course;
    }

    static List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        JsonArray arr = StubBackend.state().getAsJsonArray("orders");
        for (JsonElement e : arr) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject order(String orderNo) {
        for (JsonObject o : orders()) {
            if (!orderNo.isEmpty() && orderNo.equals(str(o, "OrderNo", ""))) {
                return o;
            }
        }
        return null;
    }

    /** The order named by body.OrderNO, which must be the user's. */
    private static JsonObject ownOrder(String userId, JsonObject body) throws StubError {
        String no = str(body, "OrderNO", str(body, "OrderNo", ""));
        JsonObject order = order(no);
        if (order == null || !userId.equals(str(order, "UserId", ""))) {
            throw new StubError(CODE_FAIL, no.isEmpty() ? "单号不能为空" : "订单不存在");
        }
        return order;
    }

    /** The user's paid order (held, refund requested / processing, refunded), or null. */
    private static JsonObject paidOrder(String userId) {
        JsonObject found = null;
        for (JsonObject o : orders()) {
            if (userId.equals(str(o, "UserId", "")) && custody(o) >= HELD) {
                found = o;
            }
        }
        return found;
    }

    private static JsonObject enrolment(String userId) {
        JsonElement e = obj(StubBackend.state(), "enrolments").get(userId);
        return e == null ? null : e.getAsJsonObject();
    }

    private static int custody(JsonObject order) {
        return order.get("Custody").getAsInt();
    }

    private static void setCustody(JsonObject order, int custody) {
        order.addProperty("Custody", custody);
        String text;
        switch (custody) {
            case UNPAID: text = "待支付"; break;
            case HELD: text = "已支付"; break;
            case REFUND_REQUESTED: text = "退款申请中"; break;
            case REFUND_PROCESSING: text = "退款处理中"; break;
            case REFUNDED: text = "已退款"; break;
            case CANCELLED: text = "已取消"; break;
            default: text = "已关闭"; break;
        }
        order.addProperty("OrderStatus", text);
    }

    /** Closes an unpaid order whose deadline has passed; true if it is (now) closed. */
    private static boolean expireIfLate(JsonObject order) {
        if (custody(order) == UNPAID && hoursLeft(order) <= 0) {
            setCustody(order, CLOSED);
        }
        return custody(order) == CLOSED;
    }

    /** Whole hours left to pay, rounded up (0 once the deadline has passed). */
    private static int hoursLeft(JsonObject order) {
        long minutes = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(order, "Deadline", ""), TIME)).toMinutes();
        return minutes <= 0 ? 0 : (int) ((minutes + 59) / 60);
    }

    private static JsonObject newOrder(JsonObject enrol) throws StubError {
        JsonObject st = StubBackend.state();
        JsonObject course = openCourse(str(enrol, "Courseid", ""));
        JsonObject corp = EnrolApi.corp(str(course, "CorpId", ""));
        int no = st.get("nextOrderNo").getAsInt();
        st.addProperty("nextOrderNo", no + 1);
        LocalDateTime now = LocalDateTime.now();
        double price = course.get("Price").getAsDouble();
        JsonObject order = new JsonObject();
        order.addProperty("OrderNo", "XF" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + no);
        order.addProperty("OrderTime", now.format(TIME));
        order.addProperty("OrderName", corp == null ? "" : str(corp, "corp_name", ""));
        order.addProperty("OrderPay", money(price));
        order.addProperty("OrderType", "学费托管");
        order.addProperty("UserId", str(enrol, "UserId", ""));
        order.addProperty("CorpId", str(course, "CorpId", ""));
        order.addProperty("Courseid", str(enrol, "Courseid", ""));
        order.addProperty("EfenceId", str(enrol, "EfenceId", ""));
        order.addProperty("StuName", str(enrol, "UserName", ""));
        order.addProperty("StuCardId", str(enrol, "CardID", ""));
        order.addProperty("Price", price);
        order.addProperty("Deadline", now.plusHours(ORDER_LIMIT_HOURS).format(TIME));
        order.addProperty("DepositTotal", course.get("DepositTotal").getAsDouble());
        for (int p = 1; p <= 3; p++) {
            order.addProperty("DepositPart" + p, course.get("DepositPart" + p).getAsDouble());
            order.addProperty("DepositPart" + p + "Status", PART_FROZEN);
            order.addProperty("DepositPart" + p + "Time", "");
        }
        order.add("Vouchers", new JsonArray());
        setCustody(order, UNPAID);
        st.getAsJsonArray("orders").add(order);
        return order;
    }

    /** The part named by body.TransferPart, which must wait for the student's answer. */
    private static int requestedPart(JsonObject order, JsonObject body) throws StubError {
        int part = body.has("TransferPart") ? body.get("TransferPart").getAsInt() : 0;
        if (part < 1 || part > 3) {
            throw new StubError(CODE_FAIL, "请选择要处理的款项");
        }
        if (custody(order) != HELD || order.get("DepositPart" + part + "Status").getAsInt() != PART_REQUESTED) {
            throw new StubError(CODE_FAIL, "该款项没有待确认的解冻申请");
        }
        return part;
    }

    /** Tuition still frozen (parts not released). */
    private static double frozen(JsonObject order) {
        double sum = 0;
        for (int p = 1; p <= 3; p++) {
            sum += order.get("DepositPart" + p + "Status").getAsInt() == PART_RELEASED ? 0 : order.get("DepositPart" + p).getAsDouble();
        }
        return sum;
    }

    /** The enrolment as ResponseQueryCourseModel (no order fields). */
    private static JsonObject enrolReply(JsonObject enrol) {
        JsonObject course = EnrolApi.course(str(enrol, "Courseid", ""));
        JsonObject out = new JsonObject();
        out.addProperty("UserName", str(enrol, "UserName", ""));
        out.addProperty("CardID", str(enrol, "CardID", ""));
        out.addProperty("Courseid", str(enrol, "Courseid", ""));
        out.addProperty("EfenceId", str(enrol, "EfenceId", ""));
        JsonObject ground = ground(str(enrol, "CorpId", ""), str(enrol, "EfenceId", ""));
        out.addProperty("EfenceName", ground == null ? "" : str(ground, "corp_name", ""));
        out.addProperty("EfenceAddr", ground == null ? "" : str(ground, "polygon_address", ""));
        JsonObject corp = EnrolApi.corp(str(enrol, "CorpId", ""));
        out.addProperty("CorpName", corp == null ? "" : str(corp, "corp_name", ""));
        out.addProperty("CorpTelPhone", corp == null ? "" : str(corp, "contact_phone", ""));
        if (course != null) {
            out.addProperty("Name", str(course, "Name", ""));
            out.addProperty("Price", course.get("Price").getAsDouble());
            out.addProperty("ContractPdfUrl", str(course, "ContractUrl", ""));
            out.addProperty("DepositTotal", course.get("DepositTotal").getAsDouble());
            for (int p = 1; p <= 3; p++) {
                out.addProperty("DepositPart" + p, course.get("DepositPart" + p).getAsDouble());
            }
            out.add("SupplementInfo", supplements(course));
        }
        return out;
    }

    /** A paid order as ResponseQueryCourseModel, custody state included. */
    private static JsonObject orderReply(JsonObject order) {
        JsonObject enrolLike = new JsonObject();
        enrolLike.addProperty("UserName", str(order, "StuName", ""));
        enrolLike.addProperty("CardID", str(order, "StuCardId", ""));
        enrolLike.addProperty("Courseid", str(order, "Courseid", ""));
        enrolLike.addProperty("EfenceId", str(order, "EfenceId", ""));
        enrolLike.addProperty("CorpId", str(order, "CorpId", ""));
        JsonObject out = enrolReply(enrolLike);
        out.addProperty("OrderNo", str(order, "OrderNo", ""));
        out.addProperty("OrderTime", str(order, "OrderTime", ""));
        out.addProperty("Price", order.get("Price").getAsDouble());
        out.addProperty("DepositTotal", order.get("DepositTotal").getAsDouble());
        for (int p = 1; p <= 3; p++) {
            out.addProperty("DepositPart" + p, order.get("DepositPart" + p).getAsDouble());
            out.addProperty("DepositPart" + p + "Status", order.get("DepositPart" + p + "Status").getAsInt());
            out.addProperty("DepositPart" + p + "Time", str(order, "DepositPart" + p + "Time", ""));
        }
        out.addProperty("OrderStatus", custody(order));
        out.addProperty("RefundTime", str(order, "RefundTime", ""));
        return out;
    }

    private static JsonObject ground(String corpId, String efenceId) {
        JsonObject corp = EnrolApi.corp(corpId);
        if (corp != null) {
            for (JsonElement g : corp.getAsJsonArray("trainplaces")) {
                if (efenceId.equals(str(g.getAsJsonObject(), "polygon_id", ""))) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray supplements(JsonObject course) {
        JsonArray list = new JsonArray();
        JsonObject s = new JsonObject();
        s.addProperty("SupplementName", "学费存管协议");
        s.addProperty("SupplementURL", str(course, "ContractUrl", ""));
        list.add(s);
        return list;
    }

    private static JsonObject refundReply(String result) {
        JsonObject out = new JsonObject();
        out.addProperty("RefundCode", 200);
        out.addProperty("RefundResult", result);
        out.addProperty("RefundRemark", "");
        return out;
    }

    private static String voucher(JsonObject order, String what) {
        return "https://img.cartrain.example/voucher/" + str(order, "OrderNo", "") + "-" + what + ".jpg";
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
