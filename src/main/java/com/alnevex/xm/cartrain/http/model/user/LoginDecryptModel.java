package com.alnevex.xm.cartrain.http.model.user;

/**
 * Field names are all upper case, unlike SendLoginModel. OPERTYPE and SOURCE carry the enum values
 * as plain ints.
 */
public class LoginDecryptModel {

       /// APPLICATIONINFO string 应用名称
        public String APPLICATIONINFO;
        /// APPLICATIONVER string 当前应用版本号
        public String APPLICATIONVER;
        /// APPID string 应用appID
        public String APPID;
        /// OPERTYPE OperateType 操作类型枚举
        public int OPERTYPE;
        /// OPERINFO string 操作信息 来源IE,FIREFOX,ANDROID,IOS.
        public String OPERINFO;
        /// OPERVER string 当前的操作版本 是与操作信息对应的.
        public String OPERVER;
        /// SOURCE Source 调用源
        public int SOURCE;
        public String USERID;//openid
        public String PWD;//用户密码
}
