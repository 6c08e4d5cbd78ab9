/*
 * Confirms an account-money transfer behind two codes, an image captcha and an SMS code. On start
 * a captcha image is fetched and shown with Glide. With the typed captcha, an SMS code is
 * requested for the logged-in user's ID. On submit the SMS code is DES-encrypted with the first 8
 * characters of that ID. It is then sent in a "ConfirmTransfer" request along with the order
 * number and transfer part from the intent extras. responseSMSCodeImg is shared between the
 * captcha fetch and the SMS request, and a TransferCode of 0 leads on to the course-status query.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.ZbxcOrderController;
import com.alnevex.xm.cartrain.http.model.order.ResponseConfirmTransfer;
import com.alnevex.xm.cartrain.http.model.order.SendConfirmTransfer;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.UnitSms;

/**
 * @ClassName SmsVerifiThawActivity
 * @Description 解冻短信验证界面
 */
public class SmsVerifiThawActivity extends MybaseActiviy{
    /**
     * Tapping it requests an SMS code; it is also passed to UnitSms along with the phone number.
     */
    private TextView btn_get_smscode;//获取短信验证码
    private Button btnSure;//确定按钮
    /**
     * Intent extra key under which the caller passes the SendConfirmTransfer to complete.
     */
    public static final String KEY_ConfirmTransfer = "key_ConfirmTransfer";
    // 验证短信按钮输入框
    private LabelInputLayout
            layout_register_SMSCodeImg_code,
            layout_register_smscode;

