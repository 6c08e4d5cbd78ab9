/*
 * Supplies a second lazily built controller, also named "User", with the newer login command
 * names: image and SMS codes, login, logout, password change and reset, and user deletion.
 */
package com.alnevex.xm.cartrain.controller;

public class UserControllerNew extends BaseController {

    private static UserControllerNew instance;

    private UserControllerNew() {
        super("User");
    }

    /**
     * Uses the same first-call creation as the other controllers, but its field is separate from
     * UserController's.
     */
    public static UserControllerNew getInstance() {

        if (instance == null) {

            instance = new UserControllerNew();
        }

        return instance;
    }

    //新版登录接口 START
    public static final String CMD_ImgCode_IMG = "ImgCode";//新版图片验证码
    public static final String CMD_SmsCode = "SmsCode";//新版短信验证码
    public static final String CMD_USER_Login = "Login";//新版登录
    public static final String CMD_USER_Logout = "Logout";//注销
    public static final String CMD_PwdModify = "PwdModify";//密码修改
    public static final String CMD_PwdReset = "PwdReset";//重置密码
    public static final String CMD_UserDelte = "UserDelte";//注销用户
    //新版登录接口 END


}
