/*
 * Hosts two tabs, home and me, as fragments that share one container; switching hides every
 * existing tab fragment and then shows or adds the chosen one. Fragments are found by tag when
 * views are built, so instances restored by the FragmentManager are reused instead of being added
 * twice. On resume it falls back to the home tab when no user is logged in or when a one-shot
 * login flag is set. It fetches the menu from the server, keeps the result in a public field,
 * announces it with a sticky event, and fetches it again when logout or profile-loaded events
 * arrive through EventBus.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.AppUpdateUnit;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.InstallNuit;
import com.alnevex.xm.cartrain.controller.MuneController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.event.LoginOutEvent;
import com.alnevex.xm.cartrain.eventbus.MessageEvent;
import com.alnevex.xm.cartrain.http.model.menu.CarMenuModel;
import com.alnevex.xm.cartrain.http.model.msg.SendGetMsgsModel;
import com.alnevex.xm.cartrain.ui.fragment.MainFragment;
import com.alnevex.xm.cartrain.ui.fragment.MeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MybaseActiviy implements View.OnClickListener {

    private FragmentManager manager;
    public MainFragment homeFragment;
    public MeFragment meFragment;
    private RelativeLayout layout_home;
    private RelativeLayout layout_me;
    private int currentFramentId;
    /**
     * Latest menu from getMenu; it stays null until the first successful response.
     */
    public CarMenuModel menu = null;
    public boolean isReadyShowGuide = false;

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);

        setContentView(getActivityLayoutId());

        // Registered here and unregistered in onDestroy, so the two sticky subscribers below
        // receive events only while this activity exists.
        EventBus.getDefault().register(this);

        initInstallUpload();

    }

    private void initInstallUpload() {

        // Requests an app id only when none is stored; the callback ignores the id it is given.
        if (TextUtils.isEmpty(InstallNuit.getInstance(this).getAppId())) {
            InstallNuit.getInstance(this).appInstall(new InstallNuit.OnHaveAppIdCallBack() {
                @Override
                public void doMothod(String AppId) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Relies on manager, layout_home and layout_me, which initViews sets. With no logged-in
        // user the home tab is forced on every resume, whichever tab was showing.
        if (GroupVarManager.getIntance().loginuser == null) {          //注销或者0
            FragmentTransaction transaction = manager.beginTransaction();
            hideFragments(transaction);
            layout_home.setSelected(true);
            layout_me.setSelected(false);
            if (homeFragment == null) {
                homeFragment = new MainFragment();
                transaction.add(R.id.layout_main_fragment, homeFragment,
                        "homeFragment");
            } else {
                transaction.show(homeFragment);
            }
            // commitAllowingStateLoss lets this run even after the activity's state has been
            // saved, although the change may then be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        } else {
            Log.d("Main", "onResume ======== isLogin: " + GroupVarManager.getIntance().isLogin);
            if (GroupVarManager.getIntance().isLogin) {//登录
                // Clears the flag before switching so that each login is acted on once; later
                // resumes while logged in keep the current tab.
                GroupVarManager.getIntance().isLogin = false;
                FragmentTransaction transaction = manager.beginTransaction();
                hideFragments(transaction);
                layout_home.setSelected(true);
                layout_me.setSelected(false);
                if (homeFragment == null) {
                    homeFragment = new MainFragment();
                    transaction.add(R.id.layout_main_fragment, homeFragment,
                            "homeFragment");
                } else {
                    transaction.show(homeFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }

    }

    @Override
    protected void initViews() {
        layout_home = GetControl(R.id.layout_main_home);
        layout_me = GetControl(R.id.layout_main_me);

        layout_home.setOnClickListener(this);
        layout_me.setOnClickListener(this);

        hideHeadView();

        manager = getSupportFragmentManager();
        // These tags must match the ones given to transaction.add in this class: homeFragment and
        // MeFragment.
        homeFragment = (MainFragment) manager.findFragmentByTag("homeFragment");
        meFragment = (MeFragment) manager.findFragmentByTag("MeFragment");
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides both restored fragments first and then shows only home, so a restored me tab does
        // not stay visible on top.
        hideFragments(transaction);
        layout_home.setSelected(true);
        if (homeFragment == null) {
            homeFragment = new MainFragment();
            transaction.add(R.id.layout_main_fragment, homeFragment,
                    "homeFragment");
        } else {
            transaction.show(homeFragment);
        }
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        fragmentChange(v.getId());
    }

    @Override
    protected void initData() {
        getMenu();
        // Passes false to the update check; the finish listener is set after the query starts and
        // does nothing.
        AppUpdateUnit.getInstance(this).queryAppUpdate(false);
        AppUpdateUnit.getInstance(this).setOnUpdateListener(new AppUpdateUnit.OnUpdate() {
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Lets other code switch to the me tab just as a tap on its layout would.
     */
    public void forwardToMeFragment() {
        fragmentChange(R.id.layout_main_me);
    }

    /**
     * Ids other than the two tab layouts hide everything and show nothing, because the switch has
     * no default branch.
     */
    private void fragmentChange(int id) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        switch (id) {
            case R.id.layout_main_home:
                currentFramentId = id;
                layout_home.setSelected(true);
                layout_me.setSelected(false);
                if (homeFragment != null) {
                    transaction.show(homeFragment);
                } else {
                    homeFragment = new MainFragment();
                    transaction.add(R.id.layout_main_fragment, homeFragment, "homeFragment");
                }
                break;
            case R.id.layout_main_me:
                layout_home.setSelected(false);
                layout_me.setSelected(true);
                currentFramentId=id;
                if (meFragment != null) {
                    transaction.show(meFragment);
                } else {
                    meFragment = new MeFragment();
                    transaction.add(R.id.layout_main_fragment, meFragment, "MeFragment");
                }
                break;
        }
        // Unlike the other transactions here, this one uses commit, which the fragment library
        // rejects with an exception once the activity's state has been saved.
        transaction.commit();
    }

    /**
     * The null checks cover fragments not created yet; each tab fragment is created on its first
     * selection.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }

    // 得到主页菜单
    private void getMenu() {
        SendGetMsgsModel iQGetMenu = new SendGetMsgsModel();
        // Sends UserId as an empty string when nobody is logged in, so the same request serves
        // logged-out users.
        iQGetMenu.Source = 0;
        iQGetMenu.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;
        MuneController.getInstance().doHttpTask("GetMenu", iQGetMenu, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object data, Object extra) {
                // Turns the untyped response into CarMenuModel by writing it to JSON and parsing
                // that back. Posting the event as sticky means a subscriber that registers later
                // still receives the latest update.
                menu = CommonTool.gson.fromJson(CommonTool.gson.toJson(data), CarMenuModel.class);
                EventBus.getDefault().postSticky(new MessageEvent("mune更新"));
            }

            // Errors are ignored, so menu keeps its previous value, or null if no fetch has
            // succeeded.
            @Override
            public void onBillError(int errNo, String exception, Object e) {
            }
        }, null, null);
    }


    /**
     * Sticky, so a logout event posted before this activity registered is still delivered on
     * registration and triggers a new fetch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        getMenu();
    }


    /**
     * Fetches again after the profile has loaded, so the request uses loginuser as it stands after
     * the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPersonFinishEvent event) {
        getMenu();
    }





    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_main;
    }
}
