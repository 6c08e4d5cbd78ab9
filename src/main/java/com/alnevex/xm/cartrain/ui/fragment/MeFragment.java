/*
 * Shows the user's personal centre: a login prompt when GroupVarManager holds no logged-in user,
 * and otherwise the profile header, role-dependent menu entries and a one-line training summary.
 * onViewCreated binds the views, then initData fills a timeline list with built-in entries and
 * asks the server for replacement text, and initListener wires each menu entry to its screen.
 * reFreshUI redraws the page whenever the fragment becomes visible and whenever a sticky
 * GetPersonFinishEvent arrives; that event also starts a training-company lookup. The lookup
 * result is cached in mCurCorpInfo, which the company entry either opens or asks for again. Logout
 * clears the local login state without waiting for the server.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.controller.AppUpgradeController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.http.model.appupgrade.SendAboutZbModel;
import com.alnevex.xm.cartrain.http.model.common.ZbDescModel;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.SendSearchCorpModel;
import com.alnevex.xm.cartrain.http.model.user.SendLogoutModel;
import com.alnevex.xm.cartrain.ui.AboutAppActivity;
import com.alnevex.xm.cartrain.ui.AccountActivity;
import com.alnevex.xm.cartrain.ui.ComplainSuggestActivity;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.SafeAccountActivity;
import com.alnevex.xm.cartrain.ui.WebVideoActivity;
import com.alnevex.xm.cartrain.ui.adapter.TraceListAdapter;
import com.alnevex.xm.cartrain.ui.adapter.TraceTimeModel;
import com.alnevex.xm.cartrain.ui.view.MineLabelLayout;
import com.alnevex.xm.cartrain.utils.DialogUtil;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MeFragment extends MyBaseFragment {

    private MineLabelLayout layoutOrder;
    private MineLabelLayout layoutTuoGuan;
    private MineLabelLayout layoutAbout;
    private MineLabelLayout layoutUseHelp;
    private MineLabelLayout layoutFeedback;
    private MineLabelLayout layoutSafe;
    private ViewGroup layoutNotLogin;
    private ViewGroup layouth;//已登录，用户信息界面
    private RecyclerView mRecyclerView;
    private ImageView ivHeadIcon;// 头像
    private TextView tvName;// 用户名称
    private TextView tvPhone;// 手机
    private TextView tvKskm;// 车型
    private TextView tvLogin;
    private TextView tvCorpName;//培训企业名称
    private MineLabelLayout layoutCorp;
    private TextView tvMarquee;
    private ScrollView _scollview;
    private MineLabelLayout mLoginOutLabel;
    /**
     * The same list instance is handed to TraceListAdapter, so the adapter always shows this list;
     * it is cleared and refilled in place, never replaced.
     */
    private List<TraceTimeModel> traceTimeModelList = new ArrayList<>(10);
    private TraceListAdapter mAdapter;
    /**
     * Button captions for the logout confirmation dialog, in the order confirm, cancel.
     */
    private String[] btn_texts = new String[]{"确定", "取消"};
    private boolean isShowGuide = false;
    /**
     * Cached company found by getCropInfo; while it is non-null, getCropInfo skips the request,
     * and reFreshUI resets it to null when no user is logged in.
     */
    private CorpInfoModel mCurCorpInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; all lookups and set-up
        // happen later in onViewCreated.
        View root = inflater.inflate(R.layout.fragamnt_me, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onActivityCreated, so the subscriber is dropped only
        // when the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycleView);
        _scollview = view.findViewById(R.id._scollview);
        layoutNotLogin = view.findViewById(R.id.layout_normal);
        tvLogin = view.findViewById(R.id.tvLogin);
        ivHeadIcon = (ImageView) view.findViewById(R.id.ivHeadIcon);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        layouth = (ViewGroup) view.findViewById(R.id.layout_login);
        layoutSafe = view.findViewById(R.id.layoutSafe);
        layoutOrder = view.findViewById(R.id.layoutOrder);
        mLoginOutLabel = view.findViewById(R.id.layoutLoginOut);
        layoutTuoGuan = view.findViewById(R.id.layoutTuoGuan);
        layoutAbout = view.findViewById(R.id.layoutAbout);
        layoutFeedback = view.findViewById(R.id.layoutFeedback);
        layoutCorp = view.findViewById(R.id.layoutCorp);
        layoutUseHelp = view.findViewById(R.id.layoutUseHelp);
        tvKskm = ((TextView) view.findViewById(R.id.tvLessonType));
        tvCorpName = view.findViewById(R.id.tvCorpName);
        tvMarquee = ((TextView) view.findViewById(R.id.tvMarquee));

        // initData and initListener both use the fields bound above, so they must run after these
        // lookups.
        initData();
        initListener();
    }

    private void initListener() {
        layoutSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SafeAccountActivity.class);
                startActivity(intent);
            }
        });

        layoutTuoGuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        /**退出登录处理*/
        mLoginOutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout runs only from the confirm button; cancelling leaves the session
                // untouched.
                GciDialogManager.getInstance().showComfire("退出登录", "确定退出当前账号吗？", btn_texts, false, new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        logout();
                    }

                    @Override
                    public void onClickCanl() {

                    }
                }, (BaseActivity) getActivity());
            }
        });

        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AccountActivity.class);
                startActivity(intent);
            }
        });
        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutAppActivity.class);
                startActivity(intent);
            }
        });
        layoutUseHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebVideoActivity.class);
                intent.putExtra("Url", HtmlManager.syjc);
                intent.putExtra("Adstitle", "快速入门");
                startActivity(intent);
            }
        });
        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComplainSuggestActivity.class);
                startActivity(intent);
            }
        });

        layoutCorp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When DialogUtil.showSchoolRolDialog returns false, the click ends here and
                // neither the detail screen nor a lookup starts.
                if (!DialogUtil.showSchoolRolDialog((BaseActivity) getActivity())) {
                    return;
                }

                // A cached company opens its detail screen at once. Without one, the click only
                // starts a lookup that fills the cache, so the detail screen opens on a later tap
                // once the response has arrived.
                if (mCurCorpInfo != null) {
                    Intent intent = new Intent(getActivity(), CropDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mDatas", mCurCorpInfo);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    // getCropInfo returns at once when CorpName is empty, so a user without a
                    // company name gets no feedback from this tap.
                    getCropInfo(GroupVarManager.getIntance().loginuser.CorpName);
                }
            }
        });
    }

    /**
     * 登出处理
     */
    private void logout() {
        SendLogoutModel sendLogout = new SendLogoutModel();
        sendLogout.Source = 0;
        // UserId and SessionKey are copied into the request here, before dealLoginOut runs further
        // down, so the request carries the session that is being closed.
        sendLogout.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendLogout.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        UserController.getInstance().doHttpTask("Logout", sendLogout, (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object bObj, Object requestModel) {

                // The toast is posted to the UI thread so it shows whichever thread runs the
                // callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onBillError(int errorCode, String message, Object obj) {
                // A failed logout only shows the server message; the local state has already been
                // cleared below.
                GciDialogManager.getInstance().showTextToast(message, (BaseActivity) getActivity());
            }
        }, null, "");
        // These two calls run right after the request is dispatched and do not wait for the
        // response, so the page switches to the logged-out view whatever the server answers.
        GroupVarManager.getIntance().dealLoginOut(true);
        reFreshUI();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initData() {

        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        // Clearing first keeps the list at four entries when onViewCreated runs again with the
        // same adapter, instead of appending a second copy.
        traceTimeModelList.clear();
        // These four built-in entries stay on screen until the server returns a non-empty list in
        // getAboutZbDescRequetst.
        traceTimeModelList.add(new TraceTimeModel("2016-05-25 17:48:00", "2011年至今", "2011"));
        traceTimeModelList.add(new TraceTimeModel("2016-05-25 14:13:00", "累计培训超过1000万学时", "1000万"));
        traceTimeModelList.add(new TraceTimeModel("2016-05-25 13:01:04", "累计服务驾校105所", "105"));
        traceTimeModelList.add(new TraceTimeModel("2016-05-25 12:19:47", "共助力超过52.8万学员圆驾考梦", "52.8万"));
        // The adapter is created once per fragment instance; later calls reuse it because it
        // already points at traceTimeModelList.
        if (mAdapter == null) {
            mAdapter = new TraceListAdapter(getActivity(), traceTimeModelList);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The request is sent only after the adapter is in place, because its callback calls
        // mAdapter.notifyDataSetChanged.
        getAboutZbDescRequetst();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Redraws the login state each time onVisible is invoked, so a login or logout done on
        // another screen shows up when the user comes back.
        reFreshUI();

        //显示引导界面
        showguide();
    }

    /**
     * Being sticky, the most recent GetPersonFinishEvent is also delivered at registration, so a
     * profile loaded before this fragment registered still triggers a refresh; delivery happens on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPersonFinishEvent event) {
        reFreshUI();

        // The company lookup needs the logged-in user's CorpName, so it is skipped when nobody is
        // logged in.
        if (GroupVarManager.getIntance().loginuser != null) {
            getCropInfo(GroupVarManager.getIntance().loginuser.CorpName);
        }
    }


    /**
     * 获取关于此APP宣传语介绍
     */
    private void getAboutZbDescRequetst() {
        SendAboutZbModel sendModel = new SendAboutZbModel();
        sendModel.AppType = 2;
        sendModel.AppKind = 0;
        // The TypeToken keeps the generic element type, so the controller can parse the response
        // into an ArrayList of ZbDescModel rather than untyped maps.
        Type type = new TypeToken<ArrayList<ZbDescModel>>() {
        }.getType();
        AppUpgradeController.getInstance().doHttpTask("GetAboutZB", sendModel, (BaseActivity) getActivity(), new OnHttpResponse<ArrayList<ZbDescModel>>() {
            @Override
            public void res(final ArrayList<ZbDescModel> bObj, Object requestModel) {

                // A null result leaves the built-in entries in place; the size check below does
                // the same for an empty list.
                if (bObj != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bObj.size() > 0) {
                                // Only a non-empty server list replaces the built-in entries. For
                                // example, three ZbDescModel items leave exactly three rows.
                                traceTimeModelList.clear();

                                for (ZbDescModel zbDescModel : bObj) {
                                    // Each server item becomes a row with Content as its text and
                                    // BlueTag as the third argument; every row gets the same fixed
                                    // timestamp.
                                    TraceTimeModel traceTimeModel = new TraceTimeModel("2016-05-25 17:48:00", zbDescModel.Content, zbDescModel.BlueTag);
                                    traceTimeModelList.add(traceTimeModel);
                                    // The adapter is notified after every added item, so once the
                                    // loop ends it matches the complete list.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillError(int errorCode, String message, Object obj) {
            }
        }, type, null);
    }

    public void reFreshUI() {

        // Wrapped in runOnUiThread so any thread can call this; on the main thread, which is where
        // onMessageEvent and onVisible run, the Runnable executes at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GroupVarManager.getIntance().loginuser != null) {
                    layoutNotLogin.setVisibility(View.INVISIBLE);
                    layouth.setVisibility(View.VISIBLE);
                    // UserType 0 is the student role. Both branches hide layoutTuoGuan, so only
                    // the order entry depends on the role: shown for students, hidden otherwise.
                    if (GroupVarManager.getIntance().loginuser.UserType != 0) {
                        //用户角色，不是学员的话，拖管、我的订单都不让显示
                        layoutTuoGuan.setVisibility(View.GONE);
                        layoutOrder.setVisibility(View.GONE);
                    } else {
                        //拖管功能隐藏
                        layoutTuoGuan.setVisibility(View.GONE);
                        layoutOrder.setVisibility(View.VISIBLE);
                    }

                    // Glide loads the avatar from PicUrl and shows the default group icon until
                    // the image arrives or when it cannot be loaded.
                    Glide.with(getActivity())
                            .load(GroupVarManager.getIntance().loginuser.PicUrl)
                            .apply(new RequestOptions().placeholder(R.mipmap.default_user_group_icon))
                            .into(ivHeadIcon);
                    //如果是学员的话，就在名称后面拼接一个同学，如果是其它角色，不需要拼接同学。
                    if (GroupVarManager.getIntance().loginuser.UserType == 0)
                        tvName.setText(GroupVarManager.getIntance().loginuser.Name + "同学，你好");
                    else
                        tvName.setText(GroupVarManager.getIntance().loginuser.Name + "，你好");

                    //帐号Id
                    tvPhone.setText(GroupVarManager.getIntance().loginuser.UserId);

                    tvCorpName.setText(StringUtils.isEmptyforNull(GroupVarManager.getIntance().loginuser.CorpName));

                    //车型
                    tvKskm.setText(StringUtils.isEmptyforNull(GroupVarManager.getIntance().loginuser.VehicleType) + "车型");

                    //上次学车时间、培训总时长（h）、报名学车天数
                    if (GroupVarManager.getIntance().hasSchoolRol()) {
                        // The summary combines last training time, total hours and enrolment days,
                        // and is built only when hasSchoolRol returns true.
                        tvMarquee.setText("上次学车时间：" + GroupVarManager.getIntance().loginuser.PrevTrainTime + " ，您已累计培训时长" + GroupVarManager.getIntance().loginuser.TotalHours + "h，您已报名学车" + GroupVarManager.getIntance().loginuser.EnrollDays + "天");
                    } else {
                        tvMarquee.setText("");
                    }
                    //用户类型为1或2时，这些信息不显示
                    if (GroupVarManager.getIntance().loginuser.UserType == 1 ||
                            GroupVarManager.getIntance().loginuser.UserType == 2)
                        tvMarquee.setText("");
                    tvMarquee.setFocusable(true);
                    tvMarquee.setFocusableInTouchMode(true);
                    tvMarquee.requestFocus();
                } else {
                    //没有登陆的时候下的界面
                    layoutNotLogin.setVisibility(View.VISIBLE);
                    layouth.setVisibility(View.INVISIBLE);

                    // Dropping the cached company means that after the next login getCropInfo
                    // fetches it again, instead of showing the previous user's company.
                    mCurCorpInfo = null;
                }

            }
        });
    }

    /**
     * 获取培训企业信息
     */
    private void getCropInfo(String corp_name) {
        // Returns without a request when there is no company name or a company is already cached.
        // For example, a second GetPersonFinishEvent after a successful lookup sends nothing.
        if (TextUtils.isEmpty(corp_name) || mCurCorpInfo != null) {
            return;
        }

        // The request is tied to the activity GciActivityManager reports as last shown, not to
        // this fragment's getActivity.
        final BaseActivity activity = GciActivityManager.getInstance().getLastShowActivity();

        SendSearchCorpModel sendModel = new SendSearchCorpModel();
        // The current coordinates from GaodeLocationUtil go into the search along with the company
        // name; page 1 of up to 10 results is requested.
        sendModel.lat = GaodeLocationUtil.getInstance(getActivity()).getLat();
        sendModel.lon = GaodeLocationUtil.getInstance(getActivity()).getLon();
        sendModel.type = 0;
        sendModel.PageIndex = 1;
        sendModel.PageSize = 10;
        sendModel.corp_name = corp_name;

        // Without connectivity no request is made and nothing is reported, so mCurCorpInfo stays
        // null and a later tap on the company entry tries again.
        if (NetworkAPIUtil.isConnectivity(GciActivityManager.getInstance().getAppContext()))
            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpEfenceMode", sendModel, activity, new OnHttpResponse<Object>() {
                @Override
                public void res(Object bObj, Object requestModel) {
                    // The untyped response is serialised back to JSON and parsed as
                    // ResponseCorpInfoModel, which turns the generic result into the typed model.
                    ResponseCorpInfoModel response = CommonTool.gson.fromJson(CommonTool.gson.toJson(bObj), ResponseCorpInfoModel.class);
                    // Only the first matching company is kept. An empty or missing Items list
                    // leaves the cache null, so the next call can retry.
                    if (response != null && response.Items != null && !response.Items.isEmpty()) {
                        mCurCorpInfo = response.Items.get(0);
                    }
                }

                @Override
                public void onBillError(int errorCode, String message, Object obj) {
                    // Errors go to UtilErrorBack.handleUserError with the code and message; the
                    // cache is left unchanged.
                    UtilErrorBack.handleUserError(errorCode, message);

                }
            }, null, "");
    }

    public void showguide() {

    }
}
