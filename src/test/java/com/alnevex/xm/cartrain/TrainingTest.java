/*
 * Robolectric tests that drive the car-training app's screens against StubBackend: booking a
 * practice shift, listing and cancelling bookings, training hours, the driving learning
 * certificate, and a coach's student search. Each test logs in, reaches a screen by tapping home
 * tiles or rows, waits for backend requests by path and count, and then checks both the screen and
 * the JSON in StubBackend.state(). The helpers chain: tabbedHome logs in, tapTile opens a
 * function, and follow picks up the started activity; openBooking combines the three. Some tests
 * edit StubBackend.state() before logging in to seed menu flags, a filed certificate or a coach
 * account. Screen text is read with texts, which joins the texts with '|' after each one, as the
 * expected strings show.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.ui.BookSuccessActivity;
import com.alnevex.xm.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.xm.cartrain.ui.LearnTimesActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.MenuManageActivity;
import com.alnevex.xm.cartrain.ui.SearchStudentListActivity;
import com.alnevex.xm.cartrain.ui.TrainDrivingCertActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.utils.Des;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a practice shift, booking records and cancelling, training hours, the learning certificate. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends AppTest {

    /**
     * The student account these tests log in with; CARD is the plain StuCardId that the coach test
     * expects after decrypting the request.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc123";
    private static final String CARD = "110101200001011234";


    /** The tabbed home as the system starts it, logged in from its "me" tab. */
    private MainActivity tabbedHome(String phone, String password) throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        // Both first requests must arrive before the count is taken, or a late GetMenu would be
        // counted as the refetch that comes after login.
        waitUntil("menu and home data", () -> sent("ZBAppCenter/GetMenu") > 0 && sent("ZBAppCenter/HomeRefresh") > 0);
        settle();
        // The count before login is passed to await below, so the wait is for a menu request made
        // after login.
        int menus = sent("ZBAppCenter/GetMenu");
        click(main, R.id.layout_main_me);
        settle();
        // The settle above lets the tab switch attach MeFragment, so the tag lookup finds it and
        // its view exists.
        main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.tvLogin).performClick();
        logIn(follow(LoginActivity.class), phone, password);
        // Login has to return to this same MainActivity instance, not start a new home.
        assertTrue(popFinished() == main);
        await("ZBAppCenter/GetMenu", menus);
        return main;
    }

    /** Taps the home tab's grid tile with this name. */
    private static void tapTile(MainActivity main, String name) {
        click(main, R.id.layout_main_home);
        // Running the main looper applies the tab switch before the fragment is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("homeFragment");
        GridView grid = home.getView().findViewById(R.id.gridView);
        View tile = row(grid, name);
        // The tile's adapter position is passed so the grid's item listener fires as it would for
        // a real tap.
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
    }

    /** The student's booking screen, its first date's grounds loaded. */
    private BookingLearnCarActivity openBooking() throws InterruptedException {
        tapTile(tabbedHome(PHONE, PASSWORD), "智能预约练车");
        BookingLearnCarActivity booking = follow(BookingLearnCarActivity.class);
        // The first BookSchedule request belongs to the first date tab. The tab tests show that
        // this first tab is day(1), not today.
        await("ZBAppCenter/BookSchedule", 0);
        return booking;
    }

    /** The child of the list that shows this text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Appending '|' makes the match end where a text ends, so a name that is only the
            // start of a longer text doesn't match.
            if (texts(list.getChildAt(i)).contains(text + "|")) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list so a missing row can be diagnosed.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }


    /** Waits until the view shows the text (a list is redrawn a little after its reply). */
    private static void waitFor(View view, String text) throws InterruptedException {
        waitUntil(text + " in " + texts(view), () -> texts(view).contains(text));
    }

    /** From "更多" (MenuManageActivity): takes "扫码练车" off the home grid and puts this function on it. */
    private void putOnHome(MainActivity main, String name) throws InterruptedException {
        tapTile(main, "更多");
        MenuManageActivity menu = follow(MenuManageActivity.class);
        // Settling after each tap lets the lists redraw, so the second lookup sees the first
        // change.
        row(menu.findViewById(R.id.recyle_top), "扫码练车").performClick();
        settle();
        row(menu.findViewById(R.id.recyle_bottom), name).performClick();
        settle();
        click(menu, R.id.base_title_back);
        // Consumes the finished menu screen so that MainActivity is on top again; the returned
        // activity is not needed.
        popFinished();
    }

    private static void selectTab(Activity activity, int index) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // On the booking screen, tab 0 is day(1) and tab 1 is day(2), as the dates asserted in the
        // tests show.
        tabs.getTabAt(index).select();
        settle();
    }

    private static String day(int fromToday) {
        // For example, day(0) is today and day(-5) is five days back, in the yyyy-MM-dd form that
        // the screens and state use.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /** Clicks the right ("取消") button of the confirm box on screen. */
    private static void dismissConfirm() {
        shownMessage().getRootView().findViewById(R.id.dialog_btn_right).performClick();
        // Idling applies the dismissal before the caller checks that no request was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The stub's booking list. A new booking is appended, so the last element is the newest.
     */
    private static JsonArray bookings() {
        return StubBackend.state().getAsJsonArray("trainBookings");
    }

    @Test
    public void bookAShiftAtATrainingGround() throws Exception {
        BookingLearnCarActivity booking = openBooking();
        assertEquals("示范驾校的张三学员，您好", ((TextView) booking.findViewById(R.id.tvName)).getText().toString());
        ListView list = booking.findViewById(R.id.listView);
        click(booking, R.id.tvWhole);
        // Tapping tvWhole sends a second BookSchedule. The list below expects a shift with 余0 to
        // show 不可预约 instead of 预约.
        await("ZBAppCenter/BookSchedule", 1);
        waitFor(list, "示范驾校第一训练场|厦门市思明区环岛路11号|0.0km|剩余名额：早班4 午班1 晚班0|早班|余4|08:00-12:00|预约|"
                + "午班|余1|13:00-17:00|预约|晚班|余0|18:30-21:30|不可预约|");
        View ground = row(list, "示范驾校第一训练场");
        // The night shift has no places left, so it is refused with a toast and no confirm box.
        ground.findViewById(R.id.tvNightBtnbook).performClick();
        settle();
        assertEquals("当前不可预约", toast());

        ground.findViewById(R.id.tvMidBtnbook).performClick();
        settle();
        assertEquals("每日仅支持预约一次，是否确认预约该时间段", shownMessage().getText().toString());
        // Tab 1 is selected before BookTrain is answered. The asserts below then check that the
        // booking keeps the date of tab 0, day(1), and not the newly picked day.
        synchronized (StubBackend.class) { // another day is picked before the booking is answered
            confirm();
            selectTab(booking, 1);
        }
        await("ZBAppCenter/BookTrain", 0);
        BookSuccessActivity success = follow(BookSuccessActivity.class);
        String shown = texts(success.findViewById(android.R.id.content));
        // getValue() runs from 1 for Monday to 7 for Sunday, and minus 1 indexes the string; for
        // example, a Sunday gives 7 - 1 = 6, which is 日.
        String weekday = "一二三四五六日".charAt(LocalDate.now().plusDays(1).getDayOfWeek().getValue() - 1) + "";
        assertTrue(shown, shown.contains(day(1) + " 周" + weekday + "|训练场地|示范驾校第一训练场|练车时段|13:00-17:00|"));
        JsonObject made = bookings().get(bookings().size() - 1).getAsJsonObject();
        // Booking the 午班 of the first ground stores Shift "Day" with EfenceId E0011, dated from
        // the tab, not from the tab selected later.
        assertEquals(day(1) + "|Day|E0011", made.get("BookDate").getAsString() + "|" + made.get("Shift").getAsString()
                + "|" + made.get("EfenceId").getAsString());

        success.finish();
        popFinished();
        selectTab(booking, 0);
        // The first ground's 午班 had one place left, so after this booking tab 0 reloads with 余0
        // and the button becomes 不可预约.
        waitFor(list, "午班|余0|13:00-17:00|不可预约|");
        ground = row(list, "示范驾校第一训练场");
        ground.findViewById(R.id.tvMidBtnbook).performClick();
        settle();
        assertEquals("当前不可预约", toast());
        // The second tap on the full shift is refused with a toast, so only the first BookTrain
        // was sent.
        assertEquals(1, sent("ZBAppCenter/BookTrain"));
    }

    @Test
    public void seeBookingRecordsAndCancelOne() throws Exception {
        BookingLearnCarActivity booking = openBooking();
        ListView grounds = booking.findViewById(R.id.listView);
        selectTab(booking, 1);
        // On day(2) the second ground starts with 午班2; after the cancellation the last wait
        // expects 3.
        waitFor(grounds, "示范驾校第二训练场|厦门市思明区环岛路31号|0.0km|剩余名额：早班3 午班2 晚班2|");
        click(booking, R.id.tvRecord);
        await("ZBAppCenter/BookRecords", 0);
        ListView records = booking.getSupportFragmentManager().findFragmentByTag("BookingRecordFragment")
                .getView().findViewById(R.id.listView);
        waitFor(records, "14:00-17:00");
        View booked = row(records, "14:00-17:00");
        assertTrue(texts(booked), texts(booked).startsWith("示范驾校第二训练场|" + day(2)));
        assertTrue(texts(booked), texts(booked).endsWith("|取消预约|"));
        // An older record in the list is shown as 已到期 with no cancel button text.
        assertTrue(texts(records), texts(records).contains("|08:30-11:30|厦门市思明区环岛路31号|已到期|"));

        booked.findViewById(R.id.tvCancel).performClick();
        settle();
        assertEquals("是否取消预约", shownMessage().getText().toString());
        dismissConfirm();
        // Dismissing the confirm box with 取消 must send no BookCancel.
        assertEquals(0, sent("ZBAppCenter/BookCancel"));

        booked.findViewById(R.id.tvCancel).performClick();
        settle();
        confirm();
        await("ZBAppCenter/BookCancel", 0);
        assertEquals("取消成功", toast());
        // After a successful cancel the records are fetched again, and that record now reads 已取消.
        await("ZBAppCenter/BookRecords", 1);
        waitFor(records, "14:00-17:00|厦门市思明区环岛路31号|已取消|");

        click(booking, R.id.tvBooking);
        // Going back to the booking tab refetches the grounds, and the cancelled 14:00-17:00 place
        // shows up again: 午班 goes from 2 to 3.
        waitFor(grounds, "示范驾校第二训练场|厦门市思明区环岛路31号|0.0km|剩余名额：早班3 午班3 晚班2|");
    }

    @Test
    public void seeTrainingHoursAndTheirRecords() throws Exception {
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        ViewGroup tiles = home.findViewById(R.id.ll_mortlist);
        row(tiles, "学时查询").findViewById(R.id.layout_item).performClick();
        LearnTimesActivity times = follow(LearnTimesActivity.class);
        await("Train/Info", 0);
        waitFor(times.findViewById(R.id.tvDay), "今天是你考驾照31天");
        String subjects = texts(times.findViewById(R.id.layout1)) + texts(times.findViewById(R.id.layout2))
                + texts(times.findViewById(R.id.layout3)) + texts(times.findViewById(R.id.layout4));
        // Each subject reads done/required. layout1 to layout4 are read in order so the subjects
        // come out in sequence.
        assertEquals("科目一|6/12|科目二|4/16|科目三|0/24|科目四|0/10|", subjects);

        selectTab(times, 1);
        await("Train/Detail", 0);
        RecyclerView list = times.findViewById(R.id.ll_list);
        waitFor(list, "无更多数据");
        // The first tab lists only today's record, followed by the 无更多数据 footer.
        assertTrue(texts(list), texts(list).startsWith("科目二 实车训练|120分钟|" + day(0) + " 08:00 — 10:00|无更多数据|"));
        click(times, R.id.tv_last7);
        await("Train/Detail", 1);
        // The last-7-days filter sends a second Train/Detail and adds the record from five days
        // back.
        waitFor(list, "科目二 模拟训练|90分钟|" + day(-5) + " 14:00 — 15:30|无更多数据|");
        click(times, R.id.tv_all);
        await("Train/Detail", 2);
        // The all filter makes a third request: 5 records plus the footer give 6 items.
        waitUntil("5 records and the footer", () -> list.getAdapter().getItemCount() == 6);
        click(times, R.id.tv_all);
        settle();
        // Tapping the filter that is already selected must not send a fourth request.
        assertEquals(3, sent("Train/Detail"));
    }

    @Test
    public void fileTheDrivingLearningCertificate() throws Exception {
        // The school offers the certificate: the student's menu flag 10 (驾驶学习证明) is on.
        JsonObject menu = StubBackend.state().getAsJsonObject("menus").getAsJsonObject("student");
        menu.addProperty("HomeCode", "111111111110");
        MainActivity main = tabbedHome(PHONE, PASSWORD);
        putOnHome(main, "驾驶学习证明");
        tapTile(main, "驾驶学习证明");
        TrainDrivingCertActivity cert = follow(TrainDrivingCertActivity.class);
        await("ZBAppSCB/GetSCBStuCert", 0);
        // The bottom bar with the submit button is visible only while no certificate is filed; the
        // filed-certificate test expects GONE.
        assertEquals(View.VISIBLE, cert.findViewById(R.id.layoutBottom).getVisibility());
        click(cert, R.id.btn_register);
        settle();
        assertEquals("请输入驾驶学习证明编号", toast());

        enter(cert, R.id.layout_Drive_Num, "XM2024-0012");
        enter(cert, R.id.layoutSuject1, "120");
        // Tapping the place field fetches the venue list and shows it in a popup, which is read
        // from the shadow application.
        cert.findViewById(R.id.layoutSuject1_place).findViewById(R.id.edInput).performClick();
        await("ZBAppSCB/GetSCBVenuList", 0);
        PopupWindow venues = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = venues.getContentView().findViewById(R.id.listView);
        View place = row(places, "集美机动车驾驶人考试中心");
        places.performItemClick(place, places.getPositionForView(place), 0);
        venues.getContentView().findViewById(R.id.tvSubmit).performClick();
        takePhoto(cert);
        click(cert, R.id.checkedTextView);
        click(cert, R.id.btn_register);
        await("ZBAppSCB/AddSCBStuCert", 0);
        // The 120 score is not stopped before sending: the range message follows the first
        // AddSCBStuCert request.
        assertEquals("科目一考试分数应在0~100之间", toast());

        enter(cert, R.id.layoutSuject1, "95");
        click(cert, R.id.btn_register);
        await("ZBAppSCB/AddSCBStuCert", 1);
        assertEquals("提交成功", toast());
        // A successful submit finishes the screen and stores the certificate in state under the
        // student's phone.
        assertTrue(cert.isFinishing());
        JsonObject filed = StubBackend.state().getAsJsonObject("trainCerts").getAsJsonObject(PHONE);
        assertEquals("XM2024-0012|95|集美机动车驾驶人考试中心", filed.get("CertificateNum").getAsString() + "|"
                + filed.get("Scores").getAsInt() + "|" + filed.get("Venue").getAsString());
        // A non-empty FileBase64 shows that the photo from takePhoto was sent with the form.
        assertFalse(filed.get("FileBase64").getAsString().isEmpty());
    }

    /** Taps the field and types the text into the input box it opens. */
    private static void enter(Activity activity, int field, String text) {
        activity.findViewById(field).findViewById(R.id.edInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The input box is the latest dialog shown; tvSure applies the typed text to the field.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        input.findViewById(R.id.tvSure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The picture: taken with the camera (the test plays the camera app). */
    private static void takePhoto(Activity cert) throws Exception {
        // Granting the permissions up front lets the app skip its permission request and go
        // straight to the camera intent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(cert, R.id.ivFrontPic);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView choice = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 0 of the picture dialog is the camera choice, which the action check below
        // confirms.
        choice.performItemClick(null, 0, 0);
        Intent camera = shadowOf(cert).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file in EXTRA_OUTPUT, and the test writes its JPEG under that
        // name in xmzx/Camera, where the app reads the capture.
        String name = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 180, 90));
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "xmzx/Camera/" + name))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data is what a camera app returns after writing to EXTRA_OUTPUT; the
        // app then loads the file written above.
        shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void oneBookingPerDayAndMyUsualGroundsFirst() throws Exception {
        BookingLearnCarActivity booking = openBooking();
        ListView list = booking.findViewById(R.id.listView);
        waitFor(list, "下拉刷新|示范驾校第二训练场|"); // the ground booked most often comes first
        selectTab(booking, 1);
        waitFor(list, "示范驾校第二训练场|厦门市思明区环岛路31号|0.0km|剩余名额：早班3 午班2 晚班2|");
        row(list, "示范驾校第二训练场").findViewById(R.id.tvBtnbook).performClick();
        settle();
        confirm();
        await("ZBAppCenter/BookTrain", 0);
        // day(2) already holds the student's 14:00-17:00 booking, so the backend refuses a second
        // one for that day.
        assertEquals("每日仅支持预约一次，您当天已有预约", shownMessage().getText().toString());
        // The refused booking adds nothing; the stub still holds its three seeded bookings.
        assertEquals(3, bookings().size());
    }

    @Test
    public void recordTabsListCancelledExpiredAndAll() throws Exception {
        BookingLearnCarActivity booking = openBooking();
        click(booking, R.id.tvRecord);
        await("ZBAppCenter/BookRecords", 0);
        View records = booking.getSupportFragmentManager().findFragmentByTag("BookingRecordFragment").getView();
        ListView list = records.findViewById(R.id.listView);
        // The default tab covers the last 30 days, so day(2) and day(-10) are listed but not
        // day(-50). 2 + 2 counts those records plus the header and footer.
        waitUntil("the two records made in the last 30 days", () -> list.getAdapter().getCount() == 2 + 2);

        ((TabLayout) records.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Each record tab sends its own BookRecords request: tab 1 lists cancelled records, tab 2
        // expired ones and tab 3 all of them.
        await("ZBAppCenter/BookRecords", 1);
        waitUntil("only the cancelled record", () -> texts(list).contains("示范驾校第一训练场|" + day(-50))
                && !texts(list).contains(day(2)) && !texts(list).contains(day(-10)));
        ((TabLayout) records.findViewById(R.id.tablayout)).getTabAt(2).select();
        await("ZBAppCenter/BookRecords", 2);
        waitUntil("only the expired record", () -> texts(list).contains(day(-10)) && !texts(list).contains(day(2)));
        ((TabLayout) records.findViewById(R.id.tablayout)).getTabAt(3).select();
        await("ZBAppCenter/BookRecords", 3);
        waitUntil("all three records", () -> list.getAdapter().getCount() == 3 + 2); // and the list's header and footer
        String all = texts(list);
        // indexOf > 0 puts day(2) after the header text, and before day(-10), so records run from
        // newest to oldest.
        assertTrue(all, all.indexOf(day(2)) > 0 && all.indexOf(day(2)) < all.indexOf(day(-10)));
    }

    @Test
    public void aCoachOpensAStudentsHoursFromTheStudentSearch() throws Exception {
        JsonObject users = StubBackend.state().getAsJsonObject("users");
        // The coach's login is copied from homeTabsLogins into users so that logging in as the
        // coach succeeds. deepCopy keeps the two entries separate.
        users.add("13600136000", StubBackend.state().getAsJsonObject("homeTabsLogins").get("13600136000").deepCopy());
        tapTile(tabbedHome("13600136000", "coach123"), "学时记录查询");
        SearchStudentListActivity search = follow(SearchStudentListActivity.class);
        EditText edit = search.findViewById(R.id.editSearch);
        edit.setText("张三");
        // The search action is sent as the keyboard's search key would send it; typing alone sends
        // no request.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("User/GetAppUnionUser", 0);
        ListView found = search.findViewById(R.id.listView);
        View student = row(found, "张三");
        found.performItemClick(student, found.getPositionForView(student), 0);
        LearnTimesActivity times = follow(LearnTimesActivity.class);
        await("Train/Info", 0);
        String sentCard = StubBackend.lastBody("Train/Info").get("StuCardId").getAsString();
        assertNotEquals(CARD, sentCard);
        // The card number is not sent in plain text: decrypting the sent value with Des and the
        // key 13600136 must give back CARD.
        assertEquals(CARD, Des.decrypt(sentCard, "13600136"));
        waitFor(times.findViewById(R.id.layout1), "科目一|6/12|");
    }

    @Test
    public void aFiledCertificateIsShownAndCannotBeEdited() throws Exception {
        JsonObject filed = new JsonObject();
        filed.addProperty("CertificateNum", "XM2023-0888");
        filed.addProperty("Scores", 96);
        filed.addProperty("Venue", "同安科目一考场");
        // The certificate is filed in state before login, so GetSCBStuCert returns it instead of
        // an empty form.
        StubBackend.state().getAsJsonObject("trainCerts").add(PHONE, filed);
        StubBackend.state().getAsJsonObject("menus").getAsJsonObject("student").addProperty("HomeCode", "111111111110");
        MainActivity main = tabbedHome(PHONE, PASSWORD);
        putOnHome(main, "驾驶学习证明");
        tapTile(main, "驾驶学习证明");
        TrainDrivingCertActivity cert = follow(TrainDrivingCertActivity.class);
        await("ZBAppSCB/GetSCBStuCert", 0);
        waitFor(cert.findViewById(R.id.scrollView), "同安科目一考场|");
        String shown = texts(cert.findViewById(R.id.scrollView));
        assertTrue(shown, shown.contains("XM2023-0888|") && shown.contains("96|"));
        assertEquals(View.GONE, cert.findViewById(R.id.layoutBottom).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        cert.findViewById(R.id.layout_Drive_Num).findViewById(R.id.edInput).performClick();
        settle();
        // When a certificate is filed, tapping a field opens no input dialog, so the shown-dialog
        // count stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
