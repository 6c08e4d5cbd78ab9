/*
 * Tests of the tuition custody screens, driven through the AppTest stack helpers. Each test
 * reaches FundCustodyActivity through EnrolTest.tuition, then edits the seeded order inside the
 * stub's live state (Custody, DepositPart1..3Status) before tapping, so the stub answers the next
 * request another way. Every submit takes a request count first, waits for one more request of
 * that path, and then follows the screen the app started, often the custody screen reopened after
 * a second QueryCourseStatus. signRelease holds the signature and SMS steps that both
 * release-confirmation tests share.
 */
package com.alnevex.xm.cartrain;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.ui.ApplyRefundAcitivty;
import com.alnevex.xm.cartrain.ui.FundCustodyActivity;
import com.alnevex.xm.cartrain.ui.SmsVerifiThawActivity;
import com.alnevex.xm.cartrain.ui.SureThawActivity;
import com.alnevex.xm.cartrain.ui.TrusteeshipActivity;
import com.alnevex.xm.cartrain.ui.fragment.FundCustodyPageFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custody status of paid tuition, refunds, rejecting and confirming the release of a part. */
@RunWith(RobolectricTestRunner.class)
public class CustodyTest extends AppTest {

    /** 张三 paid 示范's C1普通班 (seed order XF20240115999); the school asks to release its first part. */
    static final String PHONE = "13800138000";
    static final String PWD = "abc123";


    /**
     * The object returned is the one inside StubBackend.state(), so addProperty on it changes what
     * the stub answers next; it is null if no order has this number.
     */
    static JsonObject order() {
        return EnrolTest.orderOf("XF20240115999");
    }

    /**
     * Casts to TextView, so the id must name a text view on that screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The tuition entry for 张三 (the tabbed home's 学费托管 tile, see EnrolTest.tuition). */
    FundCustodyActivity custody() throws InterruptedException {
        // The first call in a test logs in from the tabbed home; later calls re-query from the top
        // screen. Either way, follow then asserts the started screen is the custody one.
        EnrolTest.tuition(this, PHONE, PWD);
        return follow(FundCustodyActivity.class);
    }

    /** Picks a reason on the refund / reject screen and submits; waits for the command and the status query after it. */
    static void submitReason(ApplyRefundAcitivty screen, int reason, String command) throws InterruptedException {
        // The reason argument is the id of a whole reason row; the tap goes to the layout_reason
        // view inside it.
        screen.findViewById(reason).findViewById(R.id.layout_reason).performClick();
        // Counted before the submit so that await returns only after one new request of this
        // command.
        int before = sent(command);
        click(screen, R.id.tvSubmit);
        await(command, before);
    }

    @Test
    public void custodyShowsAmountsAndStateAndARefundRequestCanBeWithdrawn() throws Exception {
        FundCustodyActivity custody = custody();
        assertEquals("张三学员，您的学费托管状态如下", text(custody, R.id.tv_fc_student_name));
        assertEquals("解冻申请 ¥820", text(custody, R.id.tv_fc_subject_one_money));
        assertEquals("冻结中 ¥1640", text(custody, R.id.tv_fc_subject_two_money));
        assertEquals("共计冻结 ¥4100", text(custody, R.id.tv_fc_total_freeze));
        assertEquals("累计解冻 ¥0", text(custody, R.id.tv_fc_cumulative_thawing));
        assertEquals(View.VISIBLE, custody.findViewById(R.id.btn_fc_subject_one_confirm).getVisibility());
        assertNotEquals(View.VISIBLE, custody.findViewById(R.id.btn_fc_subject_two_confirm).getVisibility());
        assertEquals(View.VISIBLE, custody.findViewById(R.id.btn_fc_request_refund).getVisibility());

        // Finishing and popping the screen, then calling custody() again, makes the app run a
        // fresh status query that sees the edited order.
        order().addProperty("Custody", 2); // a refund was asked for
        custody.finish();
        popFinished();
        FundCustodyActivity refunding = custody();
        assertEquals(View.GONE, refunding.findViewById(R.id.btn_fc_request_refund).getVisibility());

        // The count is taken once here; the second tap below therefore waits for before + 1.
        order().addProperty("Custody", 3); // meanwhile the school started on it
        int before = sent("ZBAppOrder/UnApplyRefund");
        click(refunding, R.id.btn_rf_cancel_refund);
        await("ZBAppOrder/UnApplyRefund", before);
        assertEquals("驾校正在处理退款，不能撤销", toast());

        order().addProperty("Custody", 2);
        click(refunding, R.id.btn_rf_cancel_refund);
        // One UnApplyRefund was already sent by the refused tap above, so this waits for the
        // second.
        await("ZBAppOrder/UnApplyRefund", before + 1);
        assertEquals("取消申请退款成功", toast());
        assertTrue(refunding.isFinishing());
        // The stub puts the order back to Custody 1 once the withdrawal succeeds.
        assertEquals(1, order().get("Custody").getAsInt());
    }

