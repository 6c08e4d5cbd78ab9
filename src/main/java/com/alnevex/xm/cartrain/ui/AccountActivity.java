/*
 * Lists the logged-in user's orders in a RecyclerView with pull-to-refresh. initData fetches the
 * PersonalBills list, then builds the adapter and the refresh listener. A successful non-empty
 * reply replaces the adapter's data on the UI thread, while an empty reply shows the empty layout.
 * Losing the network or a server error shows a toast or the handled error, followed by the error
 * layout. A refresh clears the adapter and fetches again.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.http.model.account.ResponseAccountItem;
import com.alnevex.xm.cartrain.http.model.account.SendAccountInfo;
import com.alnevex.xm.cartrain.ui.adapter.AccountRecyclerAdapter;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends MybaseActiviy {
    private RecyclerView ll_list;
    /**
     * Holds the current orders; each non-empty reply replaces it whole rather than appending to
     * it.
     */
    private List<ResponseAccountItem> mListData = new ArrayList<>();
    private AccountRecyclerAdapter adapter;
    private RelativeLayout order_emptyLayout;
    private SwipeRefreshLayout sr_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        ll_list = GetControl(R.id.ll_list);
        sr_refresh = GetControl(R.id.sr_refresh);
        order_emptyLayout = GetControl(R.id.order_emptyLayout);
        setTitle("订单管理");
    }

    @Override
    protected void initData() {
        getOrderInfo(AccountActivity.this);
        initRecyclerView();
        initControler();
    }

    private void initControler() {
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sr_refresh.setRefreshing(true);
                updateData();
            }
        });
    }

    /**
     * Hides the empty view and clears the adapter before refetching, so old rows and the empty
     * notice do not linger. The spinner stops at once, not when the reply arrives, since the
     * request returns through a callback.
     */
    public void updateData() {
        order_emptyLayout.setVisibility(View.GONE);
        adapter.reData();
        getOrderInfo(AccountActivity.this);
        adapter.setLoadState(4);
        sr_refresh.setRefreshing(false);
    }

    private void initRecyclerView() {
        adapter = new AccountRecyclerAdapter(mListData, this);
        ll_list.setLayoutManager(new LinearLayoutManager(this));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);
    }

    /**
     * 获取订单中心数据
     */
    private void getOrderInfo(BaseActivity baseActivity) {
        SendAccountInfo info = new SendAccountInfo();
        // Credentials come from the logged-in user held by GroupVarManager, so a user must be
        // logged in before this screen opens.
        info.UserId = GroupVarManager.getIntance().loginuser.UserId;
        info.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        if (NetworkAPIUtil.isConnectivity(this)) {
            // Gson needs a TypeToken to keep the List element type, which erasure would otherwise
            // drop, so the reply parses into ResponseAccountItem objects.
            Type type = new TypeToken<List<ResponseAccountItem>>() {
            }.getType();
            UserController.getInstance().doHttpTask("PersonalBills", info, this, new OnHttpResponse<List<ResponseAccountItem>>() {
                @Override
                public void res(List<ResponseAccountItem> response, Object EXTRA) {
                    // The reply may arrive off the main thread, so view updates are posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or zero-length list counts as no orders and only shows the
                            // empty layout, leaving any existing rows in place.
                            if (response != null && response.size() > 0) {
                                mListData = response;
                                adapter.setLoadState(4);
                                adapter.updateData(mListData);
                                adapter.notifyDataSetChanged();
                            } else {
                                order_emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }

                @Override
                public void onBillError(int errorcode, String errorMessage, Object EXTRA) {
                    // The error code and message go to the shared handler before the error layout
                    // is shown.
                    UtilErrorBack.handleUserError(errorcode, errorMessage);
                    showErrorLayout();
                }
            }, type, "");
        } else {
            // Without a connection no request is made.
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            showErrorLayout();
        }

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_account;
    }

}
