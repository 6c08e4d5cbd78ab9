/*
 * Student sign-up screen. It fetches an image captcha, sends an SMS code once a phone number and
 * captcha are entered, then validates the form and posts a registration request. The captcha
 * response is kept in responseSMSCodeImg, and its PicId is sent with the SMS code request. The
 * captcha is fetched again at view creation, when the image is tapped, when no captcha is held,
 * and after an SMS send error. Registration is blocked until the agreement text view has been
 * toggled on. A successful registration stores the returned user as the logged-in user, posts a
 * sticky GetPersonFinishEvent and finishes the host activity.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.databinding.FragmentStudentRegristBinding;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.http.model.register.SendUserRegisterModel;
import com.alnevex.xm.cartrain.http.model.user.ResponseLoginNew;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.UnitSms;

import org.greenrobot.eventbus.EventBus;

public class StudentRegisterFragment extends MyBaseFragment {

    /**
     * Size of the agreement check icon. It is read from the px43 dimension on the first tap, and
     * zero means it has not been loaded yet.
     */
    private int selectDrawbleWith;
    private int selectDrawbleHeight;

    /**
     * Agreement checkbox state. It starts unchecked and flips on each tap of checkedTextView, and
     * doRegisterRequest refuses to proceed while it is false.
     */
    private boolean isSelect = false;

    private FragmentStudentRegristBinding mDataBinding;
    /**
     * Latest image-captcha response. It is null until the first ImgCode request succeeds and is
     * replaced on each later fetch.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;

    public StudentRegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the fragment host attaches the
        // returned root itself.
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_student_regrist, null, false);
        return mDataBinding.getRoot();
    }

    /**
     * The agreement view is set up first and the captcha request is started without waiting.
     * Listeners and input limits are applied after that.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCheckTextView();

        getSMSCodeImg();

        initListener();
        initDate();
    }

    /**
     * Sets input limits: the name takes up to 15 characters, the phone up to 11 digits with a
     * numeric keyboard, and both codes up to 8 characters.
     */
    private void initDate() {
        mDataBinding.layoutRegisterName.setMaxLengh(15);

        mDataBinding.layoutPhoneNum.setMaxLengh(11);
        mDataBinding.layoutPhoneNum.setInputTypeNumber();

        mDataBinding.layoutRegisterSMSCodeImgCode.setMaxLengh(8);
        mDataBinding.layoutRegisterSmscode.setMaxLengh(8);
    }

    private void initCheckTextView() {

        mDataBinding.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read here rather than at field initialisation because getResources needs the
                // fragment to be attached.
                if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
                    selectDrawbleWith = (int) (getResources().getDimension(R.dimen.px43));
                    selectDrawbleHeight = (int) (getResources().getDimension(R.dimen.px43));
                }

                // Each tap flips the state and redraws the icon: the success icon when checked,
                // the unselected icon otherwise.
                isSelect = !isSelect;
                Drawable selectDrawable = null;
                if (isSelect) {
                    selectDrawable = getActivity().getDrawable(R.mipmap.book_success_icon);
                } else {
                    selectDrawable =getActivity().getDrawable( R.drawable.check_unselected_icon);
                }
                mDataBinding.checkedTextView.drawDrawable(selectDrawable, selectDrawbleWith, selectDrawbleHeight, 1);
            }
        });

        //给注册页设置协议
        StringEditBean userprotocol = new StringEditBean("用户协议", Color.parseColor("#3A5CE7"),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 点击的时候
                        getToWebView(HtmlManager.yhxy, "用户协议");
                    }

                });

        StringEditBean privacypolicy = new StringEditBean("隐私协议", Color.parseColor("#3A5CE7"),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 点击的时候
                        getToWebView(HtmlManager.ysxy, "隐私政策");
                    }
                });

        // Turns the two phrases inside the existing text into blue clickable spans. They open the
        // user agreement and privacy policy pages.
        StringUtils.setTextOnTextView(mDataBinding.checkedTextView, mDataBinding.checkedTextView.getText().toString(), userprotocol, privacypolicy);
    }

    /**
     * Opens WebviewActivity with the page address under the Url extra and the title under
     * Adstitle.
     */
    public void getToWebView(String str, String titlename) {
        Intent it = new Intent(getActivity(), WebviewActivity.class);
        it.putExtra("Url", str);
        it.putExtra("Adstitle", titlename);
        startActivity(it);
    }

    private void initListener() {
        mDataBinding.ivSMSCodeImg.setOnClickListener(v -> getSMSCodeImg());

        // Without a captcha response there is no PicId to send. The tap then only shows a toast
        // and starts a new captcha fetch.
        mDataBinding.tvGetCode.setOnClickListener(v -> {
            if (responseSMSCodeImg == null) {
                GciDialogManager.getInstance().showTextToast("获取图片验证码失败", (BaseActivity) getActivity());
                getSMSCodeImg();
                return;
            }

            UnitSms unitSms = new UnitSms(mDataBinding.layoutPhoneNum.getInputContent(), mDataBinding.tvGetCode);

            // The request carries Source 0, the phone number as UserId, the typed image code with
            // blanks stripped, and the PicId of the captcha currently shown.
            SendGetSMSCode sendGetSMSCode = new SendGetSMSCode();
            sendGetSMSCode.Source = 0;
            sendGetSMSCode.UserId = mDataBinding.layoutPhoneNum.getInputContent();
            sendGetSMSCode.Code = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
            sendGetSMSCode.PicId = responseSMSCodeImg.PicId;

            unitSms.sendSms(UserController.getInstance(), "SmsCode", sendGetSMSCode, new UnitSms.OnSendSmsListener() {
                @Override
                public boolean onPreCheck() {
                    // Returns true after a toast when the input is invalid. It returns false only
                    // when the phone format passes and the image code is non-empty.
                    if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhoneNum.getInputContent())) {
                        GciDialogManager.getInstance().showTextToast("请输入正确的手机号", (BaseActivity) getActivity());
                        return true;
                    } else if (TextUtils.isEmpty(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent())) {
                        GciDialogManager.getInstance().showTextToast("请输入图片验证码", (BaseActivity) getActivity());
                        return true;
                    }

                    return false;
                }

                @Override
                public boolean onSendError(int errcode, String errmsg) {
                    // Posted to the UI thread so the view work runs on it. A new captcha is
                    // fetched after each failure and the server message is shown in a box.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getSMSCodeImg();
                            GciDialogManager.getInstance().showMessageBox("提示", errmsg, true, null, (BaseActivity) getActivity(), "确定");
                        }
                    });
                    return true;
                }
            });
        });

        mDataBinding.btnRegister.setOnClickListener(v -> {
            doRegisterRequest();

        });
    }

    private void getSMSCodeImg() {
        // Requests the ImgCode task with an empty object as its body.
        UserControllerNew.getInstance().doHttpTask("ImgCode", new Object(), (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object obj, Object sendModel) {
                final Activity activity = getActivity();
                if (isRemoving() || activity == null) {
                    return;
                }
                // Skipped when the fragment is being removed or has no activity. Otherwise the
                // untyped response is serialised to JSON and parsed back as ResponseSMSCodeImg.
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(obj), ResponseSMSCodeImg.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because onDestroy may have cleared the
                        // binding, or the fragment may have detached, after the response arrived.
                        if (mDataBinding == null || getActivity() == null) {
                            return;
                        }
                        RequestOptions options = new RequestOptions()
                                .centerInside()
                                .placeholder(R.color.gray)
                                .priority(Priority.HIGH);

                        Glide.with(getActivity()).load(responseSMSCodeImg.PicUrl).apply(options).into(mDataBinding.ivSMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int code, String errmessage, Object sendModel) {
                // Shows the server's error message as a short toast on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), errmessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared here, and the captcha image callback checks for null, so it skips loading into a
        // destroyed view.
        mDataBinding = null;
    }

    /**
     * Checks the inputs in order: name, phone presence, phone format, image code, SMS code, then
     * the agreement. It stops at the first failure with a toast, and each field that passes hides
     * its error tip. Blank characters are stripped from the inputs first, but the phone format is
     * checked on the raw input while the stripped userId is what gets sent.
     */
    public void doRegisterRequest() {
        String userName = MatchUtils.replaceBlank(mDataBinding.layoutRegisterName.getInputContent());
        String userId = MatchUtils.replaceBlank(mDataBinding.layoutPhoneNum.getInputContent());//手机号
        String currCheckcode = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSMSCodeImgCode.getInputContent());
        String phoneCheckcode = MatchUtils.replaceBlank(mDataBinding.layoutRegisterSmscode.getInputContent());

        if (TextUtils.isEmpty(userName)) {
            mDataBinding.layoutRegisterName.showErrorTip();
            Toast.makeText(getActivity(), "请输入你的名字", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutRegisterName.hideErrorTip();
        }
        if (TextUtils.isEmpty(userId)) {

            mDataBinding.layoutPhoneNum.showErrorTip();
            Toast.makeText(this.getActivity(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!InputCheckCommonTool.checkPhone(mDataBinding.layoutPhoneNum.getInputContent())) {
            mDataBinding.layoutPhoneNum.showErrorTip();
            Toast.makeText(this.getActivity(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutPhoneNum.hideErrorTip();
        }
        if (TextUtils.isEmpty(currCheckcode)) {
            mDataBinding.layoutRegisterSMSCodeImgCode.showErrorTip();
            Toast.makeText(this.getActivity(), "请输入图片验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutRegisterSMSCodeImgCode.hideErrorTip();
        }
        if (TextUtils.isEmpty(phoneCheckcode)) {
            mDataBinding.layoutRegisterSmscode.showErrorTip();
            Toast.makeText(this.getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mDataBinding.layoutRegisterSmscode.hideErrorTip();
        }

        if (!isSelect) {
            Toast.makeText(this.getActivity(), "请勾选已阅读并同意用户协议与隐私协议", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is built only when the device reports connectivity; otherwise a toast is
        // shown. The SMS code is DES-encrypted with the first eight characters of the phone number
        // as its key, e.g. phone 12345678901 gives key 12345678.
        if (NetworkAPIUtil.isConnectivity(this.getActivity())) {
            //根据手机号生成8位秘钥
            String strext = userId.substring(0, 8);
            //给SMSCode加密
            String SMSCode = Des.encrypt(phoneCheckcode, strext);
            // UserType and OperType are sent as 0, and OperInfo as an empty string. OperVer
            // carries the Android release string, and ApplicationVer the current app version.
            SendUserRegisterModel ur = new SendUserRegisterModel();
            ur.UserType = 0;
            ur.UserName = userName;
            ur.UserId = userId;
            ur.SMSCode = SMSCode;
            ur.OperType = 0;
            ur.OperVer = Build.VERSION.RELEASE;
            ur.OperInfo = "";
            ur.ApplicationVer = CommonTool.getCurrVer(getActivity());
            ur.ApplicationInfo = "训美在线" + CommonTool.getCurrVer(getActivity());
            ur.AppId = JPSharePreference.getInstance(getActivity()).getAppId();
            // The Register task shows the 注冊中 text while it runs. Both callbacks post their UI
            // work to the main thread.
            UserController.getInstance().doHttpTask("Register", ur, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
                @Override
                public void res(final Object response, Object o1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The box tells the user the initial password is the last four phone
                            // digits plus Ry. The login state is stored only when OK is tapped,
                            // not when the response arrives.
                            GciDialogManager.getInstance().showMessageBox("提示", "初始登录密码为 手机号后4位+Ry ,请完成注册后自行登录修改", false, new OnMessageBoxClickListener() {
                                @Override
                                public void onClickOK() {
                                    // The response is turned into ResponseLoginNew by a JSON round
                                    // trip and becomes the global login user. Its UserId is also
                                    // saved to preferences.
                                    GroupVarManager.getIntance().loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseLoginNew.class);

                                    //保存userid到本地
                                    JPSharePreference.getInstance(getActivity()).setUserId(GroupVarManager.getIntance().loginuser.UserId);

                                    JPSharePreference.getInstance(getActivity()).SetIsFirst(false);
                                    JPSharePreference.getInstance(getActivity()).SetFlag(1);

                                    GroupVarManager.getIntance().isLogin = true;
                                    // Posted as sticky so that a subscriber registering after this
                                    // post still receives the event.
                                    EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));

                                    getActivity().finish();
                                }
                            }, (BaseActivity) getActivity(), null);
                        }
                    });
                }

                @Override
                public void onBillError(int code, String errmsg, Object o) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText((BaseActivity) getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, null, "注冊中");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    /**
     * Reports only the back key's press-down as handled. Every other key, and the back key's
     * release, return false.
     */
    @Override
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return false;
    }
}
