/*
 * Shows a login screen whose account field is prefilled from saved preferences and whose login
 * button checks the input before passing the phone number and password to GroupVarManager. The
 * user must switch a tick box built on DrawableTextView on before login goes ahead. The tick box
 * text carries two tappable phrases that open the user agreement and privacy pages in
 * WebviewActivity. Links to registration and password recovery start their own activities. The
 * listeners attached in initData read the fields that initViews assigns, so initViews must run
 * before initData.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.comm.StringEditBean;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.utils.StringUtils;

public class LoginActivity extends MybaseActiviy {
    private EditText et_user_name ;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_forget_password;
    private TextView tv_regist_password;
    private DrawableTextView checkedTextView;
    /**
     * Whether the user has ticked the agreement box; it starts false, flips on each tap, and login
     * is refused while it is false.
     */
    private boolean isSelect = false;
    /**
     * Size of the tick icon, read from a dimension resource on the first tap and kept afterwards;
     * zero means it has not been read yet.
     */
    private int selectDrawbleWith;
    private int selectDrawbleHeight;
    String username = null;
    String pwd =null;



    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        setContentView(getActivityLayoutId());
        getWindow().addFlags(8192);
    }

    @Override
    protected void initViews() {
        username = JPSharePreference.getInstance(this).getuserName();
        pwd = JPSharePreference.getInstance(this).getPwd();
        checkedTextView=GetControl(R.id.checkedTextView);
        initCheckTextView();
        et_user_name = GetControl(R.id.et_login_user_name);
        et_password = GetControl(R.id.et_login_password);

        tv_forget_password = GetControl(R.id.tv_forget_password);
        tv_regist_password = GetControl(R.id.tv_regist_password);
        btn_login = GetControl(R.id.btn_login);
        et_user_name.setText(username);
        hideHeadView();
    }

    private void initCheckTextView() {
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the icon size on the first tap only; both sides use the same px43
                // dimension, so the icon is square.
                if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
                    selectDrawbleWith = (int) getResources().getDimension(R.dimen.px43);
                    selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px43);
                }
                // Flips the state before choosing the icon, so the first tap (false to true) shows
                // book_success_icon and the next tap shows check_unselected_icon.
                isSelect=!isSelect;
                Drawable drawableLeft = isSelect ? getDrawable(R.mipmap.book_success_icon) : getDrawable(R.drawable.check_unselected_icon);
                checkedTextView.drawDrawable(drawableLeft, selectDrawbleWith, selectDrawbleHeight, 1);
            }
        });

        // Keeps the box's existing text and gives the phrases 用户协议 and 隐私协议 the same colour and
        // their own click handlers, each opening the matching page.
        StringUtils.setTextOnTextView(checkedTextView,checkedTextView.getText().toString() ,new StringEditBean("用户协议", Color.parseColor("#3A5CE7"), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getToWebView(HtmlManager.yhxy,"用户协议");
            }
        }), new StringEditBean("隐私协议", Color.parseColor("#3A5CE7"), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page title passed here is 隐私政策, which differs from the highlighted phrase
                // 隐私协议.
                getToWebView(HtmlManager.ysxy,"隐私政策");
            }
        }));

    }

    /**
     * Opens WebviewActivity with the page address under the extra key Url and the title under
     * Adstitle.
     */
    public void getToWebView(String url,String title){
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("Adstitle", title);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        initControler();

    }


    private void initControler() {

        tv_regist_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(in);
            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(in);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order, and the first one that fails shows a toast and
                // returns: empty phone, empty password, bad phone format, empty password again,
                // then unticked agreement; login is called only when every check passes.
                if (TextUtils.isEmpty(et_user_name.getText().toString())) {
                    GciDialogManager.getInstance().showTextToast("请输入手机号码",
                            LoginActivity.this);
                    return;
                }
                if (et_password.getText().toString().isEmpty()) {
                    GciDialogManager.getInstance().showTextToast("请输入密码",
                            LoginActivity.this);
                    return;
                }


                // Closes the keyboard once both fields are filled, so the format and agreement
                // messages below appear with the keyboard down.
                AppUtil.closeSoftInput(LoginActivity.this);

                if (!InputCheckCommonTool.checkPhone(et_user_name.getText().toString())) {
                    GciDialogManager.getInstance().showTextToast("请输入正确的手机号",
                            LoginActivity.this);
                    return;
                }
                if (et_password.getText().toString().isEmpty()) {
                    GciDialogManager.getInstance().showTextToast("请输入正确的密码",
                            LoginActivity.this);
                    return;
                }
                // Uses a plain Toast here, while the other checks go through GciDialogManager.
                if (!isSelect){
                    Toast.makeText(LoginActivity.this,"请勾选已阅读并同意",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads both fields again at call time and passes the text exactly as typed, with
                // no trimming.
                GroupVarManager.getIntance().login(et_user_name.getText().toString(), et_password.getText().toString(),false);

            }
        });
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_login;
    }


}