    /**
     * Required from the intent; thawAccountMoney fills its order, user and code fields at submit
     * time, so a missing extra throws NullPointerException there.
     */
    private SendConfirmTransfer mSendConfirmTransfer;
    // 获取验证码图片
    private ImageView iv_SMSCodeImg;
    /**
     * Replaced on every captcha fetch; its PicId ties the typed code to the image on screen.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;  //图片验证码实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("手机验证");
        // Without an intent no views are wired and the activity finishes.
        if(getIntent() != null){
            mSendConfirmTransfer = (SendConfirmTransfer) getIntent().getSerializableExtra(KEY_ConfirmTransfer);

            iv_SMSCodeImg = (ImageView) findViewById(R.id.iv_SMSCodeImg);
            layout_register_SMSCodeImg_code = (LabelInputLayout) findViewById(R.id.layout_register_SMSCodeImg_code);

            layout_register_smscode = (LabelInputLayout) findViewById(R.id.layout_register_smscode);
            btn_get_smscode = (TextView) findViewById(R.id.tv_get_code);
            btnSure = (Button) findViewById(R.id.btnSure);

            // Restricts the SMS code field to numeric input.
            layout_register_smscode.setInputTypeNumber();

            // Tapping the image fetches and shows a new captcha.
            iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSMSCodeImg();
                }
            });
            btn_get_smscode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSmsCode();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认解冻
                    thawAccountMoney();
                }
            });

        }else{
            finish();
        }
    }

    @Override
    protected void initData() {
        // Loads the first captcha as soon as the screen's data is initialised.
        getSMSCodeImg();
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode(){
        // With no captcha yet (e.g. the first fetch failed), a toast is shown and a new one is
        // requested instead of asking for an SMS.
        if (responseSMSCodeImg == null) {
            GciDialogManager.getInstance().showTextToast("获取图片验证码失败", this);
            getSMSCodeImg();
            return;
        }

        // The login UserId serves as the phone number; onPreCheck validates its format.
        String phone = GroupVarManager.getIntance().loginuser.UserId;
        final UnitSms unitSms = new UnitSms(phone,btn_get_smscode);
        SendGetSMSCode sendGetSMSCode = new SendGetSMSCode();
        sendGetSMSCode.Source = 0;
        sendGetSMSCode.UserId = phone;
        sendGetSMSCode.Code = MatchUtils.replaceBlank(layout_register_SMSCodeImg_code.getInputContent());
        // Sends the captcha's PicId so the server can match the typed code to its image.
        sendGetSMSCode.PicId = responseSMSCodeImg.PicId;

        //获取验证码
        unitSms.sendSms(UserController.getInstance(), "YCZCRegSMS", sendGetSMSCode, new UnitSms.OnSendSmsListener() {
            @Override
            public boolean onPreCheck() {
                // Returns true when a check fails, after showing why; false means both the phone
                // and the captcha passed.
                if (!InputCheckCommonTool.checkPhone(phone)) {
                    GciDialogManager.getInstance().showTextToast("请输入正确的手机号", SmsVerifiThawActivity.this);
                    return true;
                }
                // Checks the raw input, before blank replacement is applied.
                if (TextUtils.isEmpty(layout_register_SMSCodeImg_code.getInputContent())) {
                    GciDialogManager.getInstance().showTextToast("请输入图片验证码", SmsVerifiThawActivity.this);
                    return true;
                }
                return false;
            }
            @Override
            public boolean onSendError(final int code, final String message) {
                // After a send error a fresh captcha is fetched and the server message is shown in
                // a dialog, both on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSMSCodeImg();
                        GciDialogManager.getInstance().showMessageBox("提示", message, true, null, SmsVerifiThawActivity.this, "确定");
                    }
                });
                return true;
            }
        });
    }

    /**
     * 获取图片验证码
     */
    private void getSMSCodeImg() {
        // Requests "SMSCodeImg" with an empty body and no response class, so res receives an
        // untyped result.
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(), SmsVerifiThawActivity.this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object object, Object data) {
                // The untyped result is serialized back to JSON and parsed again to obtain a
                // ResponseSMSCodeImg.
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(object), ResponseSMSCodeImg.class);
                // Posting to the ImageView moves the Glide load onto the UI thread.
                iv_SMSCodeImg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fits the image inside the view, shows grey while it loads and raises the
                        // request's priority.
                        RequestOptions requestOptions = new RequestOptions()
                                .centerInside()
                                .placeholder(R.color.gray)
                                .priority(Priority.HIGH);
                        Glide.with(SmsVerifiThawActivity.this).load(responseSMSCodeImg.PicUrl).apply(requestOptions).into(iv_SMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int code, final String errmessage, Object data) {
                // Fetch errors appear as a toast on the UI thread; responseSMSCodeImg keeps its
                // previous value.
                iv_SMSCodeImg.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsVerifiThawActivity.this, errmessage, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }, null, null);
    }

    /**
     * 解冻账户金额
     */
    private void thawAccountMoney() {
        // 请求解冻
        String smsCode = MatchUtils.replaceBlank(layout_register_smscode.getInputContent());
        // An empty code stops here, before any key is derived or request is sent.
        if(TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            String userName = GroupVarManager.getIntance().loginuser.UserId;
            // Takes the first 8 characters as the DES key, e.g. an 11-digit ID gives its first 8
            // digits; an ID shorter than 8 throws StringIndexOutOfBoundsException.
            String desKey = userName.substring(0, 8);
            if (NetworkAPIUtil.isConnectivity(this)) {
                if(getIntent() == null ){
                    Toast.makeText(this, "订单信息为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle extras = getIntent().getExtras();
                // The order number extra is required; when missing or empty, a toast is shown and
                // nothing is sent.
                if(extras == null || TextUtils.isEmpty(extras.getString("key_bill_id"))){
                    Toast.makeText(this, "订单信息为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                mSendConfirmTransfer.OrderNO = extras.getString("key_bill_id");
                // getInt yields 0 when key_transferPart is absent.
                mSendConfirmTransfer.TransferPart = extras.getInt("key_transferPart");
                // The session key and user ID are taken from the current login at submit time.
                mSendConfirmTransfer.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
                mSendConfirmTransfer.UserId = GroupVarManager.getIntance().loginuser.UserId;
                // 短信验证码用DES加密，密钥为用户ID前8位
                mSendConfirmTransfer.SMSCode = Des.encrypt(smsCode, desKey);
                ZbxcOrderController.getInstance().doHttpTask("ConfirmTransfer",
                        mSendConfirmTransfer,
                        this,
                        new OnHttpResponse<ResponseConfirmTransfer>() {
                            @Override
                            public void res(final ResponseConfirmTransfer response, Object data) {
                                // A null response ends the flow with no message.
                                if(response != null){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A TransferCode of 0 means success; any other code
                                            // shows the server's TransferResult text.
                                            if(response.TransferCode == 0){
                                                //解冻成功，查询报名状态
                                                GciDialogManager.getInstance().showTextToast("解冻成功", SmsVerifiThawActivity.this);
                                                ForWardUtils.doQueryCourseStatus(SmsVerifiThawActivity.this,true);
                                            } else {
                                                GciDialogManager.getInstance().showTextToast(response.TransferResult, SmsVerifiThawActivity.this);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onBillError(final int code, final String errmessage, Object data) {
                                GciDialogManager.getInstance().showTextToast(errmessage, SmsVerifiThawActivity.this);
                            }
                        }, ResponseConfirmTransfer.class, null);
            } else {
                GciDialogManager.getInstance().showTextToast("无网络连接", SmsVerifiThawActivity.this);
            }
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_sms_verifi_thaw;
    }
}
