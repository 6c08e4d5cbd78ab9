/*
 * Lets a signed-in user change their password. initViews sets up three masked input fields, each
 * capped at 20 characters, and hooks the change button. A click runs checks in a fixed order: old
 * password accepted, new password format, confirmation match, and new password different from old.
 * The first failure highlights a field and shows a toast. Only when every check passes is a
 * "PwdModify" request sent, with both passwords passed through Des.encrypt. Success clears the
 * stored login state, opens LoginActivity and returns RESULT_OK; a failure either sends the user
 * to log in again or shows the server's message.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.http.model.user.SendRevisePwdModel;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.MatchUtils;

public class RevisePwdActivity extends MybaseActiviy {
    private LabelInputLayout layout_revise_old_password;
    private LabelInputLayout layout_revise_new_password;
    private LabelInputLayout layout_revise_confirm_password;
    private Button btn_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // 防录频截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE );
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_revise_pwd;
    }

    @Override
    protected void initViews() {
        layout_revise_old_password = (LabelInputLayout) GetControl(R.id.layout_revise_old_password);
        layout_revise_new_password = (LabelInputLayout) GetControl(R.id.layout_revise_new_password);
        layout_revise_confirm_password = (LabelInputLayout) GetControl(R.id.layout_revise_confirm_password);
        btn_change = (Button) GetControl(R.id.btn_change);
        // Each field is switched to password input and limited to 20 characters. This length cap
        // is separate from the format rule that is checked on click.
        layout_revise_old_password.setPassWordType();
        layout_revise_old_password.setMaxLengh(20);
        layout_revise_new_password.setPassWordType();
        layout_revise_new_password.setMaxLengh(20);
        layout_revise_confirm_password.setPassWordType();
        layout_revise_confirm_password.setMaxLengh(20);
        setTitle("修改密码");
        // 初始化监听
        initListener();
    }

    @Override
    protected void initData() {
    }

    private void initListener() {
        // Each failure branch shows the tip on the failing field and hides the tips on some fields
        // that already passed. The branch where every check passes hides all three.
        btn_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 旧密码验证
                boolean rightold = InputCheckCommonTool.checkPwd(layout_revise_old_password.getInputContent());
                // The old password is checked first. If InputCheckCommonTool.checkPwd rejects it,
                // no other field is examined.
                if (!rightold) {
                    layout_revise_old_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入旧密码", RevisePwdActivity.this);
                } else {
                    // MatchUtils.isPasswordForm decides whether the new password's format is
                    // accepted. The toast describes the format as 6 to 10 digits and letters, not
                    // all digits.
                    boolean mathword = MatchUtils.isPasswordForm(layout_revise_new_password.getInputContent());
                    if (!mathword) {
                        layout_revise_new_password.showErrorTip();
                        layout_revise_old_password.hideErrorTip();
                        GciDialogManager.getInstance().showTextToast("请输入密码,6~10位数字和字母组成 不能是纯数字", RevisePwdActivity.this);
                    } else {
                        // 新密码验证
                        String confirm_password = layout_revise_confirm_password.getInputContent();
                        String new_password = layout_revise_new_password.getInputContent();
                        // The fields are compared with equals, so case and whitespace count. A
                        // mismatch is reported before the same-as-old check runs.
                        if (!confirm_password.equals(new_password)) {
                            layout_revise_new_password.hideErrorTip();
                            layout_revise_old_password.hideErrorTip();
                            layout_revise_confirm_password.showErrorTip();
                            GciDialogManager.getInstance().showTextToast("前后输入密码不一致", RevisePwdActivity.this);
                        } else if (layout_revise_old_password.getInputContent().equals(layout_revise_new_password.getInputContent())) {
                            layout_revise_old_password.hideErrorTip();
                            layout_revise_new_password.showErrorTip();
                            GciDialogManager.getInstance().showTextToast("新密码与旧密码不能一样", RevisePwdActivity.this);
                        } else {
                            layout_revise_new_password.hideErrorTip();
                            layout_revise_old_password.hideErrorTip();
                            layout_revise_confirm_password.hideErrorTip();
                            //执行修改密码
                            // 发送修改密码的网络请求
                            SendRevisePwdModel sendRevisePwdModel = new SendRevisePwdModel();
                            sendRevisePwdModel.Source = 0;
                            // UserId and SessionKey come from the global loginuser, which must be
                            // non-null here; the success callback sets it to null.
                            sendRevisePwdModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
                            sendRevisePwdModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
                            // Both passwords are encrypted using the first 8 characters of UserId
                            // as the key, for example "12345678" from "1234567890". UserId must
                            // therefore have at least 8 characters, or substring throws
                            // StringIndexOutOfBoundsException.
                            sendRevisePwdModel.NewPwd = Des.encrypt(layout_revise_new_password.getInputContent(),  GroupVarManager.getIntance().loginuser.UserId.substring(0,8));
                            sendRevisePwdModel.OldPwd = Des.encrypt(layout_revise_old_password.getInputContent(),  GroupVarManager.getIntance().loginuser.UserId.substring(0,8));
                            // Sends the request. res handles success and onBillError handles
                            // failure, each with its own follow-up.
                            UserControllerNew.getInstance().doHttpTask("PwdModify", sendRevisePwdModel, RevisePwdActivity.this, new OnHttpResponse<Object>() {
                                @Override
                                public void res(Object response, Object myTag) {
                                    //修改完成后跳转至登录页面，重新登录
                                    JPSharePreference.getInstance(RevisePwdActivity.this).SetFlag(0);
                                    JPSharePreference.getInstance(RevisePwdActivity.this).setPwd("");
                                    GroupVarManager.getIntance().loginuser = null;
                                    GciDialogManager.getInstance().showTextToast("修改密码成功,请重新登录", RevisePwdActivity.this);
                                    Intent intent = new Intent(RevisePwdActivity.this, LoginActivity.class);
                                    // LoginActivity receives isReLogin as 1 here; the 401 path
                                    // below opens it without this extra.
                                    intent.putExtra("isReLogin", 1);
                                    RevisePwdActivity.this.startActivity(intent);
                                    // SafeAccountActivity started this screen for a result and
                                    // finishes itself on RESULT_OK, so both account screens close
                                    // behind the login screen.
                                    RevisePwdActivity.this.setResult(RESULT_OK);
                                    finish();

                                }

                                @Override
                                public void onBillError(int billErrorCode, String errStr, Object myTag) {
                                    //登录超时 进入登录
                                    if (billErrorCode == 401) {
                                        //提示登录信息已过期。
                                        GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {

                                            @Override
                                            public void onClickOK() {
                                                Intent intent = new Intent(RevisePwdActivity.this, LoginActivity.class);
                                                RevisePwdActivity.this.startActivity(intent);
                                            }
                                        }, RevisePwdActivity.this, null);
                                    } else {
                                        // Any other error marks the old-password field, posted
                                        // through runOnUiThread, and shows the server's errStr
                                        // unchanged in a message box.
                                        RevisePwdActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layout_revise_old_password.showErrorTip();
                                            }
                                        });
                                        //提示错误信息
                                        GciDialogManager.getInstance().showMessageBox("提示", errStr, false, null, RevisePwdActivity.this, null);
                                    }
                                }
                            }, null, "");
                        }
                    }
                }
            }
        });
    }
}
