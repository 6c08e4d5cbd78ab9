/*
 * Singleton naming the order commands sent under the "Order" URL segment: booking, cancelling,
 * paying for and appealing subject orders, remote teaching orders, incremental orders and coach
 * approvals. The payment signature and the payment notice each come as a pair of a real command
 * and a test one. Booking exists as both "BookSubject2" and "BookSubject3". The constants only
 * supply command names, so the caller decides the order of calls in each flow.
 */
package com.alnevex.xm.cartrain.controller;

/** 订单相关Controller
 */
public class OrderController extends BaseController {
	private static OrderController _c;
	public static OrderController getInstance(){

		if(_c==null){
			_c=new OrderController();
		}
		return _c;
	}
	
	private OrderController(){
		super("Order");
	}
	
	//Cmd
	public static final String CMD_BOOK_SUBJECT = "BookSubject2";
    /** 科目预约 */
    public static final String CMD_BOOK_SUBJECT3 = "BookSubject3";

	/**
	 * Sent with the Order segment, this becomes the path /AppApi/Order/OrderDetail after the host
	 * and port.
	 */
	public static final String CMD_ORDER_DETAIL = "OrderDetail";//订单详情

    /** 订单上传二维码 */
    public static final String CMD_ORDER_QR_URL = "OrderQRUrl";//定海手续二维码

	/** 科目取消预约 */
	public static final String CMD_CANCEL_ORDER = "CancelSubjectOrder";//科目取消预约
	
	/** 订单付款 */
	public static final String CMD_PAYSIGN_FOR_MOBILE = "GetPaySignForMobile";
	/** 订单付款(测试用) */
	public static final String CMD_TEST_SIGN_FOR_MOBILE = "TestSignForMobile";
	
	/** 订单付款通知 */
	public static final String CMD_ORDER_PAY = "CompleteSubjectOrderPay";
	/** 订单付款通知(测试用) */
	public static final String CMD_TEST_PAY_ORDER = "TestPayOrder";

    /** 远程授课-完成签章 */
    public static final String CMD_COMPLETE_REMOTE_PAY_SIGN = "CompleteRemotePaySign";
    /** 完成远程个人练习订单支付-- */
    public static final String CMD_CONFIRM_REMOTE_PERSONAL_ORDER_PAY = "ConfirmRemotePersonalOrderPay";
    
    
    /** 获取小乔虚拟视频列表 */
    public static final String CMD_KJ_VIDEO_LIST = "ValueKJVideoList";
    
    /** 获取小乔练习网页 */
    public static final String CMD_GET_XQH5= "GetXiaoQiaoExercisesWebUrl";

    /** 获取订单经费修改信息  */
    public static final String CMD_GET_ORDER_MODIFY_INFO = "GetOrderModifyInfo";
    
    /**订单经费增量 科目一手续费   （共用 科目两数据   增量费用）、 科目二手续费、 补充小乔数量  */
    public static final String CMD_INCREMENT_CREATE_ORDER = "CreateValueOrder";//创建增量订单,不需要传订单信息
    /**
     * Named in parallel with CompleteRemotePaySign; both complete a payment signature, and this
     * one is for incremental orders.
     */
    public static final String CMD_INCREMENT_PAY_SIGN = "CompleteValuePaySign";//增量支付
    /**
     * Confirms payment of a remote incremental order, while ConfirmRemotePersonalOrderPay covers
     * remote personal practice orders.
     */
    public static final String CMD_CONFIRM_INCREMENT_ORDER_PAY = "ConfirmValueOrderPay";//确认远程增量订单支付

    /** 用户申诉订单 */
    public static final String CMD_APPEAL_SUBJECT_ORDER = "AppealSubjectOrder";//用户申诉订单

    /** 用户所有订单列表 */
    public static final String CMD_ALL_ORDER_LIST = "AllOrderList";//用户所有订单列表

    /** 远程授课订单提交 */
    public static final String CMD_CREATE_REMOTE_ORDER = "CreateRemoteOrder";//远程授课订单提交

    /** 远程授课-订单反馈*/
    public static final String CMD_FEEDBACK_ORDERS = "FeedbackOrders";//远程授课-订单反馈

    /** 获取学员预约订单完成情况汇总信息 */
    public static final String CMD_ORDER_TOTAL_INFO = "GetUserOrderTotalInfo";//获取学员预约订单完成情况汇总信息

    /** 同意申诉订单(教练) */
    public static final String CMD_AGREE_APEAL_REFUND = "AgreeApealRefund";//同意申诉订单(教练)

    /** 同意修改订单(教练) */
    public static final String CMD_AGREE_UPDATE_ORDER = "AgreeUpdateOrderArrangeInfo";//同意修改订单(教练)

    /** 不同意修改订单(教练) */
    public static final String CMD_DISAGREE_UPDATE_ORDER = "DisagreeUpdateOrderArrangeInfo";//不同意修改订单(教练)

    /** 远程授课-完成预约确认 */
    public static final String CMD_BESPEAK_CONFIRM = "CompleteSubjectOrderBook";
    

}
