/*
 * Compares a server-reported version with the installed one and runs the update flow on screen.
 * versionRespMethod offers an already downloaded package for this version if one exists, and
 * otherwise offers a download through a confirm dialog. startDownload shows a progress dialog and
 * both starts and binds VersionUpdateService; the binding callback feeds progress into the dialog
 * and the listener. Cancel and completion both end in unBindService, and stopPending covers a
 * cancel that arrives before the binding connects.
 */
package com.alnevex.nutil.version;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.until.R;

import java.io.File;

public class AuthCheckVersion {
	/**
	 * Singleton; the static activity is replaced on every getInstance call, so later dialogs and
	 * service calls use the latest activity passed.
	 */
	private static AuthCheckVersion _auth;
	private static BaseActivity acts;
	private ProgressDialog pd;
	private VersionUpdateService versionUpdateService;
	private boolean stopPending;
	private OnVersionUpdateListener listener;

	/***
	 * 获得实例
	 * */
	public static AuthCheckVersion getInstance(BaseActivity act) {
		if (_auth == null) {
			_auth = new AuthCheckVersion();
		}
		acts = act;
		return _auth;
	}

	/***
	 * 显示更新对话框
	 * */
	private void showUpdateDialog(boolean FileExtis, final String version, final String url, String UpDateMemo, final File
			apkFile) {
		final boolean isExists=FileExtis;
		String result = getUpDateMemo(UpDateMemo);
		String[] strBtn = new String[] { "立即更新", "下次再说" };
		if(isExists) {
			strBtn[1]="重新下载";
			result="已存在最新的安装包，是否立即安装?";
		}
		GciDialogManager.getInstance().showComfire("检测到新版本", result, strBtn, true, new OnComfireListener() {
			public void onClickOK() {
				if(!isExists) {
					startDownload(version, url);
				}
				else
				{
					// Below Android N a file URI is used; from N on the package goes through a
					// FileProvider whose authority is a string resource, with read permission
					// granted.
					Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(apkFile)
							: FileProvider.getUriForFile(acts, acts.getString(R.string.app_provider_file_name), apkFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					acts.startActivity(intent);
				}
			}
			@Override
			public void onClickCanl() {
				// Cancel only means re-download when a package exists; otherwise it just dismisses
				// the dialog.
				if(isExists) {
					startDownload(version, url);
				}
			}
		}, acts);
	}

	/***
	 * 开始下载
	 * */
	private void startDownload(String version, String url) {
		showDownloadDialog();
		updateIntent = new Intent(acts, VersionUpdateService.class);
		updateIntent.putExtra("newVersion", version);
		updateIntent.putExtra("url", url);
		acts.startService(updateIntent);
		// Binding gives access to the service's progress callbacks; the separate start keeps the
		// service running after unbind until it stops itself.
		acts.bindService(updateIntent, conn, Context.BIND_AUTO_CREATE);
	}
	Intent updateIntent;
	/***
	 * 服务连接
	 * */
	public ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			versionUpdateService = ((VersionUpdateService.MsgBinder) service).getService();
			// A cancel pressed before connection is honoured here, and no progress listener is
			// attached.
			if (stopPending) {
				stopPending = false;
				unBindService(true);
				return;
			}
			versionUpdateService.setOnProgressListener(new OnProgressListener() {
				@Override
				public void onProgress(int arg0) {
					if (pd.isShowing())
						pd.setProgress(arg0);
					// The listener gets onStart with empty text and 0 on each tick, not the
					// percentage.
					if(listener!=null)
						listener.onStart("",0);
				}

				@Override
				public void DownFinished() {
					// isStop false: the service stops without marking the download as cancelled.
					unBindService(false);
					if (pd.isShowing())
						pd.dismiss();
					if(listener!=null)
						listener.onComplete();
				}
			});
		}

	};

	/***
	 * 显示下载对话框
	 * */
	private void showDownloadDialog() {
		pd = new ProgressDialog(acts);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setMax(100);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("正在下载更新");
		pd.setButton("取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isStop true makes the service skip writing further data and delete the package
				// once the download thread ends.
				unBindService(true);
			}
		});
		pd.show();
	}

	/***
	 * 停止服务
	 * */
	public void unBindService(boolean isStop) {
		if (versionUpdateService == null) {
			stopPending = isStop;
			return;
		}
		try {
			try {
				acts.unbindService(conn);
			} catch (Exception ex) {
			}
			versionUpdateService.stopSelfService(isStop);
		} catch (Exception ex) {

		}
	}

	/***
	 * 接口返回方法
	 * */
	public boolean versionRespMethod(String type, String newVersion,
			String upDateMemo, String downLoadUrl, OnVersionUpdateListener _listener) {
		boolean isSucess = false;
		// The listener is only replaced when the version saved in SharePreference differs from the
		// installed one.
		if(!SharePreference.getInstance(acts).getCurrVer().equals(getCurrVer(acts)))
			if(_listener!=null)
				listener=_listener;
		String localVersion = this.getCurrVer(acts);
		// Any mismatch counts, e.g. installed 1.2 against reported 1.1 still returns true and
		// shows the dialog.
		if (!localVersion.equals(newVersion)) {
			isSucess = true;
			String fileStr=SharePreference.getInstance(acts).getApkDir();
			if("".equals(fileStr)) {
				showUpdateDialog(false, newVersion, downLoadUrl, upDateMemo,null);
			}
			else
			{
				// This is the same file name the service writes, so a finished download of this
				// version is offered for install.
				File apkFiel=new File(fileStr+"/"+"gciupdate_" + newVersion + ".apk");
				if(apkFiel.exists()) {
					showUpdateDialog(true, newVersion, downLoadUrl, upDateMemo, apkFiel);
				}
				else
				{
					showUpdateDialog(false, newVersion, downLoadUrl, upDateMemo,null);
				}
			}
		}
		return isSucess;
	}

	/***
	 * 获得当前版本
	 * */
	public String getCurrVer(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String currVer = "";
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			currVer = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currVer;
	}

	/***
	 * 获得更新内容 *分割
	 * */
	public String getUpDateMemo(String Memo) {
		// Splits on asterisks; with several parts each gets a leading newline and all but the last
		// a trailing one, e.g. a*b gives newline, a, newline, newline, b, while a lone part comes
		// back unchanged.
		String []arry=Memo.split("\\*");
		String result="";
		for(int i=0;i<arry.length;i++){
			result+=(arry.length>1?"\n":"")+arry[i]+(i==arry.length-1?"":"\n");
		}
		return result;
	}

}
