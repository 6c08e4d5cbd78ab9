/*
 * Shows a summary of the logged-in user's profile and leads to the password change, account
 * cancellation and about screens, plus logout after confirmation. reFreshUI fills the profile
 * fields from GroupVarManager's loginuser and runs at the end of initViews. The password and
 * cancellation screens are started for a result, and a RESULT_OK from either one also closes this
 * screen. Logout sends a Logout request but clears the local login state and finishes without
 * waiting for the reply. The permission check requests missing permissions only until a denial has
 * been recorded in shared preferences.
 */
package com.alnevex.xm.cartrain.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.http.model.user.SendLogoutModel;
import com.alnevex.xm.cartrain.ui.view.MineLabelLayout;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends MybaseActiviy {
    /**
     * The permission check in this class reads permissionsArray, not this array.
     */
    public static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA
    };
    /**
     * Request codes for the two screens started for a result; onActivityResult doesn't check them.
     */
    public static final int RevisePwd_CODE = 291;
    public static final int CancelAccount_CODE = 564;

    private MineLabelLayout layoutPassword;
    private MineLabelLayout layoutCancel;
    private MineLabelLayout layoutAbout;
    private MineLabelLayout layoutLoginOut;

    private ImageView ivHeadIcon;
    private TextView tvStuName;
    private TextView tvPhone;
    private TextView tvCarType;
    private TextView tvTrainInfo;
    private ScrollView _scollview;

    private String[] permissionsArray = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };
    /**
     * Permissions that checkRequiredPermission found not granted, gathered so they can be
     * requested in one call.
     */
    private List<String> permissionsList = new ArrayList<String>();
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;


    /**
     * Button labels for the logout confirmation dialog: confirm first, then cancel.
     */
    private String[] btn_texts = new String[]{"确定", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        setTitle("设置");
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        layoutPassword = (MineLabelLayout) findViewById(R.id.layoutPassword);
        layoutCancel = (MineLabelLayout) findViewById(R.id.layoutCancel);
        layoutAbout = (MineLabelLayout) findViewById(R.id.layoutAbout);
        layoutLoginOut = (MineLabelLayout) findViewById(R.id.layoutLoginOut);
        ivHeadIcon = (ImageView) findViewById(R.id.ivHeadIcon);
        tvStuName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvTrainInfo = (TextView) findViewById(R.id.tvTrainInfo);

        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, RevisePwdActivity.class);
                startActivityForResult(intent, RevisePwd_CODE);
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, CancelAccountActivity.class);
                startActivityForResult(intent, CancelAccount_CODE);
            }
        });
        layoutLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the dialog's OK callback; cancel does nothing.
                GciDialogManager.getInstance().showComfire("退出登录", "确定退出当前账号吗？", btn_texts, false, new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        logout();
                    }

                    @Override
                    public void onClickCanl() {

                    }
                }, SettingActivity.this);
            }
        });
        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AboutAppActivity.class);
                startActivity(intent);
            }
        });

        reFreshUI();
    }

    private void logout() {
        // Without a logged-in user there is no session to send, so only the local logout runs.
        if (GroupVarManager.getIntance().loginuser == null) {
            GroupVarManager.getIntance().dealLoginOut(true);
            finish();
            return;
        }
        SendLogoutModel model = new SendLogoutModel();
        model.Source = 0;
        // The user id and session key are read here, before dealLoginOut runs below.
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // The request is not awaited: dealLoginOut and finish run right after it, so a server
        // error doesn't keep the user logged in, and the success toast appears after this screen
        // has begun finishing.
        UserControllerNew.getInstance().doHttpTask("Logout", model, SettingActivity.this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object src, Object target) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onBillError(int Errorcode, String Errname, Object src) {
                GciDialogManager.getInstance().showTextToast(Errname, SettingActivity.this);
            }
        }, null, "");

        GroupVarManager.getIntance().dealLoginOut(true);
        finish();
    }

    public void reFreshUI() {
        // Without a logged-in user nothing is filled in, and the layout keeps its defaults.
        if (GroupVarManager.getIntance().loginuser != null) {
            // Glide shows the default group icon while the photo loads.
            Glide.with(this).load(GroupVarManager.getIntance().loginuser.PicUrl).apply(new RequestOptions().placeholder(R.mipmap.default_user_group_icon)).into(ivHeadIcon);
            tvStuName.setText(GroupVarManager.getIntance().loginuser.Name + "同学，你好");
            tvPhone.setText(GroupVarManager.getIntance().loginuser.Phone);
            tvCarType.setText(StringUtils.isEmptyforNull(GroupVarManager.getIntance().loginuser.VehicleType) + "车型");
            StringBuffer timeStr = new StringBuffer();

            // Shows the total training hours stored on loginuser; for example, TotalHours 12 reads
            // 累计培训时长 12小时.
            timeStr.append("累计培训时长 " + GroupVarManager.getIntance().loginuser.TotalHours + "小时");
            tvTrainInfo.setText(timeStr.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the password or cancellation screen also closes settings; any other
        // result keeps it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void checkRequiredPermission(final Activity activity) {
        // Only permissions that are not granted are collected; for example, with camera granted,
        // only phone state and storage are requested.
        for (String permission : permissionsArray) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList != null && permissionsList.size() > 0) {
            // Once any denial has been recorded, the request is skipped from then on, so the user
            // isn't asked again.
            if (!JPSharePreference.getInstance(SettingActivity.this).hasPermission_denied()) {
                ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // A single denied permission is enough to set the flag that stops later requests.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        JPSharePreference.getInstance(SettingActivity.this).setHasPermissionDenied();
                    }
                }
                break;
            default:
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
