/*
 * Checks the server for a newer app version, then offers to install an APK already on disk or to
 * download and install a new one. queryAppUpdate sends GetUpgradeInfo and passes any newer version
 * to versionRespMethod. That method stores the version, notes and URL in GroupVarManager and picks
 * which dialog to show. The download runs in VersionUpdateService, which is started and then bound
 * through conn; its progress updates the download dialog, and its finish callback unbinds and
 * launches the installer. One shared instance holds the current activity, so call getInstance(act)
 * with a live activity before each use; onUpdate is told when the flow ends.
 */
package com.alnevex.xm.cartrain.comm;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alnevex.nutil.L;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.controller.AppController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.app.SendUpgradeInfoModel;
import com.alnevex.xm.cartrain.http.model.appupgrade.ResponseGetUpgradeInfo;
import com.alnevex.xm.cartrain.utils.DialogUnit;

import java.io.File;

/**
 * 应用升级类
 */

public class AppUpdateUnit {
    /**
     * Created on first use and kept for the whole process; each getInstance call replaces its
     * activity.
     */
    private static AppUpdateUnit appUpdateUnit;
    /**
     * Used for HTTP calls, dialogs, permissions and service binding. It is set to null after the
     * up-to-date message, so it must be set again through getInstance or setActivity before reuse.
     */
    private BaseActivity acts;
    /**
     * Null until conn receives the bound service.
     */
    private VersionUpdateService versionUpdateService;


    public static AppUpdateUnit getInstance(BaseActivity act) {

        if (appUpdateUnit == null) {
            appUpdateUnit = new AppUpdateUnit();
        }
        appUpdateUnit.setActivity(act);
        return appUpdateUnit;

    }

    public void setActivity(BaseActivity act) {
        this.acts = act;
    }

    /**
     * Call this from the activity's permission callback after showUpdateDialog requested storage
     * access with code 111; it starts the download directly.
     */
    public void onRequestPermissionsResult() {
        beginToDownLoad();
    }

    /**
     * When true, an up-to-date result is also shown to the user; otherwise that case stays silent.
     */
    private boolean isNeedShow;

    public void queryAppUpdate(boolean isNeedShow) {

        this.isNeedShow = isNeedShow;
        SendUpgradeInfoModel mod = new SendUpgradeInfoModel();
        mod.OperType = 0;
        // No request is sent once isCancelUpdate is set, which unBindService(true) does when the
        // user cancels before the service has bound.
        if (!GroupVarManager.getIntance().isCancelUpdate) {
            AppController.getInstance().doHttpTask("GetUpgradeInfo", mod, acts, new OnHttpResponse<Object>() {
                @Override
                public void res(Object response, Object xmlRes) {
                    if (response != null) {
                        // Converts the untyped response to JSON and back to map it onto
                        // ResponseGetUpgradeInfo.
                        final ResponseGetUpgradeInfo upgradeInfo = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseGetUpgradeInfo.class);
                        acts.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialogs must run on the UI thread, so the result is handled
                                // there after the loading indicator is dismissed.
                                acts.canelLoading();
                                // Only a strictly newer server version leads to the update path;
                                // an equal or older one falls through to the up-to-date message.
                                if (compareVersion(CommonTool.getCurrVer(acts), upgradeInfo.AppVer) < 0) {
                                    versionRespMethod(upgradeInfo.AppVer, upgradeInfo.AppUpgradeDesc, upgradeInfo.AppFileUrl);
                                } else {
                                    if (AppUpdateUnit.this.isNeedShow) {
                                        GciDialogManager.getInstance().showMessageBox("提示", "您的应用已经是最新版本！", false, new OnMessageBoxClickListener() {
                                            @Override
                                            public void onClickOK() {

                                            }

                                            @Override
                                            public void onBoxDimss() {
                                                // Closing the up-to-date message ends the flow for
                                                // the onUpdate listener.
                                                if (onUpdate != null) {
                                                    onUpdate.onFinish();
                                                }
                                            }
                                        }, acts, null);
                                        acts = null;
                                    }

                                }


                            }
                        });


                    }

                }

