/*
 * Account-and-security menu whose two rows open RevisePwdActivity and CancelAccountActivity for a
 * result, each with its own request code. Any RESULT_OK that comes back closes this screen as
 * well. A successful password change, which sends the user to log in, therefore leaves no account
 * screen behind it.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.ui.view.MineLabelLayout;

/**
 * 账号与安全
 */

public class SafeAccountActivity extends MybaseActiviy{
    /**
     * These request codes only tag the two launches; onActivityResult never compares them.
     */
    public static final int RevisePwd_CODE = 291;  //修改密码
    public static final int CancelAccount_CODE = 564;  //注销账号

    private MineLabelLayout layoutPassword;
    private MineLabelLayout layoutCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initViews() {
        setTitle("账号与安全");
        layoutPassword = (MineLabelLayout) findViewById(R.id.layoutPassword);
        layoutCancel = (MineLabelLayout) findViewById(R.id.layoutCancel);

        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SafeAccountActivity.this,RevisePwdActivity.class);
                startActivityForResult(intent, RevisePwd_CODE);
            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SafeAccountActivity.this,CancelAccountActivity.class);
                startActivityForResult(intent, CancelAccount_CODE);
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK finishes this screen, whichever request code it used. A
        // cancelled or other result leaves it open.
        if(resultCode == RESULT_OK){
            finish();
        }
    }
}
