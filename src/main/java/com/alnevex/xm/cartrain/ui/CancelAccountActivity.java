/*
 * Deletes the logged-in account after two confirmations: a confirm dialog, then a bottom sheet
 * where the user enters an SMS code. deleteAccountRequest encrypts the code, builds a request with
 * user and device details, and sends it through UserControllerNew. On success it hands logout to
 * GroupVarManager, returns RESULT_OK and closes; on error it passes the code and message to
 * UtilErrorBack. Both callbacks post their work through runOnUiThread.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.http.model.user.SendLoginAndRegisterModel;
import com.alnevex.xm.cartrain.ui.dialog.BottomSmsCirDialog;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

public class CancelAccountActivity extends MybaseActiviy {

    private TextView tvCancel;
    private TextView tvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

    }

    @Override
    protected void initViews() {
        setTitle("注销账号");

        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming here only opens the SMS-code sheet; the request is sent when that
                // sheet's callback passes back the dialog and the entered code.
                GciDialogManager.getInstance()
                        .showComfire("退出登录", "确定注销当前账号吗？", new String[]{"确定", "取消"}, false,
                                new OnComfireListener() {
                                    @Override
                                    public void onClickOK() {
                                        showDialog(new BottomSmsCirDialog.ComfirmCallBack() {
                                            @Override
                                            public void sureCallBack(Dialog dialog, String sMSCodeStr) {
                                                deleteAccountRequest(dialog, sMSCodeStr);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onClickCanl() {

                                    }
                                }, CancelAccountActivity.this);
            }
        });
    }

    /**
     * The sheet is not shown while the activity is finishing, but the instance is returned either
     * way.
     */
    private BottomSmsCirDialog showDialog(BottomSmsCirDialog.ComfirmCallBack callBack) {
        BottomSmsCirDialog smsCircleDialog = new BottomSmsCirDialog(this, R.style.transparentFrameWindowStyle, callBack);
        if (!isFinishing())
            smsCircleDialog.show();

        return smsCircleDialog;
    }

    /**
     * 注销账号请求
     *
     * @param dialog
     * @param sMSCodeStr
     */
    private void deleteAccountRequest(Dialog dialog, String sMSCodeStr) {
        // An empty code stops here with a toast, and the dialog is not dismissed.
        if (TextUtils.isEmpty(sMSCodeStr)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("Avery", "sMSCodeStr length = " + sMSCodeStr.length());
        // The encryption key is the first 8 characters of UserId; substring throws
        // StringIndexOutOfBoundsException if UserId is shorter, and a null login user or UserId
        // throws NullPointerException.
        String codeKey = GroupVarManager.getIntance().loginuser.UserId.substring(0, 8);
        SendLoginAndRegisterModel sendLoginModel = new SendLoginAndRegisterModel();
        sendLoginModel.Source = 0;
        sendLoginModel.UserName = GroupVarManager.getIntance().loginuser.Name;
        sendLoginModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendLoginModel.SMSCode = Des.encrypt(sMSCodeStr, codeKey);
        sendLoginModel.OperType = 0;
        sendLoginModel.OperVer = android.os.Build.VERSION.RELEASE;
        sendLoginModel.OperInfo = "";
        sendLoginModel.ApplicationVer = CommonTool.getCurrVer(this);
        sendLoginModel.ApplicationInfo = "训美在线" + CommonTool.getCurrVer(this);
        sendLoginModel.AppId = JPSharePreference.getInstance(this).getAppId();
        UserControllerNew.getInstance().doHttpTask(
                "UserDelte",
                sendLoginModel,
                this,
                new OnHttpResponse<Object>() {
                    @Override
                    public void res(final Object result, final Object OrderID) {
                        // Posting to runOnUiThread keeps the dialog, toast and finish calls on the
                        // main thread, whichever thread delivers the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before finish so it does not outlive the
                                // activity; logout is handed to GroupVarManager before the caller
                                // receives RESULT_OK.
                                if (dialog != null)
                                    dialog.dismiss();

                                GroupVarManager.getIntance().dealLoginOut(true);
                                Toast.makeText(CancelAccountActivity.this, "注销用户成功", Toast.LENGTH_SHORT).show();

                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onBillError(final int errcode, final String errmessage, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog is left open and the activity keeps
                                // running, so another code can be submitted.
                                UtilErrorBack.handleUserError(errcode, errmessage);
                            }
                        });
                    }
                },
                null,
                "注销中...");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_cancel_account;
    }
}
