/*
 * Robolectric tests for remote theory lessons and their payment, video courses, the tutorial and
 * guide videos, the question bank, the coach exam with its face photo, the launcher's service
 * pages, the banner ad and the practice page with its goods payment. Most tests first edit
 * StubBackend.state() to pick a case: the carrier type, the unlock flag, a used card or an expired
 * session. Web screens' bridge objects are fetched from ShadowWebView and called on a looper
 * thread through fromPage, and the main looper then runs what they posted. Payments follow one
 * path: a button or bridge call creates an order, payNewestOrder marks it paid when the test wants
 * it paid, and confirmPayment waits for the confirm requests.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.comm.FunCodeModel;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.xm.cartrain.ui.DsBridgeWebActivity;
import com.alnevex.xm.cartrain.ui.IdeologicalEducationActivity;
import com.alnevex.xm.cartrain.ui.IncrementListActivity;
import com.alnevex.xm.cartrain.ui.KJVideoWebActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.MainMoreH5Activity;
import com.alnevex.xm.cartrain.ui.PaySuccessActivity;
import com.alnevex.xm.cartrain.ui.PhotoResultActivity;
import com.alnevex.xm.cartrain.ui.RemoteActivity;
import com.alnevex.xm.cartrain.ui.RemoteAdsActivity;
import com.alnevex.xm.cartrain.ui.TiKuWebviewActivity;
import com.alnevex.xm.cartrain.ui.VideoActivity;
import com.alnevex.xm.cartrain.ui.WebVideoActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.ui.XiaoQiaoActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.utils.AndroidJs;
import com.alnevex.xm.cartrain.utils.BanBanJs;
import com.alnevex.xm.cartrain.utils.DsBridgeJs;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.FunCodeUtils;
import com.alnevex.xm.cartrain.utils.RemoteModel;
import com.alnevex.xm.cartrain.utils.XqJs;
import com.alnevex.xm.cartrain.utils.XunMeiJs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote theory lessons and their payment, video courses, the question bank, the coach
 * exam, the "more" service pages, ads and the other web screens with their JavaScript bridges.
 * Under Robolectric a WebView loads no page: each test drives the bridge objects the screens
 * register the way the stub's own pages call them.
 */
@RunWith(RobolectricTestRunner.class)
public class TheoryTest extends AppTest {

    /**
     * Phone of the student whose theoryStudents record the tests change and check.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc123";
    private static final String ID_CARD = "110101200001011234";
    /**
     * Coach phone; the exam test copies its account into the users table before logging in.
     */
    private static final String COACH = "13600136000";


    // ---- steps ----

    /** The tabbed home, logged in through the launcher as the student 张三. */
    private MainActivity mainHome() throws InterruptedException {
        // loggedInHome logs in through the launcher; the tabbed home is then launched separately.
        loggedInHome(PHONE, PASSWORD);
        return openMain();
    }

    private MainActivity openMain() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        // The home grid fills only after its data arrives, so the wait is on the adapter's count.
        waitUntil("the home grid", () -> ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
        settle();
        return main;
    }

