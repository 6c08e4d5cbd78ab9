/*
 * Sends HTTP POST requests whose bodies are built from an object's public fields, and returns the
 * response as a "code=>body" string. SendMessageSync does the network work and encodes every
 * outcome in its return value. SendMessage runs it on a new thread and turns that string into
 * OnComplete, OnHttpError or OnReponse calls on the callback, ignoring their return values.
 */
package com.alnevex.nutil.http.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpBaseServer extends IGciHttpServer{

    /**
     * Holds the thread of the most recent SendMessage call; each call replaces it.
     */
    public Thread t = null;
    Gson gson = new Gson();




    /**
     * Http请求 异步请求线程机
     * @return 正常返回为true,异常返回为false
     */
    @Override
    public boolean SendMessage(final String Url,final Object base,final HttpBaseServer.OnHttpResposeCallBack _res,final int TimeOut)
    {

        boolean res = true;
        try {
            //线程请求HTTP网络链接
            t = new Thread(new Runnable() {
                String responsemsg = "";

                @Override
                public void run() {

                    // Every callback below runs on this worker thread, not on the thread that
                    // called SendMessage.
                    responsemsg = SendMessageSync(Url,base,TimeOut);

                    if (responsemsg != null&&responsemsg.startsWith("Error:")) {
                        if (_res != null) {
                            _res.OnComplete();
                            _res.OnHttpError(new Exception("网络错误"));
                        }
                    } else if (responsemsg != null) {
                        if (_res != null) {
                            _res.OnComplete();
                            // The limit of 2 splits at the first "=>" only, so "200=>{"a":"b=>c"}"
                            // gives code 200 and body {"a":"b=>c"}. A non-numeric prefix throws
                            // during parsing, and the response is dropped after its trace is
                            // printed.
                            String[] msg = responsemsg.split("=>", 2);
                            if(msg.length>1) {
                                try {
                                    int code = Integer.parseInt(msg[0]);
                                    _res.OnReponse(code, msg[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                //没有状态码时全部认为是200
                                try {
                                    _res.OnReponse(200, responsemsg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

            //网络请求线程开始
            t.start();
        } catch (Exception e) {
            // Reached only if creating or starting the thread throws, in which case the method
            // returns false.
            _res.OnComplete();
            Log.e("错误",e.toString());
            res = false;
        }
        return res;
    }

    /**
     * 同步Http请求
     * @return 响应码=>响应内容，异常时返回"Error:"，请求对象为null时返回null
     */
    @Override
    public String SendMessageSync(String Url, Object base, int TimeOut) {

        // The result stays "Error:" unless a response is fully read, so any exception, swallowed
        // by the empty catch, produces this value.
        String returnStr = "Error:";

        HttpURLConnection connection = null;
        try {

            // TimeOut is in milliseconds and bounds both the connect and each read.
            URL url = new URL(Url);
            // 打开连接对象
            connection = (HttpURLConnection) url
                    .openConnection();
            // 设置获取数据的时间，单位是毫秒
            connection.setReadTimeout(TimeOut);
            // 指定连接时间，单位是毫秒
            connection.setConnectTimeout(TimeOut);
            // 允许输入
            connection.setDoInput(true);
            // 允许输出
            connection.setDoOutput(true);
            connection.setUseCaches(false);


            // 使用POST方式
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            // 连接
            if(base!=null) {
                connection.connect();
                // 查询字符串写入要有字符集指定
                DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());

                // The body is form-encoded from public fields, inherited ones included. Null
                // values are left out and every pair ends with "&", so bizid="p" and ostype="a"
                // give "bizid=p&ostype=a&". Reflection does not fix the field order.
                Field[] fs = base.getClass().getFields();
                String msg ="";
                for(Field f:fs){
                    Object val = f.get(base);

                    if(val!=null){
                        msg = msg + f.getName()+"="+URLEncoder.encode(val.toString(), getEnCodingString())+"&";
                    }
                }
                outStream.write(msg.getBytes(getEnCodingString()));

                outStream.flush();
                outStream.close();
                // 获取响应状态
                int res = connection.getResponseCode();

                // 获取返回的数据（错误状态时读错误内容）
                InputStream urlStream = res < 400 ? connection.getInputStream() : connection.getErrorStream();

                // Codes of 400 and above are read from the error stream. If that stream is null,
                // the reader throws and the result stays "Error:".
                StringBuffer answer = new StringBuffer();
                InputStreamReader input = new InputStreamReader(urlStream);
                BufferedReader buffer = new BufferedReader(input);
                String inputLine = new String("");

                // Lines are joined without their line breaks, so a multi-line body arrives as a
                // single line.
                while ((inputLine = buffer.readLine()) != null) {
                    answer.append(inputLine);
                }
                buffer.close();
                // For example, a 200 reply of {"ok":1} becomes "200=>{"ok":1}", the form that
                // SendMessage splits.
                returnStr = res+"=>"+answer.toString();
            } else {
                returnStr = null;
            }
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return returnStr;
    }


    /**
     * GciHttpBase reads the boolean results: true from OnComplete keeps its dialog open, and true
     * from OnHttpError suppresses its retry prompt.
     */
    public static abstract class OnHttpResposeCallBack{
        public abstract boolean OnComplete();
        public abstract boolean OnHttpError(Exception e);
        public abstract void OnReponse(int code,String json) throws WriterException;
        //超时后按下取消的回调
        public abstract void OnTimeOutComfireCancel();
    }
}
