// Stand-in for the app's HTTP backend, which can't be had: practice-shift booking (ZBAppCenter
// BookDateList, BookSchedule, BookTrain, BookRecords, BookCancel), training hours (Train Info,
// Detail) and the driving-learning certificate (ZBAppSCB GetSCBStuCert, GetSCBVenuList,
// AddSCBStuCert), shaped after the app's BookingFragment, BookingRecordFragment,
// LearnSummarizeFragmentNew, LearnDetailFragment, TrainDrivingCertActivity and the models in
// http/model/car and http/model/trainstat. State owned: trainShifts (EfenceId or "default" ->
// Morning/Day/Night {Shift, Hours, Capacity}), trainBookDays (how many days from tomorrow can be
// booked), trainBookings (every booking; seeded ones give their dates as DaysFromToday and
// BookedDaysFromToday), nextTrainBookingNo, trainRequiredHours (hours per subject One..Four),
// trainRecords (CardId -> the student's training records: DaysFromToday, Start/End, Status),
// trainCertVenues (exam venue names) and trainCerts (UserId -> the filed certificate). Read:
// sessions and users (UserApi), corps (the grounds are the student's school's trainplaces,
// EfenceId = polygon_id) and unionUsers (the school rosters a coach looks students up in).
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class TrainingApi {
    /** Booking status as the app's BookRecordModel.BookStatus: booked, cancelled, expired (3 asks for all). */
    static final int BOOKED = 0, CANCELLED = 1, EXPIRED = 2, ALL = 3;
    /** Training-record status that counts as final (the app's "终审成功"). */
    static final int FINAL_REVIEW = 4;

    private static final String[] SHIFTS = {"Morning", "Day", "Night"};
    private static final String[] SUBJECTS = {"One", "Two", "Three", "Four"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app sends "2011-1-1 00:00:00" as well as zero-padded times. */
    private static final DateTimeFormatter LOOSE_TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");

    private TrainingApi() {
    }

    /** ZBAppCenter/BookDateList: SendBookDate in; the bookable days (TrainDateModel list) out. */
    static Object bookDateList(JsonObject body) throws StubError {
        schoolStudent(body);
        JsonArray out = new JsonArray();
        for (LocalDate d : bookableDays()) {
            JsonObject day = new JsonObject();
            day.addProperty("DateName", WEEK[d.getDayOfWeek().getValue() - 1]);
            day.addProperty("BookDate", d.format(DAY));
            out.add(day);
        }
        return out;
    }

    /**
     * ZBAppCenter/BookSchedule: SendBookingTrain {BookDate, SeqType (1 most booked by me, 2 nearest,
     * 0 all), lat, lon, PageIndex, PageSize} in; ResponseBookingInfoModel with the places left per shift.
     */
    static Object bookSchedule(JsonObject body) throws StubError {
        JsonObject stu = schoolStudent(body);
        String date = str(body, "BookDate", "");
        List<JsonObject> items = new ArrayList<>();
        if (!date.isEmpty()) {
            LocalDate day = bookableDay(date);
            double lat = num(body, "lat"), lon = num(body, "lon");
            for (JsonObject g : grounds(str(stu, "CorpId", ""))) {
                JsonObject item = ground(g, lat, lon);
                String id = item.get("EfenceId").getAsString();
                String[] prefix = {"Moring", "Day", "Night"};
                String[] field = {"Morning", "Day", "Night"};
                for (int i = 0; i < SHIFTS.length; i++) {
                    JsonObject plan = plan(id, SHIFTS[i]);
                    item.addProperty(prefix[i] + "Id", classId(id, day, SHIFTS[i]));
                    item.addProperty(field[i] + "Quota", left(id, day, SHIFTS[i]));
                    item.addProperty(field[i] + "Shift", str(plan, "Shift", ""));
                }
                item.addProperty("Often", count(str(stu, "UserId", ""), id));
                items.add(item);
            }
            int seq = (int) num(body, "SeqType");
            if (seq == 1) {
                items.sort(Comparator.comparingInt((JsonObject o) -> -o.get("Often").getAsInt()));
            } else if (seq == 2) {
                items.sort(Comparator.comparingDouble((JsonObject o) -> o.get("Distance").getAsDouble()));
            }
            items.forEach(o -> o.remove("Often"));
        }
        return page(items, body);
    }

    /** ZBAppCenter/BookTrain: SendSureBookModel {BookClassId} in; takes a place, returns the BookRecordModel. */
    static Object bookTrain(JsonObject body) throws StubError {
        JsonObject stu = schoolStudent(body);
        String userId = str(stu, "UserId", "");
        String[] parts = str(body, "BookClassId", "").split("\\|");
        if (parts.length != 3 || !List.of(SHIFTS).contains(parts[2]) || groundOf(stu, parts[0]) == null) {
            throw new StubError(CODE_FAIL, "该预约时段不存在");
        }
        LocalDate day = bookableDay(parts[1]);
        for (JsonElement e : bookings()) {
            JsonObject b = e.getAsJsonObject();
            if (userId.equals(str(b, "UserId", "")) && status(b) == BOOKED && day.equals(bookDate(b))) {
                throw new StubError(CODE_FAIL, "每日仅支持预约一次，您当天已有预约");
            }
        }
        if (left(parts[0], day, parts[2]) <= 0) {
            throw new StubError(CODE_FAIL, "该时段名额已满，请选择其他时段");
        }
        JsonObject st = StubBackend.state();
        long n = st.has("nextTrainBookingNo") ? st.get("nextTrainBookingNo").getAsLong() : 1;
        st.addProperty("nextTrainBookingNo", n + 1);
        JsonObject b = new JsonObject();
        b.addProperty("BookRecordId", String.format("BR%04d", n));
        b.addProperty("UserId", userId);
        b.addProperty("EfenceId", parts[0]);
        b.addProperty("BookDate", day.format(DAY));
        b.addProperty("Shift", parts[2]);
        b.addProperty("BookTime", LocalDateTime.now().format(TIME));
        b.addProperty("Status", BOOKED);
        bookings().add(b);
        return record(stu, b, 0, 0);
    }

    /**
     * ZBAppCenter/BookRecords: SendBookRecord {StartTime, EndTime (yyyy-MM-dd, the day the booking
     * was made), BookStatus (1 cancelled, 2 expired, 3 all), lat, lon, PageIndex, PageSize} in;
     * ResponseBookRecordModel of the user's bookings, newest first.
     */
    static Object bookRecords(JsonObject body) throws StubError {
        JsonObject stu = schoolStudent(body);
        String userId = str(stu, "UserId", "");
        LocalDate from = day(str(body, "StartTime", ""), LocalDate.MIN);
        LocalDate to = day(str(body, "EndTime", ""), LocalDate.MAX);
        int want = (int) num(body, "BookStatus");
        double lat = num(body, "lat"), lon = num(body, "lon");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : bookings()) {
            JsonObject b = e.getAsJsonObject();
            LocalDate booked = bookTime(b).toLocalDate();
            if (userId.equals(str(b, "UserId", "")) && !booked.isBefore(from) && !booked.isAfter(to)
                    && (want == ALL || want == status(b))) {
                items.add(record(stu, b, lat, lon));
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> o.get("BookTime").getAsString()).reversed());
        items.forEach(o -> o.remove("BookTime"));
        return page(items, body);
    }

    /** ZBAppCenter/BookCancel: SendCancelBookModel {BookRecordId} in; cancels the booking, freeing its place. */
    static Object bookCancel(JsonObject body) throws StubError {
        JsonObject stu = schoolStudent(body);
        String id = str(body, "BookRecordId", "");
        for (JsonElement e : bookings()) {
            JsonObject b = e.getAsJsonObject();
            if (id.equals(str(b, "BookRecordId", "")) && str(stu, "UserId", "").equals(str(b, "UserId", ""))) {
                int status = status(b);
                if (status == CANCELLED) {
                    throw new StubError(CODE_FAIL, "该预约已取消");
                }
                if (status == EXPIRED || !bookDate(b).isAfter(LocalDate.now())) {
                    throw new StubError(CODE_FAIL, "已到预约日期，不能取消");
                }
                b.addProperty("Status", CANCELLED);
                b.addProperty("CancelTime", LocalDateTime.now().format(TIME));
                return null;
            }
        }
        throw new StubError(CODE_FAIL, "预约记录不存在");
    }

    /**
     * Train/Info: SendTrainstatBaseModel {StuCardId} in; TrainStatResponseModelNew out: per subject the
     * required hours (Total), the hours through final review (Final) and their percent; TotalDay =
     * days since the first training day.
     */
    static Object info(JsonObject body) throws StubError {
        JsonObject stu = student(body);
        JsonObject required = obj(StubBackend.state(), "trainRequiredHours");
        double[] fin = new double[SUBJECTS.length];
        LocalDate first = null;
        for (JsonObject r : records(stu)) {
            LocalDateTime start = start(r);
            first = first == null || start.toLocalDate().isBefore(first) ? start.toLocalDate() : first;
            int subject = r.get("Subject").getAsInt();
            if (r.get("Status").getAsInt() == FINAL_REVIEW && subject >= 1 && subject <= SUBJECTS.length) {
                fin[subject - 1] += minutes(r) / 60.0;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalDay", first == null ? 0 : Duration.between(first.atStartOfDay(),
                LocalDate.now().atStartOfDay()).toDays() + 1);
        double sumTotal = 0, sumDone = 0;
        for (int i = 0; i < SUBJECTS.length; i++) {
            double total = required.has(SUBJECTS[i]) ? required.get(SUBJECTS[i]).getAsDouble() : 0;
            double done = Math.round(fin[i] * 10) / 10.0;
            out.addProperty(SUBJECTS[i] + "Total", plain(total));
            out.addProperty(SUBJECTS[i] + "Final", plain(done));
            out.addProperty(SUBJECTS[i] + "Percent", plain(percent(done, total)));
            sumTotal += total;
            sumDone += Math.min(done, total);
        }
        out.addProperty("TotalPercent", plain(percent(sumDone, sumTotal)));
        return out;
    }

    /**
     * Train/Detail: SendQueryTrainStat {StuCardId, StartTime, EndTime, Status (0 = all), PageIndex,
     * PageSize} in; ResponseQueryTrainStat of the student's records that start in the range, newest first.
     */
    static Object detail(JsonObject body) throws StubError {
        JsonObject stu = student(body);
        LocalDateTime from = time(str(body, "StartTime", ""), LocalDateTime.MIN);
        LocalDateTime to = time(str(body, "EndTime", ""), LocalDateTime.MAX);
        int want = (int) num(body, "Status");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : records(stu)) {
            LocalDateTime start = start(r);
            if (!start.isBefore(from) && !start.isAfter(to) && (want == 0 || want == r.get("Status").getAsInt())) {
                JsonObject item = new JsonObject();
                item.addProperty("Status", r.get("Status").getAsInt());
                item.addProperty("StartTime", start.format(TIME));
                item.addProperty("EndTime", start.toLocalDate().atTime(LocalTime.parse(str(r, "End", ""))).format(TIME));
                item.addProperty("ClassName", str(r, "ClassName", ""));
                item.addProperty("TrainPeriod", String.valueOf(minutes(r)));
                items.add(item);
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> o.get("StartTime").getAsString()).reversed());
        return page(items, body);
    }

    /** ZBAppSCB/GetSCBStuCert: SendTrainCertModel {UserId, CardId, SessionKey} in; the filed certificate or null. */
    static Object getStuCert(JsonObject body) throws StubError {
        JsonObject stu = certStudent(body);
        JsonElement cert = obj(StubBackend.state(), "trainCerts").get(str(stu, "UserId", ""));
        return cert == null ? null : cert.deepCopy();
    }

    /** ZBAppSCB/GetSCBVenuList: SendTrainCertModel in; VenuAddressResponse {VenuDic} out. */
    static Object venueList(JsonObject body) throws StubError {
        certStudent(body);
        JsonObject out = new JsonObject();
        out.add("VenuDic", venues().deepCopy());
        return out;
    }

    /**
     * ZBAppSCB/AddSCBStuCert: SendApplyCertModel {CertificateNum, Scores, Venue, FileBase64} in;
     * stores the certificate once per student.
     */
    static Object addStuCert(JsonObject body) throws StubError {
        JsonObject stu = certStudent(body);
        String userId = str(stu, "UserId", "");
        JsonObject certs = obj(StubBackend.state(), "trainCerts");
        if (certs.has(userId)) {
            throw new StubError(CODE_FAIL, "驾驶学习证明已备案，不能重复提交");
        }
        String num = str(body, "CertificateNum", "").trim();
        if (num.isEmpty()) {
            throw new StubError(CODE_FAIL, "请输入驾驶学习证明编号");
        }
        int score = (int) num(body, "Scores");
        if (score < 0 || score > 100) {
            throw new StubError(CODE_FAIL, "科目一考试分数应在0~100之间");
        }
        String venue = str(body, "Venue", "");
        if (!venues().contains(new JsonPrimitive(venue))) {
            throw new StubError(CODE_FAIL, "请选择正确的科目一考试场地");
        }
        String pic = str(body, "FileBase64", "");
        try {
            if (Base64.getMimeDecoder().decode(pic).length == 0) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw new StubError(CODE_FAIL, "请上传学习驾驶证明的图片");
        }
        JsonObject cert = new JsonObject();
        cert.addProperty("UserId", userId);
        cert.addProperty("CardId", str(stu, "CardId", ""));
        cert.addProperty("CertificateNum", num);
        cert.addProperty("Scores", score);
        cert.addProperty("Venue", venue);
        cert.addProperty("FileBase64", pic);
        certs.add(userId, cert);
        return null;
    }

    // ---- who is asking

    /** The session's user (401 for an unknown session or another user's, as UserApi). */
    private static JsonObject sessionUser(JsonObject body) throws StubError {
        String userId = str(obj(StubBackend.state(), "sessions"), str(body, "SessionKey", ""), null);
        String claimed = str(body, "UserId", "");
        if (userId == null || (!claimed.isEmpty() && !claimed.equals(userId))) {
            throw new StubError(UserApi.CODE_SESSION, "登录信息已失效，请重新登录");
        }
        JsonObject u = obj(StubBackend.state(), "users").getAsJsonObject(userId);
        if (u == null) {
            throw new StubError(UserApi.CODE_SESSION, "登录信息已失效，请重新登录");
        }
        return u;
    }

    /**
     * The student whose card the request names in StuCardId: a student sends their own CardId as
     * they got it at login; a coach or school staff sends the card of a student of their school
     * (state.users or the school roster state.unionUsers) DES-encrypted (key = own UserId).
     */
    private static JsonObject student(JsonObject body) throws StubError {
        return student(body, str(body, "StuCardId", ""));
    }

    /** The certificate commands name the student's own card in CardId. */
    private static JsonObject certStudent(JsonObject body) throws StubError {
        if (sessionUser(body).get("UserType").getAsInt() != 0) {
            throw new StubError(CODE_FAIL, "仅学员可备案驾驶学习证明");
        }
        return student(body, str(body, "CardId", ""));
    }

    private static JsonObject student(JsonObject body, String card) throws StubError {
        JsonObject u = sessionUser(body);
        String userId = str(u, "UserId", "");
        String own = str(u, "CardId", "");
        if (u.get("UserType").getAsInt() == 0) {
            if (own.isEmpty() || !(own.equals(card) || own.equals(UserApi.des(card, userId)))) {
                throw new StubError(CODE_FAIL, "学员证件信息有误");
            }
            return u;
        }
        String plain = UserApi.des(card, userId);
        List<JsonObject> people = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : obj(StubBackend.state(), "users").entrySet()) {
            people.add(e.getValue().getAsJsonObject());
        }
        people.addAll(HomeApi.objects(StubBackend.state().getAsJsonArray("unionUsers")));
        for (JsonObject s : people) {
            if (s.get("UserType").getAsInt() == 0 && plain != null && !plain.isEmpty() && plain.equals(str(s, "CardId", ""))) {
                if (!str(s, "CorpId", "").equals(str(u, "CorpId", ""))) {
                    throw new StubError(CODE_FAIL, "该学员不是本驾校学员");
                }
                return s;
            }
        }
        throw new StubError(CODE_FAIL, "未找到该学员");
    }

    /** The session's own student record, of a school (booking needs one). */
    private static JsonObject schoolStudent(JsonObject body) throws StubError {
        if (sessionUser(body).get("UserType").getAsInt() != 0) {
            throw new StubError(CODE_FAIL, "仅学员可预约练车");
        }
        JsonObject u = student(body);
        if (str(u, "CorpId", "").isEmpty()) {
            throw new StubError(CODE_FAIL, "请先报名驾校后再预约练车");
        }
        return u;
    }

    // ---- grounds, shifts and bookings

    /** The school's training grounds (state.corps[corp_id].trainplaces). */
    private static List<JsonObject> grounds(String corpId) {
        JsonArray corps = StubBackend.state().getAsJsonArray("corps");
        for (JsonElement e : corps == null ? new JsonArray() : corps) {
            JsonObject c = e.getAsJsonObject();
            if (corpId.equals(str(c, "corp_id", ""))) {
                return HomeApi.objects(c.getAsJsonArray("trainplaces"));
            }
        }
        return new ArrayList<>();
    }

    private static JsonObject groundOf(JsonObject stu, String efenceId) {
        for (JsonObject g : grounds(str(stu, "CorpId", ""))) {
            if (efenceId.equals(str(g, "polygon_id", ""))) {
                return g;
            }
        }
        return null;
    }

    /** A ground as the app's BookingInfoModel / BookRecordModel name its fields. */
    private static JsonObject ground(JsonObject g, double lat, double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("EfenceId", str(g, "polygon_id", ""));
        o.addProperty("EfenceName", str(g, "corp_name", ""));
        o.addProperty("EfenceAddr", str(g, "polygon_address", ""));
        double glat = num(g, "center_lat"), glon = num(g, "center_lon");
        o.addProperty("Lat", glat);
        o.addProperty("Lon", glon);
        o.addProperty("Distance", lat == 0 && lon == 0 ? 0 : km(lat, lon, glat, glon));
        o.addProperty("Phone", str(g, "contact_phone", ""));
        return o;
    }

    private static JsonObject plan(String efenceId, String shift) {
        JsonObject all = obj(StubBackend.state(), "trainShifts");
        JsonObject p = all.has(efenceId) ? all.getAsJsonObject(efenceId) : all.getAsJsonObject("default");
        return p == null || !p.has(shift) ? new JsonObject() : p.getAsJsonObject(shift);
    }

    /** Places left: the shift's capacity less its bookings that are not cancelled. */
    private static int left(String efenceId, LocalDate day, String shift) {
        int taken = 0;
        for (JsonElement e : bookings()) {
            JsonObject b = e.getAsJsonObject();
            if (efenceId.equals(str(b, "EfenceId", "")) && shift.equals(str(b, "Shift", ""))
                    && day.equals(bookDate(b)) && status(b) != CANCELLED) {
                taken++;
            }
        }
        return Math.max(0, (int) num(plan(efenceId, shift), "Capacity") - taken);
    }

    private static int count(String userId, String efenceId) {
        int n = 0;
        for (JsonElement e : bookings()) {
            JsonObject b = e.getAsJsonObject();
            n += userId.equals(str(b, "UserId", "")) && efenceId.equals(str(b, "EfenceId", "")) ? 1 : 0;
        }
        return n;
    }

    private static String classId(String efenceId, LocalDate day, String shift) {
        return efenceId + "|" + day.format(DAY) + "|" + shift;
    }

    private static List<LocalDate> bookableDays() {
        JsonElement n = StubBackend.state().get("trainBookDays");
        List<LocalDate> days = new ArrayList<>();
        for (int i = 1; n != null && i <= n.getAsInt(); i++) {
            days.add(LocalDate.now().plusDays(i));
        }
        return days;
    }

    private static LocalDate bookableDay(String date) throws StubError {
        LocalDate day = day(date, null);
        if (day == null || !bookableDays().contains(day)) {
            throw new StubError(CODE_FAIL, "该日期不可预约");
        }
        return day;
    }

    private static JsonArray bookings() {
        JsonObject st = StubBackend.state();
        if (!st.has("trainBookings")) {
            st.add("trainBookings", new JsonArray());
        }
        return st.getAsJsonArray("trainBookings");
    }

    /** BookDate, or for a seeded booking today + DaysFromToday. */
    private static LocalDate bookDate(JsonObject b) {
        return b.has("BookDate") ? LocalDate.parse(str(b, "BookDate", ""), DAY)
                : LocalDate.now().plusDays(b.get("DaysFromToday").getAsLong());
    }

    /** When the booking was made (seeded: today + BookedDaysFromToday at 09:00). */
    private static LocalDateTime bookTime(JsonObject b) {
        return b.has("BookTime") ? LocalDateTime.parse(str(b, "BookTime", ""), TIME)
                : LocalDate.now().plusDays(b.get("BookedDaysFromToday").getAsLong()).atTime(9, 0);
    }

    /** Cancelled stays cancelled; a booking whose day has passed has expired. */
    private static int status(JsonObject b) {
        if (b.get("Status").getAsInt() == CANCELLED) {
            return CANCELLED;
        }
        return bookDate(b).isBefore(LocalDate.now()) ? EXPIRED : BOOKED;
    }

    private static JsonObject record(JsonObject stu, JsonObject b, double lat, double lon) {
        String id = str(b, "EfenceId", "");
        JsonObject g = groundOf(stu, id);
        JsonObject o = g == null ? new JsonObject() : ground(g, lat, lon);
        JsonObject plan = plan(id, str(b, "Shift", ""));
        o.addProperty("BookRecordId", str(b, "BookRecordId", ""));
        o.addProperty("BookDate", bookDate(b).format(DAY));
        o.addProperty("BookShift", str(plan, "Shift", ""));
        o.addProperty("BookClass", (int) num(plan, "Hours"));
        o.addProperty("BookStatus", status(b));
        o.addProperty("BookTime", bookTime(b).format(TIME));
        return o;
    }

    // ---- training records

    private static List<JsonObject> records(JsonObject stu) {
        JsonObject all = obj(StubBackend.state(), "trainRecords");
        JsonElement own = all.get(str(stu, "CardId", ""));
        return HomeApi.objects(own == null ? null : own.getAsJsonArray());
    }

    private static LocalDateTime start(JsonObject r) {
        return LocalDate.now().plusDays(r.get("DaysFromToday").getAsLong()).atTime(LocalTime.parse(str(r, "Start", "")));
    }

    private static long minutes(JsonObject r) {
        return Duration.between(LocalTime.parse(str(r, "Start", "")), LocalTime.parse(str(r, "End", ""))).toMinutes();
    }

    // ---- helpers

    /** One page of the list as the app's Response*Model: {Items, TotalRecord, PageIndex, PageSize}. */
    private static JsonObject page(List<JsonObject> items, JsonObject body) {
        int index = Math.max(1, (int) num(body, "PageIndex"));
        int size = (int) num(body, "PageSize");
        size = size <= 0 ? 10 : size;
        JsonObject out = new JsonObject();
        int from = Math.min(items.size(), (index - 1) * size);
        out.add("Items", HomeApi.array(items.subList(from, Math.min(items.size(), from + size))));
        out.addProperty("TotalRecord", items.size());
        out.addProperty("PageIndex", index);
        out.addProperty("PageSize", size);
        return out;
    }

    private static JsonArray venues() {
        JsonArray v = StubBackend.state().getAsJsonArray("trainCertVenues");
        return v == null ? new JsonArray() : v;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static LocalDate day(String s, LocalDate dflt) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            return dflt;
        }
    }

    private static LocalDateTime time(String s, LocalDateTime dflt) {
        try {
            return LocalDateTime.parse(s.trim(), LOOSE_TIME);
        } catch (DateTimeParseException e) {
            return dflt;
        }
    }

    private static double percent(double done, double total) {
        return total <= 0 ? 0 : Math.round(Math.min(done, total) * 1000 / total) / 10.0;
    }

    /** 12.0 as "12", 10.5 as "10.5". */
    private static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }
}
