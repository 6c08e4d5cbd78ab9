/*
 * Base for the singleton controllers. Each subclass fixes one path segment and callers pass a
 * command constant. This class builds the URL, sends the request through the inherited sendMessage
 * and parses the JSON envelope of the answer. Success, business failure, parse failure and
 * transport failure each reach a different OnHttpResponse method.
 */
package com.alnevex.xm.cartrain.controller;

import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.http.GciHttpBase;
import com.alnevex.nutil.http.net.HttpBaseServer;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.http.BaseResponse;

import java.lang.reflect.Type;

public class BaseController extends GciHttpBase {

    /**
     * Path segment placed between the API prefix and the command.
     */
    private String function;


    public BaseController(String function){
        super(20000,2);
        this.function = function;
    }

    /**
     * Use when the payload is a single object; it is parsed into res.
     */
    public <T>void doHttpTask(String cmd,Object data,BaseActivity activity,OnHttpResponse<T> callback,Class<T> res,String tag){
        this.httptask(cmd,data,activity,callback,res,null,tag);
    }


    /**
     * Use when the payload needs a full generic Type, such as a list of models.
     */
    public <T>void doHttpTask(String cmd,Object data,BaseActivity activity,OnHttpResponse<T> callback,Type listtype,String tag){
        this.httptask(cmd,data,activity,callback,null,listtype,tag);
    }

    public <T>void httptask(String cmd,final Object data,final BaseActivity act,final OnHttpResponse<T> callback,final Class<T> reponseModel,final Type listtype, String tag){
        final String url= AppConfig.getInstance().getHttpUrl()+":"+AppConfig.getInstance().getPonit() + AppConfig.getInstance().getHttpUrl2()+"/"+function+"/"+cmd;
        Log.d("HttpTask", "url===================" + url + ",send" + CommonTool.gson.toJson(data));
        sendMessage(url,data,act,new HttpBaseServer.OnHttpResposeCallBack() {
            @Override
            public boolean OnComplete() {
                if (callback != null) {
                    return callback.onComplete();
                } else {
                    return false;
                }
            }

            @Override
            public boolean OnHttpError(Exception e) {
                if(callback!=null){
                    return callback.onError(0,e);
                }
                else{
                    return false;
                }
            }

            @Override
            public void OnReponse(int responseCode, String response) {
                Log.d("HttpTask", "url===================" + url + ",send" + CommonTool.gson.toJson(data) + " , response=" + response);
                // A response for a finishing activity is dropped with no callback at all, so the
                // caller gets neither success nor error.
                if (act != null) {
                    if (act.isFinishing()) {
                        return;
                    }
                }
                
                if (responseCode == 200) {
                    BaseResponse<T> res;
                    String dataJson;
                    try {
                        // The envelope is first read untyped; Data is then written back to JSON
                        // and parsed again into the caller's type. If both types are given,
                        // listtype wins because it is applied last; if neither is given, Data
                        // stays in the untyped form Gson produced.
                        res = CommonTool.gson.fromJson(response, BaseResponse.class);
                        dataJson = CommonTool.gson.toJson(res.Data);
                        if (reponseModel != null) {
                            res.Data = CommonTool.gson.fromJson(dataJson, reponseModel);
                        }
                        if (listtype != null) {
                            res.Data = CommonTool.gson.fromJson(dataJson, listtype);
                        }
                    } catch (Exception ex) {
                        if (callback != null) {
                            // Parse failures reach onError with code 1, and the raw response goes
                            // into the message.
                            callback.onError(1, new Exception("JSON转换错误-" + response));
                        }
                        return;
                    }
                    if (res.ResponseCode == 1) {//1:成功
                        try {
                            if (callback != null) {
                                // Both overloads run, in this order; the three-argument one does
                                // nothing unless it is overridden.
                                callback.res(res.Data, data);
                                callback.res(res.Data, data, res.ResponseMsg);
                            }
                        } catch (Exception e) {
                            // An exception thrown by the caller's own handlers becomes a business
                            // error with code 10000.
                            L.d("HttpCallback", "callback error" + e.getMessage());
                            if (callback != null) {
                                callback.onBillError(10000, "JSON解析错误，请稍后请求服务器", data);
                            }
                        }
                    } else {
                        if (callback != null) {
                            L.d("url", "url===================" + url + ",send" + CommonTool.gson.toJson(data) + ",res.ResponseMsg =" + res.ResponseMsg);
                            // Any envelope code other than 1 is passed through unchanged as a
                            // business error.
                            callback.onBillError(res.ResponseCode, res.ResponseMsg, data);
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-200 HTTP status reaches onError with that status as the code,
                        // whereas transport exceptions arrive with code 0.
                        callback.onError(responseCode, new Exception("服务器出现异常"));
                    }
                }
            }

            @Override
            public void OnTimeOutComfireCancel() {
                if(callback!=null){
                    callback.onTimeOutComfireCancel();
                }
            }
        },tag);
    }
}
