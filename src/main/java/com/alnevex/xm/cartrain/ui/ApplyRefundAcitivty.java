/*
 * Lets the user pick one of five reasons and submit either a refund request or a transfer
 * rejection for an order, chosen by the type extra. initViews reads the order number, type, refund
 * total and transfer part from the intent. It wires every reason row to one callback that keeps a
 * single row selected, and shows the price row only for refunds. Submit is blocked until a reason
 * is chosen, then sends ApplyRefund or RejectTransfer with the chosen row's label and reason text
 * plus the login credentials. Success navigates through ForWardUtils; failure shows the server
 * message.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.order.ResponseApplyRefundModel;
import com.alnevex.xm.cartrain.http.model.order.SendApplyRefund;
import com.alnevex.xm.cartrain.http.model.order.SendRejectTransfer;
import com.alnevex.xm.cartrain.ui.view.ReasonChoiceLayout;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;

import java.util.ArrayList;

/**
 * 确认驳回  or  申请退款
 * 通过type判断
 * */
public class ApplyRefundAcitivty extends MybaseActiviy {

    /**
     * Values of the Key_FORWARD_TYPE extra; any value other than REFUND_TYPE is handled as a
     * rejection.
     */
    public static final int REFUND_TYPE = 0;
    public static final int REfuse_type = 1;

     ViewGroup layoutPrice;
     TextView mTvPrice;

    private ReasonChoiceLayout layout01;
    private ReasonChoiceLayout layout02;
    private ReasonChoiceLayout layout03;
    private ReasonChoiceLayout layout04;
    private ReasonChoiceLayout layout05;

    private TextView tvSubmit;

    //退款 or 驳回
    private int mType;
    public static final String Key_FORWARD_TYPE = "key_forward_type";

    //订单号
    private String mOrderNo;
    public static final String KEY_BILL_ID = "key_bill_id";

    //退款总计
    private double mRefundPrice;
    public static final String KEY_DepositTotal = "key_DepositTotal";


    //转让的第几个协议
    private int mTransferPart;
    /**
     * Sent as TransferPart only with a rejection; defaults to 0 when the extra is absent.
     */
    public static final String KEY_TransferPart = "key_transferPart";

    /**
     * All five reason rows, walked by the click callback to refresh which one looks selected.
     */
    private ArrayList< ReasonChoiceLayout> mListLayout = new ArrayList<>();

