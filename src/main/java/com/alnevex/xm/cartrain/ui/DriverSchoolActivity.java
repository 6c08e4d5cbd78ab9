/*
 * Shows a paged, searchable list of driving schools, requested together with the device's latitude
 * and longitude, with a filter popup, pull-to-refresh and load-more on scroll. Every fetch goes
 * through getOrderInfo, which sends the current search key and page to the "GetCorpEfenceMode"
 * task and merges the reply into mListData on the UI thread. PageIndex, totalpages, isLoading and
 * requestSeq are shared by the search box, the refresh gesture, the popup's confirm button and the
 * scroll listener. A sequence number makes only the newest request update the list. Restarting
 * from page 1 always resets PageIndex before fetching.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.SendSearchCorpModel;
import com.alnevex.xm.cartrain.ui.adapter.DSRecyclerAdapter;
import com.alnevex.xm.cartrain.ui.adapter.GridItemAdapter;
import com.alnevex.xm.cartrain.ui.view.SearchDriverPopWindow;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

public class DriverSchoolActivity extends MybaseActiviy {


    /**
     * Search box whose text becomes key on a search action, and whose clearing reloads the
     * unfiltered list.
     */
    private EditText edit_search;
    private RelativeLayout driver_emptyLayout;
    private RecyclerView ll_list;

    private SwipeRefreshLayout sr_refresh;
    private DSRecyclerAdapter adapter;
    /**
     * Name filter sent as corp_name with every request. It is an empty string until the user
     * submits a search, and is reset to empty when the box is cleared.
     */
    private String key = "";
    private ViewGroup layout_Area;
    private ViewGroup layout_License;
    private ViewGroup layout_Sort;
    private TextView tvAreaLabel;
    private TextView tvLicenseLabel;
    private TextView tvSortLabel;


    /**
     * Rows shown by the adapter. A first-page reply replaces this reference with the reply's own
     * list, while later pages are appended to it.
     */
    private List<CorpInfoModel> mListData = new ArrayList<>();
    /**
     * Page count from the last reply. Once PageIndex exceeds it, the scroll listener marks the
     * list as fully loaded.
     */
    private int totalpages = 1;
    /**
     * Next page to request. It starts at 1 and grows by one after each reply that is applied.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Incremented for each request sent. A reply whose captured number no longer matches is
     * ignored, so an older search or page cannot overwrite a newer one.
     */
    private int requestSeq = 0;
    /**
     * Set while the newest request is in flight, so scrolling to the end does not start a second
     * load.
     */
    private boolean isLoading = false;
    /**
     * Created on first use and then reused for every tab, switching its content with showType.
     */
    private SearchDriverPopWindow mPopWindows;//popwindow

    private GridItemAdapter mAreaGridAdapter;//区域adapter
    private GridItemAdapter mLicenseGridAdapter;//准教车型 adapter
    private GridItemAdapter mSchoolGridAdapter;//排序 adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        edit_search = (EditText) GetControl(R.id.edit_search);
        driver_emptyLayout = (RelativeLayout) GetControl(R.id.driver_emptyLayout);
        ll_list = (RecyclerView) GetControl(R.id.ll_list);
        sr_refresh = (SwipeRefreshLayout) GetControl(R.id.sr_refresh);
        layout_Area = (ViewGroup) GetControl(R.id.layout_Area);
        layout_License = (ViewGroup) GetControl(R.id.layout_License);
        layout_Sort = (ViewGroup) GetControl(R.id.layout_Sort);
        tvAreaLabel = (TextView) GetControl(R.id.tvAreaLabel);
        tvLicenseLabel = (TextView) GetControl(R.id.tvLicenseLabel);
        tvSortLabel = (TextView) GetControl(R.id.tvSortLabel);
        layout_Area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                // Each tab opens the shared popup on its own section. The isFinishing check avoids
                // showing a window over an activity that is closing.
                showPopWindow(AREA_TYPE);
            }
        });
        layout_License.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                showPopWindow(LICENSE_TYPE);
            }
        });
        layout_Sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                showPopWindow(SORT_TYPE);
            }
        });
        setTitle("驾校列表");
        hideLineLayout();

    }

    @Override
    protected void initData() {
        // Starts loading page 1 with the empty key before the list and listeners are set up.
        getOrderInfo(PageIndex, this, key);
        initRecyclerView();
        initControler();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window: 0.5 while the popup is open and 1 again when it is
        // dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Section identifiers passed to SearchDriverPopWindow to pick which set of choices it shows.
     */
    public final int AREA_TYPE = 0;
    public final int LICENSE_TYPE = 1;
    public final int SORT_TYPE = 2;

    /**
     * 弹出选择框
     */
    private void showPopWindow(int type) {
        // The first call builds the popup with the requested type and wires its listeners once.
        // Later calls only switch the type, so the listeners below are never added twice.
        if (mPopWindows == null) {
            mPopWindows = new SearchDriverPopWindow(this, type);
            mPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // When outside touches are not allowed, every touch is forwarded to the popup content.
            // The event is consumed only if the popup is also focusable, so it does not pass to
            // the window behind.
            mPopWindows.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!mPopWindows.isOutsideTouchable()) {
                        final View contentView = mPopWindows.getContentView();
                        if (contentView != null) {
                            contentView.dispatchTouchEvent(event);
                        }
                    }
                    return mPopWindows.isFocusable() && !mPopWindows.isOutsideTouchable();
                }
            });
            // Confirming a choice copies the chosen tags into the three tab labels and reloads the
            // list from page 1. Cancelling changes nothing.
            mPopWindows.setBtnClickCallBack(new SearchDriverPopWindow.BtnClickCallBack() {
                @Override
                public void clickSureBtn() {
                    //确定
                    updateTabLabelUI();
                    updateData();
                }

                @Override
                public void clickCancelBtn() {

                }

            });
        } else {
            mPopWindows.showType(type);
        }
        backgroundAlpha(0.5f);
        mPopWindows.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * 更新搜索条件的数据展示
     */
    private void updateTabLabelUI() {
        // Does nothing if the popup was never created, because the labels come from its current
        // selections.
        if (mPopWindows != null) {
            tvAreaLabel.setText(mPopWindows.getAreaTagStr());
            tvLicenseLabel.setText(mPopWindows.getLicenseTagStr());
            tvSortLabel.setText(mPopWindows.getSortTagStr());
        }
    }

    private void initControler() {
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box hides the keyboard and reloads page 1 with no name
                // filter. Text that is only shortened, not emptied, triggers nothing until a
                // search action.
                if (s.length() == 0) {
                    AppUtil.closeSoftInput(DriverSchoolActivity.this);
                    key = "";
                    PageIndex = 1;
                    getOrderInfo(PageIndex, DriverSchoolActivity.this, key);
                }
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Besides the keyboard's search key, an unspecified action is also accepted, which
                // is what the Enter key sends on some keyboards. Returning true keeps the event
                // from being handled further.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    key = edit_search.getText().toString();
                    PageIndex = 1;
                    getOrderInfo(PageIndex, DriverSchoolActivity.this, key);
                    return true;
                }
                return false;
            }
        });

        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped again inside updateData right after the request
                // is sent, so it does not wait for the reply.
                sr_refresh.setRefreshing(true);
                updateData();
            }
        });
    }

    /**
     * Restarts paging: it hides any error view, resets PageIndex to 1, has the adapter reset its
     * data with reData, and requests page 1 with the current key. The reply to that request then
     * replaces mListData.
     */
    public void updateData() {
        hideErrorLayout();
        PageIndex = 1;
        adapter.reData();
        getMoreData();
        adapter.setLoadState(4);
        sr_refresh.setRefreshing(false);
    }

    public void getMoreData() {
        getOrderInfo(PageIndex, this, key);
    }

    private void initRecyclerView() {
        adapter = new DSRecyclerAdapter(mListData, this);
        ll_list.setLayoutManager(new LinearLayoutManager(this));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);
        // Load-more trigger, checked only when scrolling comes to rest and skipped once the
        // adapter's load state is 3 ("no more data").
        ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter.getLoadState() == 3) {
                    //没有更多的数据
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取加载的最后一个可见视图在适配器的位置。
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Loads more only when the last visible position is the last item and the list
                    // is longer than the screen. For example, with 10 items the last visible
                    // position must be 9, which is greater than 10 - 2.
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition > layoutManager.getItemCount() - 2
                            && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        //判断是否已加载全部
                        if (PageIndex > totalpages) {
                            //更改状态，更改footview的显示，加载全部
                            adapter.setLoadState(3);
                        } else if (!isLoading) {
                            //获取更多的数据
                            getMoreData();
                            //修改状态，显示正在加载。
                            adapter.setLoadState(1);
                            // Redraws the list so the footer shows the loading state at once.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Not at the end, or the list fits on screen: show state 3 if every page
                        // is already loaded, otherwise state 4.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                        } else {
                            adapter.setLoadState(4);
                        }
                    }
                } else {
                    adapter.setLoadState(4);
                }
            }
        });
    }


    //发起请求得到数据
    //PageSize每页几条
    private void getOrderInfo(int pageIndex, final BaseActivity mActivity, String corp_name) {
        hideErrorLayout();

        SendSearchCorpModel model = new SendSearchCorpModel();
        // Location comes from the shared GaodeLocationUtil instance, so results are ordered or
        // filtered around the device's current position.
        model.lat = (GaodeLocationUtil.getInstance(this).getLat());
        model.lon = (GaodeLocationUtil.getInstance(this).getLon());
        model.PageIndex = (pageIndex);
        model.PageSize = (PageSize);
        model.corp_name = (corp_name);
        //如果有网络连接再发起请求，否则给出提示
        if (NetworkAPIUtil.isConnectivity(this)) {
            // Captures this request's sequence number. Because isLoading is set here, a second
            // call before the reply still replaces the first, and the first reply is then ignored.
            final int seq = ++requestSeq;
            isLoading = true;
            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpEfenceMode", model, this, new OnHttpResponse<Object>() {
                @Override
                public void res(final Object t, Object obj) {
                    if (t != null) {
                        // Converts the untyped reply to ResponseCorpInfoModel by serialising it to
                        // JSON with Gson and parsing it back.
                        final ResponseCorpInfoModel task = CommonTool.gson.fromJson(CommonTool.gson.toJson(t), ResponseCorpInfoModel.class);
                        // The cast applies to TotalRecord before the integer division. For
                        // example, 25 records with a page size of 10 give 25 / 10 + 1 = 3 pages.
                        final int pages = (int) task.TotalRecord / task.PageSize + 1;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != requestSeq) {
                                    return;
                                }
                                isLoading = false;
                                totalpages = pages;
                                driver_emptyLayout.setVisibility(View.GONE);
                                // Page 1 replaces the list and shows the empty layout when there
                                // are no items. Later pages append, and an empty page only marks
                                // the end.
                                if (PageIndex == 1) {
                                    if (task.Items.size() > 0) {
                                        mListData = task.Items;
                                        adapter.setLoadState(4);
                                    } else {
                                        mListData.clear();
                                        //没有数据了
                                        adapter.setLoadState(3);
                                        driver_emptyLayout.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    if (task.Items.size() > 0) {
                                        mListData.addAll(task.Items);
                                        adapter.setLoadState(4);
                                    } else {
                                        //没有数据了
                                        adapter.setLoadState(3);
                                    }
                                }
                                // Advances to the next page even when the reply was empty, so
                                // PageIndex soon exceeds totalpages and loading stops.
                                PageIndex++;
                                adapter.updateData(mListData);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != requestSeq) {
                                    return;
                                }
                                isLoading = false;
                                // A null reply ends paging. The empty layout is shown only if
                                // nothing was loaded before.
                                if (mListData.isEmpty()) {
                                    //没有数据了
                                    adapter.setLoadState(3);
                                    driver_emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    driver_emptyLayout.setVisibility(View.GONE);
                                    adapter.setLoadState(3);
                                }
                            }
                        });

                    }
                }

                @Override
                public void onBillError(int code, String d1, Object d2) {
                    // Errors still show the error layout even for a superseded request, but only
                    // the newest request can clear isLoading.
                    if (seq == requestSeq) {
                        isLoading = false;
                    }
                    UtilErrorBack.handleUserError(code, d1);
                    showErrorLayout();
                }

                @Override
                public boolean onError(int code, Exception httpError) {
                    if (seq == requestSeq) {
                        isLoading = false;
                    }
                    return super.onError(code, httpError);
                }
            }, null, "");
        } else {
            // With no connection nothing is sent: a toast and the error layout are shown, and
            // isLoading and requestSeq stay as they are.
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            showErrorLayout();
        }

    }

    @Override
    protected void onClickFailureResetButton(View view) {
        super.onClickFailureResetButton(view);
        // Retry repeats the last request with the current PageIndex and key, so a failed load-more
        // resumes at the page that failed.
        getOrderInfo(PageIndex, this, key);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_driverschool;
    }
}
