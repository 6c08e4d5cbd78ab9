/*
 * Enrolment tests that go from the tuition entry through school search and filters, a school's
 * detail list, one class, the enrolment form with gallery photos and OCR, the signed contract, and
 * finally the order, its payment, cancelling and deadline. The static helpers take an AppTest or a
 * screen, so CustodyTest reuses tuition, popup, sign and orderOf. Each test first seeds or edits
 * the stub's JSON state (enrolments, ocrCards, orders, billingPaid, courses), then taps. Each wait
 * compares a request count taken before the tap with the count after it. The screen the app starts
 * is then opened with follow.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.CropActivity;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.ui.DriverSchoolActivity;
import com.alnevex.xm.cartrain.ui.EnrollClassDetailActivity;
import com.alnevex.xm.cartrain.ui.EnrollInfoActivity;
import com.alnevex.xm.cartrain.ui.EnrollSureActivity;
import com.alnevex.xm.cartrain.ui.FunPaySuccessActivity;
import com.alnevex.xm.cartrain.ui.FundCustodyActivity;
import com.alnevex.xm.cartrain.ui.LessonPriceActivity;
import com.alnevex.xm.cartrain.ui.PendingPayActivity;
import com.alnevex.xm.cartrain.ui.SearchDriverSchoolActivity;
import com.alnevex.xm.cartrain.ui.SignNameActivity;
import com.alnevex.xm.cartrain.ui.view.SignPaintView;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School search, school and class details, the enrolment form, the signed contract, order and payment. */
@RunWith(RobolectricTestRunner.class)
public class EnrolTest extends AppTest {

    /** 李四 has no school and no enrolment. */
    static final String PHONE = "13900139000";
    static final String PWD = "xyz789";


    /**
     * The tuition entry: the first time, the tabbed home as the system starts it, logged in from its
     * "me" tab, then the home grid's 学费托管 tile (ForWardUtils.handleGridForward). Later (already
     * logged in), ForWardUtils.doQueryCourseStatus from the screen on top, as the app's other
     * entries (FunPaySuccessActivity, ApplyRefundAcitivty...) call it.
     */
    Activity tuition(String phone, String pwd) throws InterruptedException {
        // Instance form of the static method below, which CustodyTest calls with its own AppTest.
        return tuition(this, phone, pwd);
    }

