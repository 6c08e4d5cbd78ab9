/*
 * Collects a phone number, a picture captcha, an SMS code and a user name, then registers or logs
 * the user in and records the session. Creating the view loads a captcha image into
 * responseSMSCodeImg. Tapping the image reloads it, and tapping the code button sends an SMS
 * request that needs that image's PicId plus the typed captcha. NextStep is the entry point called
 * from outside: it skips everything when a user is already logged in, and otherwise validates the
 * fields, sends the DES-encrypted SMS code, stores the returned user and then runs the caller's
 * callback.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.http.model.user.ResponseLoginNew;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.http.model.user.SendLoginAndRegisterModel;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.UnitSms;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import org.greenrobot.eventbus.EventBus;

public class IntelligentStep3Fragment extends MyBaseFragment {

    private TextView tv_get_code;
    private EditText et_tp;
    private ImageView iv_SMSCodeImg;
    private EditText et_phone;
    private EditText et_user_name;
    private EditText et_yzm;
    private ItemClickCallBack mItemClickCallBack;

    /**
     * Last captcha response, holding PicId and PicUrl. It is null until the first captcha request
     * succeeds and is replaced on each reload, so an SMS request uses the PicId of the most
     * recently loaded image.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view_child = inflater.inflate(R.layout.fragamnt_intelligentstep3, container, false);
        tv_get_code = view_child.findViewById(R.id.tv_get_code);
        et_tp = view_child.findViewById(R.id.et_tp);
        iv_SMSCodeImg = view_child.findViewById(R.id.iv_SMSCodeImg);
        et_phone = view_child.findViewById(R.id.et_phone);
        et_user_name = view_child.findViewById(R.id.et_user_name);
        et_yzm = view_child.findViewById(R.id.et_yzm);
        // Views must be bound before these run, because the captcha callback writes into
        // iv_SMSCodeImg and onclick attaches listeners to the bound views.
        initdata();
        onclick();
        return view_child;
    }

    @Override
    public void onStart() {
        // The cast requires the host to be IntelligentRegistActivity. The shared button label is
        // reset here because the next step sets a different label.
        super.onStart();
        ((IntelligentRegistActivity) getActivity()).setButtonText("免费注册/登录已注册");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide get no fresh onStart, so the label is set again each
        // time this step becomes visible.
        if (!hidden) {
            ((IntelligentRegistActivity) getActivity()).setButtonText("免费注册/登录已注册");
        }
    }

    private void initdata() {
        getSMSCodeImg();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests a captcha with an empty payload. On success the response is converted by a JSON
     * round trip into ResponseSMSCodeImg and its PicUrl is loaded with Glide. On failure only the
     * server message is toasted, and responseSMSCodeImg keeps its previous value.
     */
    private void getSMSCodeImg() {
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(),
                (BaseActivity) getActivity(),
                new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object object, Object extra) {
                        responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(object), ResponseSMSCodeImg.class);
                        // The load is posted with runOnUiThread so that Glide and the ImageView
                        // are used on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequestOptions requestOptions = new RequestOptions()
                                        .centerInside()
                                        .placeholder(R.color.gray)
                                        .priority(Priority.HIGH);

                                Glide.with(getActivity()).load(responseSMSCodeImg.PicUrl).apply(requestOptions).into(iv_SMSCodeImg);
                            }
                        });
                    }

                    @Override
                    public void onBillError(int errorCode, String erroMessage, Object extra) {
                        GciDialogManager.getInstance().showTextToast(erroMessage, (BaseActivity) getActivity());
                    }
                }, null, null);
    }

    //点击下一步
    public void NextStep(ItemClickCallBack callBack) {
        // An existing login skips all checks and the network call, so the callback runs
        // synchronously.
        if (GroupVarManager.getIntance().loginuser != null) {
            callBack.click();
            return;
        }

        // Fields are checked in this order (captcha, phone format, SMS code, name), and only the
        // first failure is toasted.
        if (TextUtils.isEmpty(et_tp.getText().toString())) {
            GciDialogManager.getInstance().showTextToast("请输入图片验证码", (BaseActivity) getActivity());
            return;
        }

        if (!InputCheckCommonTool.checkPhone(et_phone.getText().toString())) {
            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", (BaseActivity) getActivity());
            return;
        }

        if (TextUtils.isEmpty(et_yzm.getText().toString())) {
            GciDialogManager.getInstance().showTextToast("请输入验证码", (BaseActivity) getActivity());
            return;
        }

        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            GciDialogManager.getInstance().showTextToast("请输入您的称呼", (BaseActivity) getActivity());
            return;
        }
        // The DES key is the first eight characters of the phone text as typed; for example,
        // 13812345678 gives the key 13812345. This runs only after checkPhone accepted the text,
        // and substring would throw if the text were shorter than eight characters.
        String cdkey = et_phone.getText().toString().substring(0, 8);
        final String yzm = MatchUtils.replaceBlank(et_yzm.getText().toString());
        SendLoginAndRegisterModel data = new SendLoginAndRegisterModel();
        data.Source = 0;
        data.UserName = et_user_name.getText().toString();
        data.UserId = et_phone.getText().toString();
        data.SMSCode = Des.encrypt(yzm, cdkey);
        data.OperType = 0;
        data.OperVer = Build.VERSION.RELEASE;
        data.OperInfo = "";
        data.ApplicationVer = CommonTool.getCurrVer(getActivity());
        data.ApplicationInfo = "训美在线" + CommonTool.getCurrVer(getActivity());
        data.AppId = JPSharePreference.getInstance(getActivity()).getAppId();
        // On success the user id, the first-run flag and flag value 1 are saved. The response
        // becomes the global loginuser, so later NextStep calls go straight to the callback. The
        // sticky event is posted after the callback so that subscribers registering later still
        // receive it.
        UserController.getInstance().doHttpTask("ZBuserRegister", data, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object res, Object extra) {
                JPSharePreference.getInstance(getActivity()).setUserId(data.UserId);
                JPSharePreference.getInstance(getActivity()).SetIsFirst(false);
                JPSharePreference.getInstance(getActivity()).SetFlag(1);
                GroupVarManager.getIntance().loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(res), ResponseLoginNew.class);
                GroupVarManager.getIntance().isLogin = true;
                if (callBack != null) {
                    callBack.click();
                }
                EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));
            }

            @Override
            public void onBillError(int errorCode, String erroMessage, Object extra) {
                // Failures go to UtilErrorBack and change no login state, so NextStep can simply
                // be retried.
                UtilErrorBack.handleUserError(errorCode, erroMessage);
            }
        }, null, "注册登录中...");
    }

    private void onclick() {
        iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSMSCodeImg();
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded captcha there is no PicId to send, so the click toasts, retries
                // the image request and stops. The user must tap again once the image arrives.
                if (responseSMSCodeImg == null) {
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", (BaseActivity) getActivity());
                    getSMSCodeImg();
                    return;
                }
                // UnitSms gets the phone after replaceBlank plus the button itself, while the
                // request's UserId carries the raw text.
                UnitSms unitSms = new UnitSms(MatchUtils.replaceBlank(et_phone.getText().toString()), tv_get_code);
                SendGetSMSCode data = new SendGetSMSCode();
                data.Source = 0;
                data.UserId = et_phone.getText().toString();
                data.Code = MatchUtils.replaceBlank(et_tp.getText().toString());
                data.PicId = responseSMSCodeImg.PicId;
                // onPreCheck toasts and returns true when the phone format or the captcha is
                // invalid, and returns false when both pass. onSendError toasts the server message
                // and returns true.
                unitSms.sendSms(UserController.getInstance(), "YCZCRegSMS", data, new UnitSms.OnSendSmsListener() {
                    @Override
                    public boolean onPreCheck() {
                        if (!InputCheckCommonTool.checkPhone(et_phone.getText().toString())) {
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", (BaseActivity) getActivity());
                            return true;
                        }
                        if (TextUtils.isEmpty(et_tp.getText().toString())) {
                            GciDialogManager.getInstance().showTextToast("请输入图片验证码", (BaseActivity) getActivity());
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean onSendError(int code, String msg) {
                        GciDialogManager.getInstance().showTextToast(msg, (BaseActivity) getActivity());
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Callback that NextStep runs once a user is logged in, either immediately or after a
     * successful registration.
     */
    public interface ItemClickCallBack {
        public void click();
    }

}
