/*
 * Drives the send-verification-code flow behind a button: sendSms checks the phone number or hands
 * that check to a listener, then posts the request through the controller. On success it starts a
 * one-second countdown that keeps the button disabled until the server's interval runs out. The
 * interval field and the button's original text are shared between the HTTP callback and the
 * countdown runnable, and the Handler posts each tick to the thread that built this object.
 */
package com.alnevex.xm.cartrain.utils;

import android.os.Handler;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.controller.BaseController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCode;
import com.alnevex.xm.cartrain.http.model.user.SendGetLoginSMSCode;

/**
 * 控制发送验证码公共类
 */
public class UnitSms {

    /**
     * 手机号码
     */
    private String phone;
    /**
     * 一个button用于显示时间
     */
    private TextView btn;
    /**
     * 按钮上的文本
     */
    private String text;
    private int interval;
    /**
     * The Handler is bound to the constructing thread's Looper, so UnitSms must be created on a
     * thread that has one; every countdown tick runs there.
     */
    private Handler handler = new Handler();

    public interface OnSendSmsListener{
        /**
         * 前置验证。
         * @return 如果拦截发送行为，请返回true；否则返回false
         */
         boolean onPreCheck();

        /**
         * 发送错误
         * @param soure  错误码
         * @param msg    错误信息
         * @return 如果已自行处理错误，请返回true；否则返回false
         */
         boolean onSendError(int soure, String msg);
    }

    /**
     * When btn is null, both btn and text stay null and no countdown ever runs. The label is
     * captured here so it can be restored when the countdown ends.
     */
    public UnitSms(String phone, TextView btn) {
        this.phone = phone;
        if (btn != null) {
            this.btn = btn;
            text = btn.getText().toString();
        }
    }

    /**
     * 发送验证码
     */
    public void sendSms(final BaseController controller, final String url){
        sendSms(controller,url,null,null);
    }
    /**
     * 发送验证码
     */
    public void sendSms(final BaseController controller, final String url,OnSendSmsListener listener){
        sendSms(controller,url,null,listener);
    }
    public void sendSms(final BaseController controller, final String url,Object param,final OnSendSmsListener onCheckListener) {
        // The phone format is only checked when no listener is given. With a listener, onPreCheck
        // does the validation and can stop the send by returning true.
        if(onCheckListener==null && !MatchUtils.isMobileNO(phone)) {
            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", GciActivityManager.getInstance().getLastActivity());
            return;
        }

        //验证拦截
        if(onCheckListener!=null && onCheckListener.onPreCheck()){
            return;
        }

        SendGetLoginSMSCode sendGetLoginSMSCode = new SendGetLoginSMSCode();
        sendGetLoginSMSCode.UserId = phone;

        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();
        // A caller-supplied param replaces the default body, which carries only the phone as
        // UserId, so other endpoints can send their own request object.
        controller.doHttpTask(url,param!=null?param:sendGetLoginSMSCode,act, new OnHttpResponse<ResponseSMSCode>() {
            @Override
            public void res(final ResponseSMSCode responseModel, Object requestedObject) {
                // Example: Interval 60 shows 60秒后可重发. Each tick lowers it by one, so the label
                // reaches 1 after 59 seconds and the original text returns on the 60th.
                interval = responseModel.Interval;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (btn != null) {
                            btn.setEnabled(false);
                            btn.setText(interval + "秒后可重发");
                            handler.postDelayed(runnable, 1000);
                        }
                        GciDialogManager.getInstance().showTextToast("验证码已发送",act);
                    }
                });
            }

            @Override
            public void onBillError(int id, String msg, Object requestedObject) {
                // A listener that returns true from onSendError suppresses the default message
                // box.
                if(onCheckListener!=null && onCheckListener.onSendError(id,msg)){
                    return;
                }
                GciDialogManager.getInstance().showMessageBox("提示",msg,true,null,act,null);
            }
        },ResponseSMSCode.class,"正在获取验证码..");
    }

    /**
     * 验证码重发倒计时
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This runnable is only posted from the success callback when btn is non-null, so btn
            // is never null here.
            interval--;
            if (interval > 0) {
                btn.setText(interval + "秒后可重发");
                handler.postDelayed(runnable, 1000);
            } else {
                btn.setEnabled(true);
                btn.setText(text);
            }
        }
    };
}
