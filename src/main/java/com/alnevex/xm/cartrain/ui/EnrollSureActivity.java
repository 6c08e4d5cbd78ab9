/*
 * Shows an enrollment confirmation screen for a course record passed in the launching Intent and
 * runs the cancel and payment requests against it. initViews reads the record, wires the cancel
 * and submit buttons and turns each supplement agreement into a clickable link. initData then
 * fills the labels and price fields from the same record, so it relies on views and data that
 * initViews sets. Submit sends CreatePayOrder, opens the payment popup with the returned order,
 * and the chosen channel sends ConfirmSubmitPay. Cancel asks for confirmation, then sends
 * UnRegCourse. Every request takes the user id and session key from GroupVarManager's login user
 * and the course and fence ids from the stored record.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.order.ResponseConfirmSubmitPay;
import com.alnevex.xm.cartrain.http.model.order.ResponseCreatePayOrder;
import com.alnevex.xm.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.xm.cartrain.http.model.order.SendConfirmSubmitPay;
import com.alnevex.xm.cartrain.http.model.order.SendCreatePayOrder;
import com.alnevex.xm.cartrain.http.model.order.SendUnRegCourseModel;
import com.alnevex.xm.cartrain.http.model.order.SupplementInfoModel;
import com.alnevex.xm.cartrain.ui.view.EnrollLabelInputLayout;
import com.alnevex.xm.cartrain.ui.view.PayPopWindows;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.ArrayList;

//报名确认
public class EnrollSureActivity extends MybaseActiviy {

    private TextView mTvSchoolName, mTvPrice, tvPrice02, tvfristPrice, tvsecondPrice, tvthirdPrice, tvAllow, tvCancel, tvSubmit;
    private EnrollLabelInputLayout layoutName, layoutClass, layoutPayTime, layoutPayWay;
    /**
     * Holds one link entry per supplement agreement. initViews only ever appends to it, and it is
     * read once to style tvAllow.
     */
    private ArrayList<StringEditBean> mStringEdirBeans = new ArrayList<StringEditBean>();
    /**
     * Created on the first payment attempt and reused after that. Its listeners are set again on
     * every show.
     */
    private PayPopWindows mPayPopWindow;
    /**
     * The course record read from the Intent extra. Both request builders and initData read it, so
     * it must be set before any of them run.
     */
    public ResponseQueryCourseModel mResponseQueryCourseModel;
    /**
     * WeChat_Channel and AliPay_Channel are sent as Paychannel in ConfirmSubmitPay. The popup's
     * two buttons pick between them.
     */
    public static final int WeChat_Channel = 1;
    public static final int AliPay_Channel = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Controls are looked up later in initViews.
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("报名");
        if (getIntent() != null) {
            // Expects the record under the key "KEY_QueryCourseStatus". Every later use of the
            // record depends on this extra.
            mResponseQueryCourseModel = (ResponseQueryCourseModel) getIntent().getSerializableExtra("KEY_QueryCourseStatus");
            mTvSchoolName = (TextView) GetControl(R.id.tvSchoolName);//培训点
            mTvPrice = (TextView) GetControl(R.id.tvPrice);
            layoutName = (EnrollLabelInputLayout) GetControl(R.id.layoutName);
            layoutClass = (EnrollLabelInputLayout) GetControl(R.id.layoutClass);
            layoutPayTime = (EnrollLabelInputLayout) GetControl(R.id.layoutPayTime);
            layoutPayWay = (EnrollLabelInputLayout) GetControl(R.id.layoutPayWay);
            tvPrice02 = (TextView) GetControl(R.id.tvPrice02);
            tvfristPrice = (TextView) GetControl(R.id.tvfristPrice);
            tvsecondPrice = (TextView) GetControl(R.id.tvsecondPrice);
            tvthirdPrice = (TextView) GetControl(R.id.tvthirdPrice);
            tvAllow = (TextView) GetControl(R.id.tvAllow);
            tvSubmit = (TextView) GetControl(R.id.tvSubmit);

            tvCancel = (TextView) GetControl(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //支付
                    createOrder();
                }
            });
            // Appends each SupplementName in 《》 to the label's existing text. With names A and B
            // the label becomes its text followed by 《A》,《B》.
            StringBuffer sb = new StringBuffer();
            sb.append(tvAllow.getText().toString());
            for (int i = 0; i < mResponseQueryCourseModel.SupplementInfo.size(); i++) {
                sb.append("《" + mResponseQueryCourseModel.SupplementInfo.get(i).SupplementName + "》");
                // Puts a comma only between entries, so none follows the last one.
                if (i < mResponseQueryCourseModel.SupplementInfo.size() - 1) {
                    sb.append(",");
                }
            }
            tvAllow.setText(sb.toString());

            // Builds a span for each supplement whose text is the same bracketed string appended
            // above, coloured #3A5CE7.
            if (mResponseQueryCourseModel.SupplementInfo.size() > 0) {
                // The loop variable is final so that the anonymous ClickableSpan can capture it.
                for (final SupplementInfoModel supplementInfoModel : mResponseQueryCourseModel.SupplementInfo) {
                    StringEditBean stringEditBean = new StringEditBean("《" + supplementInfoModel.SupplementName + "》", Color.parseColor("#3A5CE7"),
                            new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    // Opens the clicked supplement's own SupplementURL in a web
                                    // view titled 用户协议.
                                    ForWardUtils.getToWebView(EnrollSureActivity.this, supplementInfoModel.SupplementURL, "用户协议");
                                }
                            });
                    mStringEdirBeans.add(stringEditBean);

                }
            }
            // Styling happens only when there is at least one supplement. Otherwise tvAllow keeps
            // its plain label text.
            if (mStringEdirBeans.size() > 0) {
                StringUtils.setTextOnTextView(tvAllow, tvAllow.getText().toString(), mStringEdirBeans);
            }
        } else {
            finish();
        }
    }

    //取消订报名
    private void showCancelDialog() {
        // Pressing 确定 sends the cancel request. Pressing 取消 only closes the dialog.
        GciDialogManager.getInstance().showComfire("取消订报名", "确定取消报名吗？", new String[]{"确定", "取消"}, false, new OnComfireListener() {
            @Override
            public void onClickOK() {
                cancelRegRequest();
            }

            @Override
            public void onClickCanl() {

            }
        }, EnrollSureActivity.this);

    }


    //取消报名
    private void cancelRegRequest() {
        // Without connectivity only a 无网络连接 toast is shown and no request is made.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendUnRegCourseModel sendUnRegCourseModel = new SendUnRegCourseModel();
            sendUnRegCourseModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
            sendUnRegCourseModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            sendUnRegCourseModel.Courseid = mResponseQueryCourseModel.Courseid;
            sendUnRegCourseModel.EfenceId = mResponseQueryCourseModel.EfenceId;
            // Both callbacks post their work through runOnUiThread before touching views or
            // showing toasts.
            ZbxcOrderController.getInstance().doHttpTask("UnRegCourse", sendUnRegCourseModel, this, new OnHttpResponse<Object>() {
                @Override
                public void res(Object response, final Object dataObj) {
                    EnrollSureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GciDialogManager.getInstance().showTextToast("取消报名成功", EnrollSureActivity.this);
                            // Passes the fully qualified names of the search and main screens to
                            // GciActivityManager.finishAll after a successful cancel.
                            ArrayList<String> list = new ArrayList<>();
                            list.add("com.alnevex.xm.cartrain.ui.SearchDriverSchoolActivity");
                            list.add("com.alnevex.xm.cartrain.ui.MainActivity");
                            GciActivityManager.getInstance().finishAll(list);
                        }
                    });

                }

                @Override
                public void onBillError(int errorcode, final String errormsg, Object dataObj) {
                    EnrollSureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GciDialogManager.getInstance().showTextToast(errormsg, EnrollSureActivity.this);
                        }
                    });
                }
            }, null, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }


    //创建订单
    private void createOrder() {
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendCreatePayOrder sendCreatePayOrder = new SendCreatePayOrder();
            sendCreatePayOrder.UserId = GroupVarManager.getIntance().loginuser.UserId;
            sendCreatePayOrder.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            sendCreatePayOrder.Courseid = mResponseQueryCourseModel.Courseid;
            sendCreatePayOrder.EfenceId = mResponseQueryCourseModel.EfenceId;
            // Passes ResponseCreatePayOrder.class to the controller along with the callback. Its
            // res method receives a ResponseCreatePayOrder.
            ZbxcOrderController.getInstance().doHttpTask("CreatePayOrder", sendCreatePayOrder, this, new OnHttpResponse<ResponseCreatePayOrder>() {
                @Override
                public void res(final ResponseCreatePayOrder response, final Object dataObj) {
                    EnrollSureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hands the created order to the popup so that either channel button
                            // can send its OrderNO.
                            showPayDialog(response);
                        }
                    });

                }

                @Override
                public void onBillError(int errorcode, final String errormsg, Object dataObj) {
                    EnrollSureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GciDialogManager.getInstance().showTextToast(errormsg, EnrollSureActivity.this);
                        }
                    });
                }
            }, ResponseCreatePayOrder.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    //支付
    private void showPayDialog(final ResponseCreatePayOrder response) {
        // The popup is built with the course record only the first time. Later calls reuse it with
        // that same record.
        if (mPayPopWindow == null)
            mPayPopWindow = new PayPopWindows(this, mResponseQueryCourseModel);
        // The listeners are set again on every show, so the channel buttons always refer to the
        // order from the latest createOrder response.
        mPayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on dismiss, undoing the 0.5 alpha set just before showing.
                backgroundAlpha(1f);
            }
        });
        mPayPopWindow.setBtnClickCallBack(new PayPopWindows.BtnClickCallBack() {
            @Override
            public void wetchatClick() {
                //微信支付
                createConfirmSubmitPay(WeChat_Channel, response);

            }

            @Override
            public void aliPayClick() {
                //支付宝支付
                createConfirmSubmitPay(AliPay_Channel, response);
            }
        });
        backgroundAlpha(0.5f);
        // Anchored to the window's decor view at the bottom edge with no offset.
        mPayPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    //支付
    private void createConfirmSubmitPay(int channel, final ResponseCreatePayOrder response) {
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendConfirmSubmitPay sendConfirmSubmitPay = new SendConfirmSubmitPay();
            sendConfirmSubmitPay.UserId = GroupVarManager.getIntance().loginuser.UserId;
            sendConfirmSubmitPay.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            // OrderNO comes from the CreatePayOrder response, so this request can only follow a
            // successful order creation.
            sendConfirmSubmitPay.OrderNO = response.OrderNO;
            sendConfirmSubmitPay.Paychannel = channel;

            ZbxcOrderController.getInstance().doHttpTask("ConfirmSubmitPay", sendConfirmSubmitPay, this, new OnHttpResponse<ResponseConfirmSubmitPay>() {
                @Override
                public void res(final ResponseConfirmSubmitPay response, final Object dataObj) {
                    EnrollSureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only PayCode 0 counts as success. It toasts PayResult, opens
                            // FunPaySuccessActivity and finishes this screen. Any other code
                            // leaves the screen unchanged with no message.
                            if (response.PayCode == 0) {
                                GciDialogManager.getInstance().showTextToast(response.PayResult, EnrollSureActivity.this);
                                Intent i=new Intent(EnrollSureActivity.this,FunPaySuccessActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    });

                }

                @Override
                public void onBillError(int errorcode, String errormsg, Object dataObj) {
                    GciDialogManager.getInstance().showTextToast(errormsg, EnrollSureActivity.this);
                }
            }, ResponseConfirmSubmitPay.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window, where 0.5 is half transparent and 1 is
        // opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND is added on every call, including the call that restores alpha to 1.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_enroll_sure;
    }

    @Override
    protected void initData() {
        // The four input rows are filled and then locked with setUnEdit, so the user cannot change
        // them.
        mTvSchoolName.setText(mResponseQueryCourseModel.EfenceName);//培训点
        layoutName.setInputContent(mResponseQueryCourseModel.UserName);//姓名
        layoutClass.setInputContent(mResponseQueryCourseModel.Name);//驾考类型
        // The installment count and payment method are fixed strings, whatever the record
        // contains.
        layoutPayTime.setInputContent("3期");//分期次数
        layoutPayWay.setInputContent("工行资金托管付款");//支付方式
        layoutName.setUnEdit();
        layoutClass.setUnEdit();
        layoutPayTime.setUnEdit();
        layoutPayWay.setUnEdit();

        // Numbers are shown as their String.valueOf form. A Price of 3000 shows as "3000".
        mTvPrice.setText(String.valueOf(mResponseQueryCourseModel.Price));//费用
        tvPrice02.setText(String.valueOf(mResponseQueryCourseModel.DepositTotal));//总价
        // Each installment label joins a prefix and its part. A DepositPart1 of 1000 gives
        // "1期¥1000".
        tvfristPrice.setText(String.valueOf("1期¥" + mResponseQueryCourseModel.DepositPart1));
        tvsecondPrice.setText(String.valueOf("2期¥" + mResponseQueryCourseModel.DepositPart2));
        tvthirdPrice.setText(String.valueOf("3期¥" + mResponseQueryCourseModel.DepositPart3));

    }


}
