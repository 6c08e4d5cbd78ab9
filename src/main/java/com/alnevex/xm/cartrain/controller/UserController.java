/*
 * Keeps one lazily built UserController, created with the name "User", and a large set of
 * command-name strings for login, registration, SMS and image codes, passwords, unified-account
 * binding, institution choice and app information. Each constant's value, not its field name, is
 * the command text, and several differ: CMD_USER_REGISTER holds "NewRegister" and CMD_REGISTER
 * holds "FrontReg". UserControllerNew is also built with "User" and repeats some of these values.
 */
package com.alnevex.xm.cartrain.controller;

public class UserController extends BaseController {

    private static UserController instance;

    private UserController()
    {
        super("User");
    }

    /**
     * Creates the instance on the first call only. Nothing here clears the field, so later calls
     * get the same object.
     */
    public static UserController getInstance()
    {
        if (instance == null)
        {
            instance = new UserController();
        }
        return instance;
    }

    public static final String NEW_LOGIN_SMSCODE = "NewLogin_SmsCode";//新版登录短信验证码
    public static final String CMD_SMSCODE_IMG = "SMSCodeImg";
    public static final String CMD_SMSCode = "NewSMSCode";
    /**
     * Holds "Login", the same text as UserControllerNew.CMD_USER_Login. Both controllers are built
     * with the name "User", so the two constants carry identical values under identical controller
     * names.
     */
    public static final String CMD_LOGIN = "Login";
    public static final String CMD_LOGIN_SMS = "LoginSMS";//短信验证码登录
    public static final String CMD_NEW_LOGIN = "NewLogin";
    public static final String CMD_USER_REGISTER = "NewRegister";
    /**
     * The value "ZBuserRegister" differs in letter case from
     * ZbxcOrderController.CMD_NEW_USER_REGISTER ("ZBUserRegister"), so the two are distinct
     * strings.
     */
    public static final String CMD_NEW_USER_REGISTER = "ZBuserRegister";//注册
    public static final String CMD_NEW_USER_REGISTER_NEW = "Register";
    public static final String CMD_LOGOUT = "Logout";
    public static final String CMD_PERSONALINFO = "Personalinfo";
    public static final String CMD_PWDMODIFY = "PwdModify";
    public static final String CMD_PWDRESET = "PwdReset";
    public static final String CMD_REGISTER = "FrontReg";
    public static final String CMD_NOTICE = "Notice";
    public static final String CMD_KNOW = "Know";
    public static final String CMD_CHANGE_CORP = "ChangeCorp";
    public static final String CMD_REG_SMS = "NewRegisterSMS";//短信验证码注册
    public static final String CMD_INTENTION_CORP = "IntentionCorp";//意向驾培
    public static final String CMD_LATEST_CHANGE_CORP = "LatestChangeCorp";
    public static final String CMD_USER_TRAINING_STAGE = "UserTrainingStage";//用户培训阶段状态
    public static final String CMD_APP_QAS = "AppQAs";//应用问答
    public static final String CMD_APP_INSTALL = "AppInstall";//应用安装
    public static final String CMD_APP_UPGRADE = "AppUpgrade";//应用升级
    public static final String CMD_IMGSET = "ImgSet";//驾培机构图片
    public static final String CMD_ABOUT_US = "AboutUs";//关于我们
    public static final String CMD_ACCOUNT_BOUND_UAP = "AccountBoundUAP";//统一账户绑定账户
    public static final String CMD_ACCOUNT_BOUND_SMSUAP = "AccountBoundSMSUAP";//统一账户短信绑定账户
    public static final String CMD_ACCOUNT_UPGRADE_UAP = "AccountUpgradeUAP";//统一账户升级账户
    public static final String CMD_ACCOUNT_UPGRADE_SMSUAP = "AccountUpgradeSMSUAP";//统一账户短信升级账户
    public static final String CMD_FRONT_REG_INFO_UAP = "FrontRegInfoUAP";//统一账户通过手机号首次登录时获取信息
    public static final String CMD_GET_REGURL = "GetRegUrl";//是否存在当前手机号实名制信息
    public static final String CMD_CORP_PROMISE = "CorpPromise";//驾培机构承诺
    public static final String CMD_YCZC_STU_INFO = "YCZCStuInfo";//验证手机号(驾培侧获取学员信息)
    public static final String CMD_YCZC_INSCODE = "YCZCInscode";//获取机构信息(更换意向驾培)
    public static final String CMD_YCZC_REGSMS = "YCZCRegSMS";//获取验证码
    /**
     * Holds "SmsCode", identical to UserControllerNew.CMD_SmsCode; the _NEW suffix exists only in
     * the field name.
     */
    public static final String CMD_YCZC_REGSMS_NEW = "SmsCode";//获取验证码
    public static final String CMD_COACH_PROMISE = "CoachPromise";

    public static final String CMD_SEARCH_STUDENT_LIST = "GetAppUnionUser";//查询用户账号关联的学员
    public static final String CMD_NEW_USER_SEARCH="Search";//新版查询关联账号接口
    public static final String CMD_NEW_USER_PERSONBILLS = "PersonalBills";//个人订单
    public static final String CMD_ZBuserDel="ZBuserDel";//注销用户
    public static final String CMD_OCR_PIC_UPLOAD = "OCRCardInfo";//身份证识别前端上传图片
    public static final String CMD_NEW_USER_HOTKEYS="HotKeys";
}
