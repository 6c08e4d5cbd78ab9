/*
 * Hosts a screen with a grid of feature tiles, a progress header and a messages entry, and keeps
 * the header in step with login state through EventBus events and a main-thread Handler. The tile
 * list comes from SharedPreferences JSON, or from nine built-in entries when nothing is saved. A
 * manage/save/cancel trio of buttons toggles the adapter's edit mode and saves the edited list.
 * Training statistics are requested over HTTP only for users who pass both role checks. The reply
 * is stored in _trainstat and drawn by an UPDATE_ALL message; every other path posts
 * UPDATE_ALL_UNLOGIN, which hides one section and shows fixed placeholder counts.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alnevex.nutil.L;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.MuneController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.event.LoginOutEvent;
import com.alnevex.xm.cartrain.event.RegistSchoolEvent;
import com.alnevex.xm.cartrain.eventbus.MessageEvent;
import com.alnevex.xm.cartrain.http.model.car.carListItem;
import com.alnevex.xm.cartrain.http.model.trainstat.SendTrainstat;
import com.alnevex.xm.cartrain.http.model.trainstat.TrainStatResponseModel;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.MsgActivity;
import com.alnevex.xm.cartrain.ui.adapter.CarManageAdapter;
import com.alnevex.xm.cartrain.ui.adapter.SpaceItemDecoration;
import com.alnevex.xm.cartrain.ui.view.CarLearncarView;
import com.alnevex.xm.cartrain.ui.view.CarTabView;
import com.alnevex.xm.cartrain.ui.view.CarTopTabView;
import com.alnevex.xm.cartrain.ui.view.GridRecyclerView;
import com.alnevex.xm.cartrain.utils.DialogUtil;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFragment extends MyBaseFragment {

    private ScrollView _scollview;
    private LinearLayout ll_xcsys;
    private CarTopTabView cartoptabview;
    private LinearLayout ll_xtc;
    private CarTabView car_tabview;
    private CarLearncarView ll_xcxtc;
    private TextView tv_djhq;
    private TextView tv_cancel;
    private RelativeLayout car_msg;
    private TextView tv_save;
    private TextView tv_manage;
    private GridRecyclerView ll_list;
    /**
     * Tracks whether the tile grid is in edit mode. The manage button sets it, save and cancel
     * clear it, and it is passed to the adapter on each data reset.
     */
    private boolean ismodify = false;
    private CarManageAdapter adapter;
    /**
     * Request code compared in onActivityResult, so only results started with 100 are shown as a
     * toast.
     */
    private static final int REQUEST_SCAN = 100;

    /**
     * These are constant variables because they are final and initialised with literals, which
     * lets the Handler use them as switch case labels.
     */
    final private int UPDATE_ALL = 1000;
    final private int UPDATE_ALL_UNLOGIN = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are shown only when the activity returned RESULT_OK and the request code
        // matches; cancelled scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCAN) {
                String result = data.getStringExtra("result");
                GciDialogManager.getInstance().showTextToast(result, (BaseActivity) getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_car, container, false);

        _scollview = (ScrollView) view.findViewById(R.id._scollview);
        ll_xcsys = (LinearLayout) view.findViewById(R.id.ll_xcsys);
        cartoptabview = (CarTopTabView) view.findViewById(R.id.cartoptabview);
        ll_xtc = (LinearLayout) view.findViewById(R.id.ll_xtc);
        car_tabview = (CarTabView) view.findViewById(R.id.car_tabview);
        ll_xcxtc = (CarLearncarView) view.findViewById(R.id.ll_xcxtc);
        tv_djhq = (TextView) view.findViewById(R.id.tv_djhq);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        car_msg = (RelativeLayout) view.findViewById(R.id.car_msg);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_manage = (TextView) view.findViewById(R.id.tv_manage);
        ll_list = (GridRecyclerView) view.findViewById(R.id.ll_list);
        // initData and onclick both use the views found above, so they must run after every
        // findViewById call.
        initData();
        onclick();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is guarded because EventBus throws if the same subscriber registers twice,
        // for example when the activity is recreated. Sticky events posted earlier are delivered
        // right after this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded register; without it the bus would keep a
        // reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The null check skips the update when onCreateView has not yet assigned the view.
        // INVISIBLE keeps the header's layout space for users who fail isNoramlUser.
        if (cartoptabview != null) {
            cartoptabview.setVisibility(GroupVarManager.getIntance().isNoramlUser() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private ArrayList<carListItem> datas;

    /**
     * Resets datas before loading. A non-empty list is cleared in place and a null or empty one is
     * replaced, but the JSON branch swaps in a freshly parsed list anyway. With no saved JSON the
     * nine defaults have ids "0" to "8", which are the ids clickItem dispatches on.
     */
    private ArrayList<carListItem> getdataList() {
        if (datas != null && datas.size() > 0) {
            datas.clear();
        } else {
            datas = new ArrayList<>();
        }
        String s = JPSharePreference.getInstance(getContext()).getkeyvalue(CarManageList_KEY);
        if (TextUtils.isEmpty(s)) {
            carListItem model0 = new carListItem("0", "远程理论教育", R.mipmap.qushicar, true, "com.alnevex.xm.cartrain.ui.IdeologicalEducationActivity");
            carListItem model1 = new carListItem("1", "考场仿真视频", R.mipmap.dingdas, true, "com.alnevex.xm.cartrain.ui.IdeologicalEducationActivity");
            carListItem model2 = new carListItem("2", "学时记录查询", R.mipmap.dingdans, true, "com.alnevex.xm.cartrain.ui.LearnTimesActivity");
            carListItem model3 = new carListItem("3", "智能预约练车", R.mipmap.carlines, true, "com.alnevex.xm.cartrain.ui.BookingLearnCarActivity");
            carListItem model4 = new carListItem("4", "扫码练车", R.mipmap.carscan, true, "");
            carListItem model5 = new carListItem("5", "学费托管", R.mipmap.dksq, true, "");
            carListItem model6 = new carListItem("6", "学车流程", R.mipmap.tongyizhanxian, true, "");
            carListItem model7 = new carListItem("7", "报名咨询", R.mipmap.qiyetongxunlu, true, "");
            carListItem model8 = new carListItem("8", "学车刷题", R.mipmap.tiku_icon, true, "");
            datas.add(model0);
            datas.add(model1);
            datas.add(model2);
            datas.add(model3);
            datas.add(model4);
            datas.add(model5);
            datas.add(model6);
            datas.add(model7);
            datas.add(model8);
        } else {
            // Gson rebuilds the list from the JSON written by the save button; an empty string
            // falls back to the defaults above.
            datas = new Gson().fromJson(s, new TypeToken<List<carListItem>>() {
            }.getType());
        }
        return datas;
    }

    /**
     * SharedPreferences key for the saved tile list. Changing it makes older saved lists
     * unreadable, so users get the defaults again.
     */
    private final String CarManageList_KEY = "carManageList03";

    private void initData() {
        // Adds over-scroll bounce to the outer ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);

        datas = getdataList();

        adapter = new CarManageAdapter(getContext(), datas, ismodify);
        adapter.setItemClickCallBack(new CarManageAdapter.ItemClickCallBack() {
            @Override
            public void clickItem(carListItem item) {
                try {
                    // Dispatch goes by the tile's string id, not its position, so reordered or
                    // saved lists still open the right screen. Ids outside "0" to "8" do nothing.
                    switch (item.id) {
                        case "0":
                            ForWardUtils.forwardToRemoteLearn((BaseActivity) getActivity());
                            break;
                        case "1":
                            ForWardUtils.forwardToKJVideo((BaseActivity) getActivity());
                            break;
                        case "2":
                            ForWardUtils.forwardToClassRecord((BaseActivity) getActivity());
                            break;
                        case "3":
                            ForWardUtils.forwardToYYLC((BaseActivity) getActivity());
                            break;
                        case "4":
                            ForWardUtils.startScan((BaseActivity) getActivity());
                            break;
                        case "5":
                            ForWardUtils.doQueryCourseStatus((BaseActivity) getActivity(), false);
                            break;
                        case "6":
                            ForWardUtils.forwardToXCLC(getActivity());
                            break;
                        case "7":
                            ForWardUtils.forwardToBMZX(getActivity());
                            break;
                        case "8":
                            ForWardUtils.forwardToTiKu((BaseActivity) getContext());
                            break;
                    }
                } catch (Exception e) {
                    // Any exception from navigation is logged instead of escaping the click
                    // callback.
                    Log.e("CarFragment", "clickItem failed", e);
                }
            }
        });
        // Two-column grid; the decoration adds 15 units of spacing on one axis and none on the
        // other.
        ll_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.addItemDecoration(new SpaceItemDecoration(0, 15));
        ll_list.setAdapter(adapter);
        // With no logged-in user the placeholder header is posted straight away. Otherwise
        // updateCropdate applies the role checks and picks the same placeholder or a network
        // refresh.
        if (GroupVarManager.getIntance().loginuser == null) {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
        } else {
            updateCropdate();
        }
    }

    private void onclick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismodify = false;
                // Takes whatever order and state the adapter now holds as the new list, then
                // writes it as JSON under CarManageList_KEY so getdataList restores it later.
                datas = adapter.getData();
                adapter.setData(datas, ismodify);
                tv_save.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_manage.setVisibility(View.VISIBLE);
                String jsonstring = new Gson().toJson(datas);
                JPSharePreference.getInstance(getContext()).setkeyvalue(CarManageList_KEY, jsonstring);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ismodify = false;
                // Reloads from preferences, or from the defaults if nothing was saved, which
                // throws away unsaved edits made in the adapter.
                datas = getdataList();
                adapter.setData(datas, ismodify);
                tv_save.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_manage.setVisibility(View.VISIBLE);
            }
        });
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismodify = true;
                // Only the adapter's mode flag changes here; the list itself is kept until save or
                // cancel.
                adapter.setDatamodify(ismodify);
                tv_save.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_manage.setVisibility(View.GONE);
            }
        });
        car_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The messages entry opens the login screen for anonymous users and the message
                // screen otherwise.
                if (GroupVarManager.getIntance().loginuser == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MsgActivity.class));
                }

            }
        });
        ll_xcsys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets a toast on the last tracked activity and the
                // login screen, and handling stops there.
                if (GroupVarManager.getIntance().loginuser == null) {
                    GciDialogManager.getInstance().showTextToast("尚未登录，请先登录", GciActivityManager.getInstance().getLastActivity());
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                    return;
                }
                // A logged-in user without a school role gets the school dialog; nothing else
                // happens on this click.
                if (!GroupVarManager.getIntance().hasSchoolRol()) {

                    DialogUtil.showSchoolRolDialog((BaseActivity) getContext());
                    return;
                }
            }
        });
        tv_djhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_xcxtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Written only inside the posted Runnable in updateCropdate and read by the UPDATE_ALL case,
     * so both accesses run on the Handler's thread.
     */
    private TrainStatResponseModel _trainstat;

    /**
     * Sticky and main-thread, so the last such event posted before registration still triggers a
     * refresh on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPersonFinishEvent event) {
        Log.e("zcj:receive", "carfragment");
        updateCropdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        Log.e("zcj:receive", "carfragment");
        // Rechecks the user because a sticky logout event can arrive after a new login;
        // placeholders are shown only if no user is present.
        if (GroupVarManager.getIntance().loginuser == null) {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegistSchoolEvent event) {
        Log.e("zcj:receive", "carfragment");
        updateCropdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        L.d("zcj:receive", "获取从菜单权限EVENBUS");
        // Returns early until the activity's menu data exists. The tile list is then rebuilt with
        // false as the edit flag, and both the tab view and the adapter take their codes from that
        // menu.
        if (((MainActivity) getActivity()).menu == null) {
            return;
        }
        datas = getdataList();
        adapter.setData(datas, false);
        L.d("zcj:receive carfragment", ((MainActivity) getActivity()).menu.HomeCode);
        car_tabview.setdate(((MainActivity) getActivity()).menu.CommCode);
        adapter.setMenuDate(((MainActivity) getActivity()).menu.CenterCode);
    }


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages and the posted Runnable therefore run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ALL: {
                    Log.e("Edward", "UPDATE_ALL");
                    ll_xtc.setVisibility(View.VISIBLE);
                    // Worked example: with TwoSimuFirst 1, TwoSimuRecheck 1, TwoSimuFinal 1,
                    // ThreeSimuFirst 2, ThreeSimuRecheck 0 and ThreeSimuFinal 1, ThreeFinal is 5
                    // and TwoFinal is 6. With TwoSimuTotal 3 and ThreeSimuTotal 4, ThreeTotal is
                    // 7.
                    int ThreeTotal = _trainstat.TwoSimuTotal + _trainstat.ThreeSimuTotal;
                    int ThreeFinal = _trainstat.TwoSimuFirst + _trainstat.TwoSimuRecheck + _trainstat.TwoSimuFinal + _trainstat.ThreeSimuFirst + _trainstat.ThreeSimuRecheck;
                    int TwoFinal   = ThreeFinal + _trainstat.ThreeSimuFinal;

                    // Eight arguments in four pairs of done count and total: One plus Four
                    // counters, TwoCar counters, ThreeCar counters, then TwoFinal against the
                    // combined simulation total ThreeTotal.
                    cartoptabview.setDate(_trainstat.OneFirst + _trainstat.OneRecheck + _trainstat.OneFinal + _trainstat.FourFirst + _trainstat.FourRecheck + _trainstat.FourFinal,
                        _trainstat.OneTotal + _trainstat.FourTotal,
                        _trainstat.TwoCarFirst + _trainstat.TwoCarRecheck + _trainstat.TwoCarFinal,
                        _trainstat.TwoTotal,
                        _trainstat.ThreeCarFirst + _trainstat.ThreeCarRecheck + _trainstat.ThreeCarFinal,
                        _trainstat.ThreeTotal,
                        TwoFinal,
                        ThreeTotal);

                    // Passes the three Tops fields from the same response on to the second view.
                    ll_xcxtc.setDate(_trainstat.TopsTitle, _trainstat.TopsYours, _trainstat.TopsAvg);
                }
                break;
                case UPDATE_ALL_UNLOGIN: {
                    ll_xtc.setVisibility(View.GONE);
                    // Placeholder pairs show zero done out of 5 for each of the four groups, and
                    // the ll_xtc section is hidden.
                    cartoptabview.setDate(0, 5, 0, 5, 0, 5, 0, 5);
                }
                break;
                default: {

                }
                break;
            }
        }
    };

    private boolean isShowGuide = false;

    private void updateCropdate() {
        // Both checks must pass before any request is made. Otherwise, including for a user
        // without a school role, the placeholder message is posted.
        if (GroupVarManager.getIntance().hasSchoolRol() && GroupVarManager.getIntance().isNoramlUser()) {
            SendTrainstat send = new SendTrainstat();
            // Assumes loginuser is set, since the role checks above pass only for a logged-in
            // user; the ids and session key identify the request.
            send.UserId = GroupVarManager.getIntance().loginuser.UserId;
            send.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            send.StuCardId = GroupVarManager.getIntance().loginuser.CardId;

            MuneController.getInstance().doHttpTask("TrainStat", send, (BaseActivity) getActivity(), new OnHttpResponse<TrainStatResponseModel>() {
                @Override
                public void res(final TrainStatResponseModel response, Object extra) {
                    // The reply is posted to the Handler so that _trainstat is written on its
                    // thread before the UPDATE_ALL message is queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            _trainstat = response;

                            Message msg = handler.obtainMessage();
                            msg.what = UPDATE_ALL;
                            handler.sendMessage(msg);
                        }
                    });
                }

                @Override
                public void onBillError(int error, String msg, Object extra) {
                    // Errors are passed to the shared handler, and the header keeps whatever it
                    // showed before.
                    UtilErrorBack.handleUserError(error, msg);
                }
            }, TrainStatResponseModel.class, null);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
        }
    }

}
