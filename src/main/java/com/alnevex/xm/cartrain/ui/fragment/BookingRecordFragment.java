/*
 * Shows the logged-in user's booking records in a paged, pull-to-refresh list filtered by four
 * tabs, and lets the user cancel a booking. Selecting a tab stores its type in mCurTpe and its
 * date range through setTimeStr, then refreshData asks the list to refresh. The list listener
 * calls loadData for page 1 or the next page, which sends a "BookRecords" request and, on the UI
 * thread, replaces or extends mListData, the list shared with the adapter. Cancelling goes through
 * a confirmation dialog to a "BookCancel" request and then reloads. setTimeStr must run before any
 * load, because loadData reads the stored start and end dates.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.MyGciDialogManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZBAppCenterController;
import com.alnevex.xm.cartrain.http.model.car.BookRecordModel;
import com.alnevex.xm.cartrain.http.model.car.ResponseBookRecordModel;
import com.alnevex.xm.cartrain.http.model.car.SendBookRecord;
import com.alnevex.xm.cartrain.http.model.car.SendCancelBookModel;
import com.alnevex.xm.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.xm.cartrain.ui.adapter.BookRecordAdapter;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.UtilDate;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class BookingRecordFragment extends MyBaseFragment {

    private ImageView emptyIv;
    private TextView emptyTv;

    /**
     * Confirm and cancel button labels passed to the cancel-booking dialog.
     */
    private String[] btn_texts = new String[]{"确定", "取消"};

    private XListView mListView;
    private TabLayout tabLayout;
    private String mStartTime, mEndTime;//开始时间，结束时间
    /**
     * tabTitles and tabTypes are parallel arrays: the tab built from title i carries type i as its
     * tag, so their order and length must stay in step.
     */
    private String tabTitles[] = {"最近一个月", "已取消", "已到期", "全部"};
    private int tabTypes[] = {Recent_30_Type, Cancel_Type, Expire_Type, Whole_Type};
    private final static int Cancel_Type = 1;
    private final static int Expire_Type = 2;
    private final static int Whole_Type = 3;
    /**
     * The recent-month tab uses -1, a value never sent to the server as-is; loadData maps it to
     * Whole_Type and narrows the results by date instead.
     */
    private final static int Recent_30_Type = -1;
    private ArrayList<BookRecordModel> mListData = new ArrayList<>();
    private BookRecordAdapter mListAdapter;
    /**
     * Starts true and is recomputed from the size of each received page; it decides whether the
     * list footer offers more loading.
     */
    protected boolean hasNext = true;
    /**
     * Last page index that loaded successfully; onLoadMore asks for the one after it.
     */
    private int mPageNum = 1;
    private final int PAGE_SIZE = 10;
    /**
     * Wide default range used by every tab except the recent-month tab, so those tabs filter by
     * status only.
     */
    public final String StartTime_Default_Str = "2011-01-01";
    public final String EndTime_Default_Str = "2099-12-31";
    private int mCurTpe = Recent_30_Type;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);
        emptyIv = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyTv = (TextView) view.findViewById(R.id.tvEmtyHit);
        emptyTv.setText("暂无预约记录");

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mListView = (XListView) view.findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mListView.setFadingEdgeLength(0);//去掉阴影
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();
        // The data list and adapter are fields, so they survive view recreation; when rows already
        // exist, the end-of-list state is restored from hasNext rather than left as end.
        if (!mListData.isEmpty()) {
            mListView.setXListViewListEnd(!hasNext);
        }
        // The adapter is created only once; each row's click view carries its BookRecordModel as
        // the tag, whose BookRecordId is handed to the cancel dialog.
        if (mListAdapter == null) {
            mListAdapter = new BookRecordAdapter(getActivity(), mListData);
            mListAdapter.setmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog(((BookRecordModel) v.getTag()).BookRecordId);
                }
            });
        }
        mListView.setAdapter(mListAdapter);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tab.setTag(tabTypes[i]);
            tabLayout.addTab(tab);
        }
        // Tabs are added before initListener registers the selection listener, so the first load
        // is started by initListener itself instead of by a tab selection event.
        mCurTpe = Recent_30_Type;
        setTimeStr(Recent_30_Type);
        initListener();
    }

    protected void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    protected void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    protected void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }


    private void initListener() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag set in onViewCreated is always one of the tabTypes values, so this
                // unboxing cast matches how the tabs were built.
                int type = (Integer) tab.getTag();
                mCurTpe = type;
                setTimeStr(type);
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only shows a toast; it does not reload the list.
                Toast.makeText(getActivity(), "已经点击了该Tab", Toast.LENGTH_SHORT).show();
            }
        });

        mListView.setXListViewListener(mIXListViewListener);
        refreshData();
    }

    private void showdialog(final String bookClassId) {
        MyGciDialogManager.getInstance().showComfire("取消预约", "是否取消预约", btn_texts, false, new OnComfireListener() {
            @Override
            public void onClickOK() {
                cancelBookRequest(bookClassId);
            }

            @Override
            public void onClickCanl() {

            }

        }, (BaseActivity) getActivity());
    }

    /**
     * Builds the cancel request from the logged-in user's id, session key and card id plus the
     * chosen record id; when offline it shows a toast and sends nothing.
     */
    private void cancelBookRequest(String bookRecordId) {
        SendCancelBookModel sendCancelBookModel = new SendCancelBookModel();
        sendCancelBookModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendCancelBookModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sendCancelBookModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        sendCancelBookModel.BookRecordId = bookRecordId;
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            ZBAppCenterController.getInstance().doHttpTask(
                    "BookCancel", sendCancelBookModel,
                    (BaseActivity) getActivity(), new OnHttpResponse<Object>() {

                        @Override
                        public void res(Object t, Object reqExtra) {
                            // The response can arrive after the fragment has been detached, so a
                            // null activity ends the callback before any UI work.
                            final BaseActivity activity = (BaseActivity) getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "取消成功", 0).show();
                                    // Reloads this list and also tells the host activity to
                                    // refresh its own list; the cast assumes the host is
                                    // BookingLearnCarActivity.
                                    refreshData();
                                    ((BookingLearnCarActivity) activity).refreshBookList();
                                }
                            });
                        }

                        @Override
                        public void onBillError(int code, String msg, Object reqExtra) {
                            GciDialogManager.getInstance().showMessageBox("提示", msg,
                                    false, null, (BaseActivity) getActivity(), null);
                        }
                    }, null, "");
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接",
                    (BaseActivity) getActivity());

        }
    }

    /**
     * Computes the recent-month window from today back 29 days, both formatted as yyyy-MM-dd, and
     * keeps it only for the recent tab; any other type gets the fixed default range.
     */
    public void setTimeStr(int type) {
        final Calendar gc = GregorianCalendar.getInstance();
        Date curdate = new Date();
        gc.setTime(curdate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String endDayStr = simpleDateFormat.format(new Date());
        gc.add(6, -29);  // 30天算上当前天
        String startDayStr = simpleDateFormat.format(gc.getTime());
        if (Recent_30_Type == type) {
            mStartTime = startDayStr;
            mEndTime = endDayStr;
        } else {
            mStartTime = StartTime_Default_Str;
            mEndTime = EndTime_Default_Str;
        }
    }

    /**
     * Scrolls to the top and posts autoRefresh so it runs on the UI thread after the work already
     * queued; it does nothing before the list view exists.
     */
    public void refreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            });
        }
    }

    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

        // A pull-down refresh always reloads from page 1 and replaces the current rows.
        @Override
        public void onRefresh() {
            loadData(false, 1);
        }

        @Override
        public void onLoadMore() {
            // mPageNum changes only after a response is handled, so a failed load-more leaves it
            // as is and the next attempt asks for the same page.
            loadData(true, mPageNum + 1);
        }

    };

    /**
     * Returns true without touching the list when the fragment is being removed; otherwise it ends
     * both the refresh and load-more indicators and returns false.
     */
    public boolean stopLoading() {
        if (isRemoving()) {
            return true;
        }

        if (mListView != null) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
        return false;
    }

    /**
     * Notifies the adapter right away and again in a posted runnable, so the list also redraws
     * after any view work still queued.
     */
    public void notifyListViewMethod() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * isLoadNext decides whether received rows are appended or replace the list; pageNum becomes
     * mPageNum once a response is handled.
     */
    private void loadData(final boolean isLoadNext, final int pageNum) {
        hideErrorLayout();
        hideEmptyLayout();
        SendBookRecord sendBookRecord = new SendBookRecord();
        sendBookRecord.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendBookRecord.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sendBookRecord.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        sendBookRecord.lat = GaodeLocationUtil.getInstance(getActivity()).getLat();
        sendBookRecord.lon = GaodeLocationUtil.getInstance(getActivity()).getLon();
        sendBookRecord.StartTime = mStartTime;
        sendBookRecord.EndTime = mEndTime;
        // Example: the recent tab (-1) sends status 3 with the 30-day range, while the cancelled
        // tab sends status 1 with the default range.
        sendBookRecord.BookStatus = (mCurTpe == -1 ? Whole_Type : mCurTpe);
        sendBookRecord.PageIndex = pageNum;
        sendBookRecord.PageSize = PAGE_SIZE;

        if (NetworkAPIUtil.isConnectivity(getActivity())) {

            ZBAppCenterController.getInstance().doHttpTask(
                    "BookRecords", sendBookRecord,
                    (BaseActivity) getActivity(), new OnHttpResponse<Object>() {

                        @Override
                        public void res(Object task, Object reqExtra) {

                            // Once the fragment is being removed or is detached, nothing is
                            // touched, because the view and activity may already be gone.
                            final BaseActivity activity = (BaseActivity) getActivity();
                            if (isRemoving() || activity == null) {
                                return;
                            }

                            // The response arrives as a generic Object, so it is serialized back
                            // to JSON and parsed again to get the typed ResponseBookRecordModel.
                            final ResponseBookRecordModel task1 = CommonTool.gson.fromJson(CommonTool.gson.toJson(task), ResponseBookRecordModel.class);

                            // 在主线程中更新界面
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    stopLoading();
                                    if (task1 != null) {

                                        List<BookRecordModel> items = task1.Items;
                                        if (items != null) {
                                            for (BookRecordModel item : items) {
                                                // Each item gets a display string built from its
                                                // BookDate and the weekday of that date, with
                                                // BookDate parsed as yyyy-MM-dd.
                                                item.specialDataStr = UtilDate.changeDateStr(item.BookDate) + " "
                                                        + UtilDate.getWeekOfDate(UtilDate.stringToDate(item.BookDate, "yyyy-MM-dd"));
                                            }
                                        }
                                        // Clearing happens only on a refresh and only when a
                                        // response object exists, so a refresh that returns null
                                        // keeps the old rows.
                                        if (!isLoadNext) {
                                            mListData.clear();
                                        }

                                        if (items != null) {
                                            mListData.addAll(items);
                                            // A full page means more may follow. With PAGE_SIZE
                                            // 10, a page of 10 items keeps hasNext true and a page
                                            // of 7 sets it false; a null item list leaves hasNext
                                            // unchanged.
                                            hasNext = (items == null || items.size() < PAGE_SIZE) ? false
                                                    : true;
                                        }
                                    }

                                    if (mListView != null) {
                                        // The empty layout appears only when no rows remain after
                                        // merging; otherwise the footer is set to end-of-list when
                                        // hasNext is false.
                                        if (mListData.isEmpty()) {
                                            showEmptyLayout();
                                        } else {
                                            hideEmptyLayout();
                                            mListView.setXListViewListEnd(hasNext ? false
                                                    : true);
                                        }

                                    }
                                    // Recorded even when the response held no data, so the page
                                    // index moves forward on every response that was handled.
                                    mPageNum = pageNum;

                                    notifyListViewMethod();
                                }
                            });
                        }

                        @Override
                        public void onBillError(int code, String msg,
                                                Object reqExtra) {
                            // On a server error the indicators are stopped and the server's
                            // message is shown; the list rows and the page index stay as they
                            // were.
                            stopLoading();
                            GciDialogManager.getInstance().showMessageBox("提示", msg,
                                    false, null, (BaseActivity) getActivity(), null);
                        }
                    }, null, "");
        } else {
            // When offline, the error layout replaces the list content and the indicators are
            // stopped at once, because no response callback will run to stop them.
            showErrorLayout();
            GciDialogManager.getInstance().showTextToast("无网络连接",
                    (BaseActivity) getActivity());
            stopLoading();

        }
    }
}
