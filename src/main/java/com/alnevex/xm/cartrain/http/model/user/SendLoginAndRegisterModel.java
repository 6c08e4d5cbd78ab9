package com.alnevex.xm.cartrain.http.model.user;

/**
 * 微信快速登录和注册 模型
 */

public class SendLoginAndRegisterModel {

        public String AppId;


        /**
         * IOS is 1 and Android 2 here, but SendAppInstallModel uses 3 for Android; check per
         * model.
         */
        public int OperType;//IOS:1,Android:2


        public String OperInfo;//IOS：手机mac地址，Android：手机imei号


        public String OperVer;// IOS:4，Android:7.1.2

        public int Source;//1,iOS,2安卓


        public String ApplicationInfo;//IOS、安卓：STCX


        public String ApplicationVer;//IOS、安卓：1.8.2


        public String SMSCode;//验证码


        public String UserId;//手机号码


        public String UserName;//用户昵称

}
