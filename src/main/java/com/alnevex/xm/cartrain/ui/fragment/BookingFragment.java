/*
 * Shows the student's bookable training slots grouped by date and lets them book one shift. After
 * the views are bound, the date list is fetched once and turned into tabs. Selecting a tab
 * triggers a list refresh, which loads page 1 of that date's schedule, sorted by the chosen mode.
 * Load-more then appends further pages. A shift button on a row leads through a confirmation
 * dialog to the booking request, and a successful booking opens the success screen. Shared state
 * is the row list shared with the adapter, the page counter, the hasNext flag, the sort mode and
 * the date list, which doubles as a "dates loaded" flag.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.alnevex.xm.cartrain.comm.ActionTag;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.MyGciDialogManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZBAppCenterController;
import com.alnevex.xm.cartrain.http.model.car.BookSuccessModel;
import com.alnevex.xm.cartrain.http.model.car.BookingInfoModel;
import com.alnevex.xm.cartrain.http.model.car.ResponseBookingInfoModel;
import com.alnevex.xm.cartrain.http.model.car.SendBookDate;
import com.alnevex.xm.cartrain.http.model.car.SendBookingTrain;
import com.alnevex.xm.cartrain.http.model.car.SendSureBookModel;
import com.alnevex.xm.cartrain.http.model.car.TrainDateModel;
import com.alnevex.xm.cartrain.ui.BookSuccessActivity;
import com.alnevex.xm.cartrain.ui.BookingLearnCarActivity;
import com.alnevex.xm.cartrain.ui.adapter.BookListAdapter;
import com.alnevex.xm.cartrain.ui.view.dataPickers.DateFormatUtils;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.UtilDate;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps list data, paging state and the adapter as fields, so they outlive view recreation while
 * the fragment instance is kept.
 */
public class BookingFragment extends MyBaseFragment {
    private XListView mListView;
    private TextView tvOften, tvDistance, tvWhole;
    /**
     * Handed to the adapter by reference when it is created, so clearing or adding rows here is
     * what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<BookingInfoModel> mListData = new ArrayList<>();
    private BookListAdapter mListAdapter;
    private final static int Often_condition = 1, Distance_condition = 2, Whole_condition = 0; //排序方式，作为 SeqType 提交
    /**
     * Starts as Often_condition, so the first highlight and the first SeqType sent are the "often"
     * mode.
     */
    private int mCurSeqType = 1;
    private RelativeLayout errorLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyIv;
    private TextView emptyTv;
    private TabLayout tabLayout;
    /**
     * Stays null until a non-empty date response arrives; getDateListFinish treats non-null as
     * "dates loaded", so an empty or failed response leaves later refreshes free to ask for dates
     * again.
     */
    private List<TrainDateModel> mDateList;
    /**
     * Button texts for the booking confirmation dialog in showdialog.
     */
    private String[] btn_texts = new String[]{"预约", "取消"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; all view lookups and listener setup happen in onViewCreated.
        View mView = inflater.inflate(R.layout.fragment_booking, container, false);
        return mView;
    }
    /**
     * 获取可预约日期，并为每个日期添加一个tab
     */
    private void getBookDateList() {
        // Clears any earlier offline state before retrying.
        hideErrorLayout();
        SendBookDate sign = new SendBookDate();
        sign.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sign.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sign.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        // Captures the generic list type so the controller can parse the reply into a list of
        // TrainDateModel.
        Type jsonType = new TypeToken<ArrayList<TrainDateModel>>() {
        }.getType();
        // Offline, no tabs are created and mDateList stays null, so the next pull-to-refresh calls
        // this method again through onRefresh.
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            ZBAppCenterController.getInstance()
                    .doHttpTask("BookDateList",
                                sign,
                                (BaseActivity) getActivity(),
                                new OnHttpResponse<List<TrainDateModel>>() {
                                    @Override
                                    public void res(final List<TrainDateModel> trainDateModelList,
                                            Object extra) {
                                        // Responses that arrive while the fragment is being
                                        // removed or detached are dropped before any view or
                                        // activity is used.
                                        if (isRemoving() || getActivity() == null) {
                                            return;
                                        }
                                        // Tab creation touches views, so it is posted to the main
                                        // thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // getBookDateList can be started from initListener,
                                                // onRefresh and onTabSelected. If an earlier
                                                // response already filled mDateList, this one is
                                                // dropped so tabs are not added twice.
                                                if (getDateListFinish()) {
                                                    return;
                                                }
                                                if (trainDateModelList != null &&
                                                        trainDateModelList.size() > 0) {
                                                    // Assigned before the loop on purpose: adding the
                                                    // first tab makes TabLayout select it and fire
                                                    // onTabSelected, which must see getDateListFinish
                                                    // true and call refreshData instead of requesting
                                                    // dates again.
                                                    mDateList = new ArrayList<>();
                                                    mDateList.clear();
                                                    mDateList.addAll(trainDateModelList);
                                                    for (TrainDateModel model : mDateList) {
                                                        // Builds the tab label with UtilDate.getToday from
                                                        // BookDate, which is parsed as yyyy-MM-dd.
                                                        model.calculteDateStr = UtilDate.getToday(
                                                                DateFormatUtils.str2Date(model.BookDate,
                                                                                         "yyyy-MM-dd"));
                                                        TabLayout.Tab mTab = tabLayout.newTab();
                                                        // The model is kept on the tab so getCurDate can
                                                        // read the BookDate of whichever tab is selected.
                                                        mTab.setTag(model);
                                                        mTab.setText(model.calculteDateStr);
                                                        tabLayout.addTab(mTab);
                                                    }
                                                } else {
                                                    // An empty or null list leaves mDateList null and
                                                    // shows the empty layout.
                                                    showEmptyLayout();
                                                }
                                            }
                                        });
                                    }

