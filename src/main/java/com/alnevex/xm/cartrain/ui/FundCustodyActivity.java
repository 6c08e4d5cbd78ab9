/*
 * Shows the escrow state of a tuition order whose deposit is split into three subject parts, and
 * routes the user to refund, unfreeze-confirm, turn-down or cancel-refund actions. initViews reads
 * a ResponseQueryCourseModel from the launching Intent into dataModel, then fills the per-part
 * labels, icons, progress bar and percentage, and reveals the approve/reject buttons for parts
 * awaiting approval. It then inserts a status panel chosen from the part statuses (5) and
 * OrderStatus (2, 3, 4), and re-anchors the detail ScrollView below that panel. onClick hands the
 * order number and part index to other activities, or calls cancelRefund, which posts an
 * UnApplyRefund request and closes the screen on success.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.order.ResponseApplyRefundModel;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.xm.cartrain.http.model.order.SendApplyRefund;
import com.alnevex.xm.cartrain.ui.statusBar.OmgStatusBar;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.SystemUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资金托管
 */

public class FundCustodyActivity extends MybaseActiviy implements View.OnClickListener {
    public static final int TYPE_APPLY_REFUND = 0;
    public static final int TYPE_REFUNDING = 1;

    /**
     * Extra keys shared with ApplyRefundAcitivty and SureThawActivity: the order number goes under
     * KEY_BILL_NO and the part index (1, 2 or 3) under KEY_TRANSFER_PART.
     */
    public static final String KEY_BILL_NO = "key_bill_id";
    public static final String KEY_TRANSFER_PART = "key_transferPart";

    /**
     * Set once in initViews from the Intent extra; stays null when that extra is missing, which is
     * why the click handlers check it before use.
     */
    private ResponseQueryCourseModel dataModel;

    /**
     * The three turn-down/confirm pairs only get this activity as click listener when their part
     * status is 1, so their ids reach onClick only in that state.
     */
    private Button btnFcSubjectOneTurnDown, btnFcSubjectOneConfirm,
            btnFcSubjectTwoTurnDown, btnFcSubjectTwoConfirm,
            btnFcSubjectThreeTurnDown, btnFcSubjectThreeConfirm,
            btnRequestRefund, btnRfCancelRefund;/*btnRfCancelRefund 撤销申请，退款中*/
    /**
     * Status panel inflated by refunding, refundProcessing or thawing; each call replaces the
     * reference, so the last of them decides which panel the ScrollView is anchored under.
     */
    private View viewRefunding;
    private TextView tvFcSubjectOneDate,
            tvFcSubjectTwoDate,
            tvFcSubjectThreeDate,
            tvDepositPart1,/*科目1 资金*/
            tvDepositPart2,/*科目2 资金*/
            tvDepositPart3;/*科目3 资金*/

    private ImageView ivPart1State, ivPart2State, ivPart3State;

