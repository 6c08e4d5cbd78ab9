/*
 * Collects free-text feedback, capped at maxLenth characters, and sends it through
 * MainAdController under the "Feedback" action. Submitting needs a logged-in user: without one, a
 * confirm dialog offers to open LoginActivity and nothing is sent. With one, getFeedback builds
 * the request from the session, the text and device details. On success it shows a toast, hides
 * the keyboard and closes; on error UtilErrorBack handles the code and message.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.MainAdController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.event.PayMsgEvent;
import com.alnevex.xm.cartrain.http.model.comment.SendFeedbackModel;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplainSuggestActivity extends MybaseActiviy {

    private Button btSubmit;
    private EditText et_feekback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_complain_suggest;
    }

    @Override
    protected void initViews() {
        setTitle("我要反馈");
        et_feekback = (EditText) GetControl(R.id.et_complain_suggest_comment);
        et_feekback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Input over the limit is cut back to its first maxLenth characters with the
                // cursor at the end; for example, pasting 305 characters into an empty box keeps
                // 300. setText fires this listener again, but the new length equals maxLenth
                // rather than exceeding it, so it does not loop.
                if (charSequence.length() > maxLenth) {
                    et_feekback.setText(charSequence.toString().substring(0, maxLenth));
                    et_feekback.setSelection(maxLenth);
                    Toast.makeText(ComplainSuggestActivity.this,"输入字数已达上限"+maxLenth+"字",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btSubmit = (Button) GetControl(R.id.btn_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFeedback reads UserId and SessionKey from loginuser, so it must run only
                // after this null check.
                if(GroupVarManager.getIntance().loginuser == null) {
                    GciDialogManager.getInstance()
                            .showComfire("去登录", "反馈相关问题需要登录，是否跳转去登录", new String[]{"确定", "取消"}, false,
                                    new OnComfireListener() {
                                        @Override
                                        public void onClickOK() {
                                            Intent intent = new Intent(ComplainSuggestActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onClickCanl() {

                                        }
                                    }, ComplainSuggestActivity.this);
                    return;
                }
                getFeedback();
            }
        });

    }


    /**
     * Read by the TextWatcher above; as an instance field it is set at construction, before
     * initViews runs.
     */
    public final int maxLenth = 300;

    @Override
    protected void initData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus.register needs the class or a superclass to declare a public @Subscribe method;
        // onMessageEvent below provides one. Pairing register with onStop's unregister limits
        // delivery to while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    //    投诉建议、
    private void getFeedback() {
        SendFeedbackModel feedback_request_model = new SendFeedbackModel();
        feedback_request_model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        feedback_request_model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // The text is sent exactly as typed, with no length or emptiness check at this point.
        feedback_request_model.FeedbackDescribe = et_feekback.getText().toString();
        feedback_request_model.FeedbackType = 0;
        feedback_request_model.OperVer = android.os.Build.VERSION.RELEASE;
        feedback_request_model.OperInfo = "";
        feedback_request_model.ApplicationVer = CommonTool.getCurrVer(this);
        feedback_request_model.ApplicationInfo = "训美在线" + CommonTool.getCurrVer(this);
        feedback_request_model.AppId = JPSharePreference.getInstance(this).getAppId();
        MainAdController.getInstance().doHttpTask("Feedback",
                feedback_request_model, this, new OnHttpResponse<Object>() {
                    // Unlike CancelAccountActivity, this callback works directly rather than
                    // through runOnUiThread; it hides the keyboard using the EditText's window
                    // token before finish.
                    @Override
                    public void res(final Object result, Object OrderID) {
                        GciDialogManager.getInstance().showTextToast("投诉反馈成功", ComplainSuggestActivity.this);
                        InputMethodManager iv = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        iv.hideSoftInputFromWindow(et_feekback.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();

                    }

                    @Override
                    public void onBillError(final int errcode, final String errmessage,
                                            Object extra) {
                        UtilErrorBack.handleUserError(errcode, errmessage);
                    }
                }, null, "");
    }

    // 支付消息事件，暂不处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayMsgEvent msgActivity) {

    }
}
