// Stand-in for the app's HTTP backend, which can't be had: the "User" function's account commands
// (picture code, SMS code, register, login, password reset and change, account deletion, logout,
// personal info), shaped after the app's LoginActivity/GroupVarManager, StudentRegisterFragment,
// ForgetPwdActivity, RevisePwdActivity, CancelAccountActivity, SettingActivity, UnitSms and the
// models in http/model/user and http/model/register. State: users (phone = UserId -> record with
// the plain password in Pwd), sessions (SessionKey -> UserId), imgCodes (PicId -> code), sms
// (phone -> code waiting to be used) and smsLog (every text "sent", also printed to stdout).
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class UserApi {
    /** Unknown SessionKey, or one of another user: the app's "login timed out, log in again". */
    static final int CODE_SESSION = 401;
    /** Seconds the app counts down before another SMS code may be asked for (ResponseSMSCode). */
    static final int SMS_INTERVAL = 60;

    private static final String IMG_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PWD = Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{6,10}$");
    /** Fields of the app's ResponseLoginNew taken from the user record (SessionKey is added). */
    private static final String[] LOGIN_FIELDS = {"UserId", "Name", "Gender", "Phone", "CardId", "PicUrl",
            "CorpId", "CorpName", "Short_CorpName", "UserType", "VehicleType", "EnrollDays", "TotalHours", "PrevTrainTime"};
    private static final SecureRandom RND = new SecureRandom();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private UserApi() {
    }

    /** User/ImgCode: {} in; a new 4-character code kept as imgCodes[PicId]; ResponseSMSCodeImg out. */
    static Object imgCode(JsonObject body) {
        JsonObject st = StubBackend.state();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(IMG_CHARS.charAt(RND.nextInt(IMG_CHARS.length())));
        }
        String picId = UUID.randomUUID().toString().replace("-", "");
        obj(st, "imgCodes").addProperty(picId, code.toString());
        JsonObject last = new JsonObject();
        last.addProperty("PicId", picId);
        last.addProperty("Code", code.toString());
        st.add("lastImgCode", last);
        JsonObject out = new JsonObject();
        out.addProperty("PicId", picId);
        // The screens hand PicUrl to Glide, which reads "data:image/...;base64," URLs itself.
        out.addProperty("PicUrl", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code.toString())));
        return out;
    }

    /** User/SmsCode: SendGetSMSCode / SendImgSetModelNew {UserId, Code, PicId} in; ResponseSMSCode out. */
    static Object smsCode(JsonObject body) throws StubError {
        JsonObject st = StubBackend.state();
        String phone = phone(body);
        checkImg(body);
        String code = String.format("%06d", RND.nextInt(1_000_000));
        obj(st, "sms").addProperty(phone, code);
        if (!st.has("smsLog")) {
            st.add("smsLog", new JsonArray());
        }
        JsonObject text = new JsonObject();
        text.addProperty("Phone", phone);
        text.addProperty("Code", code);
        text.addProperty("Time", AppApi.now());
        st.getAsJsonArray("smsLog").add(text);
        System.out.println("[stub sms] " + phone + ": " + code);
        JsonObject out = new JsonObject();
        out.addProperty("Interval", SMS_INTERVAL);
        return out;
    }

    /**
     * User/Register: SendUserRegisterModel {UserId, UserName, SMSCode (DES, key = phone), UserType,
     * CardID} in. The app tells the user the first password is the phone's last 4 digits + "Ry".
     * Creates the user, logs it in and returns ResponseLoginNew.
     */
    static Object register(JsonObject body) throws StubError {
        JsonObject st = StubBackend.state();
        String phone = phone(body);
        String name = str(body, "UserName", "").trim();
        if (name.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入你的名字");
        }
        JsonObject users = obj(st, "users");
        if (users.has(phone)) {
            throw new StubError(CODE_FAIL, "该手机号已注册，请直接登录");
        }
        useSms(phone, des(str(body, "SMSCode", ""), phone));
        JsonObject u = new JsonObject();
        u.addProperty("UserId", phone);
        u.addProperty("Pwd", phone.substring(7) + "Ry");
        u.addProperty("Name", name);
        u.addProperty("Gender", "");
        u.addProperty("Phone", phone);
        u.addProperty("CardId", str(body, "CardID", ""));
        for (String k : new String[]{"CorpId", "CorpName", "Short_CorpName", "VehicleType", "PrevTrainTime"}) {
            u.addProperty(k, "");
        }
        u.addProperty("UserType", body.has("UserType") ? body.get("UserType").getAsInt() : 0);
        u.addProperty("EnrollDays", 0);
        u.addProperty("TotalHours", 0);
        u.addProperty("RegTime", AppApi.now());
        users.add(phone, u);
        return loginReply(u, newSession(phone));
    }

    /** User/Login: SendLoginModelNew {UserId, Pwd (DES, key = UserId)} in; ResponseLoginNew out. */
    static Object login(JsonObject body) throws StubError {
        String phone = phone(body);
        JsonObject u = user(phone);
        String pwd = des(str(body, "Pwd", ""), phone);
        if (pwd == null || !pwd.equals(str(u, "Pwd", null))) {
            throw new StubError(CODE_FAIL, "密码错误");
        }
        return loginReply(u, newSession(phone));
    }

    /**
     * User/PwdReset: SendPwdResetModel {UserId, Code, PicId, SMSCode, Pwd, NoEncrypt (1 = SMSCode and
     * Pwd in plain text, else DES with key = UserId)} in. Sets the password, ends the user's sessions.
     */
    static Object pwdReset(JsonObject body) throws StubError {
        String phone = phone(body);
        JsonObject u = user(phone);
        String picId = checkImg(body);
        boolean plain = body.has("NoEncrypt") && body.get("NoEncrypt").getAsInt() == 1;
        String sms = str(body, "SMSCode", "");
        String pwd = str(body, "Pwd", "");
        checkSms(phone, plain ? sms : des(sms, phone));
        pwd = checkPwd(plain ? pwd : des(pwd, phone));
        u.addProperty("Pwd", pwd);
        obj(StubBackend.state(), "sms").remove(phone);
        obj(StubBackend.state(), "imgCodes").remove(picId);
        endSessions(phone);
        return null;
    }

    /** User/PwdModify: SendRevisePwdModel {UserId, SessionKey, OldPwd, NewPwd (DES, key = UserId)} in. */
    static Object pwdModify(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        JsonObject u = user(userId);
        String old = des(str(body, "OldPwd", ""), userId);
        if (old == null || !old.equals(str(u, "Pwd", null))) {
            throw new StubError(CODE_FAIL, "原密码错误");
        }
        String pwd = checkPwd(des(str(body, "NewPwd", ""), userId));
        if (pwd.equals(old)) {
            throw new StubError(CODE_FAIL, "新密码与旧密码不能一样");
        }
        u.addProperty("Pwd", pwd);
        endSessions(userId); // the app sends the user back to log in with the new password
        return null;
    }

    /** User/UserDelte: SendLoginAndRegisterModel {UserId, SMSCode (DES, key = UserId)} in; deletes the user. */
    static Object userDelete(JsonObject body) throws StubError {
        String phone = phone(body);
        user(phone);
        useSms(phone, des(str(body, "SMSCode", ""), phone));
        obj(StubBackend.state(), "users").remove(phone);
        endSessions(phone);
        return null;
    }

    /** User/Logout: SendLogoutModel {UserId, SessionKey} in; ends that session. */
    static Object logout(JsonObject body) throws StubError {
        sessionUser(body);
        obj(StubBackend.state(), "sessions").remove(str(body, "SessionKey", ""));
        return null;
    }

    /** User/Personalinfo: SendPersonInfo {UserId, SessionKey} in; ResponseLoginNew of the session's user out. */
    static Object personalInfo(JsonObject body) throws StubError {
        String userId = sessionUser(body);
        return loginReply(user(userId), str(body, "SessionKey", ""));
    }

    /** The last SMS code sent to the phone (state.smsLog), or null. */
    static String lastSms(String phone) {
        JsonArray log = StubBackend.state().getAsJsonArray("smsLog");
        for (int i = log == null ? -1 : log.size() - 1; i >= 0; i--) {
            JsonObject text = log.get(i).getAsJsonObject();
            if (phone.equals(str(text, "Phone", null))) {
                return str(text, "Code", null);
            }
        }
        return null;
    }

    /** The code of the picture with this PicId (null = unknown or used), or of the last one if picId is null. */
    static String imgCodeOf(String picId) {
        JsonObject st = StubBackend.state();
        if (picId == null) {
            JsonObject last = st.getAsJsonObject("lastImgCode");
            return last == null ? null : str(last, "Code", null);
        }
        return str(obj(st, "imgCodes"), picId, null);
    }

    static String phone(JsonObject body) throws StubError {
        String phone = str(body, "UserId", "").trim();
        if (!PHONE.matcher(phone).matches()) {
            throw new StubError(CODE_FAIL, "请输入正确的手机号");
        }
        return phone;
    }

    static JsonObject user(String userId) throws StubError {
        JsonObject u = obj(StubBackend.state(), "users").getAsJsonObject(userId);
        if (u == null) {
            throw new StubError(CODE_FAIL, "该手机号未注册");
        }
        return u;
    }

    /** Checks Code against imgCodes[PicId] (case ignored); returns PicId. */
    private static String checkImg(JsonObject body) throws StubError {
        String picId = str(body, "PicId", "");
        String code = str(body, "Code", "").trim();
        if (code.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入图片验证码");
        }
        String want = str(obj(StubBackend.state(), "imgCodes"), picId, null);
        if (want == null) {
            throw new StubError(CODE_FAIL, "图片验证码已失效，请点击图片刷新");
        }
        if (!want.equalsIgnoreCase(code)) {
            throw new StubError(CODE_FAIL, "图片验证码错误");
        }
        return picId;
    }

    private static void checkSms(String phone, String code) throws StubError {
        if (code == null || code.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入短信验证码");
        }
        String want = str(obj(StubBackend.state(), "sms"), phone, null);
        if (want == null) {
            throw new StubError(CODE_FAIL, "请先获取短信验证码");
        }
        if (!want.equals(code.trim())) {
            throw new StubError(CODE_FAIL, "短信验证码错误");
        }
    }

    /** Checks the SMS code and uses it up (each code works once). */
    static void useSms(String phone, String code) throws StubError {
        checkSms(phone, code);
        obj(StubBackend.state(), "sms").remove(phone);
    }

    private static String checkPwd(String pwd) throws StubError {
        if (pwd == null || !PWD.matcher(pwd).matches()) {
            throw new StubError(CODE_FAIL, "密码须为6~10位数字和字母组成，不能是纯数字");
        }
        return pwd;
    }

    /** The UserId of body.SessionKey; 401 if the key is unknown or belongs to another UserId. */
    static String sessionUser(JsonObject body) throws StubError {
        JsonObject sessions = obj(StubBackend.state(), "sessions");
        String userId = str(sessions, str(body, "SessionKey", ""), null);
        String claimed = str(body, "UserId", "");
        if (userId == null || (!claimed.isEmpty() && !claimed.equals(userId))) {
            throw new StubError(CODE_SESSION, "登录信息已失效，请重新登录");
        }
        return userId;
    }

    static String newSession(String userId) {
        String key = UUID.randomUUID().toString();
        obj(StubBackend.state(), "sessions").addProperty(key, userId);
        return key;
    }

    private static void endSessions(String userId) {
        JsonObject sessions = obj(StubBackend.state(), "sessions");
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(sessions.entrySet())) {
            if (userId.equals(e.getValue().getAsString())) {
                sessions.remove(e.getKey());
            }
        }
    }

    static JsonObject loginReply(JsonObject u, String sessionKey) {
        JsonObject out = new JsonObject();
        for (String k : LOGIN_FIELDS) {
            if (u.has(k)) {
                out.add(k, u.get(k).deepCopy());
            }
        }
        out.addProperty("SessionKey", sessionKey);
        // The app keeps the ID number DES-encrypted with the user's id and sends it back so (TrainDrivingCertActivity
        // decrypts it; a coach encrypts a student's number the same way).
        if (out.has("CardId") && !str(out, "CardId", "").isEmpty()) {
            out.addProperty("CardId", desEncrypt(str(out, "CardId", ""), str(u, "UserId", "")));
        }
        return out;
    }

    /**
     * Decrypts as the app's utils.Des encrypts: DES/CBC/PKCS5Padding, key and IV = the first 8
     * UTF-8 bytes of the first 8 characters of keySource (zero-padded), Base64. Null if it fails.
     */
    static String des(String cipherText, String keySource) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, keySource).doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts as the app's utils.Des does (the server sends the ID number so in the login reply). */
    static String desEncrypt(String plain, String keySource) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, keySource).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String keySource) throws Exception {
        byte[] key = new byte[8];
        byte[] src = keySource.substring(0, Math.min(8, keySource.length())).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, key, 0, Math.min(src.length, 8));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return c;
    }

    /** A 100x40 PNG showing the code over a few noise lines. */
    private static byte[] png(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + RND.nextInt(90), 150 + RND.nextInt(90), 150 + RND.nextInt(90)));
            g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(120)));
                g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + RND.nextInt(5));
            }
        } catch (RuntimeException | LinkageError | InternalError noFonts) {
            // a machine without fonts: the picture keeps only its noise; tests read StubBackend.imgCode()
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
