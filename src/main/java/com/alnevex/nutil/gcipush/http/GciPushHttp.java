/*
 * Resolves a push device id for the app and supplies the push service base URLs to the inherited
 * controller. GetDeviceId checks the mDeviceId field, then the shared preference under
 * KEY_DEVICEID, and only then sends an "applyappid" request whose answer is saved to that
 * preference. getUrl picks the debug or production base from GciPushManager's debug flag, and
 * successReponse accepts only status 200.
 */
package com.alnevex.nutil.gcipush.http;

import android.content.Context;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.gcipush.GciPushManager;
import com.alnevex.nutil.gcipush.http.model.BasePushResponse;
import com.alnevex.nutil.gcipush.http.model.ResponseAppid;
import com.alnevex.nutil.gcipush.http.model.SendGetDeviceId;
import com.alnevex.nutil.http.GciController;
import com.alnevex.nutil.http.GciHttpBase;
import com.alnevex.nutil.http.OnHttpResponse;

public class GciPushHttp extends GciController<BasePushResponse> {
    private static GciPushHttp _gci;
    private String mDeviceId = "";


    private String mDebugUrl = "http://203.0.113.10:31642/api/v1/mmpush/";
    private String mHostUrl = "http://push.example:31642/api/v1/mmpush/";


    public static final String KEY_DEVICEID = "DeviceId";

    public GciPushHttp(){
        // Passes a 10000 timeout and the Web API JSON mode to the parent constructor.
        super(10000,GciHttpBase.MODEL_HTTP_POST_WEB_API,false, BasePushResponse.class);
    }

    public  static GciPushHttp getInstance(){
        if(_gci==null){
            _gci = new GciPushHttp();
        }
        return _gci;
    }

    public void GetDeviceId(final Context context,final OnDeviceIdCallBack callback){
        if(!"".equals(mDeviceId)){
            callback.Success(mDeviceId);
            return;
        }


        // Whatever is read from the preference is kept in mDeviceId, so a non-empty value answers
        // later calls from memory without touching preferences.
        mDeviceId =  SharePreference.getInstance(context).getShare(KEY_DEVICEID) ;

        if(!CommonTool.isNullOrSpace(mDeviceId)){
            callback.Success(mDeviceId);
            return;
        }


        // Neither the field nor the preference holds an id, so the server is asked to issue one.
        // The request carries the product id, the OS tag "a" and a freshly generated token.
        SendGetDeviceId gdi = new SendGetDeviceId();
        //产品在系统中的名字
        gdi.bizid = GciPushManager.getInstance().getBillSystemId(context);
        //客户端设备\环境描述
        gdi.ostype ="a";
        //客户端设备的token
        gdi.devicetoken = CommonTool.getGuidMd5();

        httptask("applyappid",gdi,null,new OnHttpResponse<ResponseAppid>(ResponseAppid.class) {
            @Override
            public void res(ResponseAppid res, Object b) {
                // Only the preference is updated here. Later lookups, including after a restart,
                // find the issued appid there.
                SharePreference.getInstance(context).setShare(KEY_DEVICEID,res.appid);
                callback.Success(res.appid);
            }

            @Override
            public void onBillError(int status, String msg, Object b) {
                // Resends on its own until it succeeds, so callback.Error(), which starts another request, is not called.
                try {
                    // Blocks the thread running this handler for 10 seconds. It then sends a
                    // request rebuilt with a new token and passes this same handler, so each
                    // failure schedules another attempt.
                    Thread.sleep(10000);
                    SendGetDeviceId gdi = new SendGetDeviceId();
                    //产品在系统中的名字
                    gdi.bizid = GciPushManager.getInstance().getBillSystemId(context);
                    //客户端设备\环境描述
                    gdi.ostype ="a";
                    //客户端设备的token
                    gdi.devicetoken = CommonTool.getGuidMd5();
                    GciPushHttp.getInstance().httptask("applyappid",gdi,null,this,"");
                }catch (Exception ex){}
            }
        },"");
    }

    @Override
    public String getUrl(String uri) {
        // With debug off, getUrl("applyappid") returns the production base followed by
        // "applyappid".
        if(GciPushManager.getInstance().isDebug()){
            return mDebugUrl+uri;
        }else{
            return mHostUrl+uri;
        }
    }

    @Override
    public boolean successReponse(BasePushResponse basePushResponse) {
        return basePushResponse.status == 200;
    }
}
