/*
 * Shows a paged list of training records for one student, filtered by a time range picked from
 * three tabs (today, last seven days, all). The student card id arrives through fragment arguments
 * set by getInstance. onViewCreated sets the today range, then initData builds the RecyclerView
 * and requests page one, then the tab clicks are wired. Each request sends mStartTime, mEndTime,
 * PageIndex and mStatus; its response is appended on the UI thread, advances PageIndex and sets
 * the adapter's load state. The scroll listener asks for the next page when the list stops near
 * its end, and getMoreData skips the call while mLoading is set.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.TrainTimeController;
import com.alnevex.xm.cartrain.http.model.trainstat.QueryTrainStatModel;
import com.alnevex.xm.cartrain.http.model.trainstat.ResponseQueryTrainStat;
import com.alnevex.xm.cartrain.http.model.trainstat.SendQueryTrainStat;
import com.alnevex.xm.cartrain.ui.adapter.learnDetailRecyclerAdapter;
import com.alnevex.xm.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.xm.cartrain.utils.Des;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.ResourceUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/*
 * des    :训练分类信息
 */
public class LearnDetailFragment extends Fragment {

    /**
     * Query range bounds as date-time strings; only setTimeStr writes them, and every request
     * sends them.
     */
    private String mEndTime;
    private String mStartTime;
    /**
     * Read from the "key_student_card_id" argument; it is encrypted and sent only when the
     * logged-in user's UserType is not 0.
     */
    public String mStuCardId;
    /**
     * Currently selected range type; getDataByType compares against it so that tapping the active
     * tab does not reload.
     */
    public int mType;
    private RecyclerView ll_list;

    private TextView tv_all;

    private TextView tv_last7;

    private TextView tv_today;

    private LinearLayout ll_pop;
    private TextView tv_pop_text;

    private List<String> btn_texts= Arrays.asList("全部","备案成功","初审成功","复审成功","终审成功");

    private learnDetailRecyclerAdapter adapter;

