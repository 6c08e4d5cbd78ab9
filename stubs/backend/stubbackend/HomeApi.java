// Stand-in for the app's HTTP backend, which can't be had: the "Home" function (home page data
// and the service icon grid), read from and shaped after the app's own models in http/model/main.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
    private HomeApi() {
    }

    /** Home/Data: SendHomeModel in, XmHomeDataModel {AdsList, NewsList} out; news newest first. */
    static Object data(JsonObject body) {
        JsonObject st = StubBackend.state();
        List<JsonObject> news = objects(st.getAsJsonArray("news"));
        news.sort(Comparator.comparing((JsonObject n) -> AppApi.str(n, "NewsTime", "")).reversed());
        JsonObject out = new JsonObject();
        out.add("AdsList", array(objects(st.getAsJsonArray("ads"))));
        out.add("NewsList", array(news));
        return out;
    }

    /**
     * Home/getVIPIcons: VipiconHomeModel in, a list of VipiconHomeModelVo out, ordered by iconSeq.
     * Icons flagged "LoginOnly" are left out unless SessionKey is one of state.sessions.
     */
    static Object vipIcons(JsonObject body) {
        JsonObject st = StubBackend.state();
        String key = AppApi.str(body, "SessionKey", null);
        JsonObject sessions = st.getAsJsonObject("sessions");
        boolean loggedIn = key != null && sessions != null && sessions.has(key);
        List<JsonObject> icons = new ArrayList<>();
        for (JsonObject icon : objects(st.getAsJsonArray("vipIcons"))) {
            JsonElement only = icon.remove("LoginOnly");
            if (loggedIn || only == null || !only.getAsBoolean()) {
                icons.add(icon);
            }
        }
        icons.sort(Comparator.comparingInt(i -> seq(AppApi.str(i, "iconSeq", ""))));
        return array(icons);
    }

    private static int seq(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Deep copies of the array's objects (an absent array gives none). */
    static List<JsonObject> objects(JsonArray arr) {
        List<JsonObject> list = new ArrayList<>();
        if (arr != null) {
            for (JsonElement e : arr) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        list.forEach(arr::add);
        return arr;
    }
}
