/*
 * Lists video courses fetched from the server, opens a course's web page when it is free, paid or
 * chosen for a trial, and otherwise runs a chain of order and payment requests. Every data load
 * goes through loadData, which is reached from the pull-to-refresh and load-more listener, from
 * refreshData, after a payment and when the web page returns RESULT_OK. Each server callback hops
 * back to the UI thread before touching views or the shared list. mListData is the single list
 * that the adapter reads, so it is changed only on that thread and always followed by
 * notifyListViewMethod.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.OrderController;
import com.alnevex.xm.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.xm.cartrain.http.model.increment.SendIncrementModel;
import com.alnevex.xm.cartrain.http.model.increment.SendKJListModel;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.xm.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.xm.cartrain.ui.adapter.IncrementListAdapter;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IncrementListActivity extends MybaseActiviy{
    /**
     * Request code for the course web page; onActivityResult reloads page 1 only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_PAY_OK_CODE = 123;
    private XListView mListView;
    /**
     * The same instance is handed to the adapter, so it must be cleared and appended in place
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<KJVideoModel> mListData = new ArrayList<>();
    private IncrementListAdapter mAdapter;
    /**
     * True while the last non-empty response held at least PAGE_SIZE items; it decides whether the
     * list footer still offers loading more.
     */
    protected boolean hasNext = true;
    /**
     * Page of the last load that returned items; load more asks for this plus one, and a refresh
     * resets it to 1.
     */
    private int mPageNum=1;
    /**
     * Threshold for hasNext only: a response of 200 or more items means more may follow, fewer
     * means the end was reached.
     */
    private final int PAGE_SIZE = 200;
    private RelativeLayout errorLayout;
    private RelativeLayout emptyLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        initCotroler();
    }

    @Override
    protected void initData() {
        refreshData();
    }

    private void initListener() {

    }

    private void initCotroler() {
        setTitle("视频教学");
        // The list starts marked as ended, so no load-more footer shows before the first response
        // arrives.
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setFadingEdgeLength(0);
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        // On a first build the list is empty and this is skipped; it only matters when views are
        // built again over data already loaded.
        if (!mListData.isEmpty()) {
            mListView.setXListViewListEnd(!hasNext);
        }
        mListView.setXListViewListener(mIXListViewListener);
        // The adapter is built once over mListData and then reused across view rebuilds.
        if (mAdapter == null) {
            mAdapter = new IncrementListAdapter(this, mListData);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final KJVideoModel kjVideoModel = (KJVideoModel) parent.getItemAtPosition(position);
                // A paid course or one with price 0 opens directly; any other course gets a choice
                // between a trial and buying.
                if(kjVideoModel.isPay() || kjVideoModel.price == 0){
                    forwadToWeb(kjVideoModel);
                }else{

                    // Both trial and a later purchase go through forwadToWeb's page or the order
                    // chain; dismissing the dialog does nothing.
                    new AlertDialog.Builder(IncrementListActivity.this).setTitle("提示").setMessage("你可以选择试看， 或者购买该课程。")
                            .setNegativeButton("试看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    forwadToWeb(kjVideoModel);
                                }

                            }).setPositiveButton("购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order is only placed when ForWardUtils.isLegal passes for this
                            // activity; otherwise the tap is dropped here.
                            if(ForWardUtils.isLegal(IncrementListActivity.this)){
                                doOrderRequest(kjVideoModel.gid);
                            }
                        }
                    }).create().show();
                }

            }
        });

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_increment_list;
    }

    @Override
    protected void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);

    }

    @Override
    protected void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);

    }

    /**
     * Scrolls to the top and starts the list's own refresh, which calls onRefresh and therefore
     * loadData(false, 1); it does nothing before mListView is found.
     */
    public void refreshData(){
        if(mListView != null){
            mListView.setSelection(0);
            // Posting delays autoRefresh until the list view has processed its pending layout
            // work.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            });
        }
    }

    /**
     * Opens the course page with the model as an extra, which requires KJVideoModel to be
     * Serializable or Parcelable; the result is handled in onActivityResult.
     */
    private void forwadToWeb(KJVideoModel kjVideoModel){
        Intent intent = new Intent(IncrementListActivity.this,KJVideoWebActivity.class);
        intent.putExtra("KJVideoModel_key",kjVideoModel);
        startActivityForResult(intent,REQUEST_PAY_OK_CODE);
    }


    /**
     * 停止刷新或加载动画
     */
    public boolean stopLoading() {
        // When the activity is finishing it returns true and leaves the views alone; otherwise it
        // stops both animations and returns false.
        if (isFinishing()) {
            return true;
        }
        if (mListView != null) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
        return false;
    }
    /**
     * Notifies the adapter at once and again from a posted runnable, so a second update runs after
     * the messages already queued for the list.
     */
    public void notifyListViewMethod() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if(mListView != null){
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * A refresh always reloads page 1 and replaces the list; load more asks for the page after
     * mPageNum and appends.
     */
    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // isLoadNext false makes loadData clear mListData before adding the response.
            loadData(false, 1);
        }

        @Override
        public void onLoadMore() {
            // For example, after page 1 has loaded, mPageNum is 1, so this requests page 2 with
            // appending.
            loadData(true, mPageNum + 1);
        }
    };

    /**
     * Sends the list request, then on a non-empty response updates mListData, hasNext, the footer
     * and mPageNum; a null or empty response only stops the loading animation and leaves list and
     * page as they were.
     */
    private void loadData(final boolean isLoadNext, final int pageIndex) {


        // Any error or empty layout left from a previous load is hidden before the new request.
        hideErrorLayout();
        hideEmptyLayout();
        SendKJListModel sendModel = new SendKJListModel();
        // Without a logged-in user the request is sent with these three fields left unset.
        if (GroupVarManager.getIntance().loginuser != null) {
            sendModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
            sendModel.StuName = GroupVarManager.getIntance().loginuser.Name;
            sendModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        }
        // Gson needs this token to turn the response into an ArrayList of KJVideoModel, since a
        // plain class literal loses the element type.
        Type type = new TypeToken<ArrayList<KJVideoModel>>() {
        }.getType();

        // With no connectivity no request is made: the error layout and a toast are shown and the
        // refresh or load-more animation is stopped.
        if (NetworkAPIUtil.isConnectivity(this)) {
            OrderController.getInstance().doHttpTask("ValueKJVideoList", sendModel, this, new OnHttpResponse<List<KJVideoModel>>() {
                @Override
                public void res(final List<KJVideoModel> response, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                            // All list changes sit inside this check, so the clearing on refresh
                            // happens only when replacement items actually arrived.
                            if (response != null && !response.isEmpty()) {

                                List<KJVideoModel> models = response;
                                if (models != null) {
                                    // On a refresh the old items are dropped first; for load more
                                    // the new items are appended after them.
                                    if (!isLoadNext) {
                                        mListData.clear();
                                    }

                                    if (models != null) {
                                        mListData.addAll(models);
                                        // For example 200 items gives hasNext true and keeps the
                                        // footer, while 37 items gives false and marks the list
                                        // ended.
                                        hasNext = models != null && models.size() >= PAGE_SIZE;
                                    }
                                }
                                if(mListView != null){
                                    if (mListData.isEmpty()) {
                                        showEmptyLayout();
                                    } else {
                                        hideEmptyLayout();
                                        mListView.setXListViewListEnd(!hasNext);
                                    }
                                }

                                // Recorded only after a successful non-empty load, so a failed
                                // load more can be retried with the same page number.
                                mPageNum = pageIndex;
                                notifyListViewMethod();

                            }
                        }
                    });

                }

                @Override
                public void onBillError(int errorCode, final String message, Object extra) {

                    // Only stopping the animation runs on the UI thread; the message boxes below
                    // are shown from the callback's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();

                        }
                    });
                    // Code 401 means the login has timed out; confirming the box opens
                    // LoginActivity, while any other code just shows the server's message.
                    if (errorCode == 401) {
                        GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录",
                                false, new OnMessageBoxClickListener() {

                                    @Override
                                    public void onClickOK() {
                                        Intent intent = new Intent(IncrementListActivity.this, LoginActivity.class);
                                        startActivity(intent);

                                    }
                                }, IncrementListActivity.this, null);
                    } else {
                        GciDialogManager.getInstance().showMessageBox("提示", message, false,
                                new OnMessageBoxClickListener() {
                                    @Override
                                    public void onClickOK() {
                                    }
                                }, IncrementListActivity.this, null);
                    }

                }
            }, type, "");

        } else {
            // The error layout stays visible until the next loadData call hides it.
            showErrorLayout();
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            stopLoading();
        }
    }

    /**
     * Creates an order for one course, identified by its gid as the detail code, then hands the
     * response to showPayInfo; it reads loginuser without a null check, so a logged-in user is
     * required.
     */
    private void doOrderRequest(final String detailCode) {

        SendIncrementModel sendCreateOrder = new SendIncrementModel();

        sendCreateOrder.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendCreateOrder.StuName = GroupVarManager.getIntance().loginuser.Name;
        sendCreateOrder.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        sendCreateOrder.ValueType = "1";
        sendCreateOrder.DetailCode = detailCode;
        // The loading box shown here is closed by canelLoading in both callbacks before anything
        // else is shown.
        GciDialogManager2.getInstance().showLoading("正在下单中...", this, null);
        OrderController.getInstance().doHttpTask("CreateValueOrder", sendCreateOrder, this, new OnHttpResponse<ResponseCreateRemoteOrder>() {
            @Override
            public void res(final ResponseCreateRemoteOrder response, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closing the loading box first keeps it from staying on top of the
                        // payment confirmation dialog.
                        canelLoading();
                        showPayInfo(response);
                    }
                });
            }

            @Override
            public void onBillError(int errorCode, final String errmessage, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, IncrementListActivity.this, null);
                    }
                });
            }
        }, ResponseCreateRemoteOrder.class, null);

    }


    /**
     * Asks whether to pay; on confirm it sends ConfirmValueOrderPay with the order number, then on
     * success CompleteValuePaySign, and passes that response to showPayPanel, each step opening
     * and closing its own loading box.
     */
    private void showPayInfo(final ResponseCreateRemoteOrder order) {
        GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false, new OnComfireListener() {

            @Override
            public void onClickOK() {
                // Only the order number from the created order is sent in this first confirm step.
                SendConfirmRemotePersonalOrderPay sendModel = new SendConfirmRemotePersonalOrderPay();
                sendModel.orderNO = order.orderNO;
                GciDialogManager2.getInstance().showLoading("正在进行支付...", IncrementListActivity.this, null);
                OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", sendModel, IncrementListActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object result, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                canelLoading();
                                // The sign request combines the current user's id with the order
                                // number and student card id taken from the created order.
                                SendCompleteRemotePaySign sendModel = new SendCompleteRemotePaySign();
                                sendModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
                                sendModel.orderNO = order.orderNO;
                                sendModel.stuCardId = order.stuCardId;
                                GciDialogManager2.getInstance().showLoading("获取支付信息...", IncrementListActivity.this, null);
                                // A failure at this step shows the server message and ends the
                                // chain; showPayPanel is reached only on success.
                                OrderController.getInstance().doHttpTask("CompleteValuePaySign", sendModel, IncrementListActivity.this, new OnHttpResponse<ResponseCompleteRemotePaySign>() {
                                    @Override
                                    public void res(final ResponseCompleteRemotePaySign response, Object extra) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                canelLoading();
                                                showPayPanel(response);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onBillError(int errorCode, final String errmessage, Object extra) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                canelLoading();
                                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, IncrementListActivity.this, null);
                                            }
                                        });

                                    }
                                }, ResponseCompleteRemotePaySign.class, null);
                            }
                        });

                    }

                    @Override
                    public void onBillError(int errorCode, final String errmessage, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                canelLoading();
                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, IncrementListActivity.this, null);
                            }
                        });

                    }
                }, Object.class, null);
            }

            // Cancelling sends nothing further, so the created order is left unpaid on the server
            // side.
            @Override
            public void onClickCanl() {
            }

        }, this);


    }


    /**
     * Hands the signed order to the payment side (billing), through ConfirmValueOrderPay. Unpaid:
     * its message is shown; paid: page 1 is reloaded, so the course shows as bought.
     */
    private void showPayPanel(ResponseCompleteRemotePaySign response) {
        OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", response, IncrementListActivity.this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object result, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloading page 1 replaces the list so the bought course's state comes
                        // from the server; no loading box was shown for this request, so none is
                        // cancelled.
                        loadData(false, 1);
                    }
                });
            }

            @Override
            public void onBillError(int errorCode, final String errmessage, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, IncrementListActivity.this, null);
                    }
                });
            }
        }, Object.class, null);
    }
    /**
     * Returning from the course page with RESULT_OK under REQUEST_PAY_OK_CODE reloads page 1; any
     * other result leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_PAY_OK_CODE){
            loadData(false,1);
        }
    }
}