    /** A moment passes, as between a user's taps (the app ignores double taps). */
    private static void pause() {
        // Moving the main looper's clock on by a second keeps the app's double-tap guard from
        // swallowing the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the home grid's entry of that function. */
    private static void tapGrid(MainActivity main, int type) {
        // Pauses first so this tap is not taken for a second tap.
        pause();
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Searches the adapter, not the laid-out children, so entries off screen can be tapped
            // too; getView builds the row to pass with the click.
            if (((FunCodeModel) grid.getAdapter().getItem(i)).type == type) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        fail("no grid entry " + type);
    }

    /** The remote-learning entry of the home grid, up to the carrier type's reply. */
    private void tapRemoteLearning(MainActivity main) throws InterruptedException {
        // Counting first lets the await wait for the carrier-type request this tap makes.
        int before = sent("Theory/GetRemoteCarrierType");
        tapGrid(main, FunCodeUtils.REMOTE_LEARN_FORWARD);
        await("Theory/GetRemoteCarrierType", before);
    }

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /** The address of one of the stub's own pages. */
    private static String page(String name) {
        // Built from AppConfig's host and port plus the /files/ path where StubBackend serves the
        // pages.
        return AppConfig.getHttpUrl() + ":" + AppConfig.getPonit() + "/files/" + name;
    }

    /** The WebView's bridge thread (a looper thread), on which pages call the bridge objects. */
    private HandlerThread bridge;

    @After
    public void stopBridge() {
        if (bridge != null) {
            bridge.quit();
        }
    }

    /** Calls a bridge method as the page does, on the bridge thread, then lets the UI work run. */
    private void fromPage(Runnable call) throws Exception {
        // Created lazily, so tests that never call the bridge start no thread.
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.start();
        }
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Counts down twice: once when the call returns and once from a second post queued behind
        // it.
        CountDownLatch done = new CountDownLatch(2);
        Handler handler = new Handler(bridge.getLooper());
        handler.post(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        // A Handler runs its posts in order, so this second countdown happens only after what the
        // call itself posted to the bridge thread.
        handler.post(done::countDown); // after what the call posted to its own thread
        // Fails the test if the bridge thread does not finish within 10 seconds.
        assertTrue("bridge call timed out", done.await(10, TimeUnit.SECONDS));
        // A failure on the bridge thread is rethrown on the test thread, so assertion errors from
        // the call are not lost.
        if (failure.get() != null) {
            throw new AssertionError("bridge call failed", failure.get());
        }
        // Then lets the main thread run the UI work the call posted there.
        settle();
    }

    /** Taps a view and lets the dialogs it asks for come up. */
    private static void press(Activity activity, int id) {
        click(activity, id);
        // Idles the main looper only, which is enough for the dialogs a tap asks for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(Activity activity) {
        // A back press is a key-down followed by a key-up, as the system sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the right button of the confirm box on screen. */
    private static void chooseRight() {
        // The right button is found from the root view of the message dialog on screen.
        shownMessage().getRootView().findViewById(R.id.dialog_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject student() {
        return StubBackend.state().getAsJsonObject("theoryStudents").getAsJsonObject(PHONE);
    }

    /** The billing side reports the newest order of that kind paid (as after the user paid it). */
    private static void payNewestOrder(String ordersKey) {
        String newest = null;
        // Gson's JsonObject keeps insertion order, so the last key seen is the most recently added
        // order.
        for (Map.Entry<String, JsonElement> e : StubBackend.state().getAsJsonObject(ordersKey).entrySet()) {
            newest = e.getKey();
        }
        // Adding the key to billingPaid makes the next confirm find the order paid.
        StubBackend.state().getAsJsonArray("billingPaid").add(newest);
    }

    /** Runs the pay chain after "下单成功,是否进行支付？": confirm, sign, and the hand-off to billing. */
    private static void confirmPayment(String confirmCmd) throws InterruptedException {
        int before = sent(confirmCmd);
        confirm();
        // Waits for exactly two more requests of the confirm command after the first confirm.
        waitUntil("the hand-off to billing", () -> sent(confirmCmd) == before + 2);
        settle();
    }

    /** The position of the course with this gid among the list's courses. */
    private static int course(ListView view, String gid) {
        // The list has a header, so its adapter is a HeaderViewListAdapter, and courses are looked
        // up in the wrapped adapter.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) view.getAdapter();
        for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
            if (gid.equals(((KJVideoModel) rows.getWrappedAdapter().getItem(i)).gid)) {
                return i;
            }
        }
        throw new AssertionError("no course " + gid);
    }

    /** The course row with this gid, drawn as the list draws it. */
    private static View courseRow(IncrementListActivity list, String gid) {
        ListView view = list.findViewById(R.id.listView);
        // Builds the row from the wrapped adapter, so it reflects the current data even if the row
        // is not laid out.
        return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getView(course(view, gid), null, view);
    }

    private static String rowText(IncrementListActivity list, String gid, int id) {
        return ((TextView) courseRow(list, gid).findViewById(id)).getText().toString();
    }

    private static void tapCourse(IncrementListActivity list, String gid) {
        ListView view = list.findViewById(R.id.listView);
        // The click position adds the header count, because the list counts headers before
        // courses.
        view.performItemClick(courseRow(list, gid), view.getHeaderViewsCount() + course(view, gid), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void alertButton(int which) {
        // Clicks a button of the newest AlertDialog and lets its work run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog the page's call put up on the bridge thread (its events come there). */
    private void pageAlertButton(int which) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The click is made on the bridge thread, since that is where a dialog put up by a bridge
        // call gets its events.
        fromPage(() -> dialog.getButton(which).performClick());
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // ---- remote theory lessons ----

    @Test
    public void takeRemoteTheoryLessons() throws Exception {
        // Without a login, the remote tile asks for one. After logging in the tap has to be made
        // again, and it then loads the lesson page. The page's token belongs to the student, and
        // its backMain call finishes the screen after a confirmation.
        MainActivity main = openMain();
        tapGrid(main, FunCodeUtils.REMOTE_LEARN_FORWARD);
        assertEquals("请先登录", toast());
        logIn(follow(LoginActivity.class), PHONE, PASSWORD);
        assertEquals(main, popFinished());
        // Logging in does not carry on to the lessons: no carrier-type request has been made yet.
        assertEquals(0, sent("Theory/GetRemoteCarrierType"));

        tapRemoteLearning(main);
        RemoteActivity remote = follow(RemoteActivity.class);
        await("Theory/RemoteTrainingWebUrl", 0);
        ShadowWebView lesson = web(remote, R.id.remote_web);
        assertEquals(page("remote-bb.html"), lesson.getLastLoadedUrl());
        BanBanJs js = (BanBanJs) lesson.getJavascriptInterface("JsObject");
        // The bridge token is a key of theoryTokens that maps back to the student's phone.
        assertEquals(PHONE, StubBackend.state().getAsJsonObject("theoryTokens").get(js.getToken()).getAsString());

        fromPage(js::backMain);
        // backMain puts up a confirmation first; the screen closes only after it is confirmed.
        assertTrue(shownMessage().getText().toString().startsWith("远程教学系统切换到其他模块时"));
        confirm();
        assertTrue(remote.isFinishing());
        assertEquals(main, popFinished());
    }

    @Test
    public void chooseOneOfTheSchoolsPlatforms() throws Exception {
        // Carrier type 24 sends the student to a screen with two platforms to choose from.
        student().addProperty("CarrierType", 24);
        tapRemoteLearning(mainHome());
        PaySuccessActivity choose = follow(PaySuccessActivity.class);
        GridView platforms = choose.findViewById(R.id.gridView);
        assertEquals(2, platforms.getAdapter().getCount());
        assertEquals("CXT", ((RemoteModel) platforms.getAdapter().getItem(0)).title);

        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first platform is an app; since it is not installed, the app says so.
        assertEquals("检测不到'车学堂'APP,可前往应用商店安装", shownMessage().getText().toString());
        confirm();

        platforms.performItemClick(platforms.getAdapter().getView(1, null, platforms), 1, 1);
        RemoteActivity remote = follow(RemoteActivity.class);
        // The second platform first creates the student on that platform, then opens its page with
        // a stu parameter built from the phone.
        await("Theory/Jkbd_CreateStuInfo", 0);
        ShadowWebView lesson = web(remote, R.id.remote_web);
        assertEquals(page("remote-ydt.html") + "?stu=YDT" + PHONE, lesson.getLastLoadedUrl());

        AndroidJs js = (AndroidJs) lesson.getJavascriptInterface("Android_JS");
        // Signing out on this page requests the page address again with h5type 2 and keeps the
        // screen open.
        fromPage(js::signOut);
        await("Theory/RemoteTrainingWebUrl", 0);
        assertEquals(2, StubBackend.lastBody("Theory/RemoteTrainingWebUrl").get("h5type").getAsInt());
        assertFalse(remote.isFinishing());
    }

    @Test
    public void aPlatformThatIsAnAppAsksForThatApp() throws Exception {
        // Carrier type 33 names a platform that is an app: it asks, then reports the app missing,
        // and neither opens a screen nor asks for a page address.
        student().addProperty("CarrierType", 33);
        MainActivity main = mainHome();
        tapRemoteLearning(main);
        assertEquals("您的远程理论教学在'斑斑驾道'平台进行，是否前往？", shownMessage().getText().toString());
        confirm();
        assertEquals("检测不到'斑斑驾道'APP,可前往应用商店安装", shownMessage().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, sent("Theory/RemoteTrainingWebUrl"));
    }

    @Test
    public void tongAnLessonCountsHoursUntilSignOutAndTheAdClosesItself() throws Exception {
        // Carrier type 1 opens the lesson page on remote-ta.html. The ad screen counts down and
        // closes itself while ignoring back. Back on the lesson, after moving to another page,
        // back asks the student to sign out first, and signing out closes the screen.
        student().addProperty("CarrierType", 1);
        tapRemoteLearning(mainHome());
        RemoteActivity remote = follow(RemoteActivity.class);
        await("Theory/RemoteTrainingWebUrl", 0);
        WebView lessonView = remote.findViewById(R.id.remote_web);
        assertEquals(page("remote-ta.html"), shadowOf(lessonView).getLastLoadedUrl());
        AndroidJs js = (AndroidJs) shadowOf(lessonView).getJavascriptInterface("Android_JS");

        RemoteAdsActivity.startActivity(remote, "remote_ta"); // nothing in the app starts it
        RemoteAdsActivity ad = follow(RemoteAdsActivity.class);
        await("Ads/NewAdsDetail", 0);
        assertEquals(page("ad-remote.html"), web(ad, R.id.wv_remote_ads).getLastLoadedUrl());
        // After one second the label reads 3 seconds, after three it reads 1, and the fourth
        // second closes the ad.
        pause();
        assertEquals("3秒后結束", ((TextView) ad.findViewById(R.id.tv_remote_ads_close)).getText().toString());
        // Back is ignored while the countdown runs.
        pressBack(ad);
        assertFalse(ad.isFinishing());
        pause();
        pause();
        assertEquals("1秒后結束", ((TextView) ad.findViewById(R.id.tv_remote_ads_close)).getText().toString());
        pause();
        assertTrue(ad.isFinishing());
        assertEquals(remote, popFinished());

        // Finishing the page load, then moving to plan_list.html, sets up the state in which back
        // asks about signing out.
        shadowOf(lessonView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(lessonView).getWebViewClient().shouldOverrideUrlLoading(lessonView, page("plan_list.html"));
        shadowOf(Looper.getMainLooper()).idle();
        pressBack(remote);
        assertTrue(shownMessage().getText().toString().startsWith("即将退出远程教学系统，请先签退记录学时"));
        // The right button of that prompt keeps the screen open; only the bridge's signOut closes
        // it.
        chooseRight();
        assertFalse(remote.isFinishing());
        fromPage(js::signOut);
        assertTrue(remote.isFinishing());
    }

    // ---- paying for remote theory education ----

    @Test
    public void payOnlineToUnlockRemoteTheory() throws Exception {
        // A locked student is sent to the payment screen, and online payment follows the order,
        // confirm and billing steps. An unpaid order leaves the student locked. A paid one unlocks
        // it, requests the carrier type again and opens the lessons.
        student().addProperty("Unlocked", false);
        MainActivity main = mainHome();
        tapRemoteLearning(main);
        IdeologicalEducationActivity pay = follow(IdeologicalEducationActivity.class);
        press(pay, R.id.btn_login);
        // The price in the message comes from the backend.
        assertEquals("您尚未开通远程理论教育，开通费用120.00元，请选择支付方式", shownMessage().getText().toString());
        confirm();
        // confirm takes the online-payment choice and creates an order.
        await("Order/CreateRemoteOrder", 0);
        assertEquals("下单成功,是否进行支付？", shownMessage().getText().toString());
        confirmPayment("Order/ConfirmRemotePersonalOrderPay");
        assertEquals("订单尚未支付，请完成支付后再试", shownMessage().getText().toString());
        confirm();
        // The order was never marked paid, so the student stays locked.
        assertFalse(student().get("Unlocked").getAsBoolean());

        press(pay, R.id.btn_login);
        confirm();
        await("Order/CreateRemoteOrder", 1);
        // The second order is marked paid before confirming, so the confirm steps succeed.
        payNewestOrder("theoryRemoteOrders");
        confirmPayment("Order/ConfirmRemotePersonalOrderPay");
        await("Theory/GetRemoteCarrierType", 1);
        assertTrue(student().get("Unlocked").getAsBoolean());
        assertTrue(pay.isFinishing());
        follow(RemoteActivity.class);
    }

    @Test
    public void unlockRemoteTheoryWithAPrepaidCard() throws Exception {
        // The right button of the payment prompt picks the prepaid card, which opens a dialog
        // asking for ID number, card number and card key.
        student().addProperty("Unlocked", false);
        tapRemoteLearning(mainHome());
        IdeologicalEducationActivity pay = follow(IdeologicalEducationActivity.class);
        press(pay, R.id.btn_login);
        chooseRight();
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.btn_coupon_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入身份证号", toast());
        // An empty ID number is refused in the app with a toast, and no request is sent.
        assertEquals(0, sent("Theory/PreCardConsume"));

        ((EditText) card.findViewById(R.id.et_coupon_card_id)).setText(ID_CARD);
        ((EditText) card.findViewById(R.id.et_coupon_card_no)).setText("YC20240001");
        ((EditText) card.findViewById(R.id.et_coupon_card_key)).setText("834211");
        card.findViewById(R.id.btn_coupon_sure).performClick();
        await("Theory/PreCardConsume", 0);
        // The ID number is not sent as typed: the request's CardId differs from the typed text.
        assertNotEquals(ID_CARD, StubBackend.lastBody("Theory/PreCardConsume").get("CardId").getAsString());
        assertEquals("兑换成功", toast());
        assertFalse(card.isShowing());
        // After the card is accepted, the dialog closes and a message follows; confirming it
        // re-checks the carrier type and opens the lessons.
        confirm();
        await("Theory/GetRemoteCarrierType", 1);
        assertTrue(pay.isFinishing());
        follow(RemoteActivity.class);
        // The card is now marked as used by this student.
        assertEquals(PHONE, StubBackend.state().getAsJsonObject("theoryPreCards")
                .getAsJsonObject("YC20240001").get("UsedBy").getAsString());
    }

    @Test
    public void aPrepaidCardWorksOnceAndOnlyWithTheStudentsOwnIdCard() throws Exception {
        student().addProperty("Unlocked", false);
        // Marks the first card as already used by another phone before the test starts.
        StubBackend.state().getAsJsonObject("theoryPreCards").getAsJsonObject("YC20240001").addProperty("UsedBy", "13900139000");
        tapRemoteLearning(mainHome());
        IdeologicalEducationActivity pay = follow(IdeologicalEducationActivity.class);
        press(pay, R.id.btn_login);
        chooseRight();
        Dialog card = ShadowDialog.getLatestDialog();
        // Each row gives the ID number, card number, card key and the toast the server's refusal
        // should produce.
        String[][] tries = {
                {"110101199001011234", "YC20240002", "190375", "身份证号与学员信息不符"},
                {ID_CARD, "YC20240001", "834211", "该卡券已使用"},
                {ID_CARD, "YC20240002", "834211", "卡号或卡密错误"},
        };
        for (int i = 0; i < tries.length; i++) {
            ((EditText) card.findViewById(R.id.et_coupon_card_id)).setText(tries[i][0]);
            ((EditText) card.findViewById(R.id.et_coupon_card_no)).setText(tries[i][1]);
            ((EditText) card.findViewById(R.id.et_coupon_card_key)).setText(tries[i][2]);
            card.findViewById(R.id.btn_coupon_sure).performClick();
            // The i-th attempt is the i-th card request.
            await("Theory/PreCardConsume", i);
            assertEquals(tries[i][3], toast());
        }
        // After three refusals the dialog is still open and the student is still locked.
        assertTrue(card.isShowing());
        assertFalse(student().get("Unlocked").getAsBoolean());
    }

    // ---- video courses ----

    @Test
    public void browseVideoCoursesAndBuyOne() throws Exception {
        // Browsing needs no login, but buying does. After the login the purchase runs, and the
        // reloaded list shows the course viewable for 365 days from today, with K02 also viewable.
        MainActivity main = openMain();
        tapGrid(main, FunCodeUtils.KJ_VIDEO_FORWARD);
        IncrementListActivity list = follow(IncrementListActivity.class);
        await("Order/ValueKJVideoList", 0);
        assertEquals("科目二 倒车入库要点", rowText(list, "K01", R.id.tvTitle));
        assertEquals("9.9", rowText(list, "K01", R.id.tvPrice));
        assertEquals("购买", rowText(list, "K02", R.id.tvRight));

        tapCourse(list, "K01");
        assertEquals("你可以选择试看， 或者购买该课程。", alertMessage());
        // The positive button buys, and without a login it sends the user to log in.
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请先登录", toast());
        logIn(follow(LoginActivity.class), PHONE, PASSWORD);
        assertEquals(list, popFinished());

        tapCourse(list, "K01");
        alertButton(AlertDialog.BUTTON_POSITIVE);
        await("Order/CreateValueOrder", 0);
        payNewestOrder("theoryValueOrders");
        confirmPayment("Order/ConfirmValueOrderPay");
        await("Order/ValueKJVideoList", 1);
        assertEquals("查看", rowText(list, "K01", R.id.tvRight));
        // The validity date is today plus 365 days, as the paid order sets it.
        assertEquals("有效期至" + LocalDate.now().plusDays(365), rowText(list, "K01", R.id.tvValidDate));
        assertEquals("查看", rowText(list, "K02", R.id.tvRight));
    }

    @Test
    public void watchACourseTrialAndBuyItWhenTheTrialEnds() throws Exception {
        // A trial is watched until the page reports its end. Choosing to buy with an unpaid order
        // keeps the trial page; a paid order loads the full course. Leaving then reloads the list
        // with the course shown as viewable.
        tapGrid(mainHome(), FunCodeUtils.KJ_VIDEO_FORWARD);
        IncrementListActivity list = follow(IncrementListActivity.class);
        await("Order/ValueKJVideoList", 0);
        tapCourse(list, "K01");
        // The negative button opens the trial.
        alertButton(AlertDialog.BUTTON_NEGATIVE);
        KJVideoWebActivity course = follow(KJVideoWebActivity.class);
        ShadowWebView video = web(course, R.id.wv_ad_detail);
        assertEquals(page("kj-trial.html") + "?gid=K01", video.getLastLoadedUrl());
        KJVideoWebActivity.KJJavasciptInterface js = (KJVideoWebActivity.KJJavasciptInterface) video.getJavascriptInterface("android");

        // The trial's end comes from the page's bridge call, and its dialog offers leave or buy.
        fromPage(js::trylookfinish);
        assertEquals("你可以选择退出 ， 或者购买该课程。", alertMessage());
        pageAlertButton(AlertDialog.BUTTON_POSITIVE);
        await("Order/CreateValueOrder", 0);
        confirmPayment("Order/ConfirmValueOrderPay");
        assertEquals("订单尚未支付，请完成支付后再试", shownMessage().getText().toString());
        confirm();
        // An unpaid order leaves the trial page loaded.
        assertEquals(page("kj-trial.html") + "?gid=K01", video.getLastLoadedUrl());

        fromPage(js::trylookfinish);
        pageAlertButton(AlertDialog.BUTTON_POSITIVE);
        await("Order/CreateValueOrder", 1);
        payNewestOrder("theoryValueOrders");
        confirmPayment("Order/ConfirmValueOrderPay");
        await("Order/ValueKJVideoList", 1);
        // After payment, the course list is fetched again and the page switches to the full
        // course.
        assertEquals(page("kj-course.html") + "?gid=K01", video.getLastLoadedUrl());

        pressBack(course);
        assertEquals(list, popFinished());
        // Leaving the course reloads the list a third time (index 2).
        await("Order/ValueKJVideoList", 2);
        assertEquals("查看", rowText(list, "K01", R.id.tvRight));
    }

    @Test
    public void theTrialEndOffersToLeaveAndFreeCoursesHaveNoTrial() throws Exception {
        tapGrid(mainHome(), FunCodeUtils.KJ_VIDEO_FORWARD);
        IncrementListActivity list = follow(IncrementListActivity.class);
        await("Order/ValueKJVideoList", 0);
        // A free course opens the full page directly, and its trial-end call puts up no new
        // dialog, so the latest dialog is unchanged. A trial left through the trial-end dialog's
        // negative button closes without reloading the list or creating an order.
        tapCourse(list, "K03");
        KJVideoWebActivity free = follow(KJVideoWebActivity.class);
        assertEquals(page("kj-course.html") + "?gid=K03", web(free, R.id.wv_ad_detail).getLastLoadedUrl());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        fromPage(((KJVideoWebActivity.KJJavasciptInterface) web(free, R.id.wv_ad_detail).getJavascriptInterface("android"))::trylookfinish);
        // The latest alert is the same object as before the call, so no dialog was added.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        pressBack(free);
        assertEquals(list, popFinished());

        tapCourse(list, "K01");
        alertButton(AlertDialog.BUTTON_NEGATIVE);
        KJVideoWebActivity trial = follow(KJVideoWebActivity.class);
        fromPage(((KJVideoWebActivity.KJJavasciptInterface) web(trial, R.id.wv_ad_detail).getJavascriptInterface("android"))::trylookfinish);
        pageAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(trial.isFinishing());
        assertEquals(list, popFinished());
        settle();
        // One list request only, the one made when the list opened.
        assertEquals(1, sent("Order/ValueKJVideoList"));
        assertEquals(0, sent("Order/CreateValueOrder"));
    }

    @Test
    public void watchTheTutorialVideoAndToggleFullScreen() throws Exception {
        MainActivity main = openMain();
        // Keeps the active network to put back later.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the video screen shows a toast and closes itself.
        shadowOf(network).setActiveNetworkInfo(null);
        pause();
        // press, unlike tapGrid, has no pause of its own, so the pause before it keeps the
        // double-tap guard from ignoring the tap.
        press(main, R.id.ll_spjc);
        VideoActivity offline = follow(VideoActivity.class);
        assertEquals("无网络连接", toast());
        assertTrue(offline.isFinishing());
        popFinished();

        shadowOf(network).setActiveNetworkInfo(online);
        pause();
        press(main, R.id.ll_spjc);
        VideoActivity video = follow(VideoActivity.class);
        VideoView player = video.findViewById(R.id.video_view);
        // The video is loaded from AppConfig's host and port.
        assertEquals(AppConfig.getHttpUrl() + ":" + AppConfig.getPonit() + "/AppApi/videoguide.mp4", shadowOf(player).getVideoURIString());
        // The zoom button asks for landscape; Robolectric does not rotate, so the qualifiers are
        // set and onConfigurationChanged is called by hand.
        press(video, R.id.iv_video_zoom);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        video.onConfigurationChanged(video.getResources().getConfiguration());
        View frame = video.findViewById(R.id.m_video);
        // In landscape the video frame fills the height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);

        // In landscape, back returns to portrait instead of closing the screen.
        press(video, R.id.iv_video_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        video.onConfigurationChanged(video.getResources().getConfiguration());
        // Back in portrait the frame's height returns to 0.
        assertEquals(0, frame.getLayoutParams().height);
        // A second back closes the screen.
        press(video, R.id.iv_video_back);
        assertTrue(video.isFinishing());
    }

    @Test
    public void aVideoPageGoesFullScreenAndBackLeavesFullScreenFirst() throws Exception {
        MainActivity main = openMain();
        pause();
        press(main, R.id.ll_ksrm);
        WebVideoActivity guide = follow(WebVideoActivity.class);
        assertEquals("快速入门", ((TextView) guide.findViewById(R.id.custom_txt_title)).getText().toString());
        ShadowWebView page = web(guide, R.id.wv_ad_detail);
        assertEquals(AppConfig.getHttpUrl() + ":" + AppConfig.getPonit() + "/AppApi/zbxc_guide.html", page.getLastLoadedUrl());

        AtomicBoolean hidden = new AtomicBoolean();
        // Calling onShowCustomView is what the WebView does when a page video goes full screen;
        // the callback records that the app asked to hide it.
        page.getWebChromeClient().onShowCustomView(new View(guide), () -> hidden.set(true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, guide.getRequestedOrientation());
        pressBack(guide);
        assertTrue(hidden.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, guide.getRequestedOrientation());
        assertFalse(guide.isFinishing());
        pressBack(guide);
        assertTrue(guide.isFinishing());
    }

    // ---- question bank, coach exam, "more" pages, web pages and ads ----

    @Test
    public void practiseQuestionsOnTheQuestionBankPage() throws Exception {
        // The question bank opens with a token that maps to the student. Its backMain bridge call
        // closes the screen. When the session is removed on the backend, the page address request
        // fails and the app asks for a new login, then closes.
        MainActivity main = mainHome();
        pause();
        press(main, R.id.ll_tk);
        TiKuWebviewActivity tiku = follow(TiKuWebviewActivity.class);
        await("Theory/BanBanExercisesWebUrl", 0);
        ShadowWebView bank = web(tiku, R.id.wv_ad_detail);
        assertEquals(page("tiku.html"), bank.getLastLoadedUrl());
        BanBanJs js = (BanBanJs) bank.getJavascriptInterface("JsObject");
        assertEquals(PHONE, StubBackend.state().getAsJsonObject("theoryTokens").get(js.getToken()).getAsString());
        fromPage(js::backMain);
        assertTrue(tiku.isFinishing());
        assertEquals(main, popFinished());

        // Removing the session key from the backend's sessions makes the next request look like an
        // expired login.
        StubBackend.state().getAsJsonObject("sessions").remove(com.alnevex.xm.cartrain.comm.GroupVarManager.getIntance().loginuser.SessionKey);
        pause();
        press(main, R.id.ll_tk);
        TiKuWebviewActivity expired = follow(TiKuWebviewActivity.class);
        await("Theory/BanBanExercisesWebUrl", 1);
        assertEquals("登录信息已失效，请重新登录", shownMessage().getText().toString());
        confirm();
        assertTrue(expired.isFinishing());
    }

    @Test
    public void aCoachTakesTheExamPageWithAFacePhoto() throws Exception {
        JsonObject users = StubBackend.state().getAsJsonObject("users");
        // deepCopy keeps the users entry separate from the homeTabsLogins entry it comes from.
        users.add(COACH, StubBackend.state().getAsJsonObject("homeTabsLogins").get(COACH).deepCopy());
        loggedInHome(COACH, "coach123");
        tapGrid(openMain(), FunCodeUtils.COACH_LEARN_FORWARD);
        DsBridgeWebActivity exam = follow(DsBridgeWebActivity.class);
        await("Theory/BanBanCoachExamWebUrl", 0);
        ShadowWebView examPage = web(exam, R.id.webview);
        assertEquals(page("coach-exam.html"), examPage.getLastLoadedUrl());
        DsBridgeJs app = (DsBridgeJs) examPage.getJavascriptInterface("app");
        // The exam's user id is the coach's phone with a BB prefix.
        assertEquals("BB" + COACH, app.getUserId());
        assertEquals(COACH, StubBackend.state().getAsJsonObject("theoryTokens").get(app.getToken()).getAsString());

        // A link within the exam site opens in the page; a link to another site opens in the browser.
        WebView view = exam.findViewById(R.id.webview);
        // A link within the exam site is loaded in the WebView, so the last loaded address
        // changes.
        assertTrue(examPage.getWebViewClient().shouldOverrideUrlLoading(view, page("coach-exam.html") + "?step=2"));
        assertEquals(page("coach-exam.html") + "?step=2", examPage.getLastLoadedUrl());
        // A link to another site is also handled (true), but the WebView keeps the exam page and a
        // VIEW intent carries the address.
        assertTrue(examPage.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/"));
        assertEquals(page("coach-exam.html") + "?step=2", examPage.getLastLoadedUrl());
        Intent browser = shadowOf(exam).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());

        // The first camera call only asks for permissions; the next started activity is the
        // permission screen, read and discarded.
        fromPage(app::callCamera);
        assertEquals(DsBridgeWebActivity.REQUEST_PERMISSION_CODE, shadowOf(exam).getLastRequestedPermission().requestCode);
        shadowOf(exam).getNextStartedActivity(); // the system's permission screen
        shadowOf(exam).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With permissions but no mounted storage, the app shows a toast and starts nothing.
        fromPage(app::callCamera);
        assertEquals("无法保存照片，请检查SD卡是否挂载", toast());
        assertNull(shadowOf(exam).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fromPage(app::callCamera);
        Intent camera = shadowOf(exam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The system recreates the exam screen while the camera is in front.
        exam = (DsBridgeWebActivity) recreateTop();
        await("Theory/BanBanCoachExamWebUrl", 1);
        examPage = web(exam, R.id.webview);
        app = (DsBridgeJs) examPage.getJavascriptInterface("app");
        // The camera result goes to the recreated activity.
        shadowOf(exam).receiveResult(camera, Activity.RESULT_OK, null);

        // The photo check: turned right, then confirmed; the page gets it as base64.
        PhotoResultActivity check = checkThePicture(exam);
        // Turning the 320x350 picture a quarter turn makes it 350 wide.
        click(check, R.id.result_btn_right);
        assertEquals(350, shownPicture(check).getWidth());
        click(check, R.id.base_title_right);
        popFinished();
        // The page receives the photo through evaluated JavaScript that calls its callback with a
        // quoted base64 string.
        String script = examPage.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window[\"coachTimingExamFaceBase64Callback\"]("));
        // The base64 text lies between the last opening quote-parenthesis and the last closing
        // one; escaped slashes are turned back before decoding.
        String base64 = script.substring(script.lastIndexOf("(\"") + 2, script.lastIndexOf("\")"));
        byte[] jpeg = Base64.decode(base64.replace("\\/", "/"), Base64.DEFAULT);
        // The JPEG sent is the turned picture, so its height is the original width, 320.
        assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
        // The photo screen's static base64 field is cleared after the hand-off.
        assertNull(PhotoResultActivity.mBase64Str);

        // Leaving the check without confirming sends nothing.
        fromPage(app::callCamera);
        shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivity(), Activity.RESULT_OK, null);
        check = checkThePicture(exam);
        // This picture was not turned, so it keeps its width of 320.
        assertEquals(320, shownPicture(check).getWidth());
        click(check, R.id.base_title_back);
        popFinished();
        // Leaving through back evaluates no new script: the last one is the same as before.
        assertEquals(script, examPage.getLastEvaluatedJavascript());
    }

    /** The system camera writes a 320x350 picture where the exam page asked for it; the photo check opens on it. */
    private PhotoResultActivity checkThePicture(DsBridgeWebActivity exam) throws Exception {
        // The path comes from the extra the exam screen gives the camera intent; peek leaves the
        // intent for follow to find.
        String path = shadowOf(exam).peekNextStartedActivity().getStringExtra(DsBridgeWebActivity.Key_Photo_Path);
        assertTrue(path, path.contains("/xmzx/Camera/xmzx_"));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes a 320x350 JPEG at quality 90 where the photo screen will read it.
            Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return follow(PhotoResultActivity.class);
    }

    private static Bitmap shownPicture(PhotoResultActivity check) {
        return ((BitmapDrawable) ((ImageView) check.findViewById(R.id.iv_photo_result)).getDrawable()).getBitmap();
    }

    /** The launcher's service tile with that name. */
    private static void tapTile(XmMainActivity home, String name) {
        // Pauses first so the tap is not ignored as a double tap; only laid-out tiles are
        // searched.
        pause();
        RecyclerView tiles = home.findViewById(R.id.ll_mortlist);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_title)).getText().toString())) {
                // The click goes to the tile's layout_item, as a user's tap on it would.
                tile.findViewById(R.id.layout_item).performClick();
                return;
            }
        }
        fail("no tile " + name);
    }

    @Test
    public void openAMoreServicePageFromTheLauncher() throws Exception {
        // The launcher's icon list is requested twice before the tiles are read, so the test waits
        // for the second request (index 1).
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        await("Home/getVIPIcons", 1);
        tapTile(home, "远程教育");
        MainMoreH5Activity more = follow(MainMoreH5Activity.class);
        await("Home/getVIPUrl", 0);
        ShadowWebView service = web(more, R.id.wv_ad_detail);
        assertEquals(page("vip-remote.html") + "?svrID=S01", service.getLastLoadedUrl());
        XunMeiJs js = (XunMeiJs) service.getJavascriptInterface("Android_JS");
        // Opening a mini program needs a messaging app the device lacks, so a toast asks for it to
        // be installed.
        fromPage(() -> js.openWxMiniProgram("{\"userName\":\"gh_remote\",\"path\":\"pages/index\"}"));
        assertEquals("请先安装微信应用！", toast());
        // closeWindows closes the service page and returns to the launcher.
        fromPage(js::closeWindows);
        assertTrue(more.isFinishing());
        assertEquals(home, popFinished());

        tapTile(home, "我的合同");
        MainMoreH5Activity contract = follow(MainMoreH5Activity.class);
        await("Home/getVIPUrl", 1);
        // For a service that is not open, the page address reply makes the screen show a message
        // and close once it is confirmed.
        assertEquals("该服务暂未开通", shownMessage().getText().toString());
        confirm();
        assertTrue(contract.isFinishing());
    }

    @Test
    public void aBannerAdOpensItsWebPage() throws Exception {
        XmMainActivity home = openHome();
        // The banner's first child is its ViewPager; clicking the first page opens the ad's web
        // page with its title.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) ((ViewGroup) home.findViewById(R.id.xbanner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        WebviewActivity ad = follow(WebviewActivity.class);
        assertEquals("春季学车优惠报名", ((TextView) ad.findViewById(R.id.custom_txt_title)).getText().toString());
        assertEquals("https://www.cartrain.example/ads/spring.html", web(ad, R.id.wv_ad_detail).getLastLoadedUrl());
        // The title bar's left button closes the ad.
        press(ad, R.id.custom_btn_left);
        assertTrue(ad.isFinishing());
        assertEquals(home, popFinished());

        // Moving to page 2 without animation, then clicking the last child, starts no activity.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void practiseOnTheXiaoQiaoPageAndPayForItsGoods() throws Exception {
        MainActivity main = mainHome();
        // Opens the practice screen through the app's grid-forwarding method directly, with no
        // tile tap.
        ForWardUtils.handleGridForward(FunCodeUtils.XIAOQIAO_FORWARD, main);
        XiaoQiaoActivity xq = follow(XiaoQiaoActivity.class);
        await("Order/GetXiaoQiaoExercisesWebUrl", 0);
        ShadowWebView practice = web(xq, R.id.wv_ad_detail);
        assertEquals(page("xiaoqiao.html"), practice.getLastLoadedUrl());
        XqJs js = (XqJs) practice.getJavascriptInterface("Android_JS");
        View title = xq.findViewById(R.id.base_title_layout);
        // A top-nav call with is_hide 1 hides the title bar, and one with no is_hide leaves it
        // hidden.
        fromPage(() -> js.xqWapTopNav("{\"is_hide\":1}"));
        assertEquals(View.GONE, title.getVisibility());
        fromPage(() -> js.xqWapTopNav("{}"));
        assertEquals(View.GONE, title.getVisibility());

        // A goods payment from the page creates a value order of type "3".
        fromPage(() -> js.xqGoodsPay("{\"order_no\":\"XQ20240001\"}"));
        await("Order/CreateValueOrder", 0);
        assertEquals("3", StubBackend.lastBody("Order/CreateValueOrder").get("ValueType").getAsString());
        confirmPayment("Order/ConfirmValueOrderPay");
        // The first order is not marked paid, so the confirm reports it unpaid.
        assertEquals("订单尚未支付，请完成支付后再试", shownMessage().getText().toString());
        confirm();

        fromPage(() -> js.xqGoodsPay("{\"order_no\":\"XQ20240001\"}"));
        await("Order/CreateValueOrder", 1);
        payNewestOrder("theoryValueOrders");
        confirmPayment("Order/ConfirmValueOrderPay");
        assertEquals("支付成功", toast());
        // Once paid, the goods record stores the paying student's phone.
        assertEquals(PHONE, StubBackend.state().getAsJsonObject("theoryXqGoods").getAsJsonObject("XQ20240001").get("PaidBy").getAsString());
    }
}
