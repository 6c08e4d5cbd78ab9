/*
 * Shows the app version, links to the privacy policy and user agreement, and runs an update check
 * from a button. The check first needs storage write permission. If it is missing, the button asks
 * for it with request code 111; the result callback then starts the same update query when
 * granted, or shows a toast when refused. Both policy links open WebviewActivity with a URL and a
 * title passed as extras.
 */
package com.alnevex.xm.cartrain.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.AppUpdateUnit;
import com.alnevex.xm.cartrain.comm.HtmlManager;

/**
 * 关于训美在线页面
 * 可查看版本
 */
public class AboutAppActivity extends MybaseActiviy {

    private TextView tvCheckVersion;

    private TextView tvVersionName;
    private TextView tvPrivatePermission;
    private TextView tvUserPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());


    }

    @Override
    protected void initViews() {
        setTitle("关于训美在线");

        tvVersionName = findViewById(R.id.tvVersionName);
        tvPrivatePermission = findViewById(R.id.tv_private_permission);
        tvUserPermission = findViewById(R.id.tv_user_permission);

        tvCheckVersion = GetControl(R.id.tvCheckVersion);
        tvCheckVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(AboutAppActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 111 must match the check in onRequestPermissionsResult, or a
                    // grant would never start the update query.
                    ActivityCompat.requestPermissions(AboutAppActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);

                } else {
                    AppUpdateUnit.getInstance(AboutAppActivity.this).queryAppUpdate(true);
                }
            }
        });

        tvPrivatePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToWebView(HtmlManager.ysxy, "隐私政策");
            }
        });

        tvUserPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToWebView(HtmlManager.yhxy,"用户协议");
            }
        });

        // The label is the literal word Version followed by whatever CommonTool.getCurrVer
        // returns.
        tvVersionName.setText("Version " + CommonTool.getCurrVer(this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111){
            // grantResults can be empty when the request is interrupted, so the length check
            // avoids reading index 0 of an empty array; that case is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                AppUpdateUnit.getInstance(this).queryAppUpdate(true);
            }else {
                Toast.makeText(this,"存储权限被拒绝,请从设置-应用中获取后使用",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Passes the address and title under the extra keys Url and Adstitle.
     */
    private void getToWebView(String url, String title) {
        Intent intent = new Intent(AboutAppActivity.this, WebviewActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("Adstitle", title);
        startActivity(intent);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_about_app;
    }

    /**
     * Nothing to load here; all content is set in initViews.
     */
    @Override
    protected void initData() {

    }

}