    @Test
    public void aRefundNeedsAReasonAndThenShowsAsRequested() throws Exception {
        click(custody(), R.id.btn_fc_request_refund);
        ApplyRefundAcitivty refund = follow(ApplyRefundAcitivty.class);
        assertEquals("¥4100.0", text(refund, R.id.tvPrice));
        // With no reason picked, submitting only shows a toast and sends nothing.
        click(refund, R.id.tvSubmit);
        assertEquals("请选择理由", toast());

        submitReason(refund, R.id.layout04, "ZBAppOrder/ApplyRefund");
        // custody() made the first status query, so this waits for the second one, which the
        // submit triggers.
        await("ZBAppOrder/QueryCourseStatus", 1);
        FundCustodyActivity after = follow(FundCustodyActivity.class);
        assertEquals(View.VISIBLE, after.findViewById(R.id.btn_rf_cancel_refund).getVisibility());
        // The stub stores the text of the picked reason row as RefundKey.
        assertEquals("个人原因无法继续学车", order().get("RefundKey").getAsString());
        assertEquals("退款申请中", order().get("OrderStatus").getAsString());
    }

    @Test
    public void rejectingAReleaseRequestSendsRejectTransferForThatPart() throws Exception {
        FundCustodyActivity custody = custody();
        click(custody, R.id.btn_fc_subject_one_turn_down);
        ApplyRefundAcitivty reject = follow(ApplyRefundAcitivty.class);
        // The refund screen is reused for rejecting: the submit label changes and the price block
        // is hidden.
        assertEquals("确认驳回", text(reject, R.id.tvSubmit));
        assertEquals(View.GONE, reject.findViewById(R.id.layoutPrice).getVisibility());

        order().addProperty("DepositPart1Status", 0); // the school withdrew its request meanwhile
        // The same screen stays open after the refusal, so it can submit again below.
        submitReason(reject, R.id.layout03, "ZBAppOrder/RejectTransfer");
        assertEquals("该款项没有待确认的解冻申请", toast());

        order().addProperty("DepositPart1Status", 1);
        submitReason(reject, R.id.layout03, "ZBAppOrder/RejectTransfer");
        // lastBody is the JSON of the latest RejectTransfer request; part 1 matches the button
        // tapped above.
        assertEquals(1, StubBackend.lastBody("ZBAppOrder/RejectTransfer").get("TransferPart").getAsInt());
        await("ZBAppOrder/QueryCourseStatus", 1);
        FundCustodyActivity after = follow(FundCustodyActivity.class);
        assertEquals("学员驳回 ¥820", text(after, R.id.tv_fc_subject_one_money));
    }

    /** Confirms part 1: the signature, then the picture code and the SMS screen. */
    SmsVerifiThawActivity signRelease() throws InterruptedException {
        click(custody(), R.id.btn_fc_subject_one_confirm);
        SureThawActivity sure = follow(SureThawActivity.class);
        click(sure, R.id.tvSubmit);
        // The signing pad is a popup; its views need a layout pass before the touch events below
        // reach them.
        settle(); // the pad is laid out
        View pad = EnrolTest.popup().getContentView();
        EnrolTest.sign(pad.findViewById(R.id.signView));
        int before = sent("User/SMSCodeImg");
        pad.findViewById(R.id.tvSubmit).performClick();
        // The signature screen finishes itself once the signature is accepted.
        waitUntil("the signature", sure::isFinishing);
        SmsVerifiThawActivity sms = follow(SmsVerifiThawActivity.class);
        // The SMS screen asks for a picture code when it opens, so the count is taken before
        // follow.
        await("User/SMSCodeImg", before);
        // imgCode() is the picture code the stub last issued; typing it lets the SMS request go
        // through.
        type(sms, R.id.layout_register_SMSCodeImg_code, StubBackend.imgCode());
        before = sent("User/YCZCRegSMS");
        click(sms, R.id.tv_get_code);
        await("User/YCZCRegSMS", before);
        return sms;
    }

