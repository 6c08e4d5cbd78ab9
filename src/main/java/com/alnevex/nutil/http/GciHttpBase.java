/*
 * Wraps a pluggable HTTP server object so callers can send requests with optional waiting dialogs,
 * error logging and a retry prompt. The constructor chooses the server by request mode, and every
 * send goes through that one server with the stored timeout. The five-argument sendMessage shows a
 * loading dialog and hands the server a wrapper callback. That wrapper closes the dialog, logs
 * failures and may offer a retry before passing each event on to the caller. The three-argument
 * form and sendMessageSnyc skip all of that.
 */
package com.alnevex.nutil.http;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.nutil.http.net.HttpBaseServer;
import com.alnevex.nutil.http.net.HttpWebApiJsonServer;
import com.alnevex.nutil.http.net.IGciHttpServer;
import com.google.zxing.WriterException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 网络通信基类
 */
public abstract class GciHttpBase {

    /**
     * post模式 将发送对象拼装成 key=value& 形式
     */
    public static final int MODEL_HTTP_POS = 1;
    /**
     * Web API JSON 模式
     */
    public static final int MODEL_HTTP_POST_WEB_API = 2;


    private int api_model =0;

    //是否使用带指定页面的等待提示框
     private boolean isMsg = false;
    private int _timeout ;

    //http接口
    private IGciHttpServer server;

    public  GciHttpBase(int timeout,int api_model,boolean isMsg){
        this._timeout = timeout;
        this.api_model = api_model;
        this.isMsg = isMsg;
        // Any mode other than the two constants, including 0, falls back to the key=value form
        // server.
        switch (this.api_model){
            case MODEL_HTTP_POS:
                server = new HttpBaseServer();
                break;
            case MODEL_HTTP_POST_WEB_API:
                server = new HttpWebApiJsonServer();
                break;
            default:
                server = new HttpBaseServer();
        }
    }

    public  GciHttpBase(int timeout,int api_model){
        this(timeout,api_model,false);
    }

    /**
     *
     * @param  url    接收服务器的URL
     * @param  baseargs   请求数据对象
     * @param  act       发送的通信页面调用，用BaseActivity 来接收提示框,如果不需要发起页面提示,赋null值
     * @param  callback  请求结果回调
     * @param  loadmessage   等待提示信息 如果为null时没有提示
     */
    public void sendMessage(final String url,final Object baseargs, final BaseActivity act, final HttpBaseServer.OnHttpResposeCallBack callback, final String loadmessage){
        //需要等待提示框指定act发起
        if(isMsg){
            // With isMsg set, an empty message gets the default text but null shows nothing. So ""
            // shows "数据提交中..", while null skips the dialog because the next check needs a non-null
            // message.
            final String msg = (loadmessage==null|| "".equals(loadmessage))?"数据提交中..":loadmessage;
            if(act!=null&&loadmessage!=null){
                GciDialogManager.getInstance().showLoading(msg,act);
            }
        }else{
            if(loadmessage!=null){
                // In this branch the message is shown exactly as given, and act may be null.
                GciDialogManager2.getInstance().showLoading(loadmessage,act,null);
            }
        }

        server.SendMessage(url, baseargs, new HttpBaseServer.OnHttpResposeCallBack() {
            @Override
            public boolean OnComplete() {
                // A callback that returns true from OnComplete takes over closing the dialog. A
                // false result, or no callback at all, closes it here when a page was given.
                boolean res = false;
                if(callback!=null)
                res = callback.OnComplete();
                if(act!=null&&!res) {
                    act.canelLoading();
                }
                return res;
            }
            @Override
            public boolean OnHttpError(Exception ex) {
                // Gathers the stack trace of the exception and of each cause in its chain into one
                // string, logged as a single error entry.
                StringWriter str = new StringWriter();
                PrintWriter wri = new PrintWriter(str);
                ex.printStackTrace(wri);
                Throwable cex =  ex.getCause();
                while(cex!=null){
                    cex.printStackTrace(wri);
                    cex = cex.getCause();
                }
                wri.close();
                L.e("错",str.toString());
                boolean res = false;
                if(callback!=null)
                    res = callback.OnHttpError(ex);

                    // The prompt appears only when the caller did not handle the error and a page
                    // is known. Choosing retry calls this method again with the same arguments, so
                    // a new dialog and a new request follow.
                    if(act!=null&&!res){
                        GciDialogManager.getInstance().showComfire("提示", "请求超时", new String[]{"重试", "取消"}, false, new OnComfireListener() {
                            @Override
                            public void onClickOK() {
                                GciHttpBase.this.sendMessage(url, baseargs, act, callback, loadmessage);
                            }

                            @Override
                            public void onClickCanl() {
                                if(callback!=null)
                                callback.OnTimeOutComfireCancel();
                            }
                        }, act);
                    }

                return res;
            }
            @Override
            public void OnReponse(int res,String msg) throws WriterException {
                if(callback!=null)
                callback.OnReponse(res,msg);
            }

            // Cancel on the retry prompt calls the caller's OnTimeOutComfireCancel directly, so
            // this wrapper method is never needed.
            @Override
            public void OnTimeOutComfireCancel() {

            }
        }, _timeout);
    }



    //测试用数据
    public void setTest(String data){
        server.testString = data;
    }


    /**
     *
     * @param  url    接收服务器的URL
     * @param  agrs   请求数据对象
     * @param  callback  请求结果回调
     */
    public void sendMessage(String url,Object agrs,HttpBaseServer.OnHttpResposeCallBack callback){

        // The callback goes to the server unwrapped: no dialog, no error log and no retry prompt.
        server.SendMessage(url,agrs,callback,_timeout);

    }



    //同步请求接口
    public String sendMessageSnyc(final String url,final Object agrs) {

      // Blocks the calling thread until the server returns its result string.
      return server.SendMessageSync(url, agrs, _timeout);
    }
}
