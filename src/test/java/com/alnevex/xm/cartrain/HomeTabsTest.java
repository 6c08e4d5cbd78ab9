/*
 * Drives the tabbed home screen under Robolectric against the stub backend: each test opens
 * MainActivity, switches between the home and "me" tabs, follows the screens a tap starts, and
 * checks the shown texts along with the requests and state the stub recorded. The helpers build on
 * one another: openTabs waits for the menu and home requests, me switches tab and then reads the
 * shown fragment, and logInFromMeTab logs in from that tab and waits for the menu to be fetched
 * again. Tests edit StubBackend.state() directly to add accounts or orders or to end sessions, so
 * each change must come before the request that should see it.
 */
package com.alnevex.xm.cartrain;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.AccountActivity;
import com.alnevex.xm.cartrain.ui.BelongSchoolActivity;
import com.alnevex.xm.cartrain.ui.ComplainSuggestActivity;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.ui.LearnTimesActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.MenuManageActivity;
import com.alnevex.xm.cartrain.ui.MsgActivity;
import com.alnevex.xm.cartrain.ui.MsgDetailActivity;
import com.alnevex.xm.cartrain.ui.SafeAccountActivity;
import com.alnevex.xm.cartrain.ui.SchoolRolRegisterActivity;
import com.alnevex.xm.cartrain.ui.SearchActivity;
import com.alnevex.xm.cartrain.ui.SearchStudentListActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabbed home MainActivity, the personal centre and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    /**
     * Student account whose profile the me tab shows with school 示范机动车驾驶员培训学校 and class C1 once
     * logged in.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc123";


    /** The tabbed home as the system starts it, once its menu and home data are in. */
    private MainActivity openTabs() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        // Both counts must be above zero, since the home grid and banners are only filled once
        // both answers are in; settle then lets the views draw them.
        waitUntil("menu and home data", () -> sent("ZBAppCenter/GetMenu") > 0 && sent("ZBAppCenter/HomeRefresh") > 0);
        settle();
        return main;
    }

    /** The tab's view while it is shown, else null. */
    private static View tab(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A hidden fragment still owns its view, so the isHidden check is what lets a test assert
        // that a tab is no longer showing, as the null checks after switching tabs do.
        return fragment == null || fragment.isHidden() ? null : fragment.getView();
    }

    private static View home(MainActivity main) {
        return tab(main, "homeFragment");
    }

    private static View me(MainActivity main) throws InterruptedException {
        // The tab bar's me button swaps the fragments; settle lets the transaction run before the
        // fragment is looked up.
        click(main, R.id.layout_main_me);
        settle();
        return tab(main, "MeFragment");
    }

    /** From the "me" tab: log in, back on the tabbed home once the login's requests are answered. */
    private MainActivity logInFromMeTab(MainActivity main, String phone, String password) throws InterruptedException {
        // The GetMenu count from before the login lets the await below wait for the refetch that
        // follows it, not for one sent earlier.
        int menus = sent("ZBAppCenter/GetMenu");
        me(main).findViewById(R.id.tvLogin).performClick();
        LoginActivity login = follow(LoginActivity.class);
        logIn(login, phone, password);
        // The login must return to this same home by finishing itself; starting a fresh
        // MainActivity would leave two homes on the stack.
        assertNull("no second home opened", shadowOf(login).getNextStartedActivity());
        assertTrue(popFinished() == main);
        // The menu depends on the account, so the new GetMenu marks the home as ready for the
        // logged-in user.
        await("ZBAppCenter/GetMenu", menus);
        return main;
    }

    /** Gives the stub the coach and school-staff accounts of the seed (state.homeTabsLogins). */
    private static void addStaffAccounts() {
        // Changes go into the live users object that the stub reads at login, so this must run
        // before logInFromMeTab.
        JsonObject users = StubBackend.state().getAsJsonObject("users");
        for (Map.Entry<String, JsonElement> e : StubBackend.state().getAsJsonObject("homeTabsLogins").entrySet()) {
            // deepCopy keeps the homeTabsLogins entries unchanged if a test later edits the user
            // it added.
            users.add(e.getKey(), e.getValue().deepCopy());
        }
    }


    /** The child of the list (RecyclerView, GridView, ListView) that shows this text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching text plus the "|" that texts() puts after each label stops a label that
            // merely starts with the text from matching: "张三" does not hit a row reading "张三丰|".
            if (texts(list.getChildAt(i)).contains(text + "|")) {
                return list.getChildAt(i);
            }
        }
        // The message lists every row's texts, so a failing lookup shows what the list held.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the home grid's tile with this name. */
    private static void tapTile(View home, String name) {
        GridView grid = home.findViewById(R.id.gridView);
        View tile = row(grid, name);
        // performItemClick with the tile's own position runs the grid's item listener, which a
        // click on the tile view itself would not reach.
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
    }

    /** Taps the row of a ListView as a finger does. */
    private static void tapRow(ListView list, String text) {
        View item = row(list, text);
        list.performItemClick(item, list.getPositionForView(item), 0);
    }

    private static void pressSearch(EditText edit, String text) {
        edit.setText(text);
        // Sets the text and then fires the search action the keyboard sends, so an empty string
        // tests the screen's empty-input check.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * From now on, each screen started gets its intent's extras through a Parcel at the start, as
     * the system hands them over (the host hands over the very objects, which the caller may change later).
     */
    private static Instrumentation.ActivityMonitor parcelExtrasOnStart() {
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Intents without extras are left as they are; writeBundle and readBundle below
                // need a Bundle to copy.
                if (intent.getExtras() != null) {
                    Parcel parcel = Parcel.obtain();
                    parcel.writeBundle(intent.getExtras());
                    // Rewinds to the start so readBundle reads what writeBundle just wrote.
                    parcel.setDataPosition(0);
                    // The app's class loader is needed to rebuild app model classes stored in the
                    // extras; the started screen then holds copies, not the caller's objects.
                    intent.replaceExtras(parcel.readBundle(MainActivity.class.getClassLoader()));
                    parcel.recycle();
                }
                // Returning null lets the start go ahead; the monitor only rewrites the intent.
                return null;
            }
        };
        // Stays in force until removeMonitor is called, so callers remove it in a finally block.
        ShadowInstrumentation.getInstrumentation().addMonitor(monitor);
        return monitor;
    }

    /** The list a text box with suggestions drops down. */
    private static ListView dropDown(AutoCompleteTextView box) throws Exception {
        // The private popup field is read by reflection; its list only exists once the drop-down
        // has been shown, so call this after showDropDown.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        return ((ListPopupWindow) popup.get(box)).getListView();
    }

    private static int background(View row) {
        // The row's ll_item background has to be a ColorDrawable; the messages test reads
        // 0xFFF9F9F9 for an unread message and 0xFFFFFFFF once it has been read.
        return ((ColorDrawable) row.findViewById(R.id.ll_item).getBackground()).getColor();
    }

    @Test
    public void tabbedHomeFillsTheHomeTabAndSwitchesTabs() throws Exception {
        MainActivity main = openTabs();
        View home = home(main);
        // The grid logged out: five tiles plus 更多.
        assertEquals("远程理论教育|考场仿真视频|学车流程|报名咨询|学车刷题|更多|", texts(home.findViewById(R.id.gridView)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.xbanner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewFlipper).getVisibility());
        assertTrue(texts(home.findViewById(R.id.test1)).contains("本周末训练场开放时间调整|"));
        assertTrue(texts(home.findViewById(R.id.ll_newslist)).startsWith("本周末训练场开放时间调整|2024-03-08|驾考新规解读"));
        assertEquals("最适合您的驾校", ((TextView) home.findViewById(R.id.driver_title)).getText().toString());
        // Three nearby training grounds are listed as child views.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_trainingground)).getChildCount());

        View me = me(main);
        // Opening the me tab hides the home fragment, so home(main) gives null.
        assertNull(home(main));
        assertTrue(texts(me).contains("登录 / 注册|"));
        click(main, R.id.layout_main_home);
        settle();
        assertNull(tab(main, "MeFragment"));

        tapTile(home(main), "远程理论教育");
        // A tile that needs an account shows this toast and starts the login screen, which follow
        // then expects.
        assertEquals("请先登录", toast());
        follow(LoginActivity.class);
    }

    @Test
    public void meCentreShowsProfileAboutAndSchoolThenLogsOut() throws Exception {
        MainActivity main = openTabs();
        View me = me(main);
        // Logged out, the me tab still lists the service figures in its recycler view.
        assertTrue(texts(me.findViewById(R.id.recycleView)).contains("累计服务驾校136所|"));
        me.findViewById(R.id.layoutCorp).performClick();
        settle();
        assertEquals("您还没有学籍信息，请先进行学籍注册", shownMessage().getText().toString());
        // The dialog's right button closes the no-enrolment prompt without a screen being started.
        shownMessage().getRootView().findViewById(R.id.dialog_btn_right).performClick();

        logInFromMeTab(main, PHONE, PASSWORD);
        assertTrue(texts(home(main)).contains("离您最近的训练场|"));
        me = me(main);
        assertTrue(texts(me), texts(me).contains("张三同学，你好|13800138000|示范机动车驾驶员培训学校|C1车型|"));
        // The school asked for at login came back to the closing login screen: the first tap fetches it.
        int fetched = sent("ZBAppCorp/GetCorpEfenceMode");
        me.findViewById(R.id.layoutCorp).performClick();
        await("ZBAppCorp/GetCorpEfenceMode", fetched);
        me.findViewById(R.id.layoutCorp).performClick();
        // The second tap finds the school already fetched and starts a screen carrying it as the
        // serializable extra mDatas.
        assertEquals("C001", ((CorpInfoModel)
                shadowOf(main).getNextStartedActivity().getSerializableExtra("mDatas")).corp_id);
        me.findViewById(R.id.layoutSafe).performClick();
        follow(SafeAccountActivity.class).finish();
        popFinished();

        // The key is read before the logout clears loginuser, so the check below can see that the
        // stub dropped that very session.
        String session = GroupVarManager.getIntance().loginuser.SessionKey;
        me(main).findViewById(R.id.layoutLoginOut).performClick();
        settle();
        confirm();
        // The logout asks for confirmation first; only after confirm is User/Logout sent.
        await("User/Logout", 0);
        assertEquals("退出登录成功", toast());
        assertFalse(StubBackend.state().getAsJsonObject("sessions").has(session));
        // layout_normal is the logged-out layout of the me tab.
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.layout_normal).getVisibility());
    }

    @Test
    public void myOrdersListTheUsersOwnOrdersNewestFirst() throws Exception {
        // A second student account, which has no orders of its own at the start.
        MainActivity main = logInFromMeTab(openTabs(), "13900139000", "xyz789");
        me(main).findViewById(R.id.layoutOrder).performClick();
        AccountActivity orders = follow(AccountActivity.class);
        await("User/PersonalBills", 0);
        // With no orders the empty view shows 暂无订单.
        assertEquals("暂无订单|", texts(orders.findViewById(R.id.order_emptyLayout)));
        orders.finish();
        popFinished();

        // Orders as the enrolment job makes them (ResponseAccountItem fields plus UserId).
        JsonArray all = StubBackend.state().getAsJsonArray("orders");
        all.add(order("13900139000", "Z1001", "2024-03-02 10:00:00", "C2普通班"));
        all.add(order("13900139000", "Z1002", "2024-03-09 15:30:00", "C2周末班"));
        me(main).findViewById(R.id.layoutOrder).performClick();
        orders = follow(AccountActivity.class);
        await("User/PersonalBills", 1);
        String rows = texts(orders.findViewById(R.id.ll_list));
        assertTrue(rows, rows.startsWith("C2周末班|") && rows.contains("订单号 Z1002|") && rows.contains("订单号 Z1001|"));
        // Z1002 is dated 2024-03-09 and Z1001 2024-03-02, so newest first puts Z1002 ahead.
        assertTrue(rows, rows.indexOf("Z1002") < rows.indexOf("Z1001"));
        // XF2024 orders belong to the other student account, so their absence shows the list is
        // filtered by UserId.
        assertFalse("张三's orders", rows.contains("XF2024"));
        assertEquals(View.GONE, orders.findViewById(R.id.order_emptyLayout).getVisibility());
    }

    /**
     * Fields other than the four given are fixed: paid status 1, amount 4100.00 and type 0.
     */
    private static JsonObject order(String userId, String no, String time, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", userId);
        o.addProperty("OrderNo", no);
        o.addProperty("OrderTime", time);
        o.addProperty("OrderName", name);
        o.addProperty("OrderStatus", "1");
        o.addProperty("OrderPay", "4100.00");
        o.addProperty("OrderType", "0");
        return o;
    }

    @Test
    public void feedbackAsksToLogInFirstThenIsStored() throws Exception {
        MainActivity main = openTabs();
        me(main).findViewById(R.id.layoutFeedback).performClick();
        ComplainSuggestActivity feedback = follow(ComplainSuggestActivity.class);
        type(feedback, R.id.et_complain_suggest_comment, "预约练车的时间段希望能再多一些");
        click(feedback, R.id.btn_submit);
        settle();
        // Logged out, submitting asks whether to log in instead of sending; confirm starts the
        // login screen.
        assertEquals("反馈相关问题需要登录，是否跳转去登录", shownMessage().getText().toString());
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        // Nothing reached the stub while logged out.
        assertEquals(0, sent("ZBAppAds/Feedback"));
        feedback.finish();
        popFinished();

        logInFromMeTab(main, PHONE, PASSWORD);
        me(main).findViewById(R.id.layoutFeedback).performClick();
        feedback = follow(ComplainSuggestActivity.class);
        type(feedback, R.id.et_complain_suggest_comment, "预约练车的时间段希望能再多一些");
        click(feedback, R.id.btn_submit);
        await("ZBAppAds/Feedback", 0);
        assertEquals("投诉反馈成功", toast());
        // A successful submit closes the feedback screen.
        assertTrue(feedback.isFinishing());
        // The stub stores feedback in arrival order, so entry 0 is the only one sent in this test.
        JsonObject stored = StubBackend.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(PHONE, stored.get("UserId").getAsString());
        assertEquals("预约练车的时间段希望能再多一些", stored.get("FeedbackDescribe").getAsString());
    }

    @Test
    public void messagesPageByPageAndReadOnesStayRead() throws Exception {
        MainActivity main = openTabs();
        // Logged out, the message icon goes to the login screen, which is closed straight away.
        home(main).findViewById(R.id.im_msg).performClick();
        follow(LoginActivity.class).finish();
        popFinished();

        logInFromMeTab(main, PHONE, PASSWORD);
        home(main).findViewById(R.id.im_msg).performClick();
        MsgActivity msgs = follow(MsgActivity.class);
        await("Msg/MyMsgs", 0);
        RecyclerView list = msgs.findViewById(R.id.ll_list);
        // The first page holds 11 messages.
        assertEquals(11, list.getAdapter().getItemCount());
        synchronized (StubBackend.class) { // the stub answers only after both scrolls
            list.smoothScrollToPosition(10);
            shadowOf(Looper.getMainLooper()).idle();
            list.smoothScrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.smoothScrollToPosition(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await("Msg/MyMsgs", 1);
        // The second page adds 2, so 11 + 2 = 13; the three scrolls produced one request for page
        // 2, not one per scroll.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(2, StubBackend.lastBody("Msg/MyMsgs").get("PageIndex").getAsInt());
        // Scrolling to the last row once all 13 are in sends no third request.
        list.smoothScrollToPosition(12);
        settle();
        assertEquals("all pages in", 2, sent("Msg/MyMsgs"));

        list.scrollToPosition(0);
        settle();
        View first = row(list, "您预约的3月12日 09:00-11:00 科目二练车已确认，请准时到场。");
        // Before it is opened, the message shows the unread background.
        assertEquals(0xFFF9F9F9, background(first));
        Instrumentation.ActivityMonitor parcels = parcelExtrasOnStart();
        try {
            // The monitor parcels the detail screen's extras as the system would, so the detail
            // works from copies of the message.
            first.findViewById(R.id.ll_item).performClick();
        } finally {
            ShadowInstrumentation.getInstrumentation().removeMonitor(parcels);
        }
        MsgDetailActivity detail = follow(MsgDetailActivity.class);
        // Opening the detail marks the message read with Msg/MsgRead.
        await("Msg/MsgRead", 0);
        assertEquals("您预约的3月12日 09:00-11:00 科目二练车已确认，请准时到场。", ((TextView) detail.findViewById(R.id.textview)).getText().toString());
        detail.finish();
        popFinished();
        msgs.finish();
        popFinished();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap, not a double tap
        home(main).findViewById(R.id.im_msg).performClick();
        msgs = follow(MsgActivity.class);
        await("Msg/MyMsgs", 2);
        // Refetched on the new list, the opened message now has the read background.
        assertEquals(0xFFFFFFFF, background(row(msgs.findViewById(R.id.ll_list), "您预约的3月12日 09:00-11:00 科目二练车已确认，请准时到场。")));
    }

    @Test
    public void searchShowsHotKeysKeepsHistoryAndOpensResults() throws Exception {
        MainActivity main = openTabs();
        home(main).findViewById(R.id.edittext).performClick();
        SearchActivity search = follow(SearchActivity.class);
        await("User/HotKeys", 0);
        // Hot keys appear in the order the stub returns them.
        assertEquals("科目二|学车流程|驾校|刷题|训练场|报名|", texts(search.findViewById(R.id.wordWrapView_hot)));

        pressSearch(search.findViewById(R.id.edittext), "考场模拟器");
        await("User/Search", 0);
        // A term with no results shows the empty layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_emptyLayout).getVisibility());

        // Tapping a hot key searches for it, sending the second User/Search.
        row(search.findViewById(R.id.wordWrapView_hot), "学车流程").performClick();
        await("User/Search", 1);
        RecyclerView results = search.findViewById(R.id.ll_list);
        assertEquals("功能|学车流程|", texts(results));
        row(results, "学车流程").findViewById(R.id.ll_item).performClick();
        WebviewActivity web = follow(WebviewActivity.class);
        // The function result opens the web screen with the learner-process page URL from
        // HtmlManager.
        assertEquals(HtmlManager.xclc, web.getIntent().getStringExtra("Url"));
        web.finish();
        popFinished();

        pressSearch(search.findViewById(R.id.edittext), "");
        settle();
        // An empty search sends no request, so the count stays at 2.
        assertEquals(2, sent("User/Search"));
        pressSearch(search.findViewById(R.id.edittext), "集美");
        await("User/Search", 2);
        // Results for 集美 begin with the 场地 section heading.
        assertTrue(texts(results).startsWith("场地|"));
        row(results, "集美学村驾校").findViewById(R.id.ll_item).performClick();
        follow(CropDetailActivity.class).finish();
        popFinished();
        search.findViewById(R.id.custom_btn_lefts).performClick();
        popFinished();

        // Lets a second pass before the search box is tapped again, for the same reason as the
        // wait in the messages test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home(main).findViewById(R.id.edittext).performClick();
        search = follow(SearchActivity.class);
        settle();
        // History lists every term searched, in search order, including the one sent by tapping a
        // hot key.
        assertEquals("考场模拟器|学车流程|集美|", texts(search.findViewById(R.id.wordWrapView_jl)));
    }

    @Test
    public void arrangeTheHomeMenuShowsTheNewOrder() throws Exception {
        MainActivity main = logInFromMeTab(openTabs(), PHONE, PASSWORD);
        settle();
        // Logged in, the grid shows seven menu tiles plus 更多.
        assertEquals("远程理论教育|考场仿真视频|学时记录查询|智能预约练车|扫码练车|学费托管|学车流程|更多|",
                texts(home(main).findViewById(R.id.gridView)));
        tapTile(home(main), "更多");
        MenuManageActivity menu = follow(MenuManageActivity.class);
        RecyclerView shown = menu.findViewById(R.id.recyle_top);
        RecyclerView hidden = menu.findViewById(R.id.recyle_bottom);
        // The bottom list holds the menus not on the home screen.
        assertEquals("报名咨询|学车刷题|小乔练习|", texts(hidden));

        row(hidden, "学车刷题").performClick();
        settle();
        // With seven tiles already shown, adding one is refused.
        assertEquals("首页菜单最多可容纳7个，请移除再添加", toast());
        row(shown, "远程理论教育").performClick();
        settle();
        row(hidden, "学车刷题").performClick();
        settle();
        // A removed menu goes to the end of the hidden list, and the added 学车刷题 leaves it.
        assertEquals("报名咨询|小乔练习|远程理论教育|", texts(hidden));
        click(menu, R.id.base_title_back);
        popFinished();
        settle();
        // The home grid follows the new order: 远程理论教育 gone and 学车刷题 appended after 学车流程, still
        // seven tiles plus 更多.
        assertEquals("考场仿真视频|学时记录查询|智能预约练车|扫码练车|学费托管|学车流程|学车刷题|更多|",
                texts(home(main).findViewById(R.id.gridView)));
    }

    @Test
    public void schoolStaffSearchesStudentsAndOpensTheirHours() throws Exception {
        // The staff login below only exists once these accounts are added.
        addStaffAccounts();
        MainActivity main = logInFromMeTab(openTabs(), "13600136100", "corp123");
        settle();
        tapTile(home(main), "学时记录查询");
        SearchStudentListActivity search = follow(SearchStudentListActivity.class);
        EditText edit = search.findViewById(R.id.editSearch);
        pressSearch(edit, "");
        // An empty search only shows a toast.
        assertEquals("输入内容不能为空", toast());

        pressSearch(edit, "王");
        await("User/GetAppUnionUser", 0);
        ListView list = search.findViewById(R.id.listView);
        assertTrue(texts(list), texts(list).contains("王建国|— 教练员|"));
        // Searching 王 lists the coach but not the other user whose name contains 王.
        assertFalse(texts(list), texts(list).contains("王海"));
        tapRow(list, "王建国");
        // Tapping the coach sends a second User/GetAppUnionUser, which lists that coach's
        // students.
        await("User/GetAppUnionUser", 1);
        assertTrue(texts(list), texts(list).contains("张三|男|C1|2024-01-20 09:00:00|"));
        assertTrue(texts(list), texts(list).contains("张小明|"));
        // A student of another coach is left out.
        assertFalse(texts(list), texts(list).contains("李娜|"));
        tapRow(list, "张三");
        LearnTimesActivity hours = follow(LearnTimesActivity.class);
        // The hours screen gets the student's ID card number as key_student_card_id.
        assertEquals("110101200001011234", hours.getIntent().getStringExtra("key_student_card_id"));
        hours.finish();
        popFinished();

        search.findViewById(R.id.deleteIcon).performClick();
        settle();
        // Clearing the search box brings back the coach list.
        assertTrue(texts(list), texts(list).contains("王建国|— 教练员|"));
    }

    @Test
    public void pickMyDrivingSchoolByTypingPartOfItsName() throws Exception {
        MainActivity main = logInFromMeTab(openTabs(), "13900139000", "xyz789");
        me(main).findViewById(R.id.layoutCorp).performClick();
        settle();
        // This account has no enrolment, so the prompt is confirmed to reach the enrolment screen.
        confirm();
        SchoolRolRegisterActivity register = follow(SchoolRolRegisterActivity.class);
        await("User/YCZCInscode", 0);
        register.findViewById(R.id.layout_school_name).findViewById(R.id.edInput).performClick();
        BelongSchoolActivity belong = follow(BelongSchoolActivity.class);
        AutoCompleteTextView names = belong.findViewById(R.id.autoCompleteTextView);
        names.setText("火星");
        settle();
        // No school name contains 火星, so a toast says so.
        assertEquals("暂无数据，请换其它关键字再试", toast());

        names.setText("学校");
        settle();
        names.showDropDown(); // the list drops down under the box (the host's windows have no focus to do it)
        settle();
        // Two school names contain 学校.
        assertEquals(2, names.getAdapter().getCount());
        tapRow(dropDown(names), "海沧安顺驾驶培训学校");
        // Picking a name closes the school screen, and the enrolment form shows the choice.
        assertTrue(belong.isFinishing());
        popFinished();
        assertEquals("海沧安顺驾驶培训学校", ((TextView) register.findViewById(R.id.layout_school_name).findViewById(R.id.edInput)).getText().toString());
    }

    @Test
    public void schoolStaffSeeTheirCentreWithoutStudentEntries() throws Exception {
        addStaffAccounts();
        MainActivity main = logInFromMeTab(openTabs(), "13600136100", "corp123");
        // A staff account gets only the hours query, the learner-process page and 更多.
        assertEquals("学时记录查询|学车流程|更多|", texts(home(main).findViewById(R.id.gridView)));
        View me = me(main);
        assertEquals("示范驾校管理员，你好", ((TextView) me.findViewById(R.id.tvName)).getText().toString());
        // The orders entry is hidden for staff, and the marquee stays empty.
        assertEquals(View.GONE, me.findViewById(R.id.layoutOrder).getVisibility());
        assertEquals("", ((TextView) me.findViewById(R.id.tvMarquee)).getText().toString());
    }

    @Test
    public void anEndedSessionSendsTheUserBackToLogIn() throws Exception {
        MainActivity main = logInFromMeTab(openTabs(), PHONE, PASSWORD);
        // A logged-in student's marquee shows the training hours total.
        assertTrue(((TextView) me(main).findViewById(R.id.tvMarquee)).getText().toString().contains("您已累计培训时长12h"));
        // The password was changed on another phone, which ends this session.
        StubBackend.state().getAsJsonObject("sessions").entrySet().clear();
        me(main).findViewById(R.id.layoutOrder).performClick();
        AccountActivity orders = follow(AccountActivity.class);
        await("User/PersonalBills", 0);
        // The stub rejects the request for a session it no longer has; the app then clears
        // loginuser and shows this prompt.
        assertEquals("您的登录信息已超时，请重新登录", shownMessage().getText().toString());
        assertNull(GroupVarManager.getIntance().loginuser);
        confirm();
        // Confirming the prompt starts the login screen from the orders screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }
}