    static Activity tuition(AppTest t, String phone, String pwd) throws InterruptedException {
        // AppTest.freshState nulls the GroupVarManager singleton field before each test, so only a
        // later call in the same test, after logging in, takes this short path.
        if (com.alnevex.xm.cartrain.comm.GroupVarManager.getIntance().loginuser != null) {
            return tuitionFromTop(t);
        }
        com.alnevex.xm.cartrain.ui.MainActivity main = t.launch(com.alnevex.xm.cartrain.ui.MainActivity.class);
        // The tabs are touched only after both the menu request and the home refresh have gone
        // out.
        waitUntil("menu and home data", () -> sent("ZBAppCenter/GetMenu") > 0 && sent("ZBAppCenter/HomeRefresh") > 0);
        settle();
        click(main, R.id.layout_main_me);
        settle();
        // Counted before logging in, so the await after login waits for the menu request the login
        // brings, not the first one.
        int menus = sent("ZBAppCenter/GetMenu");
        // The "me" tab fragment is found by its tag; if the tab has not been added, getView
        // throws.
        main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.tvLogin).performClick();
        t.logIn(t.follow(com.alnevex.xm.cartrain.ui.LoginActivity.class), phone, pwd);
        // Closes the finished login screen and resumes the tabbed home beneath it.
        t.popFinished();
        await("ZBAppCenter/GetMenu", menus);
        click(main, R.id.layout_main_home);
        settle();
        // The grid lives in the fragment tagged homeFragment, which must be shown by the home tab
        // click above.
        GridView grid = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.gridView);
        int before = sent("ZBAppOrder/QueryCourseStatus");
        // Every child showing the tile text is clicked, with its child index as the position. If
        // none matches, the await below times out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), "学费托管")) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
        await("ZBAppOrder/QueryCourseStatus", before);
        // Returns the home screen itself; callers use follow to open the screen it started.
        return main;
    }

    /** Whether the view or one inside it shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // contentEquals compares with any CharSequence, styled text included, and needs the
            // whole text to match, not part of it.
            return text.contentEquals(((TextView) view).getText());
        }
        // Unlike AppTest.texts, hidden views count too; any other view yields false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    Activity tuitionFromTop() throws InterruptedException {
        return tuitionFromTop(this);
    }

    static Activity tuitionFromTop(AppTest t) throws InterruptedException {
        int before = sent("ZBAppOrder/QueryCourseStatus");
        // The top screen must be a BaseActivity or the cast fails; the query routes to the next
        // screen from the reply.
        ForWardUtils.doQueryCourseStatus((BaseActivity) t.top(), false);
        await("ZBAppOrder/QueryCourseStatus", before);
        // Returns the screen the query ran from; the screen it starts is opened by follow.
        return t.top();
    }

    static ListAdapter data(ListView list) {
        // A list with a header or footer wraps its adapter, so unwrapping gives counts and items
        // of the data rows only. For example, the search list reports 10 here while its full
        // adapter also has the load-more footer.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    SearchDriverSchoolActivity openSearch() throws InterruptedException {
        tuition(PHONE, PWD);
        // The search screen queries on creation, so the count is taken before follow builds it.
        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        SearchDriverSchoolActivity search = follow(SearchDriverSchoolActivity.class);
        await("ZBAppCorp/GetCorpEfenceMode", before);
        return search;
    }

    /** The search box: typed into, then the keyboard's search key. */
    static void search(Activity screen, String text) throws InterruptedException {
        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        type(screen, R.id.stick_edit_search, text);
        ((EditText) screen.findViewById(R.id.stick_edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Calling onEditorAction with the search action runs the box's editor listener as the
        // keyboard key would.
        await("ZBAppCorp/GetCorpEfenceMode", before);
    }

    static PopupWindow popup() {
        // Reads the latest popup shown in the whole app, so the popup wanted must be the last one
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void later(long ms) {
        // Moves the main looper's clock forward by ms, running work posted with delays within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens a filter tab, picks the grid cells at these positions and confirms. */
    static void filter(Activity screen, int tab, int grid, int... cells) throws InterruptedException {
        click(screen, tab);
        // Lets 400 ms of delayed main-thread work run before the filter popup is read.
        later(400);
        View content = popup().getContentView();
        GridView cellsView = content.findViewById(grid);
        for (int cell : cells) {
            // Clicks go by adapter position with no view; cell indexes are positions in the
            // popup's grid.
            cellsView.performItemClick(null, cell, 0);
        }
        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        content.findViewById(R.id.tvSure).performClick();
        await("ZBAppCorp/GetCorpEfenceMode", before);
    }

    /** The names in the school list. */
    static String names(Activity screen) {
        ListAdapter rows = data(screen.findViewById(R.id.listView));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each item must be a CorpInfoModel. A '|' follows every name, so an empty list gives
            // "" and one school gives "name|".
            names.append(((CorpInfoModel) rows.getItem(i)).corp_name).append('|');
        }
        return names.toString();
    }

    /** Taps row i of a list as the user would (its adapter's view). */
    static void tapRow(ListView list, int i, int id) {
        // A fresh row view is built from the adapter rather than taken from the screen, so rows
        // outside the shown area can be tapped too; only listeners that getView sets on the row
        // are reached.
        View row = data(list).getView(i, null, list);
        row.findViewById(id).performClick();
    }


    /** From the tuition entry's search: the school found by name, its detail screen. */
    CropDetailActivity openSchool(String name) throws InterruptedException {
        SearchDriverSchoolActivity search = openSearch();
        search(search, name);
        tapRow(search.findViewById(R.id.listView), 0, R.id.layoutArea);
        return follow(CropDetailActivity.class);
    }

    /** The rows of one view type (CropDetailListAdapter) on the school's detail screen, as shown. */
    static List<View> rowsOfType(CropDetailActivity school, int type) {
        ListView list = school.findViewById(R.id.listView);
        ListAdapter rows = data(list);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // In this file, type 0 is the school header, 2 the grounds row, 3 a class row and 5
            // the facts row with prices.
            if (rows.getItemViewType(i) == type) {
                found.add(rows.getView(i, null, list));
            }
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The school's class row i, then its class screen with the course detail loaded. */
    EnrollClassDetailActivity openClass(CropDetailActivity school, int i) throws InterruptedException {
        int before = sent("ZBAppCorp/GetCourseDetail");
        // i counts class rows only, not positions in the whole list.
        rowsOfType(school, 3).get(i).findViewById(R.id.layout_area).performClick();
        EnrollClassDetailActivity detail = follow(EnrollClassDetailActivity.class);
        await("ZBAppCorp/GetCourseDetail", before);
        return detail;
    }

    static JsonObject course(String id) {
        // Returns the live course object, so edits such as CourseStatus change the stub's later
        // replies.
        return StubBackend.state().getAsJsonObject("courses").getAsJsonObject(id);
    }


    /** A photo on the device, as the gallery hands it over. */
    static Uri photo(String name) throws Exception {
        // Written under the app's external files dir, named after the tile id, so each tile gets
        // its own file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // A 400 by 300 light grey bitmap saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps a photo tile, picks 相册, hands back a picture and confirms the crop; waits for its OCR reply if it has one. */
    void pickPhoto(EnrollInfoActivity form, int tile, boolean ocr) throws Exception {
        click(form, tile);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((ListView) choice.findViewById(R.id.dialog_list)).performItemClick(null, 1, 0);
        // The gallery start is read from the for-result list, as receiveResult needs that intent.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Drains the same start from the plain started list, so the follow below reads the crop
        // screen's intent, not the gallery pick.
        shadowOf(form).getNextStartedActivity();
        // Delivers the photo file to the form as the gallery result, under the request code of
        // that pick.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(tile + ".jpg")));
        CropActivity crop = follow(CropActivity.class);
        // The title bar's right button confirms the crop; the crop screen then finishes on its
        // own.
        click(crop, R.id.custom_txt_right);
        waitUntil("the crop", crop::isFinishing);
        // Counted before popFinished, because the form sends its OCR request when it receives the
        // crop result.
        int before = sent("User/OCRCardInfo");
        // The crop was started for a result, so popFinished hands its result down to the form.
        popFinished();
        if (ocr) {
            await("User/OCRCardInfo", before);
        } else {
            // The head photo sends no OCR request to wait for, so only the pending work is run.
            settle();
        }
    }

    static String field(Activity screen, int id) {
        // Casts to the form's labelled input, so the id must name one of those.
        return ((com.alnevex.xm.cartrain.ui.view.EnrollLabelInputLayout) screen.findViewById(id)).getInputContent();
    }

    /** Taps a choice field of the form (its text box). */
    static void tapField(Activity screen, int id) {
        // The tap goes to the edInput text box inside the field.
        screen.findViewById(id).findViewById(R.id.edInput).performClick();
    }

    /** The ID card the gallery picture shows, as the OCR stand-in is to read it. */
    static void idCardReads() {
        JsonObject front = new JsonObject();
        front.addProperty("OcrName", "李四");
        front.addProperty("OcrSex", "女");
        front.addProperty("OcrAddr", "厦门市思明区湖滨南路1号");
        front.addProperty("OcrCardId", "350203199502021234");
        JsonObject cards = new JsonObject();
        // Under this user's phone in ocrCards, key "0" carries the read fields and key "1" is
        // empty.
        cards.add("0", front);
        cards.add("1", new JsonObject());
        StubBackend.state().getAsJsonObject("ocrCards").add(PHONE, cards);
    }

    /** The form of 示范's C1普通班, filled in: ground, both ID card sides (read by OCR) and the head photo. */
    EnrollInfoActivity filledForm() throws Exception {
        idCardReads();
        // The photo taps need camera and storage permissions; granting them avoids a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EnrollClassDetailActivity detail = openClass(openSchool("示范"), 0);
        // Counted after openClass, since the form sends its own course detail request when it
        // opens.
        int before = sent("ZBAppCorp/GetCourseDetail");
        click(detail, R.id.tvSubmit);
        EnrollInfoActivity form = follow(EnrollInfoActivity.class);
        await("ZBAppCorp/GetCourseDetail", before);
        tapField(form, R.id.layoutArea);
        View grounds = popup().getContentView();
        ((ListView) grounds.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        grounds.findViewById(R.id.tvSubmit).performClick();
        pickPhoto(form, R.id.ivFrontPic, true);
        pickPhoto(form, R.id.ivBackPic, true);
        pickPhoto(form, R.id.ivHead, false);
        return form;
    }

    /** Draws a stroke on the signing pad. */
    static void sign(SignPaintView pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 20}, {60, 50}, {120, 40}, {160, 80}};
        for (int i = 0; i < points.length; i++) {
            // Four points 20 ms apart: point 0 is DOWN, point 3 is UP at t + 60, and points 1 and
            // 2 are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            // Each event goes back to the MotionEvent pool once dispatched.
            e.recycle();
        }
    }

    /** 李四 enrolled in 鹭岛's C1普通班 at its ground (as RegCourse records it), with no order yet. */
    static void enrolled() {
        JsonObject rec = new JsonObject();
        rec.addProperty("UserId", PHONE);
        rec.addProperty("UserName", "李四");
        rec.addProperty("CardID", "350203199502021234");
        rec.addProperty("Courseid", "C002-K1");
        rec.addProperty("EfenceId", "E0021");
        rec.addProperty("CorpId", "C002");
        rec.addProperty("OrderNo", "");
        // add replaces any earlier enrolment stored under the same phone.
        StubBackend.state().getAsJsonObject("enrolments").add(PHONE, rec);
    }

    static JsonObject orderOf(String no) {
        // Linear scan of the stub's orders. Returns null when no order matches; an order without
        // OrderNo would throw.
        for (com.google.gson.JsonElement o : StubBackend.state().getAsJsonArray("orders")) {
            if (no.equals(o.getAsJsonObject().get("OrderNo").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps a pay button (wechatPay / aliPay) in the pay popup and waits for ConfirmSubmitPay. */
    static void pay(int channel) throws InterruptedException {
        int before = sent("ZBAppOrder/ConfirmSubmitPay");
        // The latest popup must be the pay popup, opened by the tap before this call.
        popup().getContentView().findViewById(channel).performClick();
        await("ZBAppOrder/ConfirmSubmitPay", before);
    }

    @Test
    public void searchFiltersByNameAreaAndLicenceAndPages() throws Exception {
        SearchDriverSchoolActivity search = openSearch();
        assertEquals("学费托管", search.getTitle().toString());
        ListView list = search.findViewById(R.id.listView);
        // The first page holds 10 schools.
        assertEquals(10, data(list).getCount());

        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        ListAdapter all = list.getAdapter();
        // The footer is the last position of the wrapped adapter, one past the data rows.
        all.getView(all.getCount() - 1, null, list).performClick(); // the "load more" footer
        await("ZBAppCorp/GetCorpEfenceMode", before);
        // The next page adds 2 schools.
        assertEquals(12, data(list).getCount());

        search(search, "集美");
        assertEquals("集美机动车驾驶培训中心|集美学村驾校|", names(search));

        // Clears the name first, so the filters below apply to all schools, not only the last
        // search.
        search(search, "");
        filter(search, R.id.layout_Area, R.id.areaGridView, 2); // 湖里区
        assertEquals("鹭岛驾驶员培训有限公司|湖里通达驾驶员培训学校|", names(search));
        // The licence filter narrows the area result instead of replacing it.
        filter(search, R.id.layout_License, R.id.licenseGridView, 4); // B2
        assertEquals("湖里通达驾驶员培训学校|", names(search));
        assertEquals("湖里区", ((TextView) search.findViewById(R.id.tvAreaLabel)).getText().toString());

        search(search, "不存在的驾校");
        // A search with no match shows the empty layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void sortByTrainingGroundsAndTheOlderListRuns() throws Exception {
        SearchDriverSchoolActivity search = openSearch();
        filter(search, R.id.layout_Sort, R.id.sortGridView, 1);
        assertTrue(names(search), names(search).startsWith("示范机动车驾驶员培训学校|集美机动车驾驶培训中心|湖里通达驾驶员培训学校|"));

        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        DriverSchoolActivity older = launch(DriverSchoolActivity.class);
        await("ZBAppCorp/GetCorpEfenceMode", before);
        androidx.recyclerview.widget.RecyclerView rows = older.findViewById(R.id.ll_list);
        // The older screen lists with a RecyclerView whose count includes its footer.
        assertEquals(11, rows.getAdapter().getItemCount()); // 10 schools + the footer
    }

    @Test
    public void schoolDetailShowsPhotosClassesGroundsAndPrices() throws Exception {
        // Both classes of C007 are set to status 2, so that school has no open class.
        course("C007-K1").addProperty("CourseStatus", 2);
        course("C007-K2").addProperty("CourseStatus", 2);
        CropDetailActivity bare = openSchool("金桥");
        rowsOfType(bare, 5).get(0).findViewById(R.id.tvPriceDetail).performClick();
        // With no open class, tapping the price detail starts no screen.
        assertNull("no prices without an open class", shadowOf(bare).getNextStartedActivity());

        CropDetailActivity school = openSchool("示范");
        View top = rowsOfType(school, 0).get(0);
        assertEquals("示范机动车驾驶员培训学校", text(top, R.id.tv_name));
        assertEquals(View.VISIBLE, top.findViewById(R.id.layoutViewPager).getVisibility()); // 3 photos
        assertEquals(4, rowsOfType(school, 3).size()); // the delisted night class is not offered
        assertEquals("C1普通班", text(rowsOfType(school, 3).get(0), R.id.tvName));
        View facts = rowsOfType(school, 5).get(0);
        assertEquals("¥4100.0~9800.0", text(facts, R.id.tv_ckjg));

        facts.findViewById(R.id.tvPriceDetail).performClick();
        LessonPriceActivity prices = follow(LessonPriceActivity.class);
        assertEquals(4, ((ListView) prices.findViewById(R.id.listView)).getAdapter().getCount());
        // Finishing and popping returns to the school detail for the next taps.
        prices.finish();
        popFinished();

        // The grounds row opens the search screen again, listing that school's grounds.
        rowsOfType(school, 2).get(0).findViewById(R.id.layoutPlaces).performClick();
        int before = sent("ZBAppCorp/GetCorpEfenceMode");
        SearchDriverSchoolActivity grounds = follow(SearchDriverSchoolActivity.class);
        await("ZBAppCorp/GetCorpEfenceMode", before);
        assertEquals("示范驾校第一训练场|示范驾校第二训练场|", names(grounds));
    }

    @Test
    public void classDetailStartsTheFormAndADelistedClassGoesBack() throws Exception {
        CropDetailActivity school = openSchool("示范");
        EnrollClassDetailActivity detail = openClass(school, 0);
        assertEquals("C1普通班", text(detail.getWindow().getDecorView(), R.id.tvClassName));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvSupple).startsWith("费用含C1培训费"));
        int before = sent("ZBAppCorp/GetCourseDetail");
        click(detail, R.id.tvSubmit);
        EnrollInfoActivity form = follow(EnrollInfoActivity.class);
        await("ZBAppCorp/GetCourseDetail", before);
        assertEquals("初始领证", field(form, R.id.layoutApplyType));
        form.finish();
        detail.finish();
        // popFinished keeps popping while the top screen is finishing, so both the form and the
        // class detail close in one call.
        popFinished();

        // Only the stub's state changes; the school's list still shows the class row, and the
        // class screen finishes after its detail reply.
        course("C001-K2").addProperty("CourseStatus", 2); // delisted while the list was open
        EnrollClassDetailActivity gone = openClass(school, 1);
        assertTrue(gone.isFinishing());
    }

    @Test
    public void enrolmentFormReadsTheIdCardAndWantsThePrivacyBoxTicked() throws Exception {
        EnrollInfoActivity form = filledForm();
        assertEquals("示范驾校第二训练场", field(form, R.id.layoutArea));
        assertEquals("李四", field(form, R.id.layoutName));
        assertEquals("350203199502021234", field(form, R.id.layout_identifyNum));
        assertEquals("中国", field(form, R.id.layoutNational));
        assertEquals(PHONE, field(form, R.id.layoutPhone));

        // The first submit, without the privacy box ticked, only shows a toast.
        click(form, R.id.tvSubmit);
        assertEquals("请勾选同意用户隐私协议", toast());
        click(form, R.id.checkedTextView);
        click(form, R.id.tvSubmit);
        SignNameActivity sign = follow(SignNameActivity.class);
        assertEquals("C1普通班", text(sign.getWindow().getDecorView(), R.id.tvClassName));
    }

    @Test
    public void anUnreadableIdPictureIsRefused() throws Exception {
        EnrollInfoActivity form = filledForm();
        // With this user's OCR entry removed, the front picture picked again is not read, and the
        // form has no front photo left.
        StubBackend.state().getAsJsonObject("ocrCards").remove(PHONE);
        click(form, R.id.ivFrontDelete);
        pickPhoto(form, R.id.ivFrontPic, true);
        assertEquals("身份证正面识别不通过，请重传", toast());
        click(form, R.id.checkedTextView);
        click(form, R.id.tvSubmit);
        assertEquals("请上传身份证人像页照片", toast());
    }

    @Test
    public void signingTheContractSubmitsTheEnrolment() throws Exception {
        EnrollInfoActivity form = filledForm();
        click(form, R.id.checkedTextView);
        click(form, R.id.tvSubmit);
        SignNameActivity contract = follow(SignNameActivity.class);

        // Submitting the contract opens the signing pad; submitting the pad with nothing drawn
        // only shows a toast.
        click(contract, R.id.tvSubmit);
        popup().getContentView().findViewById(R.id.tvSubmit).performClick();
        assertEquals("请手写签名!", toast());

        // The pad is opened again and signed this time.
        click(contract, R.id.tvSubmit);
        settle(); // the pad is laid out
        View pad = popup().getContentView();
        sign(pad.findViewById(R.id.signView));
        int before = sent("ZBAppOrder/RegCourse");
        pad.findViewById(R.id.tvSubmit).performClick();
        await("ZBAppOrder/RegCourse", before);
        // The stub records the class, the ground picked on the form and the OCR card number.
        JsonObject enrolment = StubBackend.state().getAsJsonObject("enrolments").getAsJsonObject(PHONE);
        assertEquals("C001-K1", enrolment.get("Courseid").getAsString());
        assertEquals("E0012", enrolment.get("EfenceId").getAsString());
        assertEquals("350203199502021234", enrolment.get("CardID").getAsString());

        EnrollSureActivity sure = follow(EnrollSureActivity.class);
        assertEquals("示范驾校第二训练场", text(sure.getWindow().getDecorView(), R.id.tvSchoolName));
        // The confirm screen shows the first instalment.
        assertEquals("1期¥820.0", text(sure.getWindow().getDecorView(), R.id.tvfristPrice));
    }

    @Test
    public void payingStaysUnpaidUntilBillingSaysPaidThenCustodyShows() throws Exception {
        enrolled();
        tuition(PHONE, PWD);
        // An enrolment without an order makes the tuition entry open the confirm screen.
        EnrollSureActivity sure = follow(EnrollSureActivity.class);
        assertEquals("鹭岛驾校第一训练场", text(sure.getWindow().getDecorView(), R.id.tvSchoolName));
        int before = sent("ZBAppOrder/CreatePayOrder");
        click(sure, R.id.tvSubmit);
        await("ZBAppOrder/CreatePayOrder", before);
        // The order number is read from the enrolment, where CreatePayOrder stored it.
        String orderNo = StubBackend.state().getAsJsonObject("enrolments").getAsJsonObject(PHONE).get("OrderNo").getAsString();
        pay(R.id.aliPay);
        // Until the order appears in billingPaid, confirming payment is refused and the order
        // stays unpaid.
        assertEquals("订单未支付，请完成支付后再确认", toast());
        assertEquals("待支付", orderOf(orderNo).get("OrderStatus").getAsString());

        // Adds the order to billingPaid before the second try.
        StubBackend.state().getAsJsonArray("billingPaid").add(orderNo); // the payment provider now reports it paid
        click(sure, R.id.tvSubmit);
        // The second tap is the second CreatePayOrder request in this test.
        await("ZBAppOrder/CreatePayOrder", before + 1);
        pay(R.id.aliPay);
        assertEquals("支付成功，学费已托管", toast());
        FunPaySuccessActivity done = follow(FunPaySuccessActivity.class);
        before = sent("ZBAppOrder/QueryCourseStatus");
        click(done, R.id.tvSubmit);
        await("ZBAppOrder/QueryCourseStatus", before);
        FundCustodyActivity custody = follow(FundCustodyActivity.class);
        assertEquals("共计冻结 ¥4400", text(custody.getWindow().getDecorView(), R.id.tv_fc_total_freeze));
        // Two CreatePayOrder requests in all, one per tap.
        assertEquals(1, sent("ZBAppOrder/CreatePayOrder") - 1); // the second tap paid the same order
        // The channel recorded for the aliPay button is 2.
        assertEquals(2, orderOf(orderNo).get("Paychannel").getAsInt());
    }

    @Test
    public void cancellingTheEnrolmentBeforeOrdering() throws Exception {
        enrolled();
        tuition(PHONE, PWD);
        EnrollSureActivity sure = follow(EnrollSureActivity.class);
        click(sure, R.id.tvCancel);
        // The cancel tap opens a confirm box; settle lets it show before confirm clicks its left
        // button.
        settle();
        int before = sent("ZBAppOrder/UnRegCourse");
        confirm();
        await("ZBAppOrder/UnRegCourse", before);
        assertEquals("取消报名成功", toast());
        // After the UnRegCourse reply the screen finishes and the stub drops the enrolment.
        assertTrue(sure.isFinishing());
        assertFalse(StubBackend.state().getAsJsonObject("enrolments").has(PHONE));
    }

    /** Enrolled, an order made on the confirm screen and its pay popup closed unpaid; then the tuition entry again. */
    PendingPayActivity pendingOrder() throws InterruptedException {
        enrolled();
        tuition(PHONE, PWD);
        EnrollSureActivity sure = follow(EnrollSureActivity.class);
        int before = sent("ZBAppOrder/CreatePayOrder");
        click(sure, R.id.tvSubmit);
        await("ZBAppOrder/CreatePayOrder", before);
        // Closing the pay popup leaves the new order unpaid.
        popup().getContentView().findViewById(R.id.ivClose).performClick();
        sure.finish();
        popFinished();
        // With an unpaid order, the tuition entry now opens the pending-pay screen.
        tuitionFromTop();
        return follow(PendingPayActivity.class);
    }

    @Test
    public void anUnpaidOrderCanBePaidOrCancelledBeforeItsDeadline() throws Exception {
        PendingPayActivity pending = pendingOrder();
        View screen = pending.getWindow().getDecorView();
        assertEquals("鹭岛驾驶员培训有限公司", text(screen, R.id.tvSchoolName));
        assertEquals("C1普通班", text(screen, R.id.tvClassType));
        // Advances the clock one second so the countdown updates; the order has just been created.
        later(1000);
        assertTrue(text(screen, R.id.tvCountDown), text(screen, R.id.tvCountDown).startsWith("23小时59分钟"));

        click(pending, R.id.tvPay);
        pay(R.id.wechatPay);
        assertEquals("订单未支付，请完成支付后再确认", toast());

        click(pending, R.id.tvCancel);
        settle();
        int before = sent("ZBAppOrder/UnRegCourse");
        confirm();
        await("ZBAppOrder/UnRegCourse", before);
        assertTrue(pending.isFinishing());
        // The test reads the third entry of the stub's order list as the order created in
        // pendingOrder.
        assertEquals("已取消", StubBackend.state().getAsJsonArray("orders").get(2).getAsJsonObject().get("OrderStatus").getAsString());
    }

    @Test
    public void anOrderPastItsDeadlineIsClosedAndTheEnrolmentOrdersAgain() throws Exception {
        enrolled();
        tuition(PHONE, PWD);
        EnrollSureActivity sure = follow(EnrollSureActivity.class);
        int before = sent("ZBAppOrder/CreatePayOrder");
        click(sure, R.id.tvSubmit);
        await("ZBAppOrder/CreatePayOrder", before);
        // The same third entry, the order just created here.
        JsonObject order = StubBackend.state().getAsJsonArray("orders").get(2).getAsJsonObject();
        // A deadline in the past, so the pay request is refused and the stub closes the order.
        order.addProperty("Deadline", "2020-01-01 00:00:00");
        pay(R.id.aliPay);
        assertEquals("订单已超过支付期限，请重新下单", toast());
        assertEquals("已关闭", order.get("OrderStatus").getAsString());

        sure.finish();
        popFinished();
        tuitionFromTop();
        // follow asserts the confirm screen opens again, since the enrolment is now without an
        // open order.
        follow(EnrollSureActivity.class); // enrolled, no order: order again
    }

    @Test
    public void aUserWhoHasASchoolAndNoTuitionOrderCannotEnrol() throws Exception {
        // Replaces all orders with an empty list, so the seeded user keeps a school but has no
        // custody order.
        StubBackend.state().add("orders", new JsonArray()); // 张三 has a school (seed) but no custody order
        tuition("13800138000", "abc123");
        assertEquals("已存在学籍不可报名", toast());
        // The refusal only shows a toast; no screen is started.
        assertNull(shadowOf(top()).getNextStartedActivity());
    }
}