    /**
     * Rows from every page loaded so far; the adapter gets this same list, and it is cleared when
     * a page-1 response arrives.
     */
    private List<QueryTrainStatModel> mListData = new ArrayList<>();
    private int totalpages = 1;
    /**
     * Next page to request, 1-based; it is incremented only after a response is applied.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Sent as Status on every request; nothing in this class changes it from 0.
     */
    private int mStatus=0;
    /**
     * Volatile because network callbacks write it and the UI thread reads it.
     */
    private volatile boolean mLoading = false;
    /**
     * The tab click handlers pass the literals 0, 1 and 2, which match these three constants.
     */
    public final int TODAY_TYPE = 0;
    public final int RECENT_7_DAYS_TYPE = 1;
    public final int WHOLE_TYPE = 2;
    /**
     * Range used when setTimeStr gets WHOLE_TYPE or any other unknown type.
     */
    public final String StartTime_Default_Str = "2011-1-1 00:00:00";
    public final String EndTime_Default_Str = "2099-12-31 23:59:59";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_learndetail,container,false);

        ll_pop = view.findViewById(R.id.ll_pop);


        tv_pop_text = view.findViewById(R.id.tv_pop_text);

        tv_today = view.findViewById(R.id.tv_today);
        tv_last7 = view.findViewById(R.id.tv_last7);
        ll_list = view.findViewById(R.id.ll_list);
        tv_all = view.findViewById(R.id.tv_all);
        return view;
    }


    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are null when the fragment was not built through getInstance, and mStuCardId
        // then stays null.
        if(getArguments()!=null){
            mStuCardId = getArguments().getString("key_student_card_id");
        }

        //初始化时间段
        mType=TODAY_TYPE;
        // The range must be set before initData, because initData sends the first request using
        // mStartTime and mEndTime.
        setTimeStr(TODAY_TYPE);
        initData();
        onclick();
    }

    public static LearnDetailFragment getInstance(String stuCardId){
        LearnDetailFragment learnDetailFragment = new LearnDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_student_card_id",stuCardId);
        learnDetailFragment.setArguments(bundle);
        return learnDetailFragment;
    }

    /**
     * Requests page PageIndex unless a request is still pending.
     */
    public void getMoreData(){
        if(mLoading) return;
        getLearnInfo(PageIndex,(BaseActivity) getActivity());
    }

    private void getLearnInfo(int index,final BaseActivity baseActivity){
        SendQueryTrainStat sendQueryTrainStat = null;
        // With no logged-in user the fragment shows a toast and finishes the host activity instead
        // of sending a request.
        if(GroupVarManager.getIntance().loginuser == null){
            GciDialogManager.getInstance().showTextToast("用户数据异常",(BaseActivity) getActivity());
            getActivity().finish();
            return ;
        }
        sendQueryTrainStat = new SendQueryTrainStat();
        sendQueryTrainStat.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendQueryTrainStat.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // UserType 0 sends the user's own CardId. Other types send mStuCardId DES-encrypted with
        // the first 8 characters of UserId, so a UserId shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        if(GroupVarManager.getIntance().loginuser.UserType == 0){
            sendQueryTrainStat.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        }else{
            String userId = GroupVarManager.getIntance().loginuser.UserId;
            String key = userId.substring(0,8);
            sendQueryTrainStat.StuCardId = Des.encrypt(mStuCardId,key);
        }
        sendQueryTrainStat.StartTime = mStartTime;
        sendQueryTrainStat.EndTime = mEndTime;
        sendQueryTrainStat.PageIndex = index;
        sendQueryTrainStat.PageSize = PageSize;
        sendQueryTrainStat.Status = mStatus;

        boolean connected = NetworkAPIUtil.isConnectivity(getActivity());
        // mLoading becomes true only when a request is actually sent, so when offline a later
        // scroll can try again.
        mLoading = connected;
        if(connected)
            TrainTimeController.getInstance().doHttpTask("Detail", sendQueryTrainStat, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
                @Override
                public void res(Object response, Object extra) {
                    // The generic response is serialized and parsed again with Gson to turn it
                    // into a ResponseQueryTrainStat.
                    final ResponseQueryTrainStat  task = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseQueryTrainStat.class);
                    if(task == null) mLoading = false;
                    final android.app.Activity activity = getActivity();
                    if(task != null && activity != null) {
                        // Integer division plus one, e.g. TotalRecord 25 with PageSize 10 gives 3,
                        // and TotalRecord 20 also gives 3.
                        totalpages = (int) task.TotalRecord / task.PageSize + 1;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A page-1 response replaces the list, e.g. after the range
                                // changes; later pages append.
                                if(PageIndex == 1)
                                {
                                    mListData.clear();
                                }
                                if(task.Items.size()>0)
                                {
                                    mListData.addAll(task.Items);
                                }
                                // A short page marks the end with state 3, which stops the scroll
                                // listener from loading; a full page sets state 4. E.g. 7 items
                                // with PageSize 10 gives 3.
                                if(task.Items.size()<PageSize)
                                {
                                    adapter.setLoadState(3);
                                }else {
                                    adapter.setLoadState(4);
                                }
                                PageIndex++;
                                mLoading = false;
                                adapter.updateData(mListData);
                                adapter.notifyDataSetChanged();

                            }
                        });

                    }
                }

                @Override
                public void onBillError(int swt, String message, Object errRS) {
                    // PageIndex is left unchanged on error, so the next scroll asks for the same
                    // page again.
                    mLoading = false;
                    UtilErrorBack.handleUserError(swt,message);
                }

                @Override
                public boolean onError(int code, Exception httpError) {
                    mLoading = false;
                    return super.onError(code, httpError);
                }
            }, null , "");
        else
            GciDialogManager.getInstance().showTextToast("无网络连接",(BaseActivity) getActivity());
    }

    /**
     * desc   : 设置查询时间区间（type）：
     * <p>
     * 0：今日
     * 1：近七天（含今日）
     * 其他：全部时间
     */
    public void setTimeStr(int type){
        // E.g. for RECENT_7_DAYS_TYPE, if today is day N the range runs from day N-6 at 00:00:00
        // to day N at 23:59:59, which is seven calendar days including today. Calendar.add carries
        // across month and year boundaries.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        //初始化时间区间
        String format1 = simpleDateFormat.format(new Date());
        if(type == TODAY_TYPE) {
            if (type == TODAY_TYPE) {
                mStartTime=(format1 + " 00:00:00");
                mEndTime=(format1 + " 23:59:59");
            }
        } else {
            if(type == RECENT_7_DAYS_TYPE) {
                //近七天
                calendar.add(Calendar.DAY_OF_YEAR, -6);
                String format = simpleDateFormat.format(calendar.getTime());
                mStartTime=(format+" 00:00:00");
                mEndTime = format1 +" 23:59:59";
            } else {
                //全部
                mStartTime = StartTime_Default_Str;
                mEndTime = EndTime_Default_Str;
            }
        }
    }

    /**
     * desc   : 初始化列表显示
     */
    private void initData(){
        // The adapter is built on mListData, and updateData passes the same list back after each
        // page.
        adapter = new learnDetailRecyclerAdapter(mListData,getContext());
        ll_list.setLayoutManager(new LinearLayoutManager(getContext()));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);

        ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load state 3 means no more pages, so scroll events do nothing further.
                if(adapter.getLoadState() == 3)
                {
                    return;
                }
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Loads more only when there are laid-out children, the last visible position
                    // is past itemCount-2, and the items do not all fit on screen. E.g. itemCount
                    // 11 with last visible position 10 gives 10 > 9.
                    if((layoutManager.getChildCount()>0
                            && lastVisibleItemPosition>layoutManager.getItemCount()-2
                            && layoutManager.getItemCount()>layoutManager.getChildCount()))
                    {
                        // E.g. with totalpages 3, PageIndex becomes 4 after the third page, and
                        // that marks the end.
                        if(PageIndex>totalpages)
                        {
                            adapter.setLoadState(3);
                        }else{
                            // getMoreData may return without sending a request if one is pending,
                            // but the load state is still set to 1.
                            getMoreData();
                            adapter.setLoadState(1);
                            adapter.notifyDataSetChanged();
                        }

                    }else {
                        if(PageIndex>totalpages)
                        {
                            adapter.setLoadState(3);
                        }else{
                            adapter.setLoadState(4);
                        }
                    }

                }else {
                    adapter.setLoadState(4);
                }
            }
        });
        // Requests the first page once the list and its listener are set up.
        getMoreData();
    }

    /**
     * Always recomputes the range. Only a change of type resets PageIndex to 1 and sends a
     * request, so the response clears the list.
     */
    private void getDataByType(int type){

        setTimeStr(type);
        if(mType != type) {
            mType = type;
            PageIndex=1;
            getLearnInfo(PageIndex,(BaseActivity) getActivity());
        }
    }
    private void onclick() {
        // Each tab loads its range, then shows itself in theme blue at px15 and the other two in
        // black at px13.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(2);

                tv_all.setTextColor(getContext().getColor(R.color.theme_blue));
                tv_last7.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(Color.parseColor("#000000"));

                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px13));

            }
        });

        tv_last7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(1);

                tv_last7.setTextColor(getContext().getColor(R.color.theme_blue));
                tv_all.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(Color.parseColor("#000000"));

                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(0);
                tv_all.setTextColor(Color.parseColor("#000000"));
                tv_last7.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(getContext().getColor(R.color.theme_blue));

                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
            }
        });
    }
    private BottomCirTraDialog showDialog(final BottomCirTraDialog.SelectDialogListener listener, List<String> names) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(getActivity(), R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is shown only while the activity is not finishing, but it is returned in
        // either case.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }



}
