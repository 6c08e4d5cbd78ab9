// Stand-in for the app's HTTP backend, which can't be had: school-status registration, the school
// recommendation wizard and coach / school-staff registration, shaped after the app's
// SchoolRolRegisterActivity, IntelligentRegistActivity and IntelligentStep1..4Fragment,
// CoachRegisterFragment, CropRegisterFragment, SmsVerifiThawActivity, UnitSms and the models in
// http/model/user, http/model/register and http/model/Intelligentregist. The older API's picture
// and SMS codes (SMSCodeImg, YCZCRegSMS) are UserApi's ImgCode and SmsCode and share their state.
// Schools are the enrolment seed's corps (read only); this file's state: schoolRegInfo (corp_id ->
// Inscode, License, ShortName, Branches), coachRoster (coach ID number -> corp_ids), enrollFactors
// (factor -> corp_ids), stuInfos (phone -> school-status record) and enrollConsults (a log).
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class SchoolRegApi {
    /** UserType of ZBuserRegister: student (also the wizard's quick register / login), coach, school staff. */
    static final int STUDENT = 0;
    static final int COACH = 1;
    static final int STAFF = 2;
    /** BusiType of a first licence: the only one without a previous licence. */
    static final String FIRST_LICENCE = "初始领证";

    private SchoolRegApi() {
    }

    /** User/SMSCodeImg: {} in; ResponseSMSCodeImg {PicId, PicUrl} out, as User/ImgCode. */
    static Object smsCodeImg(JsonObject body) {
        return UserApi.imgCode(body);
    }

    /** User/YCZCRegSMS: SendGetSMSCode {UserId, Code, PicId} in; ResponseSMSCode out, as User/SmsCode. */
    static Object yczcRegSms(JsonObject body) throws StubError {
        return UserApi.smsCode(body);
    }

    /** User/YCZCInscode: {} in; the schools that have a registration code, as ResponseCorpModel {CorpID, CorpName, Inscode}. */
    static Object inscode(JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonObject corp : corps()) {
            JsonObject info = info(str(corp, "corp_id", ""));
            if (info != null && !str(info, "Inscode", "").isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("CorpID", str(corp, "corp_id", ""));
                row.addProperty("CorpName", str(corp, "corp_name", ""));
                row.addProperty("Inscode", str(info, "Inscode", ""));
                out.add(row);
            }
        }
        return out;
    }

    /**
     * User/YCZCStuInfo: SendStuRegisterModel in (CardID, SMSCode and Drilicnum DES with key = the
     * phone). Records the student's school status in stuInfos[phone] and, if the phone has an
     * account, gives it the school (CorpId, CorpName, Short_CorpName, VehicleType, CardId, Gender).
     */
    static Object stuInfo(JsonObject body) throws StubError {
        String phone = UserApi.phone(body);
        String name = str(body, "UserName", "").trim();
        if (name.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入你的名字");
        }
        JsonObject account = obj(StubBackend.state(), "users").getAsJsonObject(phone);
        if (obj(StubBackend.state(), "stuInfos").has(phone)
                || (account != null && !str(account, "CorpId", "").isEmpty())) {
            throw new StubError(CODE_FAIL, "该手机号已有学籍信息");
        }
        String cardId = UserApi.des(str(body, "CardID", ""), phone);
        if (cardId == null || cardId.trim().isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入证件号码");
        }
        if (str(body, "PicBase64", "").isEmpty()) {
            throw new StubError(CODE_FAIL, "请上传头像");
        }
        JsonObject corp = corpByInscode(str(body, "Inscode", ""));
        String trainType = str(body, "TrainType", "").trim();
        if (trainType.isEmpty()) {
            throw new StubError(CODE_FAIL, "请选择准驾车型");
        }
        if (!scopes(corp).contains(trainType)) {
            throw new StubError(CODE_FAIL, str(corp, "corp_name", "") + "不培训" + trainType + "车型");
        }
        String busiType = str(body, "BusiType", "");
        String licence = "";
        if (!FIRST_LICENCE.equals(busiType)) {
            licence = UserApi.des(str(body, "Drilicnum", ""), phone);
            if (licence == null || licence.isEmpty() || str(body, "Fstdrilicdate", "").isEmpty()) {
                throw new StubError(CODE_FAIL, "请填写原驾驶证信息");
            }
        }
        UserApi.useSms(phone, UserApi.des(str(body, "SMSCode", ""), phone));

        String corpId = str(corp, "corp_id", "");
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"UserName", "Sex", "CardType", "Nationality", "ResiAddress", "BusiType",
                "TrainType", "Inscode", "Perdritype", "Fstdrilicdate"}) {
            rec.addProperty(k, str(body, k, ""));
        }
        rec.addProperty("CardID", cardId);
        rec.addProperty("Drilicnum", licence);
        rec.addProperty("CorpId", corpId);
        rec.addProperty("PicSize", str(body, "PicBase64", "").length());
        rec.addProperty("RegTime", AppApi.now());
        obj(StubBackend.state(), "stuInfos").add(phone, rec);
        if (account != null) {
            giveSchool(account, corpId, cardId);
            account.addProperty("VehicleType", trainType);
            account.addProperty("Gender", str(body, "Sex", ""));
        }
        return null;
    }

    /**
     * User/ZBuserRegister. Student (the wizard's SendLoginAndRegisterModel, no UserType): a new
     * phone gets an account (as User/Register), a registered one is logged in by its SMS code.
     * Coach (1) and school staff (2), SendUserRegisterModel: checked against the school the coach's
     * ID number or the staff's business licence points to, then an account of that school.
     * ResponseLoginNew out.
     */
    static Object register(JsonObject body) throws StubError {
        int type = body.has("UserType") ? body.get("UserType").getAsInt() : STUDENT;
        String phone = UserApi.phone(body);
        JsonObject users = obj(StubBackend.state(), "users");
        if (type == STUDENT) {
            if (!users.has(phone)) {
                return UserApi.register(body);
            }
            UserApi.useSms(phone, UserApi.des(str(body, "SMSCode", ""), phone));
            return UserApi.loginReply(UserApi.user(phone), UserApi.newSession(phone));
        }
        if (type != COACH && type != STAFF) {
            throw new StubError(CODE_FAIL, "用户类型错误");
        }
        if (users.has(phone)) {
            throw new StubError(CODE_FAIL, "该手机号已注册，请直接登录");
        }
        String cardId = UserApi.des(str(body, "CardID", ""), phone);
        if (cardId == null || cardId.trim().length() != 18) {
            throw new StubError(CODE_FAIL, "请输入正确的身份证号码");
        }
        String corpId = str(body, "CorpId", "");
        List<String> allowed = type == COACH ? ids(obj(StubBackend.state(), "coachRoster").getAsJsonArray(cardId))
                : corpIdsByLicense(str(body, "BusinessNo", ""));
        if (corpId.isEmpty() || !allowed.contains(corpId)) {
            throw new StubError(CODE_FAIL, type == COACH ? "该身份证号不是所选驾校的教练" : "所选驾校与经营许可证号不符");
        }
        String branch = str(body, "CorpBranch_Id", "");
        if (!branch.isEmpty() && !branchIds(corpId).contains(branch)) {
            throw new StubError(CODE_FAIL, "所选分部不属于该驾校");
        }
        for (String pic : type == COACH ? new String[]{"CoachPic", "IdCardPic", "IdCardReversePic"}
                : new String[]{"IdCardPic", "IdCardReversePic"}) {
            if (str(body, pic, "").isEmpty()) {
                throw new StubError(CODE_FAIL, "CoachPic".equals(pic) ? "请上传教练员证照片" : "请上传身份证照片");
            }
        }
        JsonObject reply = (JsonObject) UserApi.register(body);
        JsonObject u = users.getAsJsonObject(phone);
        giveSchool(u, corpId, cardId);
        u.addProperty("CorpBranch_Id", branch);
        u.addProperty("BusinessNo", str(body, "BusinessNo", ""));
        return UserApi.loginReply(u, str(reply, "SessionKey", ""));
    }

    /**
     * ZBAppCorp/GetCorpList: SendRegisterConditionModel {Type, Key_No} in; CropRegristModel
     * {Corp_Id, Corp_Name} list out. Type 0: the school of a business licence no.; 1: the schools
     * whose roster has a coach's ID number; 2: the branches of school Key_No (may be none).
     */
    static Object corpList(JsonObject body) throws StubError {
        String key = str(body, "Key_No", "").trim();
        int type = body.has("Type") ? body.get("Type").getAsInt() : -1;
        JsonArray out = new JsonArray();
        if (type == 2) {
            JsonObject info = info(key);
            if (corp(key) == null) {
                throw new StubError(CODE_FAIL, "请先选择所属驾校");
            }
            if (info != null && info.has("Branches")) {
                out.addAll(info.getAsJsonArray("Branches").deepCopy());
            }
            return out;
        }
        List<String> ids;
        if (type == 0) {
            ids = corpIdsByLicense(key);
        } else if (type == 1) {
            ids = ids(obj(StubBackend.state(), "coachRoster").getAsJsonArray(key));
        } else {
            throw new StubError(CODE_FAIL, "查询类型错误");
        }
        for (String id : ids) {
            JsonObject corp = corp(id);
            if (corp != null) {
                JsonObject row = new JsonObject();
                row.addProperty("Corp_Id", id);
                row.addProperty("Corp_Name", str(corp, "corp_name", ""));
                out.add(row);
            }
        }
        if (out.isEmpty()) {
            throw new StubError(CODE_FAIL, type == 0 ? "未找到该经营许可证号对应的驾校" : "未找到该身份证号所属的驾校");
        }
        return out;
    }

    /**
     * ZBAppCenter/EnrollContent: {} in; EnrollConsultKeysResponse out: Factor = the factors of
     * enrollFactors, VehicleType = every vehicle type the schools train ("a|b|...").
     */
    static Object enrollContent(JsonObject body) {
        TreeSet<String> types = new TreeSet<>();
        for (JsonObject corp : corps()) {
            types.addAll(scopes(corp));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Factor", String.join("|", obj(StubBackend.state(), "enrollFactors").keySet()));
        out.addProperty("VehicleType", String.join("|", types));
        return out;
    }

    /**
     * ZBAppCenter/EnrollConsult: SendCEnrollConsult {Factor "a|b|c", VehicleType, MobilePhone} in.
     * The schools that train the vehicle type and have at least one of the factors, most factors
     * first, then by level (A best); CorpInfoModel list out. Each consult is logged in enrollConsults.
     */
    static Object enrollConsult(JsonObject body) throws StubError {
        JsonObject factors = obj(StubBackend.state(), "enrollFactors");
        List<String> chosen = new ArrayList<>();
        for (String f : str(body, "Factor", "").split("\\|")) {
            if (!f.trim().isEmpty()) {
                if (!factors.has(f.trim())) {
                    throw new StubError(CODE_FAIL, "未知的选择：" + f.trim());
                }
                chosen.add(f.trim());
            }
        }
        if (chosen.isEmpty()) {
            throw new StubError(CODE_FAIL, "请您选择三个泡泡");
        }
        String vehicle = str(body, "VehicleType", "").trim();
        if (vehicle.isEmpty()) {
            throw new StubError(CODE_FAIL, "请选择一个车型");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject corp : corps()) {
            if (scopes(corp).contains(vehicle) && matches(corp, chosen, factors) > 0) {
                hits.add(corp);
            }
        }
        hits.sort(Comparator.comparingInt((JsonObject c) -> -matches(c, chosen, factors))
                .thenComparing(c -> str(c, "level", "Z")));
        JsonArray out = new JsonArray();
        for (JsonObject corp : hits) {
            JsonObject row = corp.deepCopy();
            row.remove("Hot");
            out.add(row);
        }
        JsonObject log = new JsonObject();
        log.addProperty("MobilePhone", str(body, "MobilePhone", ""));
        log.addProperty("Factor", String.join("|", chosen));
        log.addProperty("VehicleType", vehicle);
        log.addProperty("Count", out.size());
        log.addProperty("Time", AppApi.now());
        if (!StubBackend.state().has("enrollConsults")) {
            StubBackend.state().add("enrollConsults", new JsonArray());
        }
        StubBackend.state().getAsJsonArray("enrollConsults").add(log);
        return out;
    }

    private static int matches(JsonObject corp, List<String> chosen, JsonObject factors) {
        int n = 0;
        for (String f : chosen) {
            n += ids(factors.getAsJsonArray(f)).contains(str(corp, "corp_id", "")) ? 1 : 0;
        }
        return n;
    }

    /** Sets the account's school (the school-status and staff registrations). */
    private static void giveSchool(JsonObject u, String corpId, String cardId) {
        JsonObject corp = corp(corpId);
        JsonObject info = info(corpId);
        u.addProperty("CorpId", corpId);
        u.addProperty("CorpName", str(corp, "corp_name", ""));
        u.addProperty("Short_CorpName", info == null ? str(corp, "corp_name", "") : str(info, "ShortName", ""));
        u.addProperty("CardId", cardId);
    }

    private static JsonObject corpByInscode(String inscode) throws StubError {
        for (Map.Entry<String, JsonElement> e : obj(StubBackend.state(), "schoolRegInfo").entrySet()) {
            if (!inscode.isEmpty() && inscode.equals(str(e.getValue().getAsJsonObject(), "Inscode", ""))
                    && corp(e.getKey()) != null) {
                return corp(e.getKey());
            }
        }
        throw new StubError(CODE_FAIL, "请选择所属驾校");
    }

    private static List<String> corpIdsByLicense(String license) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : obj(StubBackend.state(), "schoolRegInfo").entrySet()) {
            if (!license.isEmpty() && license.equalsIgnoreCase(str(e.getValue().getAsJsonObject(), "License", ""))) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static List<String> branchIds(String corpId) {
        List<String> out = new ArrayList<>();
        JsonObject info = info(corpId);
        if (info != null && info.has("Branches")) {
            for (JsonElement b : info.getAsJsonArray("Branches")) {
                out.add(str(b.getAsJsonObject(), "Corp_Id", ""));
            }
        }
        return out;
    }

    /** The enrolment seed's schools (state.corps). */
    private static List<JsonObject> corps() {
        List<JsonObject> out = new ArrayList<>();
        JsonArray corps = StubBackend.state().getAsJsonArray("corps");
        if (corps != null) {
            for (JsonElement c : corps) {
                out.add(c.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject corp(String corpId) {
        for (JsonObject corp : corps()) {
            if (corpId.equals(str(corp, "corp_id", null))) {
                return corp;
            }
        }
        return null;
    }

    private static JsonObject info(String corpId) {
        return obj(StubBackend.state(), "schoolRegInfo").getAsJsonObject(corpId);
    }

    /** The vehicle types a school trains (business_scope "C1,C2,B2"). */
    private static List<String> scopes(JsonObject corp) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(str(corp, "business_scope", "").split(","))) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static List<String> ids(JsonArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsString());
            }
        }
        return out;
    }
}
