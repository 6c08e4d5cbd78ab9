/*
 * Provides one controller built with the name "ZBAppCorp" and command names for an institution's
 * electronic-fence mode, course details and the institution list used during registration.
 */
package com.alnevex.xm.cartrain.controller;

public class ZbxcAppCorpController extends  BaseController {

    private static ZbxcAppCorpController instance;

    private ZbxcAppCorpController() {

        super("ZBAppCorp");
    }

    public static ZbxcAppCorpController getInstance() {
        if (instance == null) {

            instance = new ZbxcAppCorpController();
        }

        return instance;
    }



    public static final String CMD_SEARCH_CORP = "GetCorpEfenceMode";//选择机构电子围栏
    public static  final String CMD_GET_COURSE_DETAIL="GetCourseDetail";//获取课程详情

    public static final String CMD_GETCORPLIST_REGRIST = "GetCorpList";//注册阶段选择机构列表
}
