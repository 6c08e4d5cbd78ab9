/*
 * Lets a user reset a forgotten password by phone number. It first loads an image captcha, then
 * asks the server for an SMS code once the phone and captcha text pass their checks, and finally
 * validates every field and sends a reset request. The captcha response kept in responseSMSCodeImg
 * is shared by both requests through its PicId. While that response is null, either button
 * re-requests the image instead of going on. initData sets limits on views bound in initCotroler,
 * so it needs initViews to have run first.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendImgSetModelNew;
import com.alnevex.xm.cartrain.http.model.user.SendPwdResetModel;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.UnitSms;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends MybaseActiviy {

    /**
     * 手机号
     */
    private LabelInputLayout layout_phone;
    /**
     * 新密码
     */
    private LabelInputLayout layout_password;

    /**
     * 确认密码
     */
    private LabelInputLayout layout_comfirm_password;

    /**
     * 图片验证码
     */
    private LabelInputLayout layout_register_SMSCodeImg_code;

    /**
     * 确认按钮
     */
    private Button btn_change;

    /**
     * 短信验证码
     */
    private LabelInputLayout layout_register_smscode;

    /**
     * 验证码图片
     */
    private ImageView iv_SMSCodeImg;

    /**
     * 获取短信验证码
     */
    private TextView tv_get_code;

    /**
     * Last captcha returned by the ImgCode request. It is null until the first success and is
     * replaced on each refresh, so both requests send the PicId of the image currently shown.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;

    /**
     * 图片验证码区域
     */
    private ViewGroup ll_check_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

        //禁止截屏；Android 8.0 以上关闭自动填充
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // setImportantForAutofill exists only from API 26, so this guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    protected void initViews() {

        initCotroler();
        initlistener();
        setTitle("忘记密码");
    }

    @Override
    protected void initData() {

        // Phone input takes at most 11 numeric characters, the two codes at most 8 and the
        // passwords at most 20; the form checks in the confirm handler run on top of these limits.
        layout_phone.setMaxLengh(11);
        layout_phone.setInputTypeNumber();
        layout_register_SMSCodeImg_code.setMaxLengh(8);
        layout_register_smscode.setMaxLengh(8);
        layout_password.setMaxLengh(20);
        layout_comfirm_password.setMaxLengh(20);
        // The captcha is requested at once so a PicId is usually ready before the user asks for an
        // SMS code.
        getSMSCodeImg();
    }

    @Override
    protected int getActivityLayoutId() {

        return R.layout.activity_forget_password;
    }

    private void initCotroler() {

        // Each GetControl result is cast to the type the layout is expected to hold for that id; a
        // mismatch fails here with a ClassCastException.
        layout_phone = ((LabelInputLayout) GetControl(R.id.layout_phone));
        layout_register_SMSCodeImg_code = ((LabelInputLayout) GetControl(R.id.layout_register_SMSCodeImg_code));
        iv_SMSCodeImg = ((ImageView) GetControl(R.id.iv_SMSCodeImg));
        layout_register_smscode = ((LabelInputLayout) GetControl(R.id.layout_register_smscode));
        tv_get_code = ((TextView) GetControl(R.id.tv_get_code));
        btn_change = ((Button) GetControl(R.id.btn_change));

        layout_password = ((LabelInputLayout) GetControl(R.id.layout_password));
        layout_comfirm_password = ((LabelInputLayout) GetControl(R.id.layout_comfirm_password));
        layout_password.setPassWordType();
        layout_comfirm_password.setPassWordType();

        ll_check_image = ((ViewGroup) GetControl(R.id.ll_forget_check_image));

        setTitle("忘记密码");
    }

    private void initlistener() {

        /**
         * 点击获取验证码图片
         */
        iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap fetches a fresh captcha, and on success the new response replaces
                // responseSMSCodeImg.
                getSMSCodeImg();
            }
        });

        /**
         * 点击获取验证码
         */
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a captcha response there is no PicId to send, so the user is told and a
                // new image is requested instead.
                if (responseSMSCodeImg == null) {

                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", ForgetPwdActivity.this);
                    getSMSCodeImg();
                    return;
                }


                // UnitSms is handed the phone text and the get-code view; the request body below
                // is filled from the fields as they read at the moment of the tap.
                UnitSms unitSms = new UnitSms(layout_phone.getInputContent(), tv_get_code);
                SendImgSetModelNew sendImgSetModelNew = new SendImgSetModelNew();
                sendImgSetModelNew.UserId = layout_phone.getInputContent();
                sendImgSetModelNew.Code = layout_register_SMSCodeImg_code.getInputContent();
                sendImgSetModelNew.PicId = responseSMSCodeImg.PicId;
                unitSms.sendSms(UserControllerNew.getInstance(), "SmsCode", sendImgSetModelNew, new UnitSms.OnSendSmsListener() {
                    @Override
                    public boolean onPreCheck() {

                        if (!InputCheckCommonTool.checkPhone(layout_phone.getInputContent())) {

                            layout_phone.showErrorTip();
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", ForgetPwdActivity.this);
                            return true;
                        } else {

                            if (layout_register_SMSCodeImg_code.getInputContent().isEmpty()) {

                                layout_phone.hideErrorTip();
                                layout_register_SMSCodeImg_code.showErrorTip();
                                GciDialogManager.getInstance().showTextToast("请输入图片验证码", ForgetPwdActivity.this);
                                return true;
                            } else {

                                layout_phone.hideErrorTip();
                                layout_register_SMSCodeImg_code.hideErrorTip();
                                return false;

                            }
                        }
                    }

                    @Override
                    public boolean onSendError(int code, String msg) {

                        // Server-side send errors go to the shared handler, and the method always
                        // reports them as handled by returning true.
                        UtilErrorBack.handleUserError(code, msg);//公共的错误接口
                        return true;
                    }
                });
            }
        });

        /**
         * 点击确认按钮修改密码
         */
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks run in a fixed order: phone, SMS code, password form, confirmation
                // form, match, captcha. The first failure shows its tip and toast and returns, so
                // only one problem is reported per tap.
                if (!InputCheckCommonTool.checkPhone(layout_phone.getInputContent())) {

                    layout_phone.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入正确的手机号码", ForgetPwdActivity.this);
                    return;
                } else {

                    layout_phone.hideErrorTip();
                }

                if (InputCheckCommonTool.checkIsEmpty(layout_register_smscode.getInputContent())) {

                    layout_register_smscode.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入获取到的验证码", ForgetPwdActivity.this);
                    return;
                } else {

                    layout_register_smscode.hideErrorTip();
                }

                if (!MatchUtils.isPasswordForm(layout_password.getInputContent())) {

                    layout_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入密码,6~10位数字和字母组成 不能是纯数字", ForgetPwdActivity.this);
                    return;
                } else {

                    layout_password.hideErrorTip();

                }

                if (!MatchUtils.isPasswordForm(layout_comfirm_password.getInputContent())) {

                    layout_comfirm_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入密码,6~10位数字和字母组成 不能是纯数字", ForgetPwdActivity.this);
                    return;
                } else {

                    layout_comfirm_password.hideErrorTip();

                }
                // Both entries have already passed isPasswordForm, so this only compares them
                // exactly, with case counting.
                if (!layout_password.getInputContent().equals(layout_comfirm_password.getInputContent())) {

                    layout_comfirm_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("前后输入密码不一致", ForgetPwdActivity.this);
                    return;
                } else {

                    layout_comfirm_password.hideErrorTip();

                }
                // The captcha response is checked last, after all user input is valid, because its
                // PicId is needed in the reset body.
                if (responseSMSCodeImg == null) {

                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", ForgetPwdActivity.this);
                    getSMSCodeImg();
                    return;
                }
                // The DES key is the first 8 characters of the phone; for example, 13812345678
                // gives 13812345. substring(0, 8) needs at least 8 characters, and the phone has
                // passed checkPhone by this point.
                String key = layout_phone.getInputContent().substring(0, 8);
                SendPwdResetModel setModel = new SendPwdResetModel();
                setModel.UserId = layout_phone.getInputContent();
                // Only the SMS code and the new password are encrypted with that key; the phone,
                // captcha text and PicId go as typed, and NoEncrypt is set to 0 alongside them.
                setModel.SMSCode = Des.encrypt(layout_register_smscode.getInputContent(), key);
                setModel.Pwd = Des.encrypt(layout_password.getInputContent(), key);
                setModel.NoEncrypt = 0;
                setModel.Code = layout_register_SMSCodeImg_code.getInputContent();
                setModel.PicId = responseSMSCodeImg.PicId;
                UserControllerNew.getInstance().doHttpTask("PwdReset", setModel, ForgetPwdActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object result, Object extra) {

                        // On success the screen shows a toast and closes itself.
                        GciDialogManager.getInstance().showTextToast("重置密码成功", ForgetPwdActivity.this);
                        finish();
                    }

                    @Override
                    public void onBillError(int code, String msg, Object extra) {
                        // Code 573 gets a message box whose OK opens XmMainActivity with the phone
                        // passed as the userId extra. Every other code shows the server message
                        // with no follow-up action.
                        if(code == 573){
                            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                                @Override
                                public void onClickOK() {
                                    Intent intent = new Intent(ForgetPwdActivity.this, XmMainActivity.class);
                                    intent.putExtra("userId",layout_phone.getInputContent());
                                    startActivity(intent);
                                }
                            }, ForgetPwdActivity.this, null);
                        }else{
                            GciDialogManager.getInstance().showMessageBox("提示", msg, false, null, ForgetPwdActivity.this, null);
                        }
                    }
                }, null, null);

            }
        });

    }

    private void getSMSCodeImg() {

        // The captcha request carries an empty Object as its body.
        UserControllerNew.getInstance().doHttpTask("ImgCode", new Object(), ForgetPwdActivity.this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object result, Object extra) {

                // The generic result is turned back into JSON and parsed again to get a typed
                // ResponseSMSCodeImg from it.
                String json = CommonTool.gson.toJson(result);
                responseSMSCodeImg = CommonTool.gson.fromJson(json, ResponseSMSCodeImg.class);

                // runOnUiThread makes the ImageView update happen on the main thread, whatever
                // thread res is called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The image is centered inside the view with a grey placeholder and loaded
                        // at high priority.
                        RequestOptions requestOptions = new RequestOptions()
                                .centerInside()
                                .placeholder(R.color.color_c4c4c4)
                                .priority(Priority.HIGH);
                        Glide.with(ForgetPwdActivity.this).load(responseSMSCodeImg.PicUrl).apply(requestOptions).into(iv_SMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int code, String msg, Object extra) {

                // On failure responseSMSCodeImg keeps its earlier value, which stays null if no
                // captcha has loaded yet.
                GciDialogManager.getInstance().showMessageBox("提示", msg, false, null, ForgetPwdActivity.this, null);
            }
        }, null, null);

    }
}
