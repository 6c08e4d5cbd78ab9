/*
 * Obtains and keeps the app's install id. On the first run it registers the device with the server
 * and stores the returned id in JPSharePreference; later runs read the id back from there. A
 * shared instance holds the current activity, which every method uses for preferences, strings and
 * requests, so getInstance(act) must run before any other call. The id reaches callers through
 * OnHaveAppIdCallBack, either at once or after the server answers. The upgrade report is sent only
 * when an id is stored, and on success it records the current version locally.
 */
package com.alnevex.xm.cartrain.controller;

import android.os.Build;
import android.text.TextUtils;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.http.model.user.ResponseAppInstall;
import com.alnevex.xm.cartrain.http.model.user.SendAppInstallModel;
import com.alnevex.xm.cartrain.http.model.user.SendAppUpgradeInfo;
import com.alnevex.xm.cartrain.utils.SystemUtils;

/**
 * Installnuit
 * 安装监控 判断并获取appId
 */

public class InstallNuit {
    private static InstallNuit installNuit = null;

    private BaseActivity acts;
    private String _appId = null;

    public static InstallNuit getInstance(BaseActivity act) {
        if (installNuit == null) {
            installNuit = new InstallNuit();
        }
        installNuit.SetActivity(act);
        return installNuit;
    }

    public static InstallNuit getInstance() {
        // Returns null until getInstance(act) has run once.
        return installNuit;
    }

    public void SetActivity(BaseActivity act) {
        acts = act;
    }

    /**
     * Shared by every call: a later appInstall or SetCallback replaces it, so a request still
     * pending reports to the newest callback.
     */
    private OnHaveAppIdCallBack _callBack = null;

    public void SetCallback(OnHaveAppIdCallBack callback) {
        _callBack = callback;
    }

    /**
     * Returns the id read before any request, so on the first run the caller gets that empty value
     * and must wait for the callback to receive the new id.
     */
    public String appInstall(OnHaveAppIdCallBack callback) {
        String appId = JPSharePreference.getInstance(acts).getAppId();
        _callBack = callback;
        if (TextUtils.isEmpty(appId)) {
            SendAppInstallModel send = new SendAppInstallModel();
            send.Source = 0;
            send.Imei = SystemUtils.getImeiOrPseudoID(acts.getApplicationContext());
            send.OperType = 0;
            send.OperVer = Build.VERSION.RELEASE;//操作系统版本号
            send.AppInfo = acts.getString(R.string.app_name);
            send.AppVer = CommonTool.getCurrVer(acts);

            // No response type is given, so data arrives untyped and is parsed into
            // ResponseAppInstall below.
            AppController.getInstance().doHttpTask(AppController.CMD_APP_INSTALL, send, acts, new OnHttpResponse<Object>() {
                @Override
                public void res(Object data, Object request) {
                    String dataJson = CommonTool.gson.toJson(data);
                    ResponseAppInstall res = CommonTool.gson.fromJson(dataJson, ResponseAppInstall.class);

                    JPSharePreference.getInstance(acts).setAppId(res.AppId);
                    _appId = res.AppId;
                    if (_callBack != null) {
                        _callBack.doMothod(_appId);
                    }
                }

                @Override
                public void onBillError(int responseCode, String responseMsg, Object request) {
                    // Business errors only show a toast; the callback is never invoked, so a
                    // caller waiting for the id is not told.
                    GciDialogManager.getInstance().showTextToast(responseMsg, acts);
                }

			}, null,null);
        } else {
            // When an id is already stored, the callback fires synchronously, before this method
            // returns.
            if(_callBack!=null){
                _appId=appId;
                _callBack.doMothod(appId);
            }
        }

        return appId;
    }

    public void UploadAppUpgradeInfo() {
        final String appId = JPSharePreference.getInstance(acts).getAppId();
        // Nothing is sent without a stored id, so an install request must have succeeded earlier.
        if (!TextUtils.isEmpty(appId)) {
            SendAppUpgradeInfo send = new SendAppUpgradeInfo();
            send.AppId = appId;
            send.Source = 0;
            send.AppInfo = acts.getString(R.string.app_name);
            send.AppVer = CommonTool.getCurrVer(acts);

            AppController.getInstance().doHttpTask(AppController.CMD_AppUpgrade, send, acts, new OnHttpResponse<Object>() {
                @Override
                public void res(Object data, Object request) {
                    JPSharePreference.getInstance(GciActivityManager.getInstance().getAppContext()).setLocalVer(CommonTool.getCurrVer(acts));
                }

                @Override
                public void onBillError(int responseCode, String responseMsg, Object requestData) {
                    GciDialogManager.getInstance().showTextToast(responseMsg, acts);
                }
            },null,null);
        }
    }

    public String getAppId(){
        String appId = JPSharePreference.getInstance(acts).getAppId();
        return appId;
    }

    public interface OnHaveAppIdCallBack {
        void doMothod(String appId);
    }
}