    /**
     * Stays null until a row is clicked. Submit checks it, which is what lets both request methods
     * call its getters without a null test.
     */
    private ReasonChoiceLayout mCurlayout;
    private ReasonChoiceLayout.ClickCallBack mOnClickListener = new ReasonChoiceLayout.ClickCallBack() {
        @Override
        public void clickItem( ReasonChoiceLayout layout) {
            // Every row is redrawn, true for the clicked one and false for the rest, so only the
            // clicked row appears chosen.
            mCurlayout = layout;

            for (ReasonChoiceLayout layoutItem : mListLayout) {
                if (layout == layoutItem)
                    layoutItem.refreshUI(true);
                else
                    layoutItem.refreshUI(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {


        // Without an intent there is no order to act on, so the screen closes at once.
        if (getIntent() == null){
            finish();
            return;
        }

        mOrderNo = getIntent().getStringExtra(KEY_BILL_ID);
        // A missing type defaults to 0, which is REFUND_TYPE.
        mType = getIntent().getIntExtra(Key_FORWARD_TYPE, 0);
        mRefundPrice = getIntent().getDoubleExtra(KEY_DepositTotal, 0);
        mTransferPart = getIntent().getIntExtra(KEY_TransferPart, 0);
        setTitle(mType == REFUND_TYPE ? "申请退款" : "确认驳回");

        layout01 = GetControl(R.id.layout01);
        layout02 = GetControl(R.id.layout02);
        layout03 = GetControl(R.id.layout03);
        layout04 = GetControl(R.id.layout04);
        layout05 = GetControl(R.id.layout05);

        // Cleared first so a repeat call does not list a row twice.
        mListLayout.clear();
        mListLayout.add(layout01);
        mListLayout.add(layout02);
        mListLayout.add(layout03);
        mListLayout.add(layout04);
        mListLayout.add(layout05);

        layoutPrice = GetControl(R.id.layoutPrice);
        mTvPrice = GetControl(R.id.tvPrice);
        tvSubmit = GetControl(R.id.tvSubmit);

        layout01.setmOnClickCallBack(mOnClickListener);
        layout02.setmOnClickCallBack(mOnClickListener);
        layout03.setmOnClickCallBack(mOnClickListener);
        layout04.setmOnClickCallBack(mOnClickListener);
        layout05.setmOnClickCallBack(mOnClickListener);

        tvSubmit.setText(mType == REFUND_TYPE ? "申请退款" : "确认驳回");
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurlayout != null) {
                    if (mType == REFUND_TYPE) {
                        doApplyRefundRequest();
                    } else {
                          doRejectTransferRequest();
                    }
                } else {
                    Toast.makeText(ApplyRefundAcitivty.this, "请选择理由", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvSubmit.setText(mType == REFUND_TYPE ? "申请退款" : "确认驳回");
        layoutPrice.setVisibility(mType == REFUND_TYPE ? View.VISIBLE : View.GONE);

        // For example, a total of 120.5 shows as ¥120.5, while a whole total of 120 shows as
        // ¥120.0 through double concatenation.
        if (mType == REFUND_TYPE)//退款信息
            mTvPrice.setText("¥" + this.mRefundPrice);
    }

    /**
     * Called only from submit after a reason is chosen, so mCurlayout is non-null here.
     */
    private void doApplyRefundRequest() {
        if (!NetworkAPIUtil.isConnectivity(this)) {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            return;
        }

        // An empty order number is rejected locally before any request is made.
        if (getIntent() == null || TextUtils.isEmpty(mOrderNo)) {
            GciDialogManager.getInstance().showTextToast("单号不能为空", this);
            return;
        }



        SendApplyRefund param = new SendApplyRefund();
        param.OrderNO = mOrderNo;
        // The row's label is sent as the refund key and its reason text as the condition.
        param.RefundKey = mCurlayout.getLabel();
        param.RefundCondition = mCurlayout.getReasonStr();

        param.UserId = GroupVarManager.getIntance().loginuser.UserId;
        param.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;

        ZbxcOrderController.getInstance().doHttpTask("ApplyRefund", param, this, new OnHttpResponse<ResponseApplyRefundModel>() {
            @Override
            public void res(ResponseApplyRefundModel response, Object EXTRA) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//成功返回到我的学程界面
                        // Success ignores the reply's contents and goes to the course status flow
                        // with true.
                        ForWardUtils.doQueryCourseStatus(ApplyRefundAcitivty.this, true);
                    }
                });
            }

            @Override
            public void onBillError(int errorcode, String ErrorMessage, Object EXTRA) {
                // Errors are posted to the UI thread because the toast touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showTextToast(ErrorMessage, ApplyRefundAcitivty.this);
                    }
                });
            }
        }, ResponseApplyRefundModel.class,null);

    }

    /**
     * Same guards as the refund path, but this one also sends which transfer part is rejected.
     */
    private void doRejectTransferRequest() {


        if (!NetworkAPIUtil.isConnectivity(this)) {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            return;
        }

        if (getIntent() == null || TextUtils.isEmpty(mOrderNo)) {
            GciDialogManager.getInstance().showTextToast("单号不能为空", this);
            return;
        }

        SendRejectTransfer param = new SendRejectTransfer();
        param.OrderNO = mOrderNo;
        param.RejectKey = mCurlayout.getLabel();;
        param.TransferPart = mTransferPart;
        param.RejectCondition = mCurlayout.getReasonStr();

        param.UserId = GroupVarManager.getIntance().loginuser.UserId;
        param.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;

        // No response type is given and the reply body is not read; success shows a confirmation
        // toast before navigating.
        ZbxcOrderController.getInstance().doHttpTask("RejectTransfer", param, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object EXTRA) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//成功返回到我的学程界面
                        GciDialogManager.getInstance().showTextToast("提交成功",ApplyRefundAcitivty.this);
                        ForWardUtils.doQueryCourseStatus(ApplyRefundAcitivty.this, true);
                    }
                });
            }

            @Override
            public void onBillError(int errorcode, String ErrorMessage, Object EXTRA) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showTextToast(ErrorMessage, ApplyRefundAcitivty.this);
                    }
                });
            }
        }, null, null);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void initData() {

    }


}
