// Stand-in for the app's HTTP backend, which can't be had: the "App" function (install record,
// upgrade report, newest-version query), shaped after the app's controller/InstallNuit and
// comm/AppUpdateUnit and their models.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Static handlers that read and change the shared JSON from StubBackend.state(); bad input ends in
 * a StubError with CODE_FAIL.
 */
final class AppApi {
    /** Business error code for a missing parameter or an unknown AppId. */
    static final int CODE_FAIL = 0;

    private AppApi() {
    }

    /** App/AppInstall: SendAppInstallModel in; stores state.installs[AppId]; ResponseAppInstall out. */
    static Object install(JsonObject body) throws StubError {
        JsonObject st = StubBackend.state();
        // AppVer is checked before the counter moves, so a rejected request uses up no id.
        String ver = required(body, "AppVer");
        // The id counter lives in state: with no nextAppId yet the first install gets "A1", the
        // next "A2".
        long n = st.has("nextAppId") ? st.get("nextAppId").getAsLong() : 1;
        st.addProperty("nextAppId", n + 1);
        String appId = "A" + n;
        JsonObject rec = new JsonObject();
        rec.addProperty("AppId", appId);
        rec.addProperty("AppVer", ver);
        // Only these optional keys are kept, each deep-copied out of the request body.
        for (String k : new String[]{"OperType", "OperVer", "Imei", "AppInfo", "Source"}) {
            if (body.has(k)) {
                rec.add(k, body.get(k).deepCopy());
            }
        }
        rec.addProperty("InstallTime", now());
        rec.add("Upgrades", new JsonArray());
        // obj creates the installs map on first use.
        obj(st, "installs").add(appId, rec);
        JsonObject out = new JsonObject();
        out.addProperty("AppId", appId);
        return out;
    }

    /** App/AppUpgrade: SendAppUpgradeInfo in; sets the install's AppVer and appends to its Upgrades. */
    static Object upgrade(JsonObject body) throws StubError {
        // An absent AppId is looked up as the empty key.
        String appId = str(body, "AppId", "");
        JsonObject rec = obj(StubBackend.state(), "installs").getAsJsonObject(appId);
        if (rec == null) {
            throw new StubError(CODE_FAIL, "应用未登记，AppId无效: " + appId);
        }
        String ver = required(body, "AppVer");
        JsonObject step = new JsonObject();
        // FromVer must be read before the record's AppVer is overwritten below.
        step.addProperty("FromVer", str(rec, "AppVer", null));
        step.addProperty("AppVer", ver);
        step.addProperty("AppInfo", str(body, "AppInfo", null));
        step.addProperty("Time", now());
        // Covers records that have no Upgrades array.
        if (!rec.has("Upgrades")) {
            rec.add("Upgrades", new JsonArray());
        }
        rec.getAsJsonArray("Upgrades").add(step);
        rec.addProperty("AppVer", ver);
        // Null means success with no Data.
        return null;
    }

    /**
     * App/GetUpgradeInfo: SendUpgradeInfoModel {OperType} in; the newest of state.versions with
     * that OperType (absent = 0) as ResponseGetUpgradeInfo, AppFileUrl built from its FileName.
     * No such version: success without Data, which AppUpdateUnit ignores.
     */
    static Object upgradeInfo(JsonObject body) throws StubError {
        int operType;
        try {
            // A value Gson can't read as an int throws a RuntimeException, which is reported as
            // CODE_FAIL.
            operType = body.has("OperType") ? body.get("OperType").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new StubError(CODE_FAIL, "参数OperType无效");
        }
        JsonObject best = null;
        for (JsonObject v : HomeApi.objects(StubBackend.state().getAsJsonArray("versions"))) {
            int type = v.has("OperType") ? v.get("OperType").getAsInt() : 0;
            // Strict greater-than keeps the first of equal versions; a missing AppVer counts as
            // "0".
            if (type == operType && (best == null || compare(str(v, "AppVer", "0"), str(best, "AppVer", "0")) > 0)) {
                best = v;
            }
        }
        if (best == null) {
            return null;
        }
        // OperType and FileName are taken out of the reply, and FileName is turned into
        // AppFileUrl.
        best.remove("OperType");
        JsonElement file = best.remove("FileName");
        if (file != null) {
            best.addProperty("AppFileUrl", StubBackend.fileUrl(file.getAsString()));
        }
        return best;
    }

    /** Compares dotted numeric versions ("1.10.0" > "1.9.2"). */
    static int compare(String a, String b) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; for "1.10.0" against "1.9.2", 10
        // beats 9 at the second part.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * A part that is not a plain integer, such as "2b", counts as 0, so "1.2b" equals "1.0".
     */
    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key, String dflt) {
        JsonElement e = o.get(key);
        // An absent key or JSON null gives dflt.
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    static String required(JsonObject o, String key) throws StubError {
        String v = str(o, key, "");
        // A whitespace-only value counts as missing too.
        if (v.isBlank()) {
            throw new StubError(CODE_FAIL, "缺少参数" + key);
        }
        return v;
    }

    static JsonObject obj(JsonObject st, String key) {
        if (!st.has(key)) {
            st.add(key, new JsonObject());
        }
        return st.getAsJsonObject(key);
    }

    static String now() {
        // Local time to the second, with no zone.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }
}
