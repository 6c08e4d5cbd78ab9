// Stand-in for the app's HTTP backend, which can't be had: the "ZBAppCorp" function (hot schools on
// the home page, the school / training-ground search, course detail) and User/OCRCardInfo, shaped
// after the app's MainFragment, SearchDriverSchoolActivity, DriverSchoolActivity, MeFragment,
// EnrollClassDetailActivity, EnrollInfoActivity and the models in http/model/driverschool and
// http/model/user. OCRCardInfo reads no text from the picture (see ocrCardInfo).
// State: corps (schools as CorpInfoModel, type 0, with their training grounds in trainplaces,
// type 1), courses (Courseid -> ResponseCourseDetailModel fields + CorpId + EfenceIds) and
// ocrCards (what an uploaded ID picture is read as; see ocrCardInfo).
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class EnrolApi {
    /** CourseStatus of a course open for enrolment: its readers (EnrollClassDetailActivity, EnrollInfoActivity) go on only with 0 (the model doc says 1 listed, 2 delisted). */
    static final int COURSE_LISTED = 0;
    /** Fields of the reply's CorpInfoModel that are kept only in the stub. */
    private static final String[] INTERNAL = {"Hot"};

    private EnrolApi() {
    }

    /**
     * ZBAppCorp/GetHotCorp: SendHomeModel {UserId, lat, lon} in; the schools marked Hot as a list of
     * CorpInfoModel, nearest first when a position is sent, else most students first.
     */
    static Object hotCorp(JsonObject body) {
        double lat = num(body, "lat");
        double lon = num(body, "lon");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject corp : HomeApi.objects(StubBackend.state().getAsJsonArray("corps"))) {
            if (corp.has("Hot") && corp.get("Hot").getAsBoolean()) {
                out.add(reply(corp, lat, lon));
            }
        }
        out.sort(hasFix(lat, lon) ? byDistance() : Comparator.comparingInt((JsonObject c) -> -c.get("sumstudent").getAsInt()));
        return HomeApi.array(out);
    }

    /**
     * ZBAppCorp/GetCorpEfenceMode: SendDriveSchoolModel / SendSearchCorpModel in. With type 1 and
     * Corp_Id, the training grounds of that school; else the schools. Filters: corp_name (part of
     * the name), canton_name (the area, "" = all), business_scope (every licence listed must be
     * taught); SortKey 0 = nearest first, 1 = most training grounds first; PageIndex from 1,
     * PageSize rows. ResponseCorpInfoModel {Items, TotalRecord, PageIndex, PageSize} out.
     */
    static Object corpEfenceMode(JsonObject body) throws StubError {
        double lat = num(body, "lat");
        double lon = num(body, "lon");
        int type = body.has("type") ? body.get("type").getAsInt() : -1;
        String corpId = str(body, "Corp_Id", "");
        String name = str(body, "corp_name", "").trim();
        String area = str(body, "canton_name", "").trim();
        Set<String> licences = new HashSet<>();
        JsonElement scope = body.get("business_scope");
        if (scope != null && scope.isJsonArray()) {
            scope.getAsJsonArray().forEach(l -> licences.add(l.getAsString().trim()));
        } else if (scope != null && scope.isJsonPrimitive()) {
            licences.addAll(scopes(scope.getAsString()));
        }
        licences.remove("");

        List<JsonObject> rows = new ArrayList<>();
        if (type == 1 && !corpId.isEmpty()) {
            JsonObject corp = corp(corpId);
            if (corp == null) {
                throw new StubError(CODE_FAIL, "该驾校不存在");
            }
            rows.addAll(HomeApi.objects(corp.getAsJsonArray("trainplaces")));
        } else {
            rows.addAll(HomeApi.objects(StubBackend.state().getAsJsonArray("corps")));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : rows) {
            if (!name.isEmpty() && !str(row, "corp_name", "").contains(name) && !str(row, "orgname", "").contains(name)) {
                continue;
            }
            if (!area.isEmpty() && !area.equals(str(row, "canton_name", ""))) {
                continue;
            }
            if (!scopes(str(row, "business_scope", "")).containsAll(licences)) {
                continue;
            }
            hits.add(reply(row, lat, lon));
        }
        int sortKey = body.has("SortKey") ? body.get("SortKey").getAsInt() : 0;
        if (sortKey == 1) {
            hits.sort(Comparator.comparingInt((JsonObject c) -> -c.get("sumefence").getAsInt()));
        } else if (hasFix(lat, lon)) {
            hits.sort(byDistance());
        }
        int pageIndex = Math.max(1, body.has("PageIndex") ? body.get("PageIndex").getAsInt() : 1);
        int pageSize = body.has("PageSize") ? body.get("PageSize").getAsInt() : 0;
        if (pageSize <= 0) {
            throw new StubError(CODE_FAIL, "每页条数须大于0");
        }
        int from = Math.min(hits.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(hits.size(), from + pageSize);
        JsonObject out = new JsonObject();
        out.add("Items", HomeApi.array(hits.subList(from, to)));
        out.addProperty("TotalRecord", hits.size());
        out.addProperty("PageIndex", pageIndex);
        out.addProperty("PageSize", pageSize);
        return out;
    }

    /**
     * ZBAppCorp/GetCourseDetail: SendCourseModel {Courseid, UserId} in; ResponseCourseDetailModel
     * out, with EfenceInfo = the training grounds the course uses and EfenceId the first of them.
     */
    static Object courseDetail(JsonObject body) throws StubError {
        JsonObject course = course(str(body, "Courseid", ""));
        if (course == null) {
            throw new StubError(CODE_FAIL, "该班型不存在");
        }
        JsonObject out = course.deepCopy();
        JsonArray ids = (JsonArray) out.remove("EfenceIds");
        JsonObject corp = corp(str(out, "CorpId", ""));
        out.remove("CorpId");
        JsonArray grounds = new JsonArray();
        for (JsonElement g : corp == null ? new JsonArray() : corp.getAsJsonArray("trainplaces")) {
            JsonObject ground = g.getAsJsonObject();
            if (ids.contains(ground.get("polygon_id"))) {
                JsonObject e = new JsonObject();
                e.addProperty("EfenceId", str(ground, "polygon_id", ""));
                e.addProperty("EfenceName", str(ground, "corp_name", ""));
                e.addProperty("EfenceAddr", str(ground, "polygon_address", ""));
                grounds.add(e);
            }
        }
        out.add("EfenceInfo", grounds);
        out.addProperty("EfenceId", grounds.size() == 0 ? "" : str(grounds.get(0).getAsJsonObject(), "EfenceId", ""));
        return out;
    }

    /**
     * User/OCRCardInfo: SendOCRCardModel {UserId, SessionKey, CardType "0".."3", PicUrlEncode
     * (Base64 JPEG)} in; ResponseOCRInfoModel out. Reading text from a picture is what no package
     * served here does, so this is a plain stand-in: it checks that a picture came (Base64) and
     * reports the fields set for this user and card type in state.ocrCards (by the seed or a
     * test) with OcrResult 1; with none set, the picture counts as unreadable (OcrResult 0).
     */
    static Object ocrCardInfo(JsonObject body) throws StubError {
        String userId = OrderApi.sessionUser(body);
        String type = str(body, "CardType", "");
        if (!type.matches("[0-3]")) {
            throw new StubError(CODE_FAIL, "证件类型错误");
        }
        byte[] pic;
        try {
            pic = Base64.getMimeDecoder().decode(str(body, "PicUrlEncode", ""));
        } catch (IllegalArgumentException e) {
            pic = new byte[0];
        }
        if (pic.length == 0) {
            throw new StubError(CODE_FAIL, "请上传证件照片");
        }
        JsonElement mine = obj(StubBackend.state(), "ocrCards").get(userId);
        JsonElement card = mine == null ? null : mine.getAsJsonObject().get(type);
        JsonObject out = card == null ? new JsonObject() : card.getAsJsonObject().deepCopy();
        out.addProperty("UserId", userId);
        out.addProperty("OcrResult", card == null ? 0 : 1);
        out.addProperty("OcrStatus", card == null ? "未能识别证件信息" : "ok");
        return out;
    }

    /** The school with this corp_id (the live object in state.corps), or null. */
    static JsonObject corp(String corpId) {
        for (JsonElement e : StubBackend.state().getAsJsonArray("corps")) {
            if (corpId.equals(str(e.getAsJsonObject(), "corp_id", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The course with this Courseid (the live object in state.courses), or null. */
    static JsonObject course(String courseId) {
        JsonElement c = obj(StubBackend.state(), "courses").get(courseId == null ? "" : courseId);
        return c == null ? null : c.getAsJsonObject();
    }

    /** A copy of a school or ground as the app's CorpInfoModel: courseInfo, sumefence and distance filled in. */
    private static JsonObject reply(JsonObject row, double lat, double lon) {
        JsonObject out = row.deepCopy();
        for (String k : INTERNAL) {
            out.remove(k);
        }
        boolean ground = out.get("type").getAsInt() == 1;
        JsonArray courseInfo = new JsonArray();
        for (Map.Entry<String, JsonElement> e : obj(StubBackend.state(), "courses").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            boolean here = ground ? c.getAsJsonArray("EfenceIds").contains(out.get("polygon_id"))
                    : str(c, "CorpId", "").equals(str(out, "corp_id", ""));
            if (here && c.get("CourseStatus").getAsInt() == COURSE_LISTED) {
                JsonObject m = new JsonObject();
                m.addProperty("name", str(c, "Name", ""));
                m.addProperty("courseid", e.getKey());
                m.addProperty("description", str(c, "Description", ""));
                m.addProperty("price", c.get("Price").getAsDouble());
                courseInfo.add(m);
            }
        }
        out.add("courseInfo", courseInfo);
        JsonArray places = out.getAsJsonArray("trainplaces");
        out.addProperty("sumefence", places == null ? 1 : places.size());
        out.addProperty("distance", hasFix(lat, lon) ? km(lat, lon, num(out, "center_lat"), num(out, "center_lon")) : 0);
        return out;
    }

    /** The app sends 0/0 while it has no position (GaodeLocationUtil). */
    private static boolean hasFix(double lat, double lon) {
        return lat != 0 || lon != 0;
    }

    private static Comparator<JsonObject> byDistance() {
        return Comparator.comparingDouble(c -> c.get("distance").getAsDouble());
    }

    /** Great-circle distance in km, to one decimal. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    private static Set<String> scopes(String list) {
        Set<String> set = new HashSet<>();
        Arrays.stream(list.split(",")).map(String::trim).forEach(set::add);
        return set;
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
