/*
 * Shows a full-screen dialog that asks for an SMS code. It fetches an image captcha when it opens.
 * It then sends an SMS request for the logged-in user's phone, built from the typed captcha and
 * that image's PicId. Finally it hands the typed SMS code to ComfirmCallBack. Control runs
 * onCreate, then initView, then getSMSCodeImg. responseSMSCodeImg is the shared state: it is null
 * until the first image reply, it must be set before an SMS can be requested, and it is refreshed
 * on an image tap or a send error. Only the left text view or the callback closes the dialog, and
 * dismiss hides the keyboard first.
 */
package com.alnevex.xm.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.xm.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.alnevex.xm.cartrain.utils.MatchUtils;
import com.alnevex.xm.cartrain.utils.UnitSms;

public class BottomSmsCirDialog extends Dialog {

    private LabelInputLayout layout_register_SMSCodeImg_code;
    private LabelInputLayout layout_register_smscode;
    private TextView btn_get_smscode;

    private BaseActivity mActivity;

    private TextView tvTitle;
    private TextView tvLeft;
    private Button btnSure;
    private ComfirmCallBack onAllFilledListener;
    /**
     * Holds the latest captcha reply. It stays null until the first successful ImgCode response
     * and is replaced on each refresh, so the PicId sent belongs to the image loaded last.
     */
    private ResponseSMSCodeImg responseSMSCodeImg;
    private ImageView iv_SMSCodeImg;

    public BottomSmsCirDialog(BaseActivity mActivity, int theme, ComfirmCallBack onAllFilledListener) {
        super(mActivity, theme);
        this.mActivity = mActivity;
        this.onAllFilledListener = onAllFilledListener;
        // A touch outside does not close the dialog; only tvLeft, or the callback through the
        // dialog it receives, does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Both dimensions are match parent, and together with the window attributes below this
        // makes the dialog cover the whole screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View dialogV = inflater.inflate(R.layout.dialog_custom_sms_comfirm, null);
        setContentView(dialogV, params);

        final Window window = getWindow();
        // Drops the decor view's padding, so the layout reaches the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams lp = window.getAttributes();
        getDisplayInfo(mActivity);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Applies the full-screen width and height to the window.
        window.setAttributes(lp);

        initView();
    }

    private Display getDisplayInfo(Activity mActivity) {
        return mActivity.getWindowManager().getDefaultDisplay();
    }


    private void initView() {
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        iv_SMSCodeImg = (ImageView) findViewById(R.id.iv_SMSCodeImg);
        layout_register_SMSCodeImg_code = (LabelInputLayout) findViewById(R.id.layout_register_SMSCodeImg_code);
        layout_register_smscode = (LabelInputLayout) findViewById(R.id.layout_register_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.tv_get_code);
        btnSure = (Button) findViewById(R.id.btnSure);
        // The SMS code field takes numeric input.
        layout_register_smscode.setInputTypeNumber();
        iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取图片验证码
                getSMSCodeImg();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Toggles the soft keyboard 300 ms after the dialog appears; a toggle flips the
                // current state, so it opens the keyboard when it is hidden.
                btnSure.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
            }
        });

        //获取短信验证码
        btn_get_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a captcha reply there is no PicId to send, so the user sees a toast and
                // a fresh image is requested instead.
                if (responseSMSCodeImg == null) {
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", mActivity);
                    getSMSCodeImg();
                    return;
                }
                //发送短信验证码
                final String phone = GroupVarManager.getIntance().loginuser.UserId;
                UnitSms sms = new UnitSms(phone, btn_get_smscode);
                SendGetSMSCode param = new SendGetSMSCode();
                param.Source = 0;
                param.UserId = phone;
                param.Code = MatchUtils.replaceBlank(layout_register_SMSCodeImg_code.getInputContent());
                // The typed captcha and the PicId of the current image travel together in one
                // request.
                param.PicId = responseSMSCodeImg.PicId;


                sms.sendSms(UserControllerNew.getInstance(), "SmsCode", param, new UnitSms.OnSendSmsListener() {

                    @Override
                    public boolean onPreCheck() {
                        // Returns true after showing a toast for an invalid phone or an empty
                        // captcha, and false when both checks pass.
                        if (!InputCheckCommonTool.checkPhone(phone)) {
                            GciDialogManager.getInstance().showTextToast("请输入正确的手机号", mActivity);
                            return true;
                        }
                        if (TextUtils.isEmpty(layout_register_SMSCodeImg_code.getInputContent())) {
                            GciDialogManager.getInstance().showTextToast("请输入图片验证码", mActivity);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onSendError(int errorcode, final String message) {
                        // Works on the UI thread because it touches views. A failed send fetches a
                        // new captcha before showing the server's message, so the next attempt
                        // uses a new PicId.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSMSCodeImg();
                                GciDialogManager.getInstance().showMessageBox("提示", message, true, null, mActivity, "确定");
                            }
                        });
                        return true;
                    }
                });
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAllFilledListener != null) {
                    // Passes this dialog itself, so the callback decides whether to dismiss; the
                    // button does not close the dialog on its own. The code passed is the text
                    // from the SMS field.
                    onAllFilledListener.sureCallBack(BottomSmsCirDialog.this, MatchUtils.replaceBlank(layout_register_smscode.getInputContent()));
                }
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSmsCirDialog.this.dismiss();
            }
        });
        // The first captcha fetch happens once all views are bound, so the reply can load straight
        // into iv_SMSCodeImg.
        getSMSCodeImg();
    }


    private void getSMSCodeImg() {
        // Requests "ImgCode" with an empty object as its body.
        UserControllerNew.getInstance().doHttpTask("ImgCode", new Object(), mActivity, new OnHttpResponse<Object>() {
            @Override
            public void res(Object data, Object originaldata) {
                // The response data is converted to ResponseSMSCodeImg by serializing it to JSON
                // and parsing it back. It is stored before the image loads, so the send button can
                // use it at once.
                responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(data), ResponseSMSCodeImg.class);
                // Posting through a view runs the image load on the UI thread.
                tvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestOptions options = new RequestOptions()
                                .centerInside()
                                .placeholder(R.color.gray)
                                .priority(Priority.HIGH);
                        // Loads PicUrl into the image view, scaled with centerInside, with gray
                        // shown until the image arrives.
                        Glide.with(getContext())
                                .load(responseSMSCodeImg.PicUrl)
                                .apply(options)
                                .into(iv_SMSCodeImg);
                    }
                });
            }

            @Override
            public void onBillError(int code, final String msg, Object originaldata) {
                tvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast appears, and responseSMSCodeImg keeps its
                        // earlier value, which may still be null.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, null, null);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the focused view still has a window token; this only happens
        // when focus is on a TextView, which includes edit fields.
        View currentFocus = getCurrentFocus();
        if (currentFocus instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        super.dismiss();

    }

    /**
     * Receives the dialog and the SMS code the user typed when the confirm button is pressed.
     */
    public interface ComfirmCallBack {
        void sureCallBack(Dialog dialog, String code);
    }

}
