/*
 * Holds session and app-update state for the whole process, reached through the double-checked
 * getIntance singleton, and also handles login, logout and profile refresh. login encrypts the
 * password with DES, keyed by the first eight characters of the user id, and sends it. On success
 * it saves the credentials, stores the parsed ResponseLoginNew and posts a sticky
 * GetPersonFinishEvent, then opens the main screen unless one is already open. reset replaces the
 * whole singleton with one parsed from a JSON string. AppUpdateUnit reads and writes the update
 * fields here.
 */
package com.alnevex.xm.cartrain.comm;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.UserControllerNew;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.event.LoginOutEvent;
import com.alnevex.xm.cartrain.http.model.user.ResponseLoginNew;
import com.alnevex.xm.cartrain.http.model.user.SendLoginModelNew;
import com.alnevex.xm.cartrain.http.model.user.SendPersonInfo;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class GroupVarManager implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 科目
     */
    public int SubjectType;

    /**
     * 手机号
     */
    public String InsurancePhone;
    public String OrderNO;
    public float Amount;

    private GroupVarManager() {
    }

    /**
     * volatile makes sure the double-checked creation in getIntance publishes a fully built
     * instance to other threads.
     */
    private static volatile GroupVarManager instance;

    /**
     * 若要使用这个对象的实例，请使用这个get方法
     *
     * @return
     */
    public static GroupVarManager getIntance() {
        if (instance == null) {
            synchronized (GroupVarManager.class) {
                if (instance == null) {
                    instance = new GroupVarManager();
                }
            }
        }

        return instance;
    }

    /**
     * 当登录响应对象
     */
    public ResponseLoginNew loginuser = null;
    /**
     * 是否完成新家园积分
     */
    public int isFinishCourse = 0;

    /**
     * 是否完成爱祖国积分
     */
    public int isFinished = 0;

    /**
     * 当前登录用户所属于的角色代码
     */

    public String CorpId = null;
    /**
     * Update state written by AppUpdateUnit: server notes, version and download URL;
     * isCancelUpdate stops later update checks.
     */
    public String updateMessage;

    public boolean isNewVersion = false;
    public boolean isCancelUpdate;
    public String newVersion;
    public boolean isLogin = false;
    public String downloadUrl;
    //选择h5 链接类型
    public int h5type = -1;
    public boolean shouldDisableBack=false;

    public boolean isPlaying =false;

    public static void reset(String savedInstanceState) {
        // Replaces the singleton; any reference held to the old instance keeps the old state, and
        // a null string leaves instance null, so the next getIntance creates a fresh one.
        instance = CommonTool.gson.fromJson(savedInstanceState,GroupVarManager.class);

    }


    public void login(final String userId, final String password, final boolean isAutoLogin) {
        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();
        try {
            String spassword = "";
            // userId needs at least 8 characters. A shorter id makes substring throw, which lands
            // in the catch below that clears the saved credentials and shows a failure toast.
            spassword = Des.encrypt(password, userId.substring(0, 8));
            final SendLoginModelNew data = new SendLoginModelNew();
            data.UserId = userId;
            data.Pwd = spassword;
            data.OperType = 0;
            data.OperVer = android.os.Build.VERSION.RELEASE;
            data.OperInfo = "";
            data.AppVer = CommonTool.getCurrVer(act);
            data.AppInfo = "训美在线" + CommonTool.getCurrVer(act);
            data.AppId = JPSharePreference.getInstance(act).getAppId();
            UserControllerNew.getInstance().doHttpTask("Login", data, act, new OnHttpResponse<Object>() {
                @Override
                public void res(Object data2, Object extension) {
                    // Saves the user id and the unencrypted password, clears the first-run flag
                    // and sets the login flag to 1.
                    JPSharePreference.getInstance(act).setUserId(data.UserId);
                    JPSharePreference.getInstance(act).setPwd(password);
                    JPSharePreference.getInstance(act).SetIsFirst(false);
                    JPSharePreference.getInstance(act).SetFlag(1);
                    getIntance().isLogin = true;


                    loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(data2), ResponseLoginNew.class);
                    //更换登录状态
                    EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));

                    // XmMainActivity opens only when neither main activity is already in the
                    // stack; the login activity is finished in either case.
                    if(GciActivityManager.getInstance().getActivityByClassName(XmMainActivity.class.getName()) ==null
                            && GciActivityManager.getInstance().getActivityByClassName(MainActivity.class.getName()) ==null) {
                        Intent intent = new Intent(act, XmMainActivity.class);
                        intent.putExtra("isLogin", true);
                        act.startActivity(intent);
                    }

                    act.finish();
                }

                @Override
                public void onBillError(int errorCode, final String errMsg, Object extError) {
                    // Errors from automatic login go to the shared error handler, while a manual
                    // login shows the message as a toast on the UI thread.
                    if (isAutoLogin) {
                        UtilErrorBack.handleUserError(errorCode, errMsg);
                    } else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GciDialogManager.getInstance().showTextToast(errMsg, act);
                            }
                        });
                    }
                }
            }, null, "登录中...");
        } catch (Exception e) {

            // Any exception while building or sending the request clears the saved credentials and
            // the session.
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            e.printStackTrace();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GciDialogManager.getInstance().showTextToast("登录失败", act);
                }
            });
        }

    }

    /**
     * 处理登录退出
     */
    public void dealLoginOut(Boolean notify) {
        // Clears the saved password, the login flag and the session but keeps the saved user id;
        // notify=true also posts LoginOutEvent. A null notify throws when unboxed.
        BaseActivity act = GciActivityManager.getInstance().getLastActivity();
        JPSharePreference.getInstance(act).setPwd(null);
        JPSharePreference.getInstance(act).SetFlag(0);
        JPSharePreference.getInstance(act).SetResponseLogin(null);
        GroupVarManager.getIntance().loginuser = null;
        if (notify) {
            EventBus.getDefault().post(new LoginOutEvent());
        }
    }

    public boolean hasSchoolRol() {
        return loginuser != null && !TextUtils.isEmpty(loginuser.CorpId);
    }

    /**
     * 是否是普通用户
     *
     * @return
     */
    public boolean isNoramlUser() {
        // Evaluates as (logged in and UserType 0) or logged out, so a logged-out state counts as a
        // normal user.
        return loginuser != null && loginuser.UserType == 0 || loginuser == null;
    }

    public String getUserId() {
        if (loginuser != null) {
            return loginuser.UserId;
        } else {
            return "";
        }
    }


    public boolean isLogin() {
        // Based on the session object, not on the isLogin field set during login; after
        // dealLoginOut the two differ, because only loginuser is cleared.
        return loginuser != null;
    }

    public void getPersonInfo() {

        // Needs an active session, because loginuser is dereferenced for UserId and SessionKey. On
        // success the session is replaced by the profile response and a sticky
        // GetPersonFinishEvent is posted.
        SendPersonInfo sendModel = new SendPersonInfo();
        sendModel.Source = 0;
        sendModel.UserId = getIntance().loginuser.UserId;
        sendModel.SessionKey = getIntance().loginuser.SessionKey;
        UserController.getInstance().doHttpTask("Personalinfo", sendModel, null, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object xmlRes) {
                loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseLoginNew.class);
                GciActivityManager.getInstance().getLastActivity();
                EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));

            }

            @Override
            public void onBillError(int errorCode, final String errMsg, Object extError) {
                UtilErrorBack.handleUserError(errorCode, errMsg);
            }
        }, null, null);
    }

}
