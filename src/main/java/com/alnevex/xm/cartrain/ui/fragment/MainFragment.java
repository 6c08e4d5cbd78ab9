/*
 * Runs the home screen. onCreateView finds the views and wires the function grid. initData then
 * sets up the news list and requests "HomeRefresh" data. The reply refills the five shared lists
 * and posts UPDATE_ALL to the handler. That message pushes the lists into the banner, flipper,
 * message view and news adapter, then chains UPDATE_TRAIN. UPDATE_TRAIN draws up to three corp
 * entries, taken round-robin from corpList through updateIndex. Location taps and login or person
 * events call updateCropdate, which either steps through the cached corps or fetches "GetHotCorp"
 * again. Sticky EventBus events rebuild the grid from menu data; registration happens in
 * onActivityCreated and ends in onDestroy.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.L;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.FunCodeModel;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.HtmlManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.MainController;
import com.alnevex.xm.cartrain.controller.MainCropController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.event.GetPersonFinishEvent;
import com.alnevex.xm.cartrain.event.LoginOutEvent;
import com.alnevex.xm.cartrain.event.SaveMenuEvent;
import com.alnevex.xm.cartrain.eventbus.MessageEvent;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.main.AdsListModel;
import com.alnevex.xm.cartrain.http.model.main.HomeRefreshModel;
import com.alnevex.xm.cartrain.http.model.main.NewsListModel;
import com.alnevex.xm.cartrain.http.model.main.SendHomeModel;
import com.alnevex.xm.cartrain.ui.HomeGridAdapter;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.MsgActivity;
import com.alnevex.xm.cartrain.ui.SearchActivity;
import com.alnevex.xm.cartrain.ui.SearchDriverSchoolActivity;
import com.alnevex.xm.cartrain.ui.VideoActivity;
import com.alnevex.xm.cartrain.ui.WebVideoActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.ui.adapter.NewsRecyclerAdapter;
import com.alnevex.xm.cartrain.ui.view.MainTabView;
import com.alnevex.xm.cartrain.ui.view.MainTrainingGrounds;
import com.alnevex.xm.cartrain.ui.view.NoScrollGridView;
import com.alnevex.xm.cartrain.ui.view.mainMsgView.UpRollView;
import com.alnevex.xm.cartrain.ui.view.mainMsgView.mainMsgView;
import com.alnevex.xm.cartrain.ui.xbanner.XBanner;
import com.alnevex.xm.cartrain.utils.ClickUtils;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.FunCodeUtils;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.OnceClickListener;
import com.alnevex.xm.cartrain.utils.PermissionPageManagement;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends MyBaseFragment {
    /**
     * Request code that onActivityResult matches to pick up a scan result.
     */
    public static final int REQUEST_SCAN = 100;
    /**
     * Checked before the school list opens; only coarse location is needed.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private ImageView im_scan;
    private EditText edittext;

    private XBanner mBanner;

    private UpRollView mViewFlipper;

    private NoScrollGridView mGridView;
    /**
     * Given to HomeGridAdapter when it is created and then cleared and refilled in place by the
     * menu event handlers, so the adapter and this field share one list.
     */
    private ArrayList<FunCodeModel> mGirdModels = new ArrayList<>();
    private HomeGridAdapter mGridAdapter;

    private ScrollView _scollview;
    private RecyclerView ll_newslist;
    private NewsRecyclerAdapter adapter;
    private mainMsgView mainMsgView;
    private MainTabView main_tabview;
    private TextView tv_maintaball;
    private TextView driver_title;
    private LinearLayout ll_bzwd;
    private LinearLayout ll_ksrm;
    private LinearLayout ll_spjc;
    private LinearLayout ll_trainingground;
    private LinearLayout ll_location;
    private ImageView iv_location;
    private ImageView im_msg;
    /**
     * Both paging fields start at 1, so the "PageIndex > totalpages" end check in the scroll
     * listener is false until they change.
     */
    private int totalpages = 1;
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Cursor into corpList for the round-robin pick in UPDATE_TRAIN. Zero also tells
     * updateCropdate to fetch from the server instead of stepping through the cache.
     */
    private int updateIndex = 0;

    /**
     * Read by index in the banner loader, so it must hold the same items, in the same order, as
     * the data passed to setBannerData.
     */
    public List<AdsListModel> adsList = new ArrayList<>();
    public List<AdsListModel> adsList02 = new ArrayList<>();
    public List<NewsListModel> newsList = new ArrayList<>();
    public List<CorpInfoModel> corpList = new ArrayList<>();
    public List<NewsListModel> topsList = new ArrayList<>();
    /**
     * Message codes for the handler: UPDATE_ALL redraws every home section, and UPDATE_TRAIN
     * redraws only the training ground / corp block.
     */
    private final int UPDATE_ALL = 1000;
    private final int UPDATE_TRAIN = 1001;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    // The scan screen returns its text in the "result" extra, and that text is
                    // shown as a toast.
                    String result = data.getStringExtra("result");
                    GciDialogManager.getInstance().showTextToast(result, (BaseActivity) getActivity());
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.fragamnt_main, container, false);//关联布局文件
        ll_newslist = view.findViewById(R.id.ll_newslist);
        _scollview = (ScrollView) view.findViewById(R.id._scollview);
        edittext = (EditText) view.findViewById(R.id.edittext);
        im_scan = (ImageView) view.findViewById(R.id.im_scan);
        im_msg = (ImageView) view.findViewById(R.id.im_msg);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        mBanner = (XBanner) view.findViewById(R.id.xbanner);
        // The loader ignores the model argument and takes the image URL from adsList at the same
        // position. Glide shows the placeholder logo until the image arrives.
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                RequestOptions options = new RequestOptions();
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(MainFragment.this.getActivity())
                        .load(adsList.get(position).AdsImgUrl)
                        .apply(new RequestOptions().placeholder(R.mipmap.adminlogo))
                        .into(imageView);
            }
        });


        mViewFlipper = view.findViewById(R.id.viewFlipper);

        mGridView = view.findViewById(R.id.gridView);
        // The adapter is created only once, so it keeps the same mGirdModels list if the view is
        // rebuilt.
        if (mGridAdapter == null) {
            mGridAdapter = new HomeGridAdapter(getContext(), mGirdModels);
        }
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a second tap that comes too soon, so the same target is not opened twice.
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                FunCodeModel codeModel = (FunCodeModel) item;
                // The item's type code alone decides which screen handleGridForward opens.
                ForWardUtils.handleGridForward(codeModel.type, (BaseActivity) getActivity());

            }
        });
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        mainMsgView = (com.alnevex.xm.cartrain.ui.view.mainMsgView.mainMsgView) view.findViewById(R.id.test1);
        main_tabview = (MainTabView) view.findViewById(R.id.main_tabview);
        tv_maintaball = (TextView) view.findViewById(R.id.tv_maintaball);
        driver_title = (TextView) view.findViewById(R.id.driver_title);
        ll_bzwd = (LinearLayout) view.findViewById(R.id.ll_bzwd);
        ll_ksrm = (LinearLayout) view.findViewById(R.id.ll_ksrm);
        ll_spjc = (LinearLayout) view.findViewById(R.id.ll_spjc);
        ll_trainingground = (LinearLayout) view.findViewById(R.id.ll_trainingground);
        // initData runs before onclick, but both need the view fields found above, so they must
        // come after the findViewById calls.
        initData();
        onclick();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and onActivityCreated can run
        // again for the same instance, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds a message that inserts the permission name given in check. The negative button only
     * dismisses the dialog; the positive one opens the app's permission settings.
     */
    private void showWaringDialog(String check) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("\u6743\u9650\u7533\u8bf7")
                .setMessage("\u4e3a\u786e\u4fdd\u83b7\u53d6\u9644\u8fd1\u66f4\u7cbe\u51c6\u7684\u9a7e\u6821\u4fe1\u606f\uff0c\u5728\u8bbe\u7f6e-\u5e94\u7528-\u8bad\u7f8e\u5728\u7ebf-\u6743\u9650\u4e2d,\u5f00\u542f" + check + "\u6743\u9650\uff0c \u4ee5\u6b63\u5e38\u4f7f\u7528\u529f\u80fd")
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionPageManagement.goToSettingPermission(MainFragment.this.getActivity());
                    }
                }).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated. Sticky events posted while unregistered
        // are delivered again on the next registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-scroll runs only while the fragment is resumed, and onStop halts it.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    private void initData() {
        // Gives the outer ScrollView an overscroll bounce.
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        // The news adapter must exist before getdate, because the UPDATE_ALL reply calls
        // adapter.updateData.
        initRecyclerView();
        getdate();
    }

    private void onclick() {
        ll_location.setOnClickListener(new OnceClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The icon spins as refresh feedback while updateCropdate either steps through the
                // cached corps or fetches them again.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);//获取动画文件
                iv_location.startAnimation(animation);
                updateCropdate();
            }
        });
        edittext.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        im_scan.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startScan(getActivity());

            }
        });
        im_msg.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A logged-out user is sent to LoginActivity instead of the message screen.
                if (GroupVarManager.getIntance().loginuser == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), MsgActivity.class));
            }
        });


        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The banner data is adsList, so each model is an AdsListModel, and the item's own
                // fields decide where to go.
                AdsListModel model1 = (AdsListModel) model;
                ForWardUtils.handleBannerForward(model1, (BaseActivity) getActivity());
            }
        });
        ll_bzwd.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intenal = new Intent(getActivity(), WebviewActivity.class);
                // The page address goes under "Url" and the screen title under "Adstitle".
                intenal.putExtra("Url", HtmlManager.bz);
                intenal.putExtra("Adstitle", "\u5e2e\u52a9\u6587\u6863");

                startActivity(intenal);
            }
        });
        ll_ksrm.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intenal = new Intent(getActivity(), WebVideoActivity.class);
                intenal.putExtra("Url", HtmlManager.ksrm);
                intenal.putExtra("Adstitle", "\u5feb\u901f\u5165\u95e8");
                startActivity(intenal);
            }
        });
        ll_spjc.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), VideoActivity.class);
                Bundle bundle = new Bundle();
                // The video address is passed in a Bundle under "videourl".
                bundle.putString("videourl", HtmlManager.spjc);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        tv_maintaball.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only checks the location permission and does not request it. If it is missing,
                // the dialog points the user to system settings instead.
                boolean get = PermissionDispatcher.hasPermissions(getContext(), permissions);
                if (get) {
                    Intent intent = new Intent(getContext(), SearchDriverSchoolActivity.class);
                    intent.putExtra("key_title_str", "\u9a7e\u6821\u5217\u8868");
                    startActivity(intent);
                } else {
                    showWaringDialog("\u4f4d\u7f6e\u4fe1\u606f");
                }
            }
        });
    }

    /**
     * The adapter wraps topsList and is created once, so updateData later refreshes the same
     * adapter.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            adapter = new NewsRecyclerAdapter(topsList, getContext());
        }

        // Vertical scrolling is turned off so the list lays out all its rows inside the outer
        // ScrollView, which does the scrolling.
        LinearLayoutManager mlayout = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

//设置布局管理器
        ll_newslist.setLayoutManager(mlayout);
//设置动画
        ll_newslist.setItemAnimator(new DefaultItemAnimator());
//设置适配器
        ll_newslist.setAdapter(adapter);
        // Load state 3 ends all handling here: once it is set, this listener returns early and
        // never changes the state again. When scrolling stops with the last row visible and not
        // every row on screen, the next page is requested and state 1 is shown. For example, with
        // 11 items, 6 children and the last visible position 10, 10 > 9 triggers a load. Otherwise
        // state 4 is set, unless PageIndex has passed totalpages.
        ll_newslist.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter.getLoadState() == 3) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition > layoutManager.getItemCount() - 2 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                            return;
                        }
                        getMoreData();
                        adapter.setLoadState(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                            return;
                        }
                        adapter.setLoadState(4);
                    }
                } else {
                    //滑动中，恢复默认状态
                    adapter.setLoadState(4);
                }
            }
        });
    }

    /**
     * Requests the page at the current PageIndex.
     */
    public void getMoreData() {
        getOrderInfo(PageIndex);
    }


    private void getOrderInfo(int pageindex) {
    }

    /**
     * Sticky and on the main thread, so a logout posted before registration still arrives here.
     * Setting updateIndex to 0 makes updateCropdate fetch corps from the server instead of reusing
     * the cache.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent loginOutEvent) {
        updateIndex = 0;
        Log.e("zcj:receive", "carfragment");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);//获取动画文件
        iv_location.startAnimation(animation);
        updateCropdate();
    }

    /**
     * Same refresh as the logout event: updateIndex is reset so corps are fetched again for the
     * user whose profile has just loaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPersonFinishEvent loginOutEvent) {
        updateIndex = 0;
        Log.e("zcj:receive", "mainfragment");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);//获取动画文件
        iv_location.startAnimation(animation);
        updateCropdate();

    }

    /**
     * Assumes the host is MainActivity. If its menu is still null, the grid stays as it is.
     * Otherwise the grid shows only the items from the menu's HomeCode that have isShow set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        L.d("zcj:receive", "\u83b7\u53d6\u4ece\u83dc\u5355\u6743\u9650EVENBUS");
        if (((MainActivity) getActivity()).menu == null) {
            return;
        }
        L.d("zcj:receive mainfragment", ((MainActivity) getActivity()).menu.HomeCode);
        mGirdModels.clear();

        List<FunCodeModel> funCodeModelList = FunCodeUtils.getShowByHomeCode(getActivity(), ((MainActivity) getActivity()).menu.HomeCode);
        for (FunCodeModel item : funCodeModelList) {
            if (item.isShow) {
                mGirdModels.add(item);
            }
        }
        // Creates the adapter only if it is still missing. Otherwise the refilled list is handed
        // back and the grid is redrawn.
        if (mGridAdapter == null) {
            mGridAdapter = new HomeGridAdapter(getContext(), mGirdModels);
            mGridView.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.setmListData(mGirdModels);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the grid from the menu saved in preferences, keeping visible items only. The
     * adapter is used without a null check, which relies on onCreateView having run before
     * registration in onActivityCreated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SaveMenuEvent messageEvent) {
        mGirdModels.clear();
        List<FunCodeModel> funCodeModelList = JPSharePreference.getInstance(getContext()).getUserMenu();
        for (FunCodeModel item : funCodeModelList) {
            if (item.isShow) {
                mGirdModels.add(item);
            }
        }
        mGridAdapter.setmListData(mGirdModels);
        mGridAdapter.notifyDataSetChanged();
    }

    public void startScan(Context activity) {
    }

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the fragment. The
     * HTTP callbacks post here so the views are updated on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ALL:
                    // An empty ad list hides the banner instead of showing an empty carousel.
                    mBanner.setVisibility(adsList.isEmpty() ? View.GONE : View.VISIBLE);
                    mBanner.setBannerData(adsList);

                    // The small-ad flipper is hidden when there are no small ads and gets data
                    // only when there are some.
                    if (adsList02.isEmpty()) {
                        mViewFlipper.setVisibility(View.GONE);
                    } else {
                        mViewFlipper.setVisibility(View.VISIBLE);
                        mViewFlipper.setdate(adsList02);
                    }
                    mainMsgView.setdate(newsList);
                    adapter.updateData(topsList);
                    // The corp block is drawn by a second message, so it is handled in a later
                    // pass of the loop after the other sections.
                    Message message = handler.obtainMessage();
                    message.what = UPDATE_TRAIN;
                    handler.sendMessage(message);
                    break;

                case UPDATE_TRAIN:
                    // The section title depends on whether the user has the school role.
                    if (GroupVarManager.getIntance().hasSchoolRol()) {
                        driver_title.setText("\u79bb\u60a8\u6700\u8fd1\u7684\u8bad\u7ec3\u573a");
                    } else {
                        driver_title.setText("\u6700\u9002\u5408\u60a8\u7684\u9a7e\u6821");
                    }
                    // With no corps the block is emptied and handleMessage returns at once.
                    if (corpList == null || corpList.size() == 0) {
                        ll_trainingground.removeAllViews();
                        return;
                    }
                    if (ll_trainingground.getChildCount() > 0) {
                        ll_trainingground.removeAllViews();
                    }
                    // Takes count = min(size, 3) corps starting at updateIndex and wraps to 0 at
                    // the end. For example, with 5 corps the first draw picks 0,1,2 and leaves
                    // updateIndex at 3. The next picks 3,4,0 and leaves it at 1. With 2 corps it
                    // picks 0,1.
                    int size = corpList.size();
                    List<CorpInfoModel> corplistdate = new ArrayList<>();
                    int count = size < 3 ? size : 3;

                    // 从上次位置起循环取出至多三条
                    while (corplistdate.size() < count) {
                        if (updateIndex >= size) {
                            updateIndex = 0;
                        }
                        corplistdate.add(corpList.get(updateIndex));
                        updateIndex++;
                    }
                    try {
                        for (int k = 0; k < corplistdate.size(); k++) {
                            // At most three entries exist, so k is 0 to 2. Users without the
                            // school role get first, second and third rank icons by position, and
                            // school-role users get one shared icon on every entry.
                            int icon = 0;
                            //非驾校角色标记1~3
                            if (GroupVarManager.getIntance().hasSchoolRol() == false) {
                                if (k == 0) {
                                    icon = R.mipmap.corp_icon_first;
                                } else if (k == 1) {
                                    icon = R.mipmap.corp_icon_second;

                                } else if (k == 2) {
                                    icon = R.mipmap.corp_icon_three;
                                }
                            } else {
                                //驾校角色标记
                                icon = R.mipmap.vector;
                            }
                            // One MainTrainingGrounds view is built per chosen corp, with the icon
                            // picked above.
                            MainTrainingGrounds grounds = new MainTrainingGrounds(getActivity(), corplistdate.get(k), icon);
                            ll_trainingground.addView(grounds);
                        }
                    } catch (Exception e) {

                    }

                    if (_scollview != null) {
                        showguide();
                    }
                    break;
            }


        }
    };
    private boolean isShowGuide = false;

    public void showguide() {

    }

    /**
     * If updateIndex is non-zero and corps are cached, the next window of up to three is drawn
     * without a network call. After any draw from a non-empty list, updateIndex is at least 1, so
     * repeated location taps step through the cache, while the events that reset it to 0 force a
     * fetch. The fetch sends the location and the user id, which is an empty string when logged
     * out.
     */
    private void updateCropdate() {

        if (updateIndex != 0 && corpList.size() != 0) {
            Message message = handler.obtainMessage();
            message.what = UPDATE_TRAIN;
            handler.sendMessage(message);
        } else {
            SendHomeModel sendHomeModel = new SendHomeModel();
            sendHomeModel.lat = GaodeLocationUtil.getInstance(getContext()).getLat();
            sendHomeModel.lon = GaodeLocationUtil.getInstance(getContext()).getLon();
            sendHomeModel.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;
            // A TypeToken keeps the generic element type, so the reply can be parsed as a list of
            // CorpInfoModel.
            Type type = new TypeToken<ArrayList<CorpInfoModel>>() {
            }.getType();
            MainCropController.getInstance().doHttpTask("GetHotCorp", sendHomeModel, null, new OnHttpResponse<List<CorpInfoModel>>() {
                @Override
                public void res(List<CorpInfoModel> res, Object extra) {
                    // A new result replaces the cached corps and restarts the rotation from the
                    // first one.
                    updateIndex = 0;
                    corpList.clear();
                    corpList.addAll(res);
                    L.d("zcj:corpList1", CommonTool.gson.toJson(res));
                    L.d("zcj:corpList2", corpList.size() + "");
                    Message message = handler.obtainMessage();
                    message.what = UPDATE_TRAIN;
                    handler.sendMessage(message);
                }

                @Override
                public void onBillError(int errorcode, String errorinfo, Object extra) {
                    // On error the cached corps and the display are left as they were, and the
                    // error goes to UtilErrorBack.
                    UtilErrorBack.handleUserError(errorcode, errorinfo);

                }
            }, type, null);


        }
    }

    /**
     * Sends location and user id (empty when logged out) for the home content. The reply arrives
     * as a plain Object, so it is turned into JSON and parsed into HomeRefreshModel. All five
     * lists are cleared before refilling, so earlier items never linger, and updateIndex restarts
     * the corp rotation.
     */
    public void getdate() {
        SendHomeModel sendHomeModel = new SendHomeModel();

        sendHomeModel.lat = GaodeLocationUtil.getInstance(getContext()).getLat();
        sendHomeModel.lon = GaodeLocationUtil.getInstance(getContext()).getLon();
        sendHomeModel.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;
        // The context is cast to BaseActivity, so the host activity must extend it.
        MainController.getInstance().doHttpTask("HomeRefresh", sendHomeModel, (BaseActivity) getContext(), new OnHttpResponse<Object>() {

            @Override
            public void res(Object res, Object extra) {
                L.d("zcj:HomeRefreshModel", CommonTool.gson.toJson(res));
                HomeRefreshModel model = CommonTool.gson.fromJson(CommonTool.gson.toJson(res), HomeRefreshModel.class);
                adsList.clear();
                adsList02.clear();
                newsList.clear();
                corpList.clear();
                topsList.clear();

                adsList.addAll(model.AdsList);
                adsList02.addAll(model.MinAdsList);
                newsList.addAll(model.NewsList);
                corpList.addAll(model.CorpList);
                topsList.addAll(model.TopsList);
                updateIndex = 0;
                Message message = handler.obtainMessage();
                message.what = UPDATE_ALL;
                // UPDATE_ALL redraws every section from the new lists and then chains UPDATE_TRAIN
                // for the corp block.
                handler.sendMessage(message);
            }

            @Override
            public void onBillError(int errorcode, String errorinfo, Object extra) {
                UtilErrorBack.handleUserError(errorcode, errorinfo);

            }
        }, null, "");

    }


}
