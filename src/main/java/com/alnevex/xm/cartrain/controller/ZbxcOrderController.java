/*
 * Holds one controller built with the name "ZBAppOrder" and the command names for the payment and
 * course-enrollment flow. These cover creating, confirming, cancelling and querying pay orders,
 * escrow queries, course status and amounts, enrolling and withdrawing, and transfers and refunds.
 * The constants are independent strings, and nothing here fixes the order in which they are used.
 */
package com.alnevex.xm.cartrain.controller;

public class ZbxcOrderController extends BaseController {


    private static ZbxcOrderController instance;

    private ZbxcOrderController() {
        super("ZBAppOrder");
    }

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static ZbxcOrderController getInstance() {
        if (instance == null) {
            instance = new ZbxcOrderController();
        }

        return instance;
    }

    public static final String CMD_CREATE_PAY_ORDER = "CreatePayOrder";//生成支付订单
    public static final String CMD_QUERYPAY_RESULT = "QueryPayResult";           //查询订单状态
    public static final String CMD_QUERY_FUND_TRUST = "QueryTrustOrder";         //查询资金托管
    /**
     * Carries the same comment as UserController.CMD_NEW_USER_REGISTER, but this value has an
     * upper-case U and belongs to the controller named "ZBAppOrder" rather than "User".
     */
    public static final String CMD_NEW_USER_REGISTER = "ZBUserRegister";         //注册
    public static final String CMD_QueryCourseStatus = "QueryCourseStatus";        //查询课程状态
    public static final String CMD_YCZC_STU = "NewStuInfo";                      //获取学员个人信息
    public static final String CMD_QUERY_ORDER_LIST = "QueryOrderList";            //查询订单列表
    public static final String CMD_QueryCourse_AmountInfo = "QueryCourseAmountInfo";//查询课程金额信息
    public static final String CMD_RegCourse = "RegCourse";                      //报名课程
    public static final String CMD_UnRegCourse = "UnRegCourse";                  //退课
    public static final String CMD_CANCEL_PAYORDER = "CancelPayOrder";           //取消支付订单
    public static final String CMD_CONFIRM_SUBMIT_PAY = "ConfirmSubmitPay";      //确认提交支付
    public static final String CMD_CONFIRM_TRANSFER = "ConfirmTransfer";         //确认转账
    public static final String CMD_APPLY_REFUND = "ApplyRefund";                 //申请退款
    public static final String CMD_UN_APPLY_REFUND = "UnApplyRefund";            //取消退款
    public static final String CMD_QUERY_TRANSFER_LIST = "QueryTransferList";    //查询转账列表
    public static final String CMD_RejectTransfer = "RejectTransfer";            //拒绝转账

}