                @Override
                public void onBillError(int errorCode, String errMsg, Object extError) {
                    // On a failed request only the loading indicator is removed, and onUpdate is
                    // not notified.
                    acts.canelLoading();
                }
            }, null, null);
        }
    }


    /**
     * Compares dot-separated numbers segment by segment and returns -1, 0 or 1. Missing or blank
     * segments count as 0, so "1.2" equals "1.2.0", and "1.10" vs "1.9" compares 10 with 9 and
     * returns 1. A non-numeric segment makes Integer.parseInt throw.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x = i < pa.length && !pa[i].trim().isEmpty() ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length && !pb[i].trim().isEmpty() ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 接收到版本升级信息 响应方法的入口
     */
    private void versionRespMethod(final String AppVer, final String remark, final String fileUrl) {

        // Without a download URL, nothing is stored and no dialog appears.
        if (TextUtils.isEmpty(fileUrl)) {
            Log.e("Dana", "downloadUrl 不能为null");
            return;
        }
        GroupVarManager.getIntance().newVersion = AppVer;
        GroupVarManager.getIntance().updateMessage = TextUtils.isEmpty(remark) ? "" : remark;
        GroupVarManager.getIntance().downloadUrl = fileUrl;
        // A version that differs from the installed one sets isNewVersion. If an APK named by that
        // version already exists under DOWNLOAD_PATH (for example JP_v_2.1.0.apk), it is offered
        // for direct install instead of a download.
        if (!CommonTool.getCurrVer(acts).equals(GroupVarManager.getIntance().newVersion)) {
            GroupVarManager.getIntance().isNewVersion = true;

            File target = new File(AppConfig.DOWNLOAD_PATH + "JP_v_"
                    + GroupVarManager.getIntance().newVersion + ".apk");
            if (target.exists()) {
                showUpdateDialog(true, target);
            } else {
                showUpdateDialog(false, null);
            }

        }
    }


    /**
     * 显示最新版本的新特性
     */
    public void showUpdateDialog(final boolean isExists, final File file) {
        String upDateMemo;
        try {

            // When the APK already exists, the release notes are replaced by an install prompt and
            // the button label changes from update to install.
            upDateMemo = CommonTool.getUpDateMemo(GroupVarManager.getIntance().updateMessage);
            String ok = "立即更新";
            if (isExists) {
                upDateMemo = "已存在最新的安装包，是否立即安装";
                ok = "立即安装";
            }
            DialogUnit.getInstance().showMessageDialog("新版本提示", upDateMemo, true, new OnMessageBoxClickListener() {
                // Records that OK was pressed, so dismissing the dialog afterwards does not also
                // report onFinish.
                boolean isOk;

                @Override
                public void onClickOK() {
                    isOk = true;
                    if (!isExists) {
                        // Saving the download needs WRITE_EXTERNAL_STORAGE. If it is missing, it
                        // is requested with code 111, and the download waits for
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(acts, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(acts, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    111);
                        } else {
                            beginToDownLoad();
                        }
                    } else {
                        installApk(acts, file);
                    }
                }

                @Override
                public void onBoxDimss() {
                    super.onBoxDimss();
                    if (!isOk && onUpdate != null) {
                        onUpdate.onFinish();
                    }
                }
            }, acts, ok);
        } catch (Exception e) {
            // Any failure while building the dialog is only logged, and onUpdate is not notified.
            L.d("xyz",  "弹框失败" + e.getMessage());
        }
    }

    /**
     * 下载APK 文件
     */
    private void beginToDownLoad() {
     // Shows the progress dialog, whose OK button cancels through unBindService(true), then starts
     // and binds VersionUpdateService with the version and URL. Because startService is used as
     // well, the service keeps running even after it is unbound.
     L.d("xyz=-===>beginToDownLoad start");
        //显示进度bar
        GciDialogManager.getInstance().showDownloadDialog(acts, "正在下载新版本", "", new OnMessageBoxClickListener() {
            @Override
            public void onClickOK() {
                unBindService(true);

            }
        });

        //开始下载
        Intent intent = new Intent(acts, VersionUpdateService.class);
        intent.putExtra("newVersion", GroupVarManager.getIntance().newVersion + "");
        intent.putExtra("url", GroupVarManager.getIntance().downloadUrl);
        acts.startService(intent);
        // Binding delivers the service instance to conn so that progress and completion can be
        // observed.
        acts.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Ends the download flow: it reports onFinish first, then unbinds and stops the service if it
     * has bound. isForceOut is true for a user cancel and false after a normal finish.
     * unbindService throws if the connection is not registered, and that exception is swallowed
     * here.
     */
    public void unBindService(boolean isForceOut) {
        if (onUpdate != null) {
            onUpdate.onFinish();
        }
        try {
            if (versionUpdateService != null) {
                acts.unbindService(conn);
                versionUpdateService.stopSelfService(isForceOut);
            } else if (isForceOut) {
                // The user cancelled before the service bound; this flag makes queryAppUpdate skip
                // later checks.
                GroupVarManager.getIntance().isCancelUpdate = true;
            }
        } catch (Exception e) {
            // 未注册或者已经解绑
        }
    }

    /**
     * Connects the bound service to the UI. Progress is posted to the main thread for the dialog;
     * on completion it unbinds, closes the dialog and installs the file unless the file is null.
     */
    public ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder iBinder) {
            //获取下载服务实例
            VersionUpdateService.MsgBinder msgBinder = (VersionUpdateService.MsgBinder) iBinder;
            versionUpdateService = msgBinder.getService();
            versionUpdateService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    acts.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GciDialogManager.getInstance().setDownloadDialog(acts, progress);

                        }
                    });
                }

                @Override
                public void DownFinished(File file) {
                    // Unbinding first also reports onFinish to the listener before the installer
                    // opens.
                    unBindService(false);
                    GciDialogManager.getInstance().canelDownloadDialo(acts);
                    // A null file means there is nothing to install; the dialog is already closed
                    // at this point.
                    if (file == null) {
                        return;
                    }
                    installApk(acts, file);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 安装最新的版本
     *
     * @param context
     * @param apkFile
     */
    public static void installApk(Context context, File apkFile) {

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0, file URIs may not be passed to other apps, so the APK is shared
        // through a FileProvider content URI using the authority in app_provider_file_name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //provider authorities
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getString(R.string.app_provider_file_name), apkFile);
            //Granting Temporary Permissions to a URI
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        try {
            // The installer is launched from the most recently tracked activity rather than from
            // the passed context; any failure is only printed.
            BaseActivity lastActivity = GciActivityManager.getInstance().getLastActivity();
            lastActivity.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notified when the flow ends: the up-to-date message closes, the update dialog is dismissed
     * without OK, or the download finishes or is cancelled.
     */
    public interface OnUpdate {
        void onFinish();
    }

    public OnUpdate onUpdate;

    public void setOnUpdateListener(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }
}