    @Test
    public void confirmingAReleaseTakesASignatureAndTheSmsCode() throws Exception {
        SmsVerifiThawActivity sms = signRelease();
        click(sms, R.id.btnSure);
        // Tapping confirm with no SMS code entered only shows a toast.
        assertEquals("请输入短信验证码", toast());

        type(sms, R.id.layout_register_smscode, StubBackend.smsCode(PHONE));
        int before = sent("ZBAppOrder/ConfirmTransfer");
        click(sms, R.id.btnSure);
        await("ZBAppOrder/ConfirmTransfer", before);
        assertEquals("解冻成功", toast());
        await("ZBAppOrder/QueryCourseStatus", 1);
        FundCustodyActivity after = follow(FundCustodyActivity.class);
        assertEquals("已解冻 ¥820", text(after, R.id.tv_fc_subject_one_money));
        assertEquals("累计解冻 ¥820", text(after, R.id.tv_fc_cumulative_thawing));
    }

    @Test
    public void aWrongSmsCodeReleasesNothing() throws Exception {
        SmsVerifiThawActivity sms = signRelease();
        // Picks whichever of two six-digit strings differs from the real code, so the code sent is
        // always wrong.
        String wrong = "000000".equals(StubBackend.smsCode(PHONE)) ? "111111" : "000000";
        type(sms, R.id.layout_register_smscode, wrong);
        int before = sent("ZBAppOrder/ConfirmTransfer");
        click(sms, R.id.btnSure);
        await("ZBAppOrder/ConfirmTransfer", before);
        assertEquals("短信验证码错误", toast());
        // Status 1 still means a release request waits for the student, unchanged by the wrong
        // code.
        assertEquals(1, order().get("DepositPart1Status").getAsInt());
    }

    @Test
    public void trusteeshipPageAndTheCustodyVoucherFragment() throws Exception {
        loggedInHome(PHONE, PWD);
        // Launched straight onto the stack, above the logged-in home.
        TrusteeshipActivity page = launch(TrusteeshipActivity.class); // nothing in the app starts it
        assertEquals("张三学员，您的资金托管状态如下", text(page, R.id.tv_user));
        // The test expects four items in this list.
        assertEquals(4, ((LinearLayout) page.findViewById(R.id.ll_jd_item)).getChildCount());

        // FundCustodyPageFragment has no host in the app: here it is shown on that page.
        int before = sent("ZBAppOrder/QueryCourseAmountInfo");
        // commitNow attaches the fragment at once, so its amount query is sent before await starts
        // counting.
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FundCustodyPageFragment.getInstance(null)).commitNow();
        await("ZBAppOrder/QueryCourseAmountInfo", before);
        // The totals come from QueryCourseAmountInfo and are shown with two decimals.
        assertEquals("4100.00", text(page, R.id.tvTotalPrice));
        assertEquals("0.00", text(page, R.id.tvPrice));
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.layoutPics)).getChildCount());
    }

    @Test
    public void noRefundOnceAllTuitionIsReleased() throws Exception {
        // Marks parts 1 to 3 as status 2, the state the test treats as fully released.
        for (int part = 1; part <= 3; part++) {
            order().addProperty("DepositPart" + part + "Status", 2);
        }
        click(custody(), R.id.btn_fc_request_refund);
        ApplyRefundAcitivty refund = follow(ApplyRefundAcitivty.class);
        // Nothing is left to refund, so the screen shows a price of 0.
        assertEquals("¥0.0", text(refund, R.id.tvPrice));
        submitReason(refund, R.id.layout02, "ZBAppOrder/ApplyRefund");
        assertEquals("学费已全部解冻，没有可退的款项", toast());
        assertEquals(1, order().get("Custody").getAsInt());
    }

    @Test
    public void theVoucherFragmentFindsNothingForAStudentWithoutPaidTuition() throws Exception {
        // Gives the second seeded user a CardId before logging in; the test then expects the stub
        // to find no custody data for them.
        StubBackend.state().getAsJsonObject("users").getAsJsonObject("13900139000").addProperty("CardId", "350203199502021234");
        loggedInHome("13900139000", "xyz789");
        TrusteeshipActivity page = launch(TrusteeshipActivity.class);
        int before = sent("ZBAppOrder/QueryCourseAmountInfo");
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FundCustodyPageFragment.getInstance(null)).commitNow();
        await("ZBAppOrder/QueryCourseAmountInfo", before);
        assertEquals("未查询到该学员的学费托管信息", toast());
    }
}