    /**
     * No grouping separator and up to eleven optional fraction digits, so trailing zeros are
     * dropped: 1500.0 prints as "1500" and 1500.25 as "1500.25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

    /*area 处理退款成功时，view的变化，主要是重新布局*/
    private ConstraintLayout clRate, clFundRoot;
    /*area*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here because initViews looks every view up by id.
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        hideHeadView();
        View acrFcTitle = findViewById(R.id.acr_fc_title);
        ImageView ivFcBack = findViewById(R.id.iv_fc_back);
        TextView tvFcTitle = findViewById(R.id.tv_fc_title);
        clRate = findViewById(R.id.cl_rate);
        clFundRoot = findViewById(R.id.cl_fund_root);

        btnRequestRefund = findViewById(R.id.btn_fc_request_refund);

        tvFcSubjectOneDate = findViewById(R.id.tv_fc_subject_one_date);
        tvFcSubjectTwoDate = findViewById(R.id.tv_fc_subject_two_date);
        tvFcSubjectThreeDate = findViewById(R.id.tv_fc_subject_three_date);

        btnFcSubjectOneTurnDown = findViewById(R.id.btn_fc_subject_one_turn_down);
        btnFcSubjectOneConfirm = findViewById(R.id.btn_fc_subject_one_confirm);
        btnFcSubjectTwoTurnDown = findViewById(R.id.btn_fc_subject_two_turn_down);
        btnFcSubjectTwoConfirm = findViewById(R.id.btn_fc_subject_two_confirm);
        btnFcSubjectThreeTurnDown = findViewById(R.id.btn_fc_subject_three_turn_down);
        btnFcSubjectThreeConfirm = findViewById(R.id.btn_fc_subject_three_confirm);

        ivPart1State = findViewById(R.id.ym_fc_one_state);
        ivPart2State = findViewById(R.id.ym_fc_two_state);
        ivPart3State = findViewById(R.id.ym_fc_three_state);

        // The header and the views inside it are shifted by the status bar height so their content
        // sits below the status bar; these are += adjustments, so running this block twice would
        // shift everything twice.
        int statusHeight = OmgStatusBar.with(this).getStatusBarHeight();
        /*area 适配状态栏高度*/
        //布局适配
        ViewGroup.LayoutParams layoutParams = acrFcTitle.getLayoutParams();
        // Growing the header by the same amount keeps its visible part at the original height
        // while it extends under the status bar.
        layoutParams.height += statusHeight;
        acrFcTitle.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) ivFcBack.getLayoutParams();
        layoutParams1.topMargin += statusHeight;
        ivFcBack.setLayoutParams(layoutParams1);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tvFcTitle.getLayoutParams();
        layoutParams2.topMargin += statusHeight;
        tvFcTitle.setLayoutParams(layoutParams2);

        // The progress card is pushed down too so it stays under the enlarged header.
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) clRate.getLayoutParams();
        layoutParams3.topMargin += statusHeight;
        clRate.setLayoutParams(layoutParams3);
        /*area*/

        ivFcBack.setOnClickListener(this);
        btnRequestRefund.setOnClickListener(this);

        //获取数据
        Object obj = getIntent();
        // Without an Intent or model the method stops here, so the deposit TextViews stay null and
        // no status panel or approval buttons are set up; only back and request-refund remain
        // wired.
        if (obj == null)
            return;
        Intent intent = (Intent) obj;
        // The whole screen is driven by this serialized model; nothing is fetched from the network
        // on this screen.
        dataModel = (ResponseQueryCourseModel) intent.getSerializableExtra("KEY_QueryCourseStatus");
        if (dataModel == null)
            return;

        TextView tvFcTotalFreeze = findViewById(R.id.tv_fc_total_freeze);
        tvDepositPart1 = findViewById(R.id.tv_fc_subject_one_money);
        tvDepositPart2 = findViewById(R.id.tv_fc_subject_two_money);
        tvDepositPart3 = findViewById(R.id.tv_fc_subject_three_money);
        TextView tvFcStudentName = findViewById(R.id.tv_fc_student_name);
        TextView tvFcCumulativeThawing = findViewById(R.id.tv_fc_cumulative_thawing);
        ProgressBar pgbFcRate = findViewById(R.id.pgb_fc_rate);
        TextView tvFcPercentage = findViewById(R.id.tv_fc_percentage);

        tvFcStudentName.setText(String.format("%s学员，您的学费托管状态如下", dataModel.UserName));
        // Status codes map to labels as 0 frozen, 1 unfreeze requested, 2 unfrozen, 3 rejected by
        // student, 4 rejected by school; any other code, including 5, gets an empty label and only
        // the amount shows.
        tvDepositPart1.setText(String.format("%s ¥%s", dataModel.DepositPart1Status == 0 ? "冻结中"
                        : dataModel.DepositPart1Status == 1 ? "解冻申请"
                        : dataModel.DepositPart1Status == 2 ? "已解冻"
                        : dataModel.DepositPart1Status == 3 ? "学员驳回"
                        : dataModel.DepositPart1Status == 4 ? "驾校驳回"
                        : "",
                decimalFormat.format(dataModel.DepositPart1)));
        tvDepositPart2.setText(String.format("%s ¥%s", dataModel.DepositPart2Status == 0 ? "冻结中"
                        : dataModel.DepositPart2Status == 1 ? "解冻申请"
                        : dataModel.DepositPart2Status == 2 ? "已解冻"
                        : dataModel.DepositPart2Status == 3 ? "学员驳回"
                        : dataModel.DepositPart2Status == 4 ? "驾校驳回"
                        : "",
                decimalFormat.format(dataModel.DepositPart2)));
        tvDepositPart3.setText(String.format("%s ¥%s", dataModel.DepositPart3Status == 0 ? "冻结中"
                        : dataModel.DepositPart3Status == 1 ? "解冻申请"
                        : dataModel.DepositPart3Status == 2 ? "已解冻"
                        : dataModel.DepositPart3Status == 3 ? "学员驳回"
                        : dataModel.DepositPart3Status == 4 ? "驾校驳回"
                        : "",
                decimalFormat.format(dataModel.DepositPart3)));

        // Only status 2 counts as unfrozen; the date, colour and icon for a part all switch on
        // that single value.
        tvFcSubjectOneDate.setVisibility(dataModel.DepositPart1Status == 2 ? View.VISIBLE : View.INVISIBLE);
        tvFcSubjectTwoDate.setVisibility(dataModel.DepositPart2Status == 2 ? View.VISIBLE : View.INVISIBLE);
        tvFcSubjectThreeDate.setVisibility(dataModel.DepositPart3Status == 2 ? View.VISIBLE : View.INVISIBLE);

        tvDepositPart1.setTextColor(ContextCompat.getColor(this, dataModel.DepositPart1Status == 2 ? R.color.color_text_fc_freeze : R.color.black));
        tvDepositPart2.setTextColor(ContextCompat.getColor(this, dataModel.DepositPart2Status == 2 ? R.color.color_text_fc_freeze : R.color.black));
        tvDepositPart3.setTextColor(ContextCompat.getColor(this, dataModel.DepositPart3Status == 2 ? R.color.color_text_fc_freeze : R.color.black));

        // Every status other than 2 shows the fail icon, including pending requests and
        // rejections.
        ivPart1State.setImageResource(dataModel.DepositPart1Status == 2 ? R.mipmap.ic_state_ok : R.mipmap.ic_fc_state_fail);
        ivPart2State.setImageResource(dataModel.DepositPart2Status == 2 ? R.mipmap.ic_state_ok : R.mipmap.ic_fc_state_fail);
        ivPart3State.setImageResource(dataModel.DepositPart3Status == 2 ? R.mipmap.ic_state_ok : R.mipmap.ic_fc_state_fail);

        tvFcTotalFreeze.setText(String.format("共计冻结 ¥%s", decimalFormat.format(dataModel.DepositTotal)));

        // Only unfrozen parts add to the released total. Example: parts 1000, 2000 and 3000 with
        // only part one at status 2 give unfreeze values 1000, 0, 0 and a cumulative 1000.
        double unfreeze1 = dataModel.DepositPart1Status == 2 ? dataModel.DepositPart1 : 0;
        double unfreeze2 = dataModel.DepositPart2Status == 2 ? dataModel.DepositPart2 : 0;
        double unfreeze3 = dataModel.DepositPart3Status == 2 ? dataModel.DepositPart3 : 0;

        double cumulativeThawing = unfreeze1 + unfreeze2 + unfreeze3;

        // With no fraction digits the percentage is rounded using the default HALF_EVEN mode: 1000
        // / 6000 * 100 = 16.67 shows as "17%".
        NumberFormat numberFormat = NumberFormat.getInstance();                              //创建一个数值格式化对象
        // 设置精确到小数点后0位
        numberFormat.setMaximumFractionDigits(0);

        // The percentage divides by DepositTotal, while the progress bar below uses the sum of the
        // three parts, so the two agree only when DepositTotal equals that sum; a DepositTotal of
        // zero gives NaN or infinity from the double division rather than an exception.
        tvFcPercentage.setText(String.format("%s%c", numberFormat.format(cumulativeThawing / dataModel.DepositTotal * 100), '%'));

        // ProgressBar takes ints, so amounts are truncated: parts of 1000.5, 2000 and 3000 give a
        // max of 6000 and fractions of a unit do not move the bar.
        pgbFcRate.setMax((int) (dataModel.DepositPart3 + dataModel.DepositPart2 + dataModel.DepositPart1));
        pgbFcRate.setProgress((int) cumulativeThawing);
        tvFcCumulativeThawing.setText(String.format("累计解冻 ¥%s", decimalFormat.format(cumulativeThawing)));

        findViewById(R.id.tv_fc_training_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Dates are filled for all parts, but only the unfrozen ones were made visible above.
        tvFcSubjectOneDate.setText(dataModel.DepositPart1Time);
        tvFcSubjectTwoDate.setText(dataModel.DepositPart2Time);
        tvFcSubjectThreeDate.setText(dataModel.DepositPart3Time);

        //处理解冻状态
        if (dataModel.DepositPart1Status == 5 || dataModel.DepositPart2Status == 5 || dataModel.DepositPart3Status == 5) {
            // Status 5 on any part marks an unfreeze in progress; this inserts the status panel
            // and hides the refund button before the per-part buttons and the OrderStatus panels
            // are handled.
            thawing();
        }

        //处理解冻请求按钮
        if (dataModel.DepositPart1Status == 1) {
            // A part at status 1 has a pending unfreeze request, so its note and the
            // turn-down/confirm buttons are shown and wired; parts in other states keep them
            // hidden as laid out.
            findViewById(R.id.tv_fc_subject_one_deal).setVisibility(View.VISIBLE);
            btnFcSubjectOneTurnDown.setVisibility(View.VISIBLE);
            btnFcSubjectOneConfirm.setVisibility(View.VISIBLE);
            btnFcSubjectOneTurnDown.setOnClickListener(this);
            btnFcSubjectOneConfirm.setOnClickListener(this);
        }
        if (dataModel.DepositPart2Status == 1) {
            findViewById(R.id.tv_fc_subject_two_deal).setVisibility(View.VISIBLE);
            btnFcSubjectTwoTurnDown.setVisibility(View.VISIBLE);
            btnFcSubjectTwoConfirm.setVisibility(View.VISIBLE);
            btnFcSubjectTwoTurnDown.setOnClickListener(this);
            btnFcSubjectTwoConfirm.setOnClickListener(this);
        }
        if (dataModel.DepositPart3Status == 1) {
            findViewById(R.id.tv_fc_subject_three_deal).setVisibility(View.VISIBLE);
            btnFcSubjectThreeTurnDown.setVisibility(View.VISIBLE);
            btnFcSubjectThreeConfirm.setVisibility(View.VISIBLE);
            btnFcSubjectThreeTurnDown.setOnClickListener(this);
            btnFcSubjectThreeConfirm.setOnClickListener(this);
        }

        //处理退款状态
        switch (dataModel.OrderStatus) {
            // OrderStatus 2 shows the cancellable refunding panel, 3 the non-cancellable
            // processing panel with a contact number, 4 the refund-complete layout; other values
            // leave the screen as built above.
            case 2:
                refunding();
                break;
            case 3:
                refundProcessing();
                break;
            case 4:
                refundComplete();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_fund_custody;
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click, then this switch handles the ids of
        // this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fc_back://返回
                finish();
                break;
            // Turn-down passes the part index to the refund form without closing this screen,
            // unlike confirm and request-refund.
            case R.id.btn_fc_subject_one_turn_down: //驳回科目一解冻请求
                goTurnDown(1);
                break;
            case R.id.btn_fc_subject_two_turn_down: //驳回科目二解冻请求
                goTurnDown(2);
                break;
            case R.id.btn_fc_subject_three_turn_down: //驳回科目三解冻请求
                goTurnDown(3);
                break;
            case R.id.btn_fc_request_refund://申请退款
                // The button is wired before the model is read, so it can be clicked with no
                // model; the guard makes that a no-op.
                if (dataModel == null)
                    return;
                // Only parts not yet unfrozen (status other than 2) count as refundable. Example:
                // parts 1000, 2000 and 3000 with part one at status 2 send 5000.
                double depositTotal = 0;
                if (dataModel.DepositPart1Status != 2)
                    depositTotal += dataModel.DepositPart1;
                if (dataModel.DepositPart2Status != 2)
                    depositTotal += dataModel.DepositPart2;
                if (dataModel.DepositPart3Status != 2)
                    depositTotal += dataModel.DepositPart3;
                // Forward type 0 opens the refund form in apply-refund mode; goTurnDown opens the
                // same screen with type 1.
                startActivity(new Intent(this, ApplyRefundAcitivty.class)
                        .putExtra("key_DepositTotal", depositTotal)
                        .putExtra("key_forward_type", 0)
                        .putExtra(KEY_BILL_NO, dataModel.OrderNO));
                // This screen is closed, so it is not left under the refund form in the back
                // stack.
                finish();
                break;
            case R.id.btn_fc_subject_one_confirm:
                if (dataModel == null)
                    return;
                // Each confirm button opens SureThawActivity with the order number and its own
                // part index, 1 to 3, and then closes this screen.
                Bundle bundleOne = new Bundle();
                bundleOne.putString(KEY_BILL_NO, dataModel.OrderNO);
                bundleOne.putInt(KEY_TRANSFER_PART, 1);
                startActivity(new Intent(this, SureThawActivity.class).putExtras(bundleOne));
                finish();
                break;
            case R.id.btn_fc_subject_two_confirm:
                if (dataModel == null)
                    return;
                Bundle bundleTwo = new Bundle();
                bundleTwo.putString(KEY_BILL_NO, dataModel.OrderNO);
                bundleTwo.putInt(KEY_TRANSFER_PART, 2);
                startActivity(new Intent(this, SureThawActivity.class).putExtras(bundleTwo));
                finish();
                break;
            case R.id.btn_fc_subject_three_confirm:
                if (dataModel == null)
                    return;
                Bundle bundleThree = new Bundle();
                bundleThree.putString(KEY_BILL_NO, dataModel.OrderNO);
                bundleThree.putInt(KEY_TRANSFER_PART, 3);
                startActivity(new Intent(this, SureThawActivity.class).putExtras(bundleThree));
                finish();
                break;
            case R.id.btn_rf_cancel_refund: /*处理撤销退款申请*/
                // Reached only after refunding has wired the cancel button, so the refunding panel
                // exists.
                cancelRefund();
                break;

        }
    }

    //进入退款中界面
    private void refunding() {
        // Hides the request-refund button and agreement link so no new refund can be started while
        // one is pending.
        btnRequestRefund.setVisibility(View.GONE);
        findViewById(R.id.tv_fc_training_agreement).setVisibility(View.GONE);
        // The panel spans the width and is anchored below the progress card, so it appears between
        // the card and the details.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = clFundRoot.getId();
        layoutParams.topToBottom = R.id.cl_rate;
        // Inflated with no parent, so the panel gets its layout parameters explicitly before being
        // added to the root.
        viewRefunding = LayoutInflater.from(this).inflate(R.layout.view_refonding, null);
        viewRefunding.setLayoutParams(layoutParams);
        clFundRoot.addView(viewRefunding);

        /*变更下面部分布局的位置*/
        ScrollView scrollView = findViewById(R.id.scv_fc_detail);
        // The ScrollView is re-constrained to fill from the bottom of the new panel to the bottom
        // of the root, with width and height set to match constraints.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams1.topToBottom = viewRefunding.getId();
        layoutParams1.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.leftToLeft = clFundRoot.getId();
        layoutParams1.rightToRight = clFundRoot.getId();
        layoutParams1.bottomToBottom = clFundRoot.getId();
        scrollView.setLayoutParams(layoutParams1);
        /*变更下面部分布局的位置*/

        btnRfCancelRefund = viewRefunding.findViewById(R.id.btn_rf_cancel_refund);
        // Only this state wires the cancel button; the other panel states hide it.
        btnRfCancelRefund.setOnClickListener(this);
    }

    //进入退款处理中界面
    private void refundProcessing() {
        // Builds the same panel and layout as refunding, then changes its text, shows the contact
        // row and hides the cancel button, since a refund in processing cannot be withdrawn here.
        btnRequestRefund.setVisibility(View.GONE);
        findViewById(R.id.tv_fc_training_agreement).setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = clFundRoot.getId();
        layoutParams.topToBottom = R.id.cl_rate;
        viewRefunding = LayoutInflater.from(this).inflate(R.layout.view_refonding, null);
        viewRefunding.setLayoutParams(layoutParams);
        clFundRoot.addView(viewRefunding);

        /*变更下面部分布局的位置*/
        ScrollView scrollView = findViewById(R.id.scv_fc_detail);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams1.topToBottom = viewRefunding.getId();
        layoutParams1.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.leftToLeft = clFundRoot.getId();
        layoutParams1.rightToRight = clFundRoot.getId();
        layoutParams1.bottomToBottom = clFundRoot.getId();
        scrollView.setLayoutParams(layoutParams1);
        /*变更下面部分布局的位置*/

        TextView tvRfRefunding = viewRefunding.findViewById(R.id.tv_rf_refund_wait);
        // Replaces the panel message with a refund-in-processing notice.
        tvRfRefunding.setText("正在处理您的退款，\n请耐心等待。");

        final TextView tvContactTel = viewRefunding.findViewById(R.id.tv_contact_tel);
        tvContactTel.setText(dataModel.CorpTelPhone);
        // Tapping the number opens the phone flow through SystemUtils with the company telephone
        // from the model.
        tvContactTel.setOnClickListener(v -> SystemUtils.forwardToPhone(this, dataModel.CorpTelPhone));
        viewRefunding.findViewById(R.id.ll_rf_refunding_tel).setVisibility(View.VISIBLE);

        btnRfCancelRefund = viewRefunding.findViewById(R.id.btn_rf_cancel_refund);
        btnRfCancelRefund.setVisibility(View.GONE);
    }

    //进入解冻处理中界面
    private void thawing() {
        // Builds the same panel and layout as refunding but with unfreeze wording; used when any
        // part has status 5.
        btnRequestRefund.setVisibility(View.GONE);
        findViewById(R.id.tv_fc_training_agreement).setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = clFundRoot.getId();
        layoutParams.topToBottom = R.id.cl_rate;
        viewRefunding = LayoutInflater.from(this).inflate(R.layout.view_refonding, null);
        viewRefunding.setLayoutParams(layoutParams);
        clFundRoot.addView(viewRefunding);

        /*变更下面部分布局的位置*/
        ScrollView scrollView = findViewById(R.id.scv_fc_detail);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams1.topToBottom = viewRefunding.getId();
        layoutParams1.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams1.leftToLeft = clFundRoot.getId();
        layoutParams1.rightToRight = clFundRoot.getId();
        layoutParams1.bottomToBottom = clFundRoot.getId();
        scrollView.setLayoutParams(layoutParams1);
        /*变更下面部分布局的位置*/

        TextView tvRfRefunding = viewRefunding.findViewById(R.id.tv_rf_refund_wait);
        // Both the wait message and the heading are replaced with unfreeze-in-progress text.
        tvRfRefunding.setText("你有一笔学费正在处理解冻，\n请耐心等待。");

        TextView tvRfRefundInProgress = viewRefunding.findViewById(R.id.tv_rf_refund_in_progress);
        tvRfRefundInProgress.setText("学费解冻处理中");

        // The phone number is set and made tappable only when one is present; unlike
        // refundProcessing, the contact row's visibility is not changed here.
        if (!TextUtils.isEmpty(dataModel.CorpTelPhone)) {
            final TextView tvContactTel = viewRefunding.findViewById(R.id.tv_contact_tel);
            tvContactTel.setText(dataModel.CorpTelPhone);
            tvContactTel.setOnClickListener(v -> SystemUtils.forwardToPhone(this, dataModel.CorpTelPhone));
        }
        // The cancel button is hidden because an unfreeze cannot be withdrawn from this screen.
        btnRfCancelRefund = viewRefunding.findViewById(R.id.btn_rf_cancel_refund);
        btnRfCancelRefund.setVisibility(View.GONE);
    }

    //进入退款完成界面
    private void refundComplete() {
        // The success banner reuses the progress card's own layout parameters, re-pinned to the
        // top of the root, and takes the card's place, since the card is hidden below.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clRate.getLayoutParams();
        layoutParams.topToTop = clFundRoot.getId();
        // Inflated without a parent, so it relies on the parameters set just before it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.view_refund_success, null);
        view.setLayoutParams(layoutParams);
        clFundRoot.addView(view);

        /*变更下面部分布局的位置*/
        ScrollView scrollView = findViewById(R.id.scv_fc_detail);
        // Only the top constraint of the ScrollView is changed, moving the details below the
        // success banner.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams1.topToBottom = view.getId();
        scrollView.setLayoutParams(layoutParams1);
        clRate.setVisibility(View.GONE);
        /*--end--*/

        btnRequestRefund.setVisibility(View.GONE);
        findViewById(R.id.tv_fc_training_agreement).setVisibility(View.GONE);

        // Stays empty if RefundTime does not parse, so the refund date label then shows nothing.
        String date = "";

        TextView tvFcSubjectOne = findViewById(R.id.tv_fc_subject_one);
        TextView tvFcSubjectTwo = findViewById(R.id.tv_fc_subject_two);
        TextView tvFcSubjectThree = findViewById(R.id.tv_fc_subject_three);

        // RefundTime is expected as "yyyy-MM-dd HH:mm:ss" and is shown with the date only; for
        // example "2000-01-02 10:20:30" becomes "2000-01-02".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date1 = simpleDateFormat.parse(dataModel.RefundTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The first part not yet unfrozen becomes the refund row: it shows the combined refunded
        // amount of itself and all later parts, later rows are hidden, and the method returns. If
        // all three parts are at status 2, no row changes.
        if (dataModel.DepositPart1Status != 2) {
            tvFcSubjectOne.setText("申请退款");
            tvFcSubjectOneDate.setVisibility(View.VISIBLE);
            tvFcSubjectOneDate.setText(date);
            // Example: parts 1000, 2000 and 3000 with none unfrozen show "已退款 ¥6000" on row one
            // and hide rows two and three.
            double total = dataModel.DepositPart1 + dataModel.DepositPart2 + dataModel.DepositPart3;
            tvDepositPart1.setText("已退款 ¥" + decimalFormat.format(total));
            findViewById(R.id.cl_fc_two).setVisibility(View.GONE);
            findViewById(R.id.cl_fc_three).setVisibility(View.GONE);

            findViewById(R.id.tv_fc_subject_one_deal).setVisibility(View.GONE);
            btnFcSubjectOneTurnDown.setVisibility(View.GONE);
            btnFcSubjectOneConfirm.setVisibility(View.GONE);

            ivPart1State.setImageResource(R.mipmap.ic_state_ok);
            tvDepositPart1.setTextColor(ContextCompat.getColor(this, R.color.color_text_fc_freeze));
            return;
        }
        // Reached only when part one is unfrozen; row two then carries the refund for parts two
        // and three.
        if (dataModel.DepositPart2Status != 2) {
            tvFcSubjectTwo.setText("申请退款");
            tvFcSubjectTwoDate.setVisibility(View.VISIBLE);
            tvFcSubjectTwoDate.setText(date);
            // Example: parts 2000 and 3000 give a refunded total of 5000 on row two, and row three
            // is hidden.
            double total = dataModel.DepositPart2 + dataModel.DepositPart3;
            tvDepositPart2.setText("已退款 ¥" + decimalFormat.format(total));
            findViewById(R.id.cl_fc_three).setVisibility(View.GONE);

            findViewById(R.id.tv_fc_subject_two_deal).setVisibility(View.GONE);
            btnFcSubjectTwoTurnDown.setVisibility(View.GONE);
            btnFcSubjectTwoConfirm.setVisibility(View.GONE);

            ivPart2State.setImageResource(R.mipmap.ic_state_ok);
            tvDepositPart2.setTextColor(ContextCompat.getColor(this, R.color.color_text_fc_freeze));
            return;
        }
        // Reached only when parts one and two are unfrozen, so only part three's amount is
        // refunded and no row needs hiding.
        if (dataModel.DepositPart3Status != 2) {
            tvFcSubjectThree.setText("申请退款");
            tvFcSubjectThreeDate.setVisibility(View.VISIBLE);
            tvFcSubjectThreeDate.setText(date);
            double total = dataModel.DepositPart3;
            tvDepositPart3.setText("已退款 ¥" + decimalFormat.format(total));

            findViewById(R.id.tv_fc_subject_three_deal).setVisibility(View.GONE);
            btnFcSubjectThreeTurnDown.setVisibility(View.GONE);
            btnFcSubjectThreeConfirm.setVisibility(View.GONE);

            ivPart3State.setImageResource(R.mipmap.ic_state_ok);
            tvDepositPart3.setTextColor(ContextCompat.getColor(this, R.color.color_text_fc_freeze));
        }
    }

    // 撤销退款
    private void cancelRefund() {
        // Fails fast with a toast when there is no connectivity, before any request model is
        // built.
        if (!NetworkAPIUtil.isConnectivity(this)) {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            return;
        }

        // An empty or null order number stops the request with a toast, since the server call is
        // keyed by that number.
        if (getIntent() == null || TextUtils.isEmpty(dataModel.OrderNO)) {
            GciDialogManager.getInstance().showTextToast("单号不能为空", this);
            return;
        }

        // The request carries the order number plus the logged-in user's id and session key from
        // the shared login state.
        SendApplyRefund sendingModel = new SendApplyRefund();
        sendingModel.OrderNO = dataModel.OrderNO;
        sendingModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendingModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // The "UnApplyRefund" action withdraws the pending refund; the response is parsed as
        // ResponseApplyRefundModel and no tag is passed.
        ZbxcOrderController.getInstance().doHttpTask("UnApplyRefund", sendingModel, this, new OnHttpResponse<ResponseApplyRefundModel>() {
            @Override
            public void res(final ResponseApplyRefundModel o, Object tag) {
                // Callbacks are posted to the UI thread so the toast and finish run there
                // whichever thread delivers them; on success the screen closes.
                runOnUiThread(() -> {
                    GciDialogManager.getInstance().showTextToast("取消申请退款成功", FundCustodyActivity.this);
                    finish();
                });
            }

            @Override
            public void onBillError(final int errcode, final String errmessage, Object tag) {
                // On failure the server's message is shown and the screen stays open, so the user
                // can retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showTextToast(errmessage, FundCustodyActivity.this);
                    }
                });
            }
        }, ResponseApplyRefundModel.class, null);
    }

    //驳回解冻请求
    private void goTurnDown(int transferPart) {
        // Opens the refund form in turn-down mode (forward type 1) with the full DepositTotal, the
        // order number and the rejected part index; this screen stays open underneath.
        startActivity(new Intent(this, ApplyRefundAcitivty.class)
                .putExtra("key_DepositTotal", dataModel.DepositTotal)
                .putExtra("key_forward_type", 1)
                .putExtra(KEY_BILL_NO, dataModel.OrderNO)
                .putExtra(KEY_TRANSFER_PART, transferPart));
    }


}
