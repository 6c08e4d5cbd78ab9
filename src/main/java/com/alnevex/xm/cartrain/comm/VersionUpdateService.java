/*
 * Bound and started service that downloads an update APK from a URL into the app's download
 * folder. onStartCommand picks the target file from the intent extras and starts a worker thread.
 * That thread streams the file, reports progress to the listener set by a bound client, and posts
 * the outcome to a Handler that notifies the listener and shows toasts. Cancellation goes through
 * the shared isCancelUpdate flag in GroupVarManager: stopSelfService sets it, the download loop
 * checks it for each chunk, and the result handlers clear it.
 */
package com.alnevex.xm.cartrain.comm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alnevex.xm.cartrain.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {

    /**
     * Ten seconds, applied both to connecting and to each read.
     */
    private int TIMTOUT = 10 * 1000;
    private String url;
    private String newVersion;
    /**
     * Static, so it is shared across instances and replaced on every start command.
     */
    public static File updateFile;
    private OnProgressListener onProgressListener;
    private static final int DOWN_OK =1;
    private static final int DOWN_ERROR =0;
    private static final int DOWN_EXCEPTION=2;
    private Thread downLoadtThread;
    private int updateCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * Lets a bound client get the service itself, to set the progress listener or call
     * stopSelfService.
     */
    public class MsgBinder extends Binder {
        public VersionUpdateService getService(){
            return VersionUpdateService.this;
        }
    }
    private final IBinder binder = new MsgBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a restart by the system; stopping here avoids a download with
        // no URL.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        try{
            newVersion = intent.getStringExtra("newVersion");
            url = intent.getStringExtra("url");
        }catch(Exception e){}
        // The name embeds the version, e.g. newVersion "2.1" gives "JP_v_2.1.apk"; a missing extra
        // gives "JP_v_null.apk".
        updateFile=new File( AppConfig.DOWNLOAD_PATH+"JP_v_"+newVersion+".apk");
        if(!updateFile.exists()){
           try {
               if(!updateFile.getParentFile().exists()){
                   updateFile.getParentFile().mkdirs();
               }
               updateFile.createNewFile();
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
        // Each start command launches a new download thread, even if one is still running.
        createThread();
        return super.onStartCommand(intent, flags, startId);
    }

    public void setOnProgressListener(OnProgressListener listener){
        this.onProgressListener = listener;
    }
    private void createThread(){
       // Created on the thread running onStartCommand, the main thread, so its results and toasts
       // are handled there.
       final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_OK:
                        if(onProgressListener!=null){
                          onProgressListener.DownFinished(updateFile);
                        }
                        // Clears a cancel request that arrived after the transfer had already
                        // finished.
                        if(GroupVarManager.getIntance().isCancelUpdate){
                            GroupVarManager.getIntance().isCancelUpdate = false;
                            Toast.makeText(VersionUpdateService.this, "更新服务已停止", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DOWN_ERROR:
                        downLoadErrorShow("下载失败");
                        break;
                    case DOWN_EXCEPTION:
                        if(GroupVarManager.getIntance().isCancelUpdate){
                            downLoadErrorShow("更新服务已停止");
                        }else{
                            downLoadErrorShow("下载失败");
                        }
                        break;
                    default:
                        downLoadErrorShow("");
                }
                super.handleMessage(msg);
            }
        };
         downLoadtThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                // Any positive byte count is a success; zero covers failure, cancellation and an
                // empty body alike.
                long result = downloadUpdateFile(url, updateFile.toString());
                if (result >0){
                    message.what=DOWN_OK;
                    handler.sendMessage(message);
                }else{
                    message.what = DOWN_EXCEPTION;
                    handler.sendMessage(message);
                }
            }
        });
        downLoadtThread.start();
    }
    /**
     * Returns the number of bytes written, or 0 after an error or a cancel, in which case the file
     * is deleted. Progress reaches the listener on this worker thread, not the main thread.
     */
    public long downloadUpdateFile(String down_url, String file) {
        int down_step=5;//提示step
        int totalSize;//文件总大小
        long downloadCount=0;//已经下载好的大小
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection conn = null;
        updateCount = 0;
        try {
            URL url = new URL(down_url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMTOUT);
            conn.setReadTimeout(TIMTOUT);
            // This is -1 when the server sends no length, which limits progress to the first
            // report of 5.
            totalSize = conn.getContentLength();
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail！");
            }
            inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(file, false);   //文件存在则覆盖掉
            byte buffer[] = new byte[1024];
            int readsize = 0;

            while ((readsize = inputStream.read(buffer)) != -1) {
                // Checked once per 1024-byte chunk, so a cancel takes effect at the next read.
                if(GroupVarManager.getIntance().isCancelUpdate){
                    new File(file).delete();
                    downloadCount = 0;
                    break;
                }
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                /**每次增长5%**/
                if (updateCount == 0 || (totalSize > 0 && (downloadCount * 100 / totalSize - down_step) > updateCount)) {
                    // The first chunk always reports 5. After that the value rises by 5 only when
                    // the real percent exceeds it by more than 5, e.g. with 1000 bytes total, 120
                    // read gives 12-5=7>5, so it becomes 10, and 250 read gives 20>10, so 15. It
                    // moves at most one step per chunk.
                    updateCount += down_step;
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(updateCount);//随时设置当前进度
                    }
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            new File(file).delete();
            downloadCount = 0;
        } finally {
            try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) {}
            try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) {}
            if (conn != null) {
                conn.disconnect();
            }
        }
        return downloadCount;
    }

    /**
     * stopSelf does not interrupt the thread; the download ends only when the loop sees the flag,
     * so isCancel must be true to abort it.
     */
    public void stopSelfService(boolean isCancel){
        if(isCancel){
            GroupVarManager.getIntance().isCancelUpdate = true;
        }
        this.stopSelf();
    }
    /**
     * Reports failure to the listener as a null file and clears the cancel flag; an empty message
     * suppresses the toast.
     */
    private void downLoadErrorShow(String message){
        if(onProgressListener!=null){
            onProgressListener.DownFinished(null);
        }
        GroupVarManager.getIntance().isCancelUpdate = false;
        if(!"".equals(message)){
            Toast.makeText(VersionUpdateService.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("service终止","service终止");
        super.onDestroy();
    }
}
