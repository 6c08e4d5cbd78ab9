/*
 * Uploads one file or byte array as a single multipart/form-data part over HTTP POST on a
 * background thread, and reports start, progress, finish and error through UploadFilesListener. A
 * constructor opens the input stream and records its size. start then spawns a worker thread that
 * writes the part header, streams the data in 1 KB chunks, writes the closing boundary and reads
 * the whole response body into one string. The stream is consumed once and _isUploading is never
 * cleared, so each instance uploads at most once. Every callback runs on the worker thread, not
 * the UI thread.
 */
package com.alnevex.xm.cartrain.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alnevex.xm.cartrain.comm.GroupVarManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadFilesTask {
    private String _uploadurl;
    private String name;
    private UploadFilesListener _lis;
    private boolean _isUploading;
    private String _serverKey;
    /**
     * Used as both the connect and the read timeout, in milliseconds. Set it before start, because
     * the worker reads it when it configures the connection.
     */
    private int TIME_OUT = 60000;   //超时时间
    private static final String CHARSET = "utf-8"; //设置编码
    private static final String TAG = "uploadFile";

    private InputStream mInputStream = null;
    /**
     * Total byte count, used as the denominator for progress percentages.
     */
    private long UploadSize = 0;
    private long curTime = 0;
    private File mFile = null;

    /**
     * 获取超时时间
     */
    public int getTIME_OUT() {
        return TIME_OUT;
    }

    public void setTIME_OUT(int time) {
        TIME_OUT = time;
    }

    public void setUploadFileListener(UploadFilesListener lis) {
        _lis = lis;
    }

    /**
     * server_key   上传文件的key
     * serverurl    上传路径
     *
     * @param file 要上传的文件
     */
    public UploadFilesTask(File file, String server_key, String serverurl) {
        _uploadurl = serverurl;
        name = name;
        _serverKey = server_key;
        mFile = file;
        try {
            // If the file cannot be opened, the exception is swallowed and mInputStream stays
            // null. start then reports OnStart followed by OnError, and no body is sent.
            mInputStream = new FileInputStream(file);
            UploadSize = file.length();
        } catch (Exception e) {
        }

    }

    /**
     * No File is kept for byte uploads, so the progress and finish callbacks receive a null file
     * and the part's filename falls back to the server key.
     */
    public UploadFilesTask(byte[] bytes, String serverKey, String serverurl) {
        _uploadurl = serverurl;
        _serverKey = serverKey;
        try {
            mInputStream = new ByteArrayInputStream(bytes);
            UploadSize = bytes.length;
        } catch (Exception e) {

        }

    }

    /**
     * 开始上传，后台运行
     */
    public synchronized void start() {
        // A second call is ignored, even after the first upload has ended, because the flag is
        // never reset.
        if (_isUploading) return;
        _isUploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_lis != null) _lis.OnStart();
                // A random UUID is unlikely to appear inside the payload, which is what lets it
                // serve as the part delimiter.
                String BOUNDARY = UUID.randomUUID().toString(); //boundary就是request头各个字段的分隔线，用于把各个字段分开
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                BufferedReader br = null;
                try {
                    if (mInputStream == null) throw new IOException("input stream not available");
                    URL url = new URL(_uploadurl);
                    conn = (HttpURLConnection) url.openConnection();
                    String version = GroupVarManager.getIntance().newVersion;
                    conn.setReadTimeout(TIME_OUT);
                    conn.setConnectTimeout(TIME_OUT);
                    // 发送POST请求必须设置如下两行
                    conn.setDoInput(true);
                    conn.setDoOutput(true);//allowOutPut方法 true:设置是否向httpurlconnection输出,因为这个是post请求,參数封装在http例如以下IO流中,所以需要设置为true
                    conn.setUseCaches(false);//setUseCaches方法 Post请求不能使用
                    // 设置请求头参数
                    conn.setRequestMethod("POST");//设置POST形式请求服务器
                    conn.setRequestProperty("Charset", CHARSET);//请求编码
                    conn.setRequestProperty("connection", "keep-alive");//请求头指明连接的形式 keep-alive表示指明连接不能断开
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + BOUNDARY);
                    // The token header is only added when the shared value is non-empty.
                    if (!TextUtils.isEmpty(version)) {
                        conn.setRequestProperty("X-Access-Token", version);
                    }
                    conn.setRequestProperty("Accept",
                            "*/*");

                    if (mInputStream != null) {
                        dos = new DataOutputStream(conn.getOutputStream());
                        StringBuffer str = new StringBuffer();
                        str.append("--" + BOUNDARY + "\r\n");
                        // The form field name is the server key. The filename is the file's own
                        // name for file uploads, or the server key for byte uploads.
                        str.append("Content-Disposition: form-data; name=\"" + _serverKey + "\"; filename=\"" + (mFile != null ? mFile.getName() : _serverKey) + "\"" + "\r\n");
                        str.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n");
                        str.append("\r\n");
                        dos.write(str.toString().getBytes());  //发送请求头
                        byte[] buff = new byte[1024]; //确定每次发送文件内容的大小
                        int len;
                        long total = UploadSize;
                        long totaltemp = 0;
                        int progress_pre = 0;
                        while ((len = mInputStream.read(buff)) != -1) {
                            dos.write(buff, 0, len);
                            totaltemp += len;
                            // Multiplying by 1.0 avoids integer division: with 2048 bytes in
                            // total, the first 1024-byte chunk gives 50 and the second gives 100.
                            // An empty source never enters the loop, so a total of zero is never
                            // divided.
                            int progress = (int) ((totaltemp / (total * 1.0)) * 100);
                            if (progress > progress_pre) {
                                // curTime stays 0, so the time check always passes and each rise
                                // of at least one whole percent is reported.
                                if (_lis != null && System.currentTimeMillis() - curTime > 1000) {
                                    _lis.OnUploading(progress, mFile);
                                }
                            }
                            progress_pre = progress;
                        }
                        mInputStream.close();// 关闭串流
                        // The CRLF ends the part's data before the closing boundary, and the
                        // boundary's trailing -- marks the end of the multipart body.
                        dos.write("\r\n".getBytes());
                        String str_end = "--" + BOUNDARY + "--" + "\r\n";
                        dos.write(str_end.getBytes());
                        dos.flush();
                        // Forces the request to complete. For error statuses, getInputStream below
                        // throws, which routes the upload to OnError instead of OnFisish.
                        conn.getResponseCode(); //获取响应码
                        Log.e(TAG, "request success");
                        InputStream input = conn.getInputStream();
                        StringBuffer sb = new StringBuffer();
                        InputStreamReader isr = new InputStreamReader(input);
                        br = new BufferedReader(isr);
                        String readLine = new String("");
                        while ((readLine = br.readLine()) != null) {
                            sb.append(readLine);
                        }
                        String result = sb.toString();
                        if (_lis != null) {
                            _lis.OnFisish(mFile, result);
                        }
                    }
                } catch (Exception e) {
                    if (_lis != null) {
                        // The id passed is always 0. Only the exception message tells failures
                        // apart, and that message may be null.
                        _lis.OnError(0, e.getMessage());
                    }
                } finally {
                    // Closing mInputStream again after the close inside the loop does no harm,
                    // because closeQuietly swallows any error.
                    closeQuietly(mInputStream);
                    closeQuietly(dos);
                    closeQuietly(br);
                    if (conn != null) conn.disconnect();
                }

            }
        }).start();

    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    public interface UploadFilesListener {
        public void OnStart();

        public void OnUploading(int progress, File file);

        public void OnFisish(File file, String result);

        public void OnError(int id, String message);
    }
}
