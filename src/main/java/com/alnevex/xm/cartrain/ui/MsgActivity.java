/*
 * Shows the logged-in user's messages as a paged RecyclerView that loads the next page when the
 * user stops scrolling at the bottom. initData requests the first page and wires up the adapter
 * and the scroll listener. Each request goes through getMoreData to getMyMsgs, which sends the
 * current PageIndex; on a response it replaces or appends the items on the UI thread and advances
 * PageIndex. The adapter's load state is shared between the response callbacks and the scroll
 * listener, so no page is requested while one is loading or after the last one. Without a login
 * user the request opens LoginActivity instead, and returning from it with a user triggers the
 * load again.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.MsgController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.msg.MsgModel;
import com.alnevex.xm.cartrain.http.model.msg.ResponseGetMsgs;
import com.alnevex.xm.cartrain.http.model.msg.SendGetMsgsModel;
import com.alnevex.xm.cartrain.ui.adapter.MsgListRecyclerAdapter;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MsgActivity extends MybaseActiviy {

    /**
     * Request code for LoginActivity; onActivityResult compares against it to know the result came
     * from the login screen.
     */
    public static int REQUEST_CODE = 1000;
    private MsgListRecyclerAdapter adapter;
    private RecyclerView ll_list;
    /**
     * Backing list handed to the adapter; it is replaced on a first-page response and appended to
     * for later pages.
     */
    private List<MsgModel> datas = new ArrayList<MsgModel>();
    /**
     * Sent unchanged as MsgKind in every request; nothing here changes it from 0.
     */
    private int MsgKind = 0;
    /**
     * Recomputed from each response; the scroll listener stops paging once PageIndex exceeds it.
     */
    private int totalpages = 1;//总页数

    /**
     * Next page to request, starting at 1 and incremented after every successful response,
     * including empty ones.
     */
    private int PageIndex = 1;//页数
    private int PageSize = 10;//每页多少条

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        //绑定的list视图
        ll_list = (RecyclerView) GetControl(R.id.ll_list);
        setTitle("消息通知");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a user is logged in, so leaving login without logging in does not reopen it.
        if (requestCode == REQUEST_CODE && GroupVarManager.getIntance().loginuser != null) {
            getMoreData();//登录返回。获取消息
        }
    }

    /**
     * 获取消息列表
     */
    private void getMyMsgs(int pageIndex) {
        // Without a login user the request cannot be built, so the login screen is opened for a
        // result and the load is retried from onActivityResult.
        if (GroupVarManager.getIntance().loginuser == null) {
            // 需要登录后才能查看消息
            Intent it = new Intent(this, LoginActivity.class);
            startActivityForResult(it, REQUEST_CODE);
            GciDialogManager.getInstance().showTextToast("暂未登录，请先登录",
                    this);
            return;
        }
        SendGetMsgsModel mode = new SendGetMsgsModel();
        mode.Source = 0;
        mode.UserId = GroupVarManager.getIntance().loginuser.UserId;
        mode.CardId = GroupVarManager.getIntance().loginuser == null ? ""
                : GroupVarManager.getIntance().loginuser.CardId;
        mode.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        mode.MsgKind = MsgKind;
        mode.PageIndex = pageIndex;
        mode.PageSize = PageSize;
        MsgController
                .getInstance()
                .doHttpTask(
                        "MyMsgs",
                        mode,
                        this,
                        new OnHttpResponse<Object>() {

                            @Override
                            public void res(Object t, Object Param) {
                                // The callback delivers an untyped object, so it is serialized
                                // back to JSON and parsed as ResponseGetMsgs to reach its fields.
                                final ResponseGetMsgs task = CommonTool.gson
                                        .fromJson(CommonTool.gson.toJson(t),
                                                ResponseGetMsgs.class);

                                // Integer division plus one: 25 records at page size 10 give 2 + 1
                                // = 3 pages, and 20 records give 2 + 1 = 3 as well.
                                totalpages = task.TotalRecord / task.PageSize + 1;

                                // The list and the adapter are touched only on the UI thread,
                                // since the callback may run on another thread.
                                MsgActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Branches on the field PageIndex, which is advanced only
                                        // after this check, so page 1 replaces the list while
                                        // later pages append to it.
                                        if (PageIndex == 1) {

                                            // A non-empty first page replaces the list reference;
                                            // an empty one clears it, marks no more pages with
                                            // state 3 and shows the empty layout.
                                            if (task.Items.size() > 0) {
                                                datas = task.Items;
                                                adapter.setLoadState(4);
                                            } else {
                                                datas.clear();
                                                adapter.setLoadState(3);
                                                showEmptyLayout();
                                            }

                                        } else {

                                            if (task.Items.size() > 0) {
                                                datas.addAll(task.Items);
                                                adapter.setLoadState(4);
                                            } else {
                                                // An empty later page means the end was reached, so
                                                // state 3 stops further loading from the scroll
                                                // listener.
                                                adapter.setLoadState(3);
                                            }
                                        }

                                        PageIndex++;

                                        // The adapter is given the current list because datas may
                                        // now be a different object from the one it was built
                                        // with.
                                        adapter.updateData(datas);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }

                            @Override
                            public void onBillError(int errcode, String error,
                                                    Object param) {
                                // A business error goes to the shared user-error handler, and the
                                // load state is then reset to 4 so that scrolling can request
                                // again.
                                UtilErrorBack.handleUserError(errcode, error);
                                MsgActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapter.setLoadState(4);
                                    }
                                });
                            }

                            @Override
                            public boolean onError(int errcode, Exception httpError) {
                                MsgActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapter.setLoadState(4);
                                    }
                                });
                                // After the state is reset, the default error handling of
                                // OnHttpResponse still decides the return value.
                                return super.onError(errcode, httpError);
                            }
                        }, null, "");
    }

    public void getMoreData() {

        getMyMsgs(PageIndex);
    }

    /**
     * 初始化控制
     */
    @Override
    protected void initData() {
        // The first page is requested before the adapter exists; its response reaches the adapter
        // later through runOnUiThread.
        getMoreData();//获取消息

        adapter = new MsgListRecyclerAdapter(datas, this);
        MsgListRecyclerAdapter applyAdapter = adapter;
        ll_list.setLayoutManager(new LinearLayoutManager(this));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(applyAdapter);

        // Adds an elastic overscroll effect in the vertical direction to the list.
        OverScrollDecoratorHelper.setUpOverScroll(ll_list,
                OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 3 means there are no more pages and state 1 means a page is loading, so
                // scrolling triggers nothing.
                if (adapter.getLoadState() == 3 || adapter.getLoadState() == 1) {
                    return;
                }

                //last Visible item position
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Requires the last item to be visible and the list to hold more items than
                    // are on screen: with 10 items and 6 child views, last position 9 exceeds 10 -
                    // 2 = 8, so the next page is requested.
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition > layoutManager.getItemCount() - 2
                            && layoutManager.getItemCount() > (layoutManager.getChildCount())) {

                        // After pages 1 to 3 of 3 have loaded, PageIndex is 4, which exceeds
                        // totalpages, so the state becomes 3 and no request is sent.
                        if (PageIndex > totalpages) {

                            adapter.setLoadState(3);
                            return;

                        }

                        // State 1 stays until the response sets 3 or 4, or an error sets 4.
                        adapter.setLoadState(1);
                        getMoreData();
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the bottom is not reached, the state still shows whether pages
                        // remain.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                        } else {
                            adapter.setLoadState(4);
                        }
                    }

                } else {
                    // Any scroll state other than idle sets 4, so paging is checked only once
                    // scrolling comes to rest.
                    adapter.setLoadState(4);
                }
            }
        });

    }

    /**
     * 返回layoutID
     */
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_msg;
    }
}
