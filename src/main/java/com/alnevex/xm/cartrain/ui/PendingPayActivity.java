/*
 * Shows an unpaid course order and lets the user pay for it or cancel the registration. initViews
 * takes the ResponseQueryCourseModel passed under "KEY_QueryCourseStatus", fills in the school,
 * place and class labels, and wires up the cancel and pay buttons. initData starts a countdown
 * when the order has a time limit. Paying goes through a bottom popup whose choice is sent as
 * ConfirmSubmitPay with channel 1 or 2, and a PayCode of 0 opens FunPaySuccessActivity; cancelling
 * asks for confirmation and then sends UnRegCourse. The timer is cancelled in onDestroy so that it
 * stops ticking once the screen is gone.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.order.ResponseConfirmSubmitPay;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.xm.cartrain.http.model.order.SendConfirmSubmitPay;
import com.alnevex.xm.cartrain.http.model.order.SendUnRegCourseModel;
import com.alnevex.xm.cartrain.ui.view.PayPopWindows;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;

public class PendingPayActivity extends MybaseActiviy {
    private TextView tvSchoolName;
    private TextView tvTrainPlace;
    private TextView tvClassType;
    /**
     * The order shown on this screen; initData, the pay popup and both requests read it, so
     * initViews must set it first.
     */
    private ResponseQueryCourseModel mResponse;
    /**
     * Created once in initData and cancelled in onDestroy.
     */
    CountDownTimer mCountDownTimer;

    private ViewGroup layoutTime;
    private TextView tvCountDown, tvPay, tvCancel;
    /**
     * Created on the first pay tap and reused for later ones.
     */
    private PayPopWindows mPayPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("学费托管");
        // mResponse is read, and every label and button is bound, only inside this branch; without
        // an intent the screen finishes.
        if (getIntent() != null) {
            mResponse = (ResponseQueryCourseModel) getIntent().getSerializableExtra("KEY_QueryCourseStatus");
            layoutTime = (ViewGroup) GetControl(R.id.layoutTime);
            tvCountDown = (TextView) GetControl(R.id.tvCountDown);
            tvPay = (TextView) GetControl(R.id.tvPay);
            tvCancel = (TextView) GetControl(R.id.tvCancel);

            tvSchoolName = (TextView) GetControl(R.id.tvSchoolName);
            tvTrainPlace = (TextView) GetControl(R.id.tvTrainPlace);
            tvClassType = (TextView) GetControl(R.id.tvClassType);
            tvSchoolName.setText(mResponse.CorpName);
            tvTrainPlace.setText(mResponse.EfenceName);
            tvClassType.setText(mResponse.Name);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 取消报名
                    // The cancellation is sent only after the user confirms; the other button does
                    // nothing.
                    GciDialogManager.getInstance().showComfire("取消订报名", "确定取消报名吗？", new String[]{"确定", "取消"}, false, new OnComfireListener() {
                        @Override
                        public void onClickOK() {
                            cancelRegRequest();
                        }

                        @Override
                        public void onClickCanl() {

                        }
                    }, PendingPayActivity.this);
                }
            });
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 支付
                    showPayDialog();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        // The countdown row is shown only for a positive OrderLimit; otherwise it is invisible but
        // still takes up its space.
        layoutTime.setVisibility(mResponse.OrderLimit > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mResponse.OrderLimit > 0) {
            //未支付时，支付有效倒计时
            int min = mResponse.OrderLimit > 0 ? mResponse.OrderLimit : 1;
            if (mCountDownTimer == null) {
                // The limit is multiplied into hours of milliseconds and ticks once per second: an
                // OrderLimit of 2 gives 7,200,000 ms.
                mCountDownTimer = new CountDownTimer(min * 60 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long ms) {
                        // Ticks that arrive after the screen starts finishing are ignored.
                        if (isFinishing()) return;
                        long day = 1 * 24 * 60 * 60 * 1000;
                        // Removes whole days, then splits the rest: 3,725,000 ms is 1 hour,
                        // leaving 125,000, which is 2 minutes, leaving 5,000, which is 5 seconds,
                        // shown as 1小时2分钟5秒.
                        long temp = ms - (ms / day) * day;
                        long hour = temp / (60 * 60 * 1000);
                        temp = temp - (hour * 60 * 60 * 1000);
                        long mint = temp / (60 * 1000);
                        temp = temp - (mint * 60 * 1000);
                        long second = temp / (1000);
                        tvCountDown.setText(hour + "小时" + mint + "分钟" + second + "秒");
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            }
            mCountDownTimer.start();
        }
    }

    private void showPayDialog() {
        if (mPayPopWindow == null) {
            mPayPopWindow = new PayPopWindows(PendingPayActivity.this, mResponse);
        }
        // The window is dimmed to half opacity while the popup shows, and this dismiss listener
        // restores full opacity.
        mPayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // The WeChat button submits channel 1 and the Alipay button submits channel 2.
        mPayPopWindow.setBtnClickCallBack(new PayPopWindows.BtnClickCallBack() {
            @Override
            public void wetchatClick() {
                createConfirmSubmitPay(1);
            }

            @Override
            public void aliPayClick() {
                createConfirmSubmitPay(2);
            }
        });
        backgroundAlpha(0.5f);
        // Anchored to the decor view and pinned to the bottom of the window.
        mPayPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 取消报名
    private void cancelRegRequest() {
        // Without connectivity, only a toast is shown and no request is sent.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendUnRegCourseModel mode = new SendUnRegCourseModel();
            mode.UserId = GroupVarManager.getIntance().loginuser.UserId;
            mode.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            mode.Courseid = mResponse.Courseid;
            mode.EfenceId = mResponse.EfenceId;
            ZbxcOrderController.getInstance().doHttpTask(
                    "UnRegCourse", mode, this,
                    new OnHttpResponse<Object>() {
                        @Override
                        public void res(Object t, Object Param) {
                            PendingPayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-null response counts as a successful cancellation,
                                    // after which the screen closes.
                                    if (t != null) {
                                        GciDialogManager.getInstance().showTextToast("取消报名成功", PendingPayActivity.this);
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBillError(int errcode, String error, Object param) {
                            // 显示错误
                            GciDialogManager.getInstance().showTextToast(
                                    error, PendingPayActivity.this);
                        }
                    }, null, null);
        } else {
            // 显示无网络连接
            GciDialogManager.getInstance().showTextToast(
                    "无网络连接", PendingPayActivity.this);
        }
    }

    /**
     * 创建支付订单 支付渠道:1微信支付2支付宝
     */
    private void createConfirmSubmitPay(int payChannel) {
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendConfirmSubmitPay mode = new SendConfirmSubmitPay();
            mode.UserId = GroupVarManager.getIntance().loginuser.UserId;
            mode.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            mode.OrderNO = mResponse.OrderNO;
            // Uses the order number from mResponse, so the payment targets the order shown on this
            // screen.
            mode.Paychannel = payChannel;

            // Passing ResponseConfirmSubmitPay.class lets the controller deliver a typed response
            // to res.
            ZbxcOrderController.getInstance().doHttpTask("ConfirmSubmitPay", mode,
                    this,
                    new OnHttpResponse<ResponseConfirmSubmitPay>() {

                        @Override
                        public void res(ResponseConfirmSubmitPay t, Object Param) {
                            // 支付成功后打开支付成功界面
                            PendingPayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only PayCode 0 shows the result text and moves on to the
                                    // success screen; any other code leaves this screen unchanged.
                                    if (t.PayCode == 0) {
                                        GciDialogManager.getInstance().showTextToast(t.PayResult, PendingPayActivity.this);
                                        Intent it = new Intent(PendingPayActivity.this,FunPaySuccessActivity.class);
                                        startActivity(it);
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBillError(int errcode, String error,
                                                Object param) {
                            GciDialogManager.getInstance().showTextToast(
                                    error, PendingPayActivity.this);
                        }
                    }, ResponseConfirmSubmitPay.class, null);


        } else {
            // 显示无网络连接
            GciDialogManager.getInstance().showTextToast(
                    "无网络连接", PendingPayActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_pending_pay;
    }
}
