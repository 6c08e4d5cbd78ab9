// Stand-in for the app's HTTP backend, which can't be had: a small in-process server on
// 127.0.0.1 that answers POST /AppApi/<Function>/<Cmd> with the app's JSON envelope
// {"ResponseCode", "ResponseMsg", "Data"} and serves GET /files/<name>, working on an in-memory
// state loaded from /stub-backend-seed.json.
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubBackend {

    /** One command: gets the request body, returns the reply's Data (POJO, JsonElement or null). */
    public interface Handler {
        Object handle(JsonObject body) throws StubError;
    }

    /** Code of the business error sent for a body that is not a JSON object. */
    public static final int CODE_BAD_JSON = 2;

    /** Commands keyed "Function/Cmd"; add one line here per new command. */
    public static final Map<String, Handler> HANDLERS = new LinkedHashMap<>();

    static {
        HANDLERS.put("Home/Data", HomeApi::data);
        HANDLERS.put("Home/getVIPIcons", HomeApi::vipIcons);
        HANDLERS.put("App/AppInstall", AppApi::install);
        HANDLERS.put("App/AppUpgrade", AppApi::upgrade);
        HANDLERS.put("App/GetUpgradeInfo", AppApi::upgradeInfo);
        HANDLERS.put("User/ImgCode", UserApi::imgCode);
        HANDLERS.put("User/SmsCode", UserApi::smsCode);
        HANDLERS.put("User/Register", UserApi::register);
        HANDLERS.put("User/Login", UserApi::login);
        HANDLERS.put("User/PwdReset", UserApi::pwdReset);
        HANDLERS.put("User/PwdModify", UserApi::pwdModify);
        HANDLERS.put("User/UserDelte", UserApi::userDelete);
        HANDLERS.put("User/Logout", UserApi::logout);
        HANDLERS.put("User/Personalinfo", UserApi::personalInfo);
        HANDLERS.put("Theory/GetRemoteCarrierType", TheoryApi::carrierType);
        HANDLERS.put("Theory/RemoteTrainingWebUrl", TheoryApi::remoteWebUrl);
        HANDLERS.put("Theory/Jkbd_CreateStuInfo", TheoryApi::jkbdCreateStuInfo);
        HANDLERS.put("Theory/BanBanExercisesWebUrl", TheoryApi::exercisesWebUrl);
        HANDLERS.put("Theory/BanBanCoachExamWebUrl", TheoryApi::coachExamWebUrl);
        HANDLERS.put("Theory/PreCardConsume", TheoryApi::preCardConsume);
        HANDLERS.put("Order/CreateRemoteOrder", TheoryApi::createRemoteOrder);
        HANDLERS.put("Order/ConfirmRemotePersonalOrderPay", TheoryApi::confirmRemotePay);
        HANDLERS.put("Order/CompleteRemotePaySign", TheoryApi::completeRemotePaySign);
        HANDLERS.put("Order/ValueKJVideoList", CourseApi::videoList);
        HANDLERS.put("Order/CreateValueOrder", CourseApi::createValueOrder);
        HANDLERS.put("Order/ConfirmValueOrderPay", CourseApi::confirmValuePay);
        HANDLERS.put("Order/CompleteValuePaySign", CourseApi::completeValuePaySign);
        HANDLERS.put("Order/GetXiaoQiaoExercisesWebUrl", CourseApi::xiaoQiaoWebUrl);
        HANDLERS.put("Home/getVIPUrl", PageApi::vipUrl);
        HANDLERS.put("Ads/NewAdsDetail", PageApi::newAdsDetail);
        HANDLERS.put("ZBAppCenter/GetMenu", HomeTabsApi::menu);
        HANDLERS.put("ZBAppCenter/HomeRefresh", HomeTabsApi::homeRefresh);
        HANDLERS.put("AppUpgrade/GetAboutZB", HomeTabsApi::aboutZb);
        HANDLERS.put("User/PersonalBills", HomeTabsApi::personalBills);
        HANDLERS.put("ZBAppAds/Feedback", HomeTabsApi::feedback);
        HANDLERS.put("Msg/MyMsgs", HomeTabsApi::myMsgs);
        HANDLERS.put("Msg/MsgRead", HomeTabsApi::msgRead);
        HANDLERS.put("User/HotKeys", HomeTabsApi::hotKeys);
        HANDLERS.put("User/Search", HomeTabsApi::search);
        HANDLERS.put("User/GetAppUnionUser", HomeTabsApi::appUnionUser);
        HANDLERS.put("ZBAppCenter/BookDateList", TrainingApi::bookDateList);
        HANDLERS.put("ZBAppCenter/BookSchedule", TrainingApi::bookSchedule);
        HANDLERS.put("ZBAppCenter/BookTrain", TrainingApi::bookTrain);
        HANDLERS.put("ZBAppCenter/BookRecords", TrainingApi::bookRecords);
        HANDLERS.put("ZBAppCenter/BookCancel", TrainingApi::bookCancel);
        HANDLERS.put("Train/Info", TrainingApi::info);
        HANDLERS.put("Train/Detail", TrainingApi::detail);
        HANDLERS.put("ZBAppSCB/GetSCBStuCert", TrainingApi::getStuCert);
        HANDLERS.put("ZBAppSCB/GetSCBVenuList", TrainingApi::venueList);
        HANDLERS.put("ZBAppSCB/AddSCBStuCert", TrainingApi::addStuCert);
        HANDLERS.put("ZBAppCorp/GetHotCorp", EnrolApi::hotCorp);
        HANDLERS.put("ZBAppCorp/GetCorpEfenceMode", EnrolApi::corpEfenceMode);
        HANDLERS.put("ZBAppCorp/GetCourseDetail", EnrolApi::courseDetail);
        HANDLERS.put("User/OCRCardInfo", EnrolApi::ocrCardInfo);
        HANDLERS.put("ZBAppOrder/QueryCourseStatus", OrderApi::queryCourseStatus);
        HANDLERS.put("ZBAppOrder/RegCourse", OrderApi::regCourse);
        HANDLERS.put("ZBAppOrder/CreatePayOrder", OrderApi::createPayOrder);
        HANDLERS.put("ZBAppOrder/ConfirmSubmitPay", OrderApi::confirmSubmitPay);
        HANDLERS.put("ZBAppOrder/UnRegCourse", OrderApi::unRegCourse);
        HANDLERS.put("ZBAppOrder/ApplyRefund", OrderApi::applyRefund);
        HANDLERS.put("ZBAppOrder/UnApplyRefund", OrderApi::unApplyRefund);
        HANDLERS.put("ZBAppOrder/RejectTransfer", OrderApi::rejectTransfer);
        HANDLERS.put("ZBAppOrder/ConfirmTransfer", OrderApi::confirmTransfer);
        HANDLERS.put("ZBAppOrder/QueryCourseAmountInfo", OrderApi::courseAmountInfo);
        HANDLERS.put("User/SMSCodeImg", SchoolRegApi::smsCodeImg);
        HANDLERS.put("User/YCZCRegSMS", SchoolRegApi::yczcRegSms);
        HANDLERS.put("User/YCZCInscode", SchoolRegApi::inscode);
        HANDLERS.put("User/YCZCStuInfo", SchoolRegApi::stuInfo);
        HANDLERS.put("User/ZBuserRegister", SchoolRegApi::register);
        HANDLERS.put("ZBAppCorp/GetCorpList", SchoolRegApi::corpList);
        HANDLERS.put("ZBAppCenter/EnrollContent", SchoolRegApi::enrollContent);
        HANDLERS.put("ZBAppCenter/EnrollConsult", SchoolRegApi::enrollConsult);
    }

    static final Gson GSON = new Gson();
    private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().create();

    // Everything below is guarded by StubBackend.class (the static synchronized methods, and
    // every handler call). Tests that change state() while the app runs may lock it too.
    private static HttpServer server;
    private static int port;
    private static JsonObject state;
    private static final List<String> requests = new ArrayList<>();
    private static final Map<String, JsonObject> lastBodies = new HashMap<>();

    private StubBackend() {
    }

    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub backend: cannot bind 127.0.0.1", e);
        }
        server.createContext("/", StubBackend::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        reset();
        System.setProperty("cartrain.server.url", "http://127.0.0.1");
        System.setProperty("cartrain.server.port", String.valueOf(port));
        return port;
    }

    /** Stops the server (a later start() binds a new port). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            port = 0;
        }
    }

    public static synchronized void reset() {
        try {
            // The seed is stub-backend-seed.json plus the top-level keys of each stub-backend-seed-<area>.json beside it.
            File base = new File(StubBackend.class.getResource("/stub-backend-seed.json").toURI());
            state = readJson(base);
            File[] parts = base.getParentFile().listFiles((dir, name) -> name.matches("stub-backend-seed-.+\\.json"));
            for (File part : parts) {
                readJson(part).entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub backend: cannot read the seed", e);
        }
        requests.clear();
        lastBodies.clear();
    }

    private static JsonObject readJson(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static synchronized JsonObject state() {
        if (state == null) {
            reset();
        }
        return state;
    }

    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static synchronized JsonObject lastBody(String path) {
        JsonObject body = lastBodies.get(path);
        return body == null ? null : body.deepCopy();
    }

    /** The last SMS code "sent" to the phone (what the user would read on it), or null. */
    public static synchronized String smsCode(String phone) {
        state();
        return UserApi.lastSms(phone);
    }

    /** The code shown in the last picture User/ImgCode made (the one on screen), or null. */
    public static synchronized String imgCode() {
        state();
        return UserApi.imgCodeOf(null);
    }

    /** The code of the picture with this PicId, or null if unknown or already used. */
    public static synchronized String imgCode(String picId) {
        state();
        return UserApi.imgCodeOf(picId);
    }

    /** "http://127.0.0.1:<port>/files/<name>" for the running server. */
    static synchronized String fileUrl(String name) {
        return "http://127.0.0.1:" + port + "/files/" + name;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/files/") || path.startsWith("/AppApi/"))) {
                serveFile(ex, path.substring(path.lastIndexOf('/') + 1)); // update packages and the app's web pages
                return;
            }
            String key = path.startsWith("/AppApi/") ? path.substring("/AppApi/".length()) : "";
            Handler handler = HANDLERS.get(key);
            if (handler == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such command: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = new JsonObject();
            JsonElement data = JsonNull.INSTANCE;
            synchronized (StubBackend.class) {
                state();
                requests.add(key);
                JsonObject body = null;
                try {
                    JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (RuntimeException badJson) {
                    // body stays null
                }
                try {
                    if (body == null) {
                        throw new StubError(CODE_BAD_JSON, "请求数据格式错误");
                    }
                    lastBodies.put(key, body.deepCopy());
                    data = GSON.toJsonTree(handler.handle(body));
                    reply.addProperty("ResponseCode", 1);
                    reply.addProperty("ResponseMsg", "成功");
                } catch (StubError e) {
                    reply.addProperty("ResponseCode", e.code);
                    reply.addProperty("ResponseMsg", e.getMessage());
                } catch (RuntimeException e) { // e.g. a field of the wrong JSON type
                    e.printStackTrace();
                    reply.addProperty("ResponseCode", CODE_BAD_JSON);
                    reply.addProperty("ResponseMsg", "请求数据格式错误: " + e);
                }
            }
            reply.add("Data", data);
            send(ex, 200, "application/json; charset=utf-8", asciiJson(ENVELOPE.toJson(reply)));
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        JsonElement text;
        synchronized (StubBackend.class) {
            JsonObject files = state().getAsJsonObject("files");
            text = files == null ? null : files.get(name);
            JsonObject pages = state().getAsJsonObject("theoryPages"); // the theory area's web pages
            text = text == null && pages != null ? pages.get(name) : text;
        }
        if (text == null || !text.isJsonPrimitive()) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive",
                    text.getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Writes non-ASCII characters as \\uXXXX escapes, so the reply reads the same whatever charset
     * the client decodes it with. Gson already escapes '=', '<', '>' (the app splits on "=>").
     */
    private static byte[] asciiJson(String json) {
        StringBuilder sb = new StringBuilder(json.length() + 64);
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
