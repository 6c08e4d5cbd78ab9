// Stand-in for the app's HTTP backend, which can't be had: the video courses and value orders of
// the "Order" function (ValueKJVideoList, CreateValueOrder, ConfirmValueOrderPay,
// CompleteValuePaySign) and the XiaoQiao exercise page, shaped after the app's
// ui/IncrementListActivity, ui/KJVideoWebActivity, utils/XqJs, ui/XiaoQiaoActivity and the models in
// http/model/increment and http/model/xiaoqiao. State: theoryCourses (gid, title, description, price,
// flag = cover, ValidDays, Buyers: UserId -> valid-until date), theoryValueOrders (orderNO -> order;
// ValueType 1 = a course by gid, 3 = a XiaoQiao goods order by its order_no), theoryXqGoods
// (order_no -> {Title, Price, PaidBy}). Paying goes through TheoryApi's confirm/sign steps and the
// billing stand-in.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class CourseApi {
    private CourseApi() {
    }

    /**
     * Order/ValueKJVideoList: SendKJListModel {UserId, StuName, StuCardId} in (no UserId when logged
     * out); every course as KJVideoModel. A buyer whose date is still valid gets PayStatus 1, its
     * valid-until date and the full course page; others (and free courses' viewers) get the trial page.
     */
    static Object videoList(JsonObject body) {
        String userId = str(body, "UserId", "");
        JsonArray out = new JsonArray();
        for (JsonObject course : HomeApi.objects(StubBackend.state().getAsJsonArray("theoryCourses"))) {
            String validDate = boughtUntil(course, userId);
            double price = course.get("price").getAsDouble();
            JsonObject model = new JsonObject();
            for (String k : new String[]{"gid", "title", "description", "flag"}) {
                model.add(k, course.get(k));
            }
            model.addProperty("price", price);
            model.addProperty("PayStatus", validDate != null ? 1 : 0);
            model.addProperty("validdate", validDate);
            boolean full = validDate != null || price == 0;
            model.addProperty("video_url", StubBackend.fileUrl(full ? "kj-course.html" : "kj-trial.html")
                    + "?gid=" + str(course, "gid", ""));
            out.add(model);
        }
        return out;
    }

    /**
     * Order/CreateValueOrder: SendIncrementModel {UserId, StuName, StuCardId, ValueType, DetailCode}
     * in; an unpaid value order as ResponseCreateRemoteOrder. ValueType 1: DetailCode is a course gid;
     * 3: a XiaoQiao goods order number.
     */
    static Object createValueOrder(JsonObject body) throws StubError {
        String userId = str(body, "UserId", "");
        UserApi.user(userId);
        String type = str(body, "ValueType", "");
        String code = str(body, "DetailCode", "");
        String price;
        String title;
        if ("1".equals(type)) {
            JsonObject course = course(code);
            if (course == null) {
                throw new StubError(CODE_FAIL, "课程不存在");
            }
            if (course.get("price").getAsDouble() == 0) {
                throw new StubError(CODE_FAIL, "免费课程无需购买");
            }
            if (boughtUntil(course, userId) != null) {
                throw new StubError(CODE_FAIL, "您已购买该课程");
            }
            price = course.get("price").getAsString();
            title = str(course, "title", "");
        } else if ("3".equals(type)) {
            JsonObject goods = obj(StubBackend.state(), "theoryXqGoods").getAsJsonObject(code);
            if (goods == null) {
                throw new StubError(CODE_FAIL, "商品订单不存在");
            }
            if (str(goods, "PaidBy", null) != null) {
                throw new StubError(CODE_FAIL, "该订单已支付");
            }
            price = str(goods, "Price", "0");
            title = str(goods, "Title", "");
        } else {
            throw new StubError(CODE_FAIL, "不支持的订单类型");
        }
        JsonObject order = TheoryApi.newOrder("theoryValueOrders", "VO", userId, price);
        order.addProperty("ValueType", type);
        order.addProperty("DetailCode", code);
        order.addProperty("title", title);
        order.addProperty("stuName", str(body, "StuName", ""));
        order.addProperty("stuCardId", str(body, "StuCardId", ""));
        return TheoryApi.orderReply(order);
    }

    /** Order/ConfirmValueOrderPay: TheoryApi.confirmPay; a paid order delivers the course or the goods. */
    static Object confirmValuePay(JsonObject body) throws StubError {
        JsonObject order = TheoryApi.confirmPay("theoryValueOrders", body);
        if (order == null) {
            return null;
        }
        String userId = str(order, "UserId", "");
        if ("1".equals(str(order, "ValueType", ""))) {
            JsonObject course = course(str(order, "DetailCode", ""));
            String until = LocalDate.now().plusDays(course.get("ValidDays").getAsLong()).toString();
            obj(course, "Buyers").addProperty(userId, until);
        } else {
            obj(StubBackend.state(), "theoryXqGoods").getAsJsonObject(str(order, "DetailCode", ""))
                    .addProperty("PaidBy", userId);
        }
        return null;
    }

    /** Order/CompleteValuePaySign: TheoryApi.paySign over the value orders. */
    static Object completeValuePaySign(JsonObject body) throws StubError {
        return TheoryApi.paySign("theoryValueOrders", body);
    }

    /** Order/GetXiaoQiaoExercisesWebUrl: SendH5Model {UserId, SessionKey, CardId} in; XqH5ResponseModel {Url}. */
    static Object xiaoQiaoWebUrl(JsonObject body) throws StubError {
        TheoryApi.sessionUser(body);
        JsonObject out = new JsonObject();
        out.addProperty("Url", StubBackend.fileUrl("xiaoqiao.html"));
        return out;
    }

    /** The course with this gid in state (not a copy), or null. */
    private static JsonObject course(String gid) {
        JsonArray courses = StubBackend.state().getAsJsonArray("theoryCourses");
        for (JsonElement e : courses) {
            if (gid.equals(str(e.getAsJsonObject(), "gid", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The date until which userId may watch the course, or null if not bought or expired. */
    private static String boughtUntil(JsonObject course, String userId) {
        JsonObject buyers = course.getAsJsonObject("Buyers");
        String until = buyers == null ? null : str(buyers, userId, null);
        return until == null || LocalDate.parse(until).isBefore(LocalDate.now()) ? null : until;
    }
}
