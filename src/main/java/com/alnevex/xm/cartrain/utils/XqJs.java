/*
 * Bridges a WebView page hosted by XiaoQiaoActivity to a chain of order and payment requests, and
 * lets the page hide or show the native title bar. The page calls xqGoodsPay with a JSON string,
 * which is kept in orderId and parsed by doOrderRequest into a CreateValueOrder request. On
 * success, showPayInfo asks the user to confirm, then sends ConfirmValueOrderPay and
 * CompleteValuePaySign in turn. showPayPanel finally sends the sign response through
 * ConfirmValueOrderPay again. The callbacks in doOrderRequest and showPayInfo move to the UI
 * thread before touching dialogs, and a server error at any step ends the chain with a message box
 * showing the returned text.
 */
package com.alnevex.xm.cartrain.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.OrderController;
import com.alnevex.xm.cartrain.http.model.increment.SendIncrementModel;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.xm.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.xm.cartrain.ui.XiaoQiaoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class XqJs {
    /**
     * Host activity used for UI-thread posting, loading dialogs, and as the context of every
     * request and dialog.
     */
    private XiaoQiaoActivity activity;

    public XqJs(XiaoQiaoActivity activity) {
        this.activity = activity;
    }

    /**
     * Holds the raw JSON text from the page, not a bare id; doOrderRequest parses it again, and it
     * keeps the last value even when that parsing fails.
     */
    private String orderId;

    @JavascriptInterface
    public void xqGoodsPay(String jsonstr) {
        Log.e("XqJs", jsonstr);
        if (TextUtils.isEmpty(jsonstr)) return;
        try {
            // The field must be set before doOrderRequest, which reads it instead of taking a
            // parameter.
            orderId = jsonstr;
            doOrderRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads is_hide as an int and shows the title layout for any value other than 1: {"is_hide":1}
     * passes false and {"is_hide":0} passes true. A missing or non-numeric is_hide throws
     * JSONException and nothing changes.
     */
    @JavascriptInterface
    public void xqWapTopNav(String jsonStr) {
        Log.e("Edward", "  xqWapTopNav = " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) return;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("is_hide");
            // changeTitleLayout touches views, so the call is posted from the bridge thread to the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.changeTitleLayout(status != 1);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the create-order request from the logged-in user's id, name and card id, plus the
     * page's order_no as DetailCode, with ValueType fixed to "3". Success hands the parsed
     * ResponseCreateRemoteOrder to showPayInfo; failure shows errmessage.
     */
    private void doOrderRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject(orderId);
        // getString throws if order_no is missing, which stops before any request is built.
        String orderNo = jsonObject.getString("order_no");
        SendIncrementModel requestModel = new SendIncrementModel();
        requestModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        requestModel.StuName = GroupVarManager.getIntance().loginuser.Name;
        requestModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        requestModel.ValueType = "3";
        requestModel.DetailCode = orderNo;//订单号
        OrderController.getInstance().doHttpTask("CreateValueOrder", requestModel, activity, new OnHttpResponse<ResponseCreateRemoteOrder>() {
            @Override
            public void res(ResponseCreateRemoteOrder data, Object flag) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is cleared on both outcomes before any dialog appears.
                        activity.canelLoading();
                        showPayInfo(data);
                    }
                });
            }

            @Override
            public void onBillError(int errorcode, String errmessage, Object flag) {
                activity.runOnUiThread(() -> {
                    activity.canelLoading();
                    GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
                });
            }
        }, ResponseCreateRemoteOrder.class, null);
    }

    /**
     * The created order in data is captured by the nested callbacks: its orderNO feeds both later
     * requests and its stuCardId feeds the sign request.
     */
    private void showPayInfo(final ResponseCreateRemoteOrder data) {
        GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false,
                new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        SendConfirmRemotePersonalOrderPay requestModel = new SendConfirmRemotePersonalOrderPay();
                        requestModel.orderNO = data.orderNO;
                        // This loading is cleared by canelLoading in either callback of the
                        // request below.
                        GciDialogManager2.getInstance().showLoading("正在进行支付...", activity, null);
                        // The confirm response is only a success signal; its body (data2) is never
                        // read.
                        OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", requestModel, activity, new OnHttpResponse<Object>() {
                            @Override
                            public void res(Object data2, Object flag) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.canelLoading();
                                        // The sign request combines the logged-in user's id with
                                        // the order number and card id returned by the create
                                        // call, not the login user's own card id.
                                        SendCompleteRemotePaySign send = new SendCompleteRemotePaySign();
                                        send.UserId = GroupVarManager.getIntance().loginuser.UserId;
                                        send.orderNO = data.orderNO;
                                        send.stuCardId = data.stuCardId;
                                        // Shown after the previous loading was cleared, and
                                        // cleared again in either branch of CompleteValuePaySign.
                                        GciDialogManager2.getInstance().showLoading("获取支付信息...", activity, null);
                                        OrderController.getInstance().doHttpTask("CompleteValuePaySign", send, activity, new OnHttpResponse<ResponseCompleteRemotePaySign>() {
                                            @Override
                                            public void res(ResponseCompleteRemotePaySign data3, Object flag) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.canelLoading();
                                                        showPayPanel(data3);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onBillError(int errorcode, String errmessage, Object flag) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.canelLoading();
                                                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
                                                    }
                                                });
                                            }
                                        }, ResponseCompleteRemotePaySign.class, null);
                                    }
                                });
                            }

                            @Override
                            public void onBillError(int errorcode, String errmessage, Object flag) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.canelLoading();
                                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
                                    }
                                });
                            }
                        }, Object.class, null);
                    }

                    // Declining payment sends no further request.
                    @Override
                    public void onClickCanl() {

                    }
                }, activity);
    }

    /**
     * Hands the signed order to the payment side (billing), through ConfirmValueOrderPay, and
     * shows its answer.
     */
    private void showPayPanel(ResponseCompleteRemotePaySign data) {
        // The whole sign response object is passed as the request model, so this reuses the
        // earlier confirm task name with a different payload.
        OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", data, activity, new OnHttpResponse<Object>() {
            @Override
            public void res(Object result, Object flag) {
                // Any successful response shows the success toast; result itself is not inspected.
                GciDialogManager.getInstance().showTextToast("支付成功", activity);
            }

            @Override
            public void onBillError(int errorcode, String errmessage, Object flag) {
                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, activity, null);
            }
        }, Object.class, null);
    }

}
