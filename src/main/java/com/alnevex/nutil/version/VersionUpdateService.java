/*
 * Downloads an update package over HTTP on a background thread and shows its progress in an
 * ongoing notification. onStartCommand reads the version and URL from the intent, picks
 * app-specific external storage or an internal update folder, clears that folder and creates the
 * target file, then builds the notification and starts the thread. The thread reports progress in
 * 5-point steps to the notification and to a listener set through the binder, then posts one
 * result message to a handler that installs or deletes the package. The static _isStopService
 * flag, set by stopSelfService, lets a cancel stop writing and suppress installation.
 */
package com.alnevex.nutil.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.OperationFileHelper;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.until.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
	private String path;
	private static final int DOWN_OK = 1;// 设置状态码常量
	private static final int DOWN_EXCEPTION = 2;
	private static final int DOWN_ERROR = 0;
	/**
	 * Ten seconds, used for both the connect and read timeouts.
	 */
	private int TIMEOUT = 10 * 1000;// 超时
	private Thread downLoadThread; // 下载线程
	private String newVersion; // 新版本号
	private String prevVersion; // 当前版本号
	/**
	 * Static and volatile so the download thread sees a cancel made from the UI thread; every
	 * result branch resets it to false.
	 */
	private static volatile boolean _isStopService = false;
	private String toActivity;
	private String url;
	private BaseActivity act;
	private int updateCount = 0;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private int notification_id = 1024;
	RemoteViews contentView;
	private boolean hasSDCard;
	private PendingIntent pendingIntent = null;
	private Intent updateIntent;


	/***
	 * 构造方法
	 * */
	public VersionUpdateService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no version or URL, so this start is stopped at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		try {
			newVersion = intent.getStringExtra("newVersion");
			url = intent.getStringExtra("url");
			toActivity = intent.getStringExtra("toActivity");
		} catch (Exception e) {

		}
		// With external storage mounted the app-specific Downloads directory is used, else an
		// update folder under internal files; hasSDCard then decides which output stream
		// downloadUpdateFile uses.
		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			//是否有sd卡
			hasSDCard = true;
			path = this.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} else{
			hasSDCard = false;
			path = new File(this.getApplicationContext().getFilesDir(), "update").getAbsolutePath();
		}
		updateDir = new File(path+"/");
		str_updateDir=path+"/";
		// Named gciupdate_<version>.apk, the name AuthCheckVersion looks for when offering an
		// already downloaded package.
		updateFile = new File(updateDir + "/gciupdate_" + newVersion + ".apk");
		// 删除旧安装包
		OperationFileHelper.RecursionDeleteFile(updateDir);
		// The folder is removed and recreated, so only this run's package remains in it.
		updateDir.mkdirs();
		// 先创建文件
		try {
			updateFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		createNotification();
		createThread();
		return super.onStartCommand(intent, flags, startId);
	}

	/***
	 * 创建下载线程
	 * */
	public void createThread() {
		// Created on the thread calling createThread, which here is the main thread via
		// onStartCommand, so the result branches run there and can show toasts and start
		// activities.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DOWN_OK:
						//停止回调
						if(onProgressListener!=null)
							onProgressListener.DownFinished();
						// A cancelled download is deleted instead of installed.
						if (_isStopService){
							//删除安装包
							OperationFileHelper.RecursionDeleteFile(updateDir);
							_isStopService=false;
						}else {
							// 安装文件
							SharePreference.getInstance(act).SetApkDir(str_updateDir);
							_isStopService=false;
							Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(updateFile)
									: FileProvider.getUriForFile(VersionUpdateService.this, getString(R.string.app_provider_file_name), updateFile);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							startActivity(intent);
						}
						break;
					// Reached when nothing was written, including a download cancelled before its
					// first chunk.
					case DOWN_EXCEPTION:
						//停止回调
						if(onProgressListener!=null)
							onProgressListener.DownFinished();
						_isStopService=false;
						//删除安装包
						OperationFileHelper.RecursionDeleteFile(updateDir);
						Toast.makeText(VersionUpdateService.this, "下载的文件大小有异常", Toast.LENGTH_SHORT).show();
						break;
					case DOWN_ERROR:
						//停止回调
						if(onProgressListener!=null)
							onProgressListener.DownFinished();
						_isStopService=false;
						//删除安装包
						OperationFileHelper.RecursionDeleteFile(updateDir);
						Toast.makeText(VersionUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						//停止回调
						if(onProgressListener!=null)
							onProgressListener.DownFinished();
						_isStopService=false;
						//删除安装包
						OperationFileHelper.RecursionDeleteFile(updateDir);
						break;
				}
			}
		};
		// A single message object, sent once by whichever branch the thread reaches.
		final Message message = new Message();
		//新建下载线程
		downLoadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A positive byte count means success; zero goes to DOWN_EXCEPTION and any
					// thrown error to DOWN_ERROR.
					long downloadSize = downloadUpdateFile(url,updateFile.toString());
					if (downloadSize > 0) {
						// 下载成功
						message.what = DOWN_OK;
						handler.sendMessage(message);
					} else {
						message.what = DOWN_EXCEPTION;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// The full trace, including every cause in the chain, is logged as one string.
					StringWriter stringWriter = new StringWriter();
					PrintWriter printWriter = new PrintWriter(stringWriter);
					e.printStackTrace(printWriter);
					Throwable cause = e.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter);
						cause = cause.getCause();
					}
					printWriter.close();
					String result = stringWriter.toString();
					Log.e("错",result);
					message.what = DOWN_ERROR;
					handler.sendMessage(message);
				}
			}
		});
		//启动下载
		downLoadThread.start();
	}

	/***
	 * 获得自身实例
	 * */
	public class MsgBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 * */
		public VersionUpdateService getService() {
			return VersionUpdateService.this;
		}
	}

	public static File updateDir = null;
	public static File updateFile = null;
	public static   String str_updateDir="";
	/**
	 * Returned from onBind; MsgBinder hands callers this service instance so they can set the
	 * progress listener and stop the service.
	 */
	private final IBinder binder = new MsgBinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/***
	 * 创建通知
	 * */
	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		notification = new Notification();
		// The ongoing flag keeps the notification from being swiped away during the download.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.stat_sys_download;
		// 通知栏视图
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载...");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// 将更新视图设置给通告的通告视图
		notification.contentView = contentView;

			updateIntent = new Intent();
			// The tap target is the activity class named in the toActivity extra.
			updateIntent.setClassName(this,toActivity);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			notification.contentIntent = pendingIntent;
		// 显示通告信息，id一致则覆盖前一个，这样只显示一个下载进度
		notificationManager.notify(notification_id, notification);
	}

	/***
	 * 开始下载
	 * */
	public long downloadUpdateFile(String down_url, String file) throws Exception {
		int down_step = 5;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		// Reset so the first written chunk always reports progress.
		this.updateCount = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		FileOutputStream fs=null;
		URL url = new URL(down_url);
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setConnectTimeout(TIMEOUT);
		httpConnection.setReadTimeout(TIMEOUT);
		// 获取下载链接大小
		totalSize = httpConnection.getContentLength();
		// 获取下载链接状态
		if (httpConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		try {
		// 获取输入流
		is = httpConnection.getInputStream();
		//判断是否有sd卡
		if(hasSDCard) {
			// 输出流
			fos = new FileOutputStream(file, false);
		}else {
			fs = new FileOutputStream(file, false);
		}
		byte[] buffer = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1) {
			// 已停止时继续读完数据但不再写入
			if (_isStopService)
				continue;
			//判断是否有sd卡
			if(hasSDCard) {
				fos.write(buffer, 0, readsize);
			}else{
				fs.write(buffer,0,readsize);
			}
			// Bytes read while cancelled are not counted, so a cancel before any write leaves the
			// total at 0.
			downloadCount += readsize;// 时时获取下载到的大小
			// Progress advances in fixed 5-point steps: the first chunk reports 5, then one step
			// is added whenever the real percentage minus 5 reaches the last reported value, e.g.
			// totalSize 1000 and 100 bytes give 10 - 5 = 5 >= 5, so 10 is reported; since each
			// chunk adds at most one step, the reported value can trail the real one.
			if (this.updateCount == 0
					|| ((long) downloadCount * 100 / totalSize - down_step) >= this.updateCount) {
				updateCount += down_step;
				// 回调接口
				if(onProgressListener!=null)
					onProgressListener.onProgress(updateCount);
				// 改变通知栏
				contentView.setTextViewText(R.id.notificationPercent,
						updateCount + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100,
						updateCount, false);
				// show_view
				notificationManager.notify(notification_id,
						notification);
			}
		}
		} finally {
		// Runs on success and on failure, closing the connection and whichever stream was opened.
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		if (is != null) {
			is.close();
		}
		//判断是否有sd卡
		if(hasSDCard) {
			if (fos != null) {
				fos.close();
			}
		}else{
			if (fs != null) {
				fs.close();
			}
		}
		}
		// The count of bytes actually written, not totalSize.
		return downloadCount;
	}
	private OnProgressListener onProgressListener;
	/***
	 * 设置进度监听
	 * */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/***
	 * 停止服务
	 * */
	public void stopSelfService(boolean isStop) {
		// Only a true argument marks cancellation; the download result handler clears the flag
		// again.
		if(isStop)
			_isStopService=true;
		// Removes the progress notification and stops the service; the download thread itself is
		// not interrupted.
		notificationManager.cancel(notification_id);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.e("service终止", "service终止");
		super.onDestroy();
	}

	public static boolean isStopService() {
		return _isStopService;
	}

}
