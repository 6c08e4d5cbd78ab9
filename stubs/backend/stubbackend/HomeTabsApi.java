// Stand-in for the app's HTTP backend, which can't be had: the commands of the tabbed home and the
// personal centre: ZBAppCenter/GetMenu and HomeRefresh, AppUpgrade/GetAboutZB, User/PersonalBills,
// ZBAppAds/Feedback, Msg/MyMsgs and MsgRead, User/HotKeys and Search, User/GetAppUnionUser, shaped
// after the app's MainActivity, MainFragment, MeFragment, AccountActivity, ComplainSuggestActivity,
// MsgActivity, MsgDetailActivity, SearchActivity, SearchStudentListActivity and their models in
// http/model (menu, main, common, account, comment, msg, search, user). State (own keys): menus,
// minAds, topNews, aboutZB, feedback, msgs, hotKeys, searchFuncs, unionUsers; read: users,
// sessions, ads, news, corps (EnrolApi), orders.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class HomeTabsApi {
    /** Fields of state.orders that the app's ResponseAccountItem has. */
    private static final String[] ORDER_FIELDS = {"OrderTime", "OrderName", "OrderNo", "OrderStatus", "OrderPay", "OrderType"};
    /** Longest feedback the app lets a user type (ComplainSuggestActivity.maxLenth). */
    private static final int FEEDBACK_MAX = 300;
    /** How many hot keys User/HotKeys gives. */
    private static final int HOT_KEYS = 6;

    private HomeTabsApi() {
    }

    /**
     * ZBAppCenter/GetMenu: SendGetMsgsModel {Source, UserId} in; CarMenuModel {HomeCode, CenterCode,
     * CommCode} out: state.menus of the user's kind (UserType 0 student, 1 coach, 2 business; no
     * UserId = guest).
     */
    static Object menu(JsonObject body) throws StubError {
        String userId = str(body, "UserId", "").trim();
        String kind = "guest";
        if (!userId.isEmpty()) {
            JsonObject u = obj(StubBackend.state(), "users").getAsJsonObject(userId);
            if (u == null) {
                throw new StubError(CODE_FAIL, "用户不存在");
            }
            int type = u.get("UserType").getAsInt();
            kind = type == 1 ? "coach" : type == 2 ? "business" : "student";
        }
        JsonObject menu = obj(StubBackend.state(), "menus").getAsJsonObject(kind);
        if (menu == null) {
            throw new StubError(CODE_FAIL, "菜单未配置");
        }
        return menu.deepCopy();
    }

    /**
     * ZBAppCenter/HomeRefresh: SendHomeModel {UserId, lat, lon} in; HomeRefreshModel out: AdsList =
     * state.ads (the banner), MinAdsList = state.minAds (the rolling strip), NewsList = state.news
     * newest first, TopsList = the news named in state.topNews in that order, CorpList = the hot
     * schools as ZBAppCorp/GetHotCorp gives them.
     */
    static Object homeRefresh(JsonObject body) {
        JsonObject st = StubBackend.state();
        List<JsonObject> news = HomeApi.objects(st.getAsJsonArray("news"));
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "NewsTime", "")).reversed());
        List<JsonObject> tops = new ArrayList<>();
        JsonArray topIds = st.getAsJsonArray("topNews");
        for (int i = 0; topIds != null && i < topIds.size(); i++) {
            for (JsonObject n : news) {
                if (topIds.get(i).getAsString().equals(str(n, "NewsId", null))) {
                    tops.add(n);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("AdsList", HomeApi.array(HomeApi.objects(st.getAsJsonArray("ads"))));
        out.add("MinAdsList", HomeApi.array(HomeApi.objects(st.getAsJsonArray("minAds"))));
        out.add("NewsList", HomeApi.array(news));
        out.add("TopsList", HomeApi.array(tops));
        out.add("CorpList", (JsonElement) EnrolApi.hotCorp(body));
        return out;
    }

    /** AppUpgrade/GetAboutZB: SendAboutZbModel {AppType, AppKind} in; that app's ZbDescModel {BlueTag, Content} list out. */
    static Object aboutZb(JsonObject body) {
        int appType = body.has("AppType") ? body.get("AppType").getAsInt() : 2;
        int appKind = body.has("AppKind") ? body.get("AppKind").getAsInt() : 0;
        JsonArray out = new JsonArray();
        for (JsonObject line : HomeApi.objects(StubBackend.state().getAsJsonArray("aboutZB"))) {
            if (line.get("AppType").getAsInt() == appType && line.get("AppKind").getAsInt() == appKind) {
                JsonObject desc = new JsonObject();
                desc.addProperty("BlueTag", str(line, "BlueTag", ""));
                desc.addProperty("Content", str(line, "Content", ""));
                out.add(desc);
            }
        }
        return out;
    }

    /**
     * User/PersonalBills: SendAccountInfo {UserId, SessionKey, PageIndex, PageSize} in; the user's
     * state.orders newest first as ResponseAccountItem (all fields text); PageSize 0 = all of them.
     */
    static Object personalBills(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : HomeApi.objects(StubBackend.state().getAsJsonArray("orders"))) {
            if (userId.equals(str(order, "UserId", null))) {
                JsonObject item = new JsonObject();
                for (String k : ORDER_FIELDS) {
                    item.addProperty(k, str(order, k, ""));
                }
                mine.add(item);
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "OrderTime", "")).reversed());
        int pageSize = intOf(body, "PageSize", 0);
        return HomeApi.array(pageSize <= 0 ? mine : page(mine, intOf(body, "PageIndex", 1), pageSize));
    }

    /**
     * ZBAppAds/Feedback: SendFeedbackModel in; stores the text with who sent it and from which app
     * in state.feedback.
     */
    static Object feedback(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        String text = str(body, "FeedbackDescribe", "").trim();
        if (text.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入反馈内容");
        }
        if (text.length() > FEEDBACK_MAX) {
            throw new StubError(CODE_FAIL, "反馈内容不能超过" + FEEDBACK_MAX + "字");
        }
        JsonArray all = StubBackend.state().getAsJsonArray("feedback");
        JsonObject rec = new JsonObject();
        rec.addProperty("FeedbackId", "F" + (all.size() + 1));
        rec.addProperty("UserId", userId);
        rec.addProperty("FeedbackDescribe", text);
        for (String k : new String[]{"FeedbackType", "Source", "OperType", "OperVer", "AppId", "ApplicationVer", "ApplicationInfo"}) {
            if (body.has(k)) {
                rec.add(k, body.get(k).deepCopy());
            }
        }
        rec.addProperty("Time", AppApi.now());
        all.add(rec);
        return null;
    }

    /**
     * Msg/MyMsgs: SendGetMsgsModel {UserId, SessionKey, MsgKind (0 = all, else that MsgType),
     * PageIndex from 1, PageSize} in; ResponseGetMsgs {PageIndex, PageSize, TotalRecord, Items} of
     * the user's state.msgs, newest first.
     */
    static Object myMsgs(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        int kind = intOf(body, "MsgKind", 0);
        int pageSize = intOf(body, "PageSize", 0);
        if (pageSize <= 0) {
            throw new StubError(CODE_FAIL, "每页条数须大于0");
        }
        int pageIndex = Math.max(1, intOf(body, "PageIndex", 1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : HomeApi.objects(obj(StubBackend.state(), "msgs").getAsJsonArray(userId))) {
            if (kind == 0 || m.get("MsgType").getAsInt() == kind) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "PushTime", "")).reversed());
        JsonObject out = new JsonObject();
        out.addProperty("PageIndex", pageIndex);
        out.addProperty("PageSize", pageSize);
        out.addProperty("TotalRecord", list.size());
        out.add("Items", HomeApi.array(page(list, pageIndex, pageSize)));
        return out;
    }

    /** Msg/MsgRead: SendReadMsg {UserId, SessionKey, MsgId} in; sets that message of the user's Status to 1 (read). */
    static Object msgRead(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        String msgId = str(body, "MsgId", "");
        JsonArray mine = obj(StubBackend.state(), "msgs").getAsJsonArray(userId);
        for (int i = 0; mine != null && i < mine.size(); i++) {
            JsonObject m = mine.get(i).getAsJsonObject();
            if (msgId.equals(str(m, "MsgId", null))) {
                m.addProperty("Status", 1);
                return null;
            }
        }
        throw new StubError(CODE_FAIL, "消息不存在");
    }

    /** User/HotKeys: SendHotkey {UserId} in; ResponseHotKeys {KeyList "a|b|c"}: the most searched words of state.hotKeys. */
    static Object hotKeys(JsonObject body) {
        List<Map.Entry<String, JsonElement>> keys = new ArrayList<>(obj(StubBackend.state(), "hotKeys").entrySet());
        keys.sort(Comparator.comparingInt((Map.Entry<String, JsonElement> e) -> -e.getValue().getAsInt())
                .thenComparing(Map.Entry::getKey));
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < Math.min(HOT_KEYS, keys.size()); i++) {
            list.append(i == 0 ? "" : "|").append(keys.get(i).getKey());
        }
        JsonObject out = new JsonObject();
        out.addProperty("KeyList", list.toString());
        return out;
    }

    /**
     * User/Search: SendSearch {UserId, Key} in; ResponseSearch out: FunCode = one flag per entry of
     * state.searchFuncs ('1' where the function's name holds the key), TopsList = the news whose
     * title or summary holds it, newest first, CorpList = the schools whose name holds it (as
     * ZBAppCorp/GetCorpEfenceMode gives them). Counts the key in state.hotKeys.
     */
    static Object search(JsonObject body) throws StubError {
        JsonObject st = StubBackend.state();
        String key = str(body, "Key", "").trim();
        if (key.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入搜索内容");
        }
        JsonObject hot = obj(st, "hotKeys");
        hot.addProperty(key, hot.has(key) ? hot.get(key).getAsInt() + 1 : 1);
        StringBuilder funCode = new StringBuilder();
        for (JsonElement name : st.getAsJsonArray("searchFuncs")) {
            funCode.append(name.getAsString().contains(key) ? '1' : '0');
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : HomeApi.objects(st.getAsJsonArray("news"))) {
            if (str(n, "NewsTitle", "").contains(key) || str(n, "NewsDetail", "").contains(key)) {
                news.add(n);
            }
        }
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "NewsTime", "")).reversed());
        JsonObject query = new JsonObject();
        query.addProperty("corp_name", key);
        query.addProperty("PageIndex", 1);
        query.addProperty("PageSize", Math.max(1, st.getAsJsonArray("corps").size()));
        JsonObject corps = (JsonObject) EnrolApi.corpEfenceMode(query);
        JsonObject out = new JsonObject();
        out.addProperty("FunCode", funCode.toString());
        out.add("TopsList", HomeApi.array(news));
        out.add("CorpList", corps.get("Items"));
        return out;
    }

    /**
     * User/GetAppUnionUser: SendSearchUserModel {UserId, SessionKey, Type, SearchWord, UserType,
     * KeyNo, PageIndex, PageSize} in, from a coach (UserType 1) or a school's staff (2). They see
     * the people of state.unionUsers of their school; a coach only the students he teaches. Type 0:
     * those whose name holds SearchWord (or whose KeyNo or CardId is it); Type 1: the students of
     * the coach (UserType "1") or branch ("2") with that KeyNo, or the student with it ("0").
     * ResponseUserSearchInfoModel {Items: SearchUserResponse (StuName set for students), TotalRecord,
     * PageIndex, PageSize} out.
     */
    static Object appUnionUser(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject me = obj(StubBackend.state(), "users").getAsJsonObject(userId);
        int myType = me.get("UserType").getAsInt();
        String corpId = str(me, "CorpId", "");
        if (myType != 1 && myType != 2) {
            throw new StubError(CODE_FAIL, "仅教练员和驾校可查询学员");
        }
        if (corpId.isEmpty()) {
            throw new StubError(CODE_FAIL, "您还没有所属驾校");
        }
        int pageSize = intOf(body, "PageSize", 0);
        if (pageSize <= 0) {
            throw new StubError(CODE_FAIL, "每页条数须大于0");
        }
        List<JsonObject> people = HomeApi.objects(StubBackend.state().getAsJsonArray("unionUsers"));
        String myKey = null;
        for (JsonObject p : people) {
            if (myType == 1 && p.get("UserType").getAsInt() == 1 && userId.equals(str(p, "Phone", null))) {
                myKey = str(p, "KeyNo", "");
            }
        }
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject p : people) {
            boolean student = p.get("UserType").getAsInt() == 0;
            if (corpId.equals(str(p, "CorpId", null)) && (myType == 2 || student && str(p, "Coach", "").equals(myKey))) {
                visible.add(p);
            }
        }
        String word = str(body, "SearchWord", "").trim();
        String keyNo = str(body, "KeyNo", "");
        String pickedType = str(body, "UserType", "");
        boolean picked = intOf(body, "Type", 0) == 1;
        if (!picked && word.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入搜索内容");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : visible) {
            boolean hit;
            if (!picked) {
                hit = str(p, "Name", "").contains(word) || word.equals(str(p, "KeyNo", null)) || word.equals(str(p, "CardId", null));
            } else if ("1".equals(pickedType)) {
                hit = keyNo.equals(str(p, "Coach", null));
            } else if ("2".equals(pickedType)) {
                hit = keyNo.equals(str(p, "Branch", null));
            } else {
                hit = keyNo.equals(str(p, "KeyNo", null));
            }
            if (hit) {
                hits.add(searchUser(p));
            }
        }
        int pageIndex = Math.max(1, intOf(body, "PageIndex", 1));
        JsonObject out = new JsonObject();
        out.add("Items", HomeApi.array(page(hits, pageIndex, pageSize)));
        out.addProperty("TotalRecord", hits.size());
        out.addProperty("PageIndex", pageIndex);
        out.addProperty("PageSize", pageSize);
        return out;
    }

    /** A person of state.unionUsers as the app's SearchUserResponse. */
    private static JsonObject searchUser(JsonObject p) {
        boolean student = p.get("UserType").getAsInt() == 0;
        JsonObject out = new JsonObject();
        for (String k : new String[]{"Name", "Gender", "CardId", "Vehicle_Type", "Enrollment_Time", "KeyNo"}) {
            out.addProperty(k, str(p, k, ""));
        }
        out.add("UserType", p.get("UserType").deepCopy());
        out.addProperty("StuName", student ? str(p, "Name", "") : "");
        return out;
    }

    /** The UserId of body.SessionKey; 401 if the key is unknown or belongs to another UserId (as UserApi). */
    private static String sessionUser(JsonObject body) throws StubError {
        String userId = str(obj(StubBackend.state(), "sessions"), str(body, "SessionKey", ""), null);
        String claimed = str(body, "UserId", "");
        if (userId == null || (!claimed.isEmpty() && !claimed.equals(userId))) {
            throw new StubError(UserApi.CODE_SESSION, "登录信息已失效，请重新登录");
        }
        return userId;
    }

    private static int intOf(JsonObject body, String key, int dflt) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    /** Page pageIndex (from 1) of pageSize rows. */
    private static List<JsonObject> page(List<JsonObject> rows, int pageIndex, int pageSize) {
        int from = Math.min(rows.size(), (Math.max(1, pageIndex) - 1) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }
}