                                    // Errors are ignored here; no layout changes, and the dates
                                    // are retried on the next refresh.
                                    @Override
                                    public void onBillError(int errorCode, String errorMsg,
                                            Object extra) {
                                    }
                                },
                                jsonType,
                                null);

        } else {
            showErrorLayout();
            GciDialogManager.getInstance()
                    .showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    /**
     * True once a non-empty date list has been stored.
     */
    private boolean getDateListFinish() {
        return mDateList != null;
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);
        emptyIv = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyTv = (TextView) view.findViewById(R.id.tvEmtyHit);
        // The empty image and text are set once and shown for both "no dates" and "no slots on
        // this date".
        emptyIv.setImageResource(R.mipmap.booking_empty_icon);
        emptyTv.setText("该日期暂无档期可预约");
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tvOften = (TextView) view.findViewById(R.id.tvOften);
        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvWhole = (TextView) view.findViewById(R.id.tvWhole);
        mListView = (XListView) view.findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setFadingEdgeLength(0);
        // Starts in the "end of list" state. If rows survived a view recreation, the footer is
        // restored from hasNext below.
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();
        // mListData is a field, so it can still hold rows when the view is recreated for the same
        // fragment instance.
        if (!mListData.isEmpty()) {
            mListView.setXListViewListEnd(!hasNext);
        }
        // The sort highlight must be applied before the listeners can change mCurSeqType.
        changeConditionSeleted();
        initListener();
    }

    /**
     * Colors the active sort label blue (0xFF3A5CE7) and the other two grey; any value other than
     * 1 or 2 is shown as the "whole" mode.
     */
    private void changeConditionSeleted() {
        if (mCurSeqType == Often_condition) {
            tvOften.setTextColor(0xFF3A5CE7);
            tvDistance.setTextColor(0xFF9D9D9D);
            tvWhole.setTextColor(0xFF9D9D9D);
        } else if (mCurSeqType == Distance_condition) {
            tvDistance.setTextColor(0xFF3A5CE7);
            tvOften.setTextColor(0xFF9D9D9D);
            tvWhole.setTextColor(0xFF9D9D9D);
        } else {
            tvWhole.setTextColor(0xFF3A5CE7);
            tvDistance.setTextColor(0xFF9D9D9D);
            tvOften.setTextColor(0xFF9D9D9D);
        }
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a date reloads its schedule. If the dates were never loaded, it
                // requests them first.
                if (getDateListFinish()) {
                    refreshData();
                } else {
                    getBookDateList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only shows a toast and does not reload.
                Toast.makeText(getActivity(), "已经点击了该Tab", Toast.LENGTH_SHORT).show();
            }
        });
        tvOften.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the active mode again does not reload; the highlight is still
                // reapplied.
                if (mCurSeqType != Often_condition) {
                    mCurSeqType = Often_condition;
                    refreshData();
                }
                changeConditionSeleted();
            }
        });
        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurSeqType != Distance_condition) {
                    mCurSeqType = Distance_condition;
                    refreshData();
                }
                changeConditionSeleted();
            }
        });
        tvWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurSeqType != Whole_condition) {
                    mCurSeqType = Whole_condition;
                    refreshData();
                }
                changeConditionSeleted();
            }
        });
        mListView.setXListViewListener(mIXListViewListener);   //下拉刷新与加载更多监听
        // The adapter is built once per fragment instance and reused when the view is recreated,
        // so its click listener is attached only once.
        if (mListAdapter == null) {
            mListAdapter = new BookListAdapter(getActivity(), mListData);
            mListAdapter.setmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shift buttons carry an ActionTag. A missing tag or actionType -1 means no
                    // action, and tag.tag holds the row model.
                    ActionTag tag = (ActionTag) v.getTag();
                    if (tag == null || tag.actionType == -1) {
                        return;
                    }
                    BookingInfoModel data = (BookingInfoModel) tag.tag;
                    handleBookClick(tag, data);
                }
            });
        }
        // Set on every view creation, because the list view itself is new each time.
        mListView.setAdapter(mListAdapter);
        //点击item 展开/收起列表
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row between expanded and collapsed; loadData expands the
                // first row of each page-1 load.
                BookingInfoModel firstModel = (BookingInfoModel) parent.getItemAtPosition(position);
                firstModel.isShowAll = !firstModel.isShowAll;
                notifyListViewMethod();
            }
        });
        // Starts the date request. When the first tab is added, its selection leads on to the
        // schedule load.
        getBookDateList();
    }

    //点预约处理
    private void handleBookClick(ActionTag tag, BookingInfoModel data) {
        // These defaults matter: an actionType outside 1 to 3 leaves quota at 0 and ends in the
        // "not bookable" toast.
        int quota = 0;
        String bookClassId = "";
        String duringTime = "";
        if (data == null) {
            return;
        }
        // 1, 2 and 3 pick the morning, day and night shift fields of the row.
        switch (tag.actionType) {
            case 1:
                quota = data.MorningQuota;
                bookClassId = data.MoringId;
                duringTime = data.MorningShift;
                break;
            case 2:
                quota = data.DayQuota;
                bookClassId = data.DayId;
                duringTime = data.DayShift;
                break;
            case 3:
                quota = data.NightQuota;
                bookClassId = data.NightId;
                duringTime = data.NightShift;
                break;
        }
        // Example: actionType 2 on a row whose DayQuota is 0 shows the toast, and no dialog opens.
        if (quota == 0) {
            Toast.makeText(getActivity(), "当前不可预约", Toast.LENGTH_SHORT).show();
            return;
        }
        // A shift with quota but an empty id is ignored without feedback.
        if (!TextUtils.isEmpty(bookClassId)) {
            showdialog(bookClassId, data, duringTime);
        }
    }
    /**
     * bookRequest runs only when the user confirms; cancel does nothing.
     */
    private void showdialog(final String bookClassId, final BookingInfoModel model,
            final String duringTime) {
        MyGciDialogManager.getInstance()
                .showComfire("预约", "每日仅支持预约一次，是否确认预约该时间段", btn_texts, false, new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        bookRequest(bookClassId, model, duringTime);
                    }

                    @Override
                    public void onClickCanl() {
                    }
                }, (BaseActivity) getActivity());
    }

    private void bookRequest(String bookClassId, final BookingInfoModel model,
            final String duringTime) {
        SendSureBookModel sign = new SendSureBookModel();
        sign.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sign.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sign.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        sign.BookClassId = bookClassId;
        // Read when the request is made, so the success screen shows the date that was booked even
        // if the user switches tabs before the reply.
        final String bookDate = getCurDate();
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            ZBAppCenterController.getInstance()
                    .doHttpTask("BookTrain",
                                sign,
                                (BaseActivity) getActivity(),
                                new OnHttpResponse<Object>() {
                                    @Override
                                    public void res(Object data, Object extra) {
                                        // The fragment may have been detached by the time the
                                        // reply arrives; the reply is then dropped.
                                        final BaseActivity activity = (BaseActivity) getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reloads the list so quotas reflect the new
                                                // booking, then asks the host to refresh its booking
                                                // record. The cast requires the host to be
                                                // BookingLearnCarActivity.
                                                refreshData();
                                                ((BookingLearnCarActivity) activity).refreshBookRecord();
                                                BookSuccessModel  model1 = new BookSuccessModel();
                                                // The date comes from the tab selected when the
                                                // booking was requested. It is the yyyy-MM-dd BookDate
                                                // shown in display form and followed by its weekday.
                                                model1.dateStr = UtilDate.changeDateStr(bookDate)
                                                        + " " + UtilDate.getWeekOfDate(UtilDate.stringToDate(bookDate,
                                                                                                             "yyyy-MM-dd"));
                                                // The success screen gets the shift time from the
                                                // row's field and the fence name from the booked
                                                // row.
                                                model1.duringTime = duringTime;
                                                model1.EfenceName = model.EfenceName;
                                                Intent intent = new Intent(activity,
                                                                            BookSuccessActivity.class);
                                                intent.putExtra("key_data", model1);
                                                activity.startActivity(intent);
                                            }
                                        });
                                    }

                                    // Server booking errors are shown as a message box with the
                                    // server's text; the list is not refreshed.
                                    @Override
                                    public void onBillError(int errorCode, final String errorMsg,
                                            Object extra) {
                                        GciDialogManager.getInstance()
                                                .showMessageBox("提示",
                                                                errorMsg,
                                                                false,
                                                                null,
                                                                (BaseActivity) getActivity(),
                                                                null);
                                    }
                                },
                                null,
                                "");

        } else {
            GciDialogManager.getInstance()
                    .showTextToast("无网络连接", (BaseActivity) getActivity());
        }
    }

    /**
     * Scrolls to the top, then posts autoRefresh so it runs after pending layout.
     * mIXListViewListener is the refresh handler registered on this list, and its onRefresh
     * reloads page 1.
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
    /**
     * Returns true without touching the view while the fragment is being removed. Otherwise it
     * stops both the load-more and refresh indicators and returns false.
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
     * Notifies now and again after a post, so the adapter is refreshed once more after any pending
     * layout pass.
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
     * Pull-to-refresh loads dates if they are missing and page 1; load-more asks for the page
     * after the last one that loaded successfully.
     */
    private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (!getDateListFinish()) {
                getBookDateList();
            }
            // Runs even before any tab exists. getCurDate then returns an empty string, and that
            // is sent as BookDate.
            loadData(false, 1);
        }
        @Override
        public void onLoadMore() {
            // mPageNum advances only when a response arrives. After page 2 loads, this asks for 3,
            // and a failed request leaves the next attempt asking for the same page.
            loadData(true, mPageNum + 1);
        }
    };
    /**
     * True when the last page came back full, meaning more may exist.
     */
    protected boolean hasNext = true;
    private int mPageNum = 1;
    private final int PAGE_SIZE = 10;
    /**
     * Returns the selected tab's BookDate, or an empty string when no tab is selected or the tab
     * has no model.
     */
    private String getCurDate() {
        TabLayout.Tab tabAt = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tabAt != null) {
            TrainDateModel model = (TrainDateModel) tabAt.getTag();
            if (model != null) {
                return model.BookDate;
            }
        }
        return "";
    }

    /**
     * isLoadNext false replaces the rows with page 1, and true appends pageNum. The request
     * carries the sort mode, the selected date, the current location and the page size.
     */
    private void loadData(final boolean isLoadNext, final int pageNum) {
        // Both overlays are cleared so a new response decides which one, if any, is shown.
        hideErrorLayout();
        hideEmptyLayout();
        final String bookDate = getCurDate();
        SendBookingTrain sign = new SendBookingTrain();
        sign.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sign.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sign.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        // Location is read at call time, so the distance sort uses wherever the location helper
        // last placed the user.
        sign.lat = GaodeLocationUtil.getInstance(getActivity()).getLat();
        sign.lon = GaodeLocationUtil.getInstance(getActivity()).getLon();
        sign.SeqType = mCurSeqType;
        sign.BookDate = bookDate;
        sign.PageIndex = pageNum;
        sign.PageSize = PAGE_SIZE;
        if (NetworkAPIUtil.isConnectivity(getActivity())) {
            ZBAppCenterController.getInstance()
                    .doHttpTask("BookSchedule",
                                sign,
                                (BaseActivity) getActivity(),
                                new OnHttpResponse<Object>() {
                                    @Override
                                    public void res(Object data, Object extra) {
                                        // Removal or detach from the activity is checked before
                                        // touching getActivity.
                                        if (isRemoving() || getActivity() == null) {
                                            return;
                                        }
                                        // No parse type is passed, so the generic reply is
                                        // serialized back to JSON and parsed into
                                        // ResponseBookingInfoModel.
                                        final ResponseBookingInfoModel response = CommonTool.gson
                                                .fromJson(CommonTool.gson.toJson(data),
                                                          ResponseBookingInfoModel.class);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Ends the pull or load-more animation before the
                                                // list changes.
                                                stopLoading();
                                                if (response != null) {
                                                    List<BookingInfoModel> list = response.Items;
                                                    // On a refresh, old rows are dropped and the first
                                                    // new row is shown expanded. If the response is
                                                    // null, the old rows stay.
                                                    if (!isLoadNext) {
                                                        mListData.clear();
                                                        if (list != null && list.size() > 0) {
                                                            list.get(0).isShowAll = true;
                                                        }
                                                    }
                                                    if (list != null) {
                                                        mListData.addAll(list);
                                                        // A full page means more may follow. With PAGE_SIZE
                                                        // 10, 10 rows give true and 7 give false. hasNext is
                                                        // left as it was when the list is null.
                                                        hasNext = list != null &&
                                                                list.size() >= PAGE_SIZE ? true :
                                                                false;
                                                    }
                                                }
                                                if (mListView != null) {
                                                    // The empty layout is shown whenever no rows remain
                                                    // after the merge, including after an empty refresh.
                                                    if (mListData.isEmpty()) {
                                                        showEmptyLayout();
                                                    } else {
                                                        hideEmptyLayout();
                                                        // Marks the end of the list when no further page is
                                                        // expected.
                                                        mListView.setXListViewListEnd(!hasNext);
                                                    }
                                                }
                                                // Records the page just loaded, even when it had no
                                                // rows, so load-more continues from here.
                                                mPageNum = pageNum;
                                                notifyListViewMethod();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onBillError(int errorCode, final String errorMsg,
                                            Object extra) {
                                        // On error, only the indicators stop and a message is
                                        // shown; rows, mPageNum and hasNext keep their old values.
                                        stopLoading();
                                        GciDialogManager.getInstance()
                                                .showMessageBox("提示",
                                                                errorMsg,
                                                                false,
                                                                null,
                                                                (BaseActivity) getActivity(),
                                                                null);
                                    }
                                },
                                null,
                                "");
        } else {
            // Offline, the indicators are stopped too; without that, a pull-to-refresh spinner
            // would keep running.
            showErrorLayout();
            GciDialogManager.getInstance()
                    .showTextToast("无网络连接", (BaseActivity) getActivity());
            stopLoading();
        }
    }
}
