/*
 * Home screen: on creation it registers the app install or reports a version change, on each
 * resume it redraws the login header and requests the service icon list, and its initial data load
 * fetches the banner ads and news and starts a silent update check. Each network callback refills
 * one of the shared lists (adsList, newsList, moreList) and then posts a message to the handler.
 * The handler alone pushes those lists into the banner and the two RecyclerViews. The lists sit
 * inside one ScrollView and do not scroll on their own; the outer view scrolls them.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.AppUpdateUnit;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.HomeController;
import com.alnevex.xm.cartrain.controller.InstallNuit;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.http.model.main.AdsListModel;
import com.alnevex.xm.cartrain.http.model.main.NewsListModel;
import com.alnevex.xm.cartrain.http.model.main.SendHomeModel;
import com.alnevex.xm.cartrain.http.model.main.VipiconHomeModel;
import com.alnevex.xm.cartrain.http.model.main.VipiconHomeModelVo;
import com.alnevex.xm.cartrain.http.model.main.XmHomeDataModel;
import com.alnevex.xm.cartrain.ui.adapter.MoreRecyclerAdapter;
import com.alnevex.xm.cartrain.ui.adapter.NewsRecyclerAdapter;
import com.alnevex.xm.cartrain.ui.xbanner.XBanner;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class XmMainActivity extends MybaseActiviy {

    private XBanner mBanner;
    private RecyclerView mRcViewHotNews;
    private RecyclerView mRcViewMores;
    private ScrollView mScollview;

    /**
     * Message codes for the handler: UPDATE_ALL redraws the banner and news list after the home
     * data request, UPDATE_MORE redraws only the service grid after the icon request.
     */
    private final int UPDATE_ALL = 1000;
    private final int UPDATE_MORE = 1001;//只更新更多列表部分
    /**
     * Compared with PageIndex in the news scroll listener; once PageIndex exceeds it the news
     * adapter is put into load state 3.
     */
    private int totalpages = 1;
    /**
     * The banner image loader reads this list by position, so it must stay the same list that was
     * last handed to setBannerData.
     */
    public List<AdsListModel> adsList = new ArrayList<>();
    public List<NewsListModel> newsList = new ArrayList<>();
    /**
     * Rebuilt on every resume: a fixed first entry followed by the server's icons.
     */
    public List<VipiconHomeModelVo> moreList = new ArrayList<>();

    private ImageView mIvSetting;//设置按钮
    private TextView tvNotLoginTip;//未登录提示
    private TextView tvCarType, tvTrainInfo;//非未登录学员信息提示--车型 累计培训时长 文本
    private ViewGroup mLayoutLoginArea;//登录View域
    private ViewGroup layoutLoginTip;//已登录学员信息提示--车型 累计培训时长 view域

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_xm_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        hideTitleLayout();
        // Runs once per activity creation, before any login state is read.
        initInstallUpload();
    }


    /**
     * 初始化安装上传
     */
    private void initInstallUpload() {
        // An empty app id is the first-launch case: the current version is stored as the local
        // version and an install is registered, with an empty callback. Otherwise the stored
        // version is compared with the running one; for example stored "1.0" and running "1.1"
        // triggers an upgrade upload, and equal strings do nothing.
        String appid=InstallNuit.getInstance(this).getAppId();
        if(TextUtils.isEmpty(appid)){
            //保存本地版本
            JPSharePreference mJPSharePreference = JPSharePreference.getInstance(GciActivityManager.getInstance().getAppContext());
            mJPSharePreference.setLocalVer(CommonTool.getCurrVer(this));
            InstallNuit.getInstance(this).appInstall(new InstallNuit.OnHaveAppIdCallBack() {
                @Override
                public void doMothod(String appId) {

                }
            });
        }else{
            JPSharePreference mJPSharePreference = JPSharePreference.getInstance(GciActivityManager.getInstance().getAppContext());
            final String localVer=mJPSharePreference.getLocalVer();
            String currVer=CommonTool.getCurrVer(GciActivityManager.getInstance().getAppContext());
            // If no local version was ever stored, localVer is null, equals returns false, and the
            // upgrade info is uploaded.
            if(!currVer.equals(localVer)){
                InstallNuit.getInstance(this).UploadAppUpgradeInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login or logout done in LoginActivity or
        // SettingActivity shows up here, and the icon list is requested again with the new session
        // key.
        refreshLoginTipUI();
    }

    /**
     * 界面组件初始化
     */
    @Override
    protected void initViews() {
        mScollview = findViewById(R.id._scollview);
        mIvSetting = findViewById(R.id.ivSetting);
        mLayoutLoginArea = findViewById(R.id.layoutLoginArea);
        tvNotLoginTip = findViewById(R.id.tvNotLoginTip);

        layoutLoginTip = findViewById(R.id.layoutLoginTip);
        tvCarType = findViewById(R.id.tvCarType);
        tvTrainInfo = findViewById(R.id.tvTrainInfo);
        // Looks up the same id as mIvSetting, so both fields hold the same view: clicks are wired
        // through this one and the icon is swapped through mIvSetting.
        ivSetting = findViewById(R.id.ivSetting);


        //==============================热门资讯部分===================================
        mRcViewHotNews = findViewById(R.id.ll_newslist);
        //==== 更多 ======
        mRcViewMores = findViewById(R.id.ll_mortlist);


        //====================轮播图区域=======================

        mBanner = findViewById(R.id.xbanner);

        // 设置img加载
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                RequestOptions options = new RequestOptions();
                // The banner hands a plain View, cast to ImageView here; FIT_XY stretches the ad
                // image to fill the slot whatever its aspect ratio.
                ImageView iv = (ImageView)view;
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The image URL comes from adsList at the given position, not from the model
                // argument, so position must be a valid index into adsList.
                Glide.with(XmMainActivity.this).load(adsList.get(position).AdsImgUrl)
                        .apply(new RequestOptions().placeholder(R.mipmap.adminlogo))
                        .into(iv);
            }
        });


        //设置
        ivSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null loginuser in the global manager means logged out; the user is told to log
                // in and sent to the login screen instead of settings.
                if(GroupVarManager.getIntance().loginuser==null){
                    Toast.makeText(XmMainActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                    forwardToLogin();
                }else{
                    startActivity(new Intent(XmMainActivity.this, SettingActivity.class));
                }
            }
        });

        //跳转到登录
        mLayoutLoginArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once logged in, tapping the login area does nothing.
                if(GroupVarManager.getIntance().loginuser==null){
                    Toast.makeText(XmMainActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                    forwardToLogin();
                }
            }
        });

        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The cast holds because the banner data is always adsList, a list of
                // AdsListModel.
                handleBannerForward((AdsListModel) model, XmMainActivity.this);
            }
        });



        initRecyclerView();
        OverScrollDecoratorHelper.setUpOverScroll(mScollview);
    }

    /**
     * 跳转到登录
     */
    private void forwardToLogin(){
        Intent intent=new Intent();
        intent.setClass(XmMainActivity.this,LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 处理轮播跳转
     * @param model
     * @param activity
     */
    public static void handleBannerForward(AdsListModel model, BaseActivity activity){
        // Static so any BaseActivity can reuse the same rule. Only AdsFunc 0 with a non-empty
        // AdsUrl opens the web view, with extras "Url" and "Adstitle"; any other AdsFunc, an empty
        // URL, or a null argument is silently ignored.
        if(model==null || activity==null)return;
        if(model.AdsFunc==0 && !TextUtils.isEmpty(model.AdsUrl)){
            Intent intent=new Intent(activity, WebviewActivity.class);
            intent.putExtra("Url",model.AdsUrl);
            intent.putExtra("Adstitle",model.AdsTitle);
            activity.startActivity(intent);
        }
    }

    private ImageView ivSetting;

    private void refreshLoginTipUI() {
        if (GroupVarManager.getIntance().loginuser != null) {
            // INVISIBLE rather than GONE keeps the header's layout space, so swapping the two tips
            // does not shift the views around them.
            tvNotLoginTip.setVisibility(View.INVISIBLE);
            layoutLoginTip.setVisibility(View.VISIBLE);
            tvCarType.setText(GroupVarManager.getIntance().loginuser.Name+"同学，你好!");
            StringBuffer sbf=new StringBuffer();
            // With VehicleType "C1" and TotalHours 12 the line reads "C1车型  累计培训时长 12小时", two
            // spaces between the parts.
            sbf.append(StringUtils.isEmptyforNull(GroupVarManager.getIntance().loginuser.VehicleType)+"车型").append("  ")
                    .append("累计培训时长 "+GroupVarManager.getIntance().loginuser.TotalHours+"小时");
            tvTrainInfo.setText(sbf.toString());
            mIvSetting.setImageResource(R.mipmap.mine_login_setting_icon);
        }else{
            tvNotLoginTip.setVisibility(View.VISIBLE);
            layoutLoginTip.setVisibility(View.INVISIBLE);
            mIvSetting.setImageResource(R.mipmap.mine_not_login_setting_icon);
        }

        VipiconHomeModel sendModel=new VipiconHomeModel();
        // A logged-out user sends a null session key; the request is still made, so the grid is
        // filled in both states.
        sendModel.setSessionKey(GroupVarManager.getIntance().loginuser==null?null:GroupVarManager.getIntance().loginuser.SessionKey);
        // The TypeToken tells the controller to parse the response as an ArrayList of
        // VipiconHomeModelVo, so the callback receives a typed list.
        HomeController.getInstance().doHttpTask("getVIPIcons", sendModel, XmMainActivity.this, new OnHttpResponse<List<VipiconHomeModelVo>>() {

            @Override
            public void res(List<VipiconHomeModelVo> vipiconlist, Object object1Params) {
                // Clearing first and then adding the fixed "学时查询" entry (icon type "2") means the
                // grid always shows at least that one item, even when the server returns null or
                // an empty list.
                moreList.clear();
                //==========添加一个学时查询=======
                VipiconHomeModelVo vipstudytime=new VipiconHomeModelVo();
                vipstudytime.setSvrName("学时查询");
                vipstudytime.setSvrDetail("学识进度 时刻把握");
                vipstudytime.setIconType("2");
                moreList.add(vipstudytime);
                //==========添加一个学时查询==END
                if (vipiconlist != null && vipiconlist.size() > 0) {
                    moreList.addAll(vipiconlist);
                }
                //发送消息给handle
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_MORE;
                handler.sendMessage(msg);
            }

            @Override
            public void onBillError(int code, String msg, Object obj) {
                // On error moreList keeps its previous contents and no redraw message is sent.
                UtilErrorBack.handleUserError(code,msg);
            }
        }, new TypeToken<ArrayList<VipiconHomeModelVo>>() {
        }.getType(), "");
    }

    @Override
    protected void initData() {
        OverScrollDecoratorHelper.setUpOverScroll(mScollview);
        getdate();
        // 启动 检查安卓APP版本 任务 静默调用
        AppUpdateUnit mAppUpdateUnit = AppUpdateUnit.getInstance(this);
        // The false flag is passed for the silent check; permission results for it come back
        // through onRequestPermissionsResult.
        mAppUpdateUnit.queryAppUpdate(false);
    }

    /**
     * 获取首页数据
     */

    public void getdate() {
        SendHomeModel model = new SendHomeModel();
        // A logged-out user is sent as an empty UserId rather than null.
        model.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;
        HomeController.getInstance().doHttpTask("Data", model, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object result, Object obj) {
                // No result type is given for this request, so the untyped result is written back
                // to JSON with Gson and read again as XmHomeDataModel. AdsList and NewsList must
                // both be present, because addAll on a null list throws.
                XmHomeDataModel homeDateContent = CommonTool.gson.fromJson(CommonTool.gson.toJson(result), XmHomeDataModel.class);
                adsList.clear();
                newsList.clear();
                adsList.addAll(homeDateContent.AdsList);
                newsList.addAll(homeDateContent.NewsList);
                //发送消息给handle
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_ALL;
                handler.sendMessage(msg);

            }
            @Override
            public void onBillError(int code, String msg, Object obj) {
                UtilErrorBack.handleUserError(code,msg);
            }
        }, null, "");
    }


    private NewsRecyclerAdapter mHotNewsAdapter;
    private MoreRecyclerAdapter mMoreAdapter;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread; every list change reaches the views through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ALL:
                    mBanner.setBannerData(adsList);
                    // Auto-play is off only when there is exactly one ad; for example three ads
                    // rotate, a single ad stays still.
                    mBanner.setAutoPlayAble(adsList.size()!=1);
                    mHotNewsAdapter.updateData(newsList);
                    // Returns the page to the top after a full reload so the new banner is in
                    // view.
                    mScollview.scrollTo(0, 0);
                    break;
                case UPDATE_MORE:
                    mMoreAdapter.updateData(moreList);
                    // The grid is updated through updateData and then redrawn through
                    // notifyDataSetChanged.
                    mMoreAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 初始化lsitView
     */
    private void initRecyclerView() {
        // The adapters are built only once, over the activity's own list objects, and later calls
        // reuse them.
        if (mHotNewsAdapter == null) {
            mHotNewsAdapter = new NewsRecyclerAdapter(newsList, this);
        }
        if (mMoreAdapter == null) {
            mMoreAdapter = new MoreRecyclerAdapter(moreList, this);
        }

        // Vertical scrolling is turned off so the list stays inside the outer ScrollView and that
        // view handles all vertical scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRcViewHotNews.setLayoutManager(layoutManager);

        // Two columns: the service entries are laid out in pairs.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRcViewMores.setLayoutManager(gridLayoutManager);

        mRcViewHotNews.setItemAnimator(new DefaultItemAnimator());
        mRcViewMores.setItemAnimator(new DefaultItemAnimator());
        mRcViewHotNews.setAdapter(mHotNewsAdapter);
        mRcViewMores.setAdapter(mMoreAdapter);

        mRcViewHotNews.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // State 3 is final: once every page has been loaded, further scroll events are
                // ignored.
                if (mHotNewsAdapter.getLoadState() == 3)
                    return;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    int lastVisibileItem = linearLayoutManager.findLastVisibleItemPosition();
                    // "Near the end" means the last visible position is one of the last two and
                    // not all items are on screen; for example 10 items, 6 children and last
                    // visible position 9 gives 9 > 8, so the next page is signalled.
                    if (linearLayoutManager.getChildCount() > 0 && lastVisibileItem > linearLayoutManager.getItemCount() - 2 && linearLayoutManager.getItemCount() > linearLayoutManager.getChildCount()) {
                        //已经加载完所有页面，不再发送请求
                        if (PageIndex > totalpages) {
                            mHotNewsAdapter.setLoadState(3);
                        } else {
                            // State 1 together with a full redraw is set only while pages remain,
                            // that is while PageIndex is not above totalpages.
                            mHotNewsAdapter.setLoadState(1);
                            mHotNewsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (PageIndex > totalpages) {
                            mHotNewsAdapter.setLoadState(3);
                        } else {
                            mHotNewsAdapter.setLoadState(4);
                        }
                    }
                } else {
                    // Any non-idle scroll state, dragging or settling, resets the footer to state
                    // 4.
                    mHotNewsAdapter.setLoadState(4);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 版本更新所申请权限的请求码
        if (requestCode == 111) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUpdateUnit mAppUpdateUnit = AppUpdateUnit.getInstance(this);
                // Only the first result is checked, so the update resumes when the first requested
                // permission is granted.
                mAppUpdateUnit.onRequestPermissionsResult();
            } else {
                Toast.makeText(this, "权限被拒绝,请从设置-应用中获取后使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts at 1 and is read in the news scroll listener against totalpages to decide whether
     * more pages remain.
     */
    private int PageIndex = 1;
    private int PageSize = 10;


}
