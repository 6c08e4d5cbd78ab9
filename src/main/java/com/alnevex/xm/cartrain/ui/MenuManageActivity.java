/*
 * Lets the user choose which function menu entries appear on the home screen. The full list
 * arrives serialized in the intent under KEY_MENU_DATA and is split by isShow into a top grid of
 * shown entries and a bottom grid of hidden ones, each with its own drag helper. Tapping an item
 * or its operate button moves it to the other list and flips its isShow flag, and the top list is
 * capped at seven. On destroy, the two lists are saved in order, top first, and a sticky
 * SaveMenuEvent is posted.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.callback.OnMenuItemOnclikListener;
import com.alnevex.xm.cartrain.callback.SimpleItemTouchHelperCallback;
import com.alnevex.xm.cartrain.comm.FunCodeModel;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.event.SaveMenuEvent;
import com.alnevex.xm.cartrain.ui.adapter.MenuBottomRecycleViewAdapter;
import com.alnevex.xm.cartrain.ui.adapter.MenuTopRecycleViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MenuManageActivity extends MybaseActiviy {

    public static String KEY_MENU_DATA = "key_menu_data";
    private ItemTouchHelper mTopTouchHelper;
    private RecyclerView mTopRecycleView;
    private MenuTopRecycleViewAdapter mTopAdapter;
    /**
     * Both lists are passed to the adapters' constructors and setmData, so moves become visible
     * after notifyDataSetChanged.
     */
    private ArrayList<FunCodeModel> mTopData = new ArrayList<>();

    private ArrayList<FunCodeModel> mBottomData = new ArrayList<>();
    private RecyclerView mBottomRecycleView;
    private ItemTouchHelper mBottomTouchHelper;
    private MenuBottomRecycleViewAdapter mBottomAdapter;
    /**
     * Holds the intent's list at start; saveData rebuilds it from the two lists.
     */
    private ArrayList<FunCodeModel> mAllData = new ArrayList<>();

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_menu_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());


    }

    /**
     * Keeps the intent order within each list; for example, [A shown, B hidden, C shown] gives top
     * [A, C] and bottom [B].
     */
    private void initBuildData() {
        FunCodeModel temp;
        for (int i = 0; i < mAllData.size(); i++) {
            temp = mAllData.get(i);
            if (temp.isShow) {
                mTopData.add(temp);
            } else {
                mBottomData.add(temp);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        if (getIntent() != null) {
            ArrayList<FunCodeModel> mMenuData = (ArrayList<FunCodeModel>) getIntent().getSerializableExtra(KEY_MENU_DATA);
            mAllData.addAll(mMenuData);
            initBuildData();
        }
        setTitle("管理菜单");
        setTitleBg(0xfff9f9f9);
        mTopRecycleView = (RecyclerView) findViewById(R.id.recyle_top);
        mBottomRecycleView = (RecyclerView) findViewById(R.id.recyle_bottom);
        //top adater
        if (mTopAdapter == null) {
            mTopAdapter = new MenuTopRecycleViewAdapter(mTopData, this);
        }
        // Both grids use four columns.
        GridLayoutManager toplayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        mTopRecycleView.setLayoutManager(toplayoutManager);
        //初始化一个自定义的Callback
        SimpleItemTouchHelperCallback topCallback = new SimpleItemTouchHelperCallback(mTopAdapter);
        mTopTouchHelper = new ItemTouchHelper(topCallback);
        //触摸helper和recycleView关联
        mTopTouchHelper.attachToRecyclerView(mTopRecycleView);
        mTopAdapter.setmTouchHelper(mTopTouchHelper);
        mTopRecycleView.setAdapter(mTopAdapter);

        //bottom adapter
        if (mBottomAdapter == null) {
            mBottomAdapter = new MenuBottomRecycleViewAdapter(mBottomData, this);
        }
        GridLayoutManager bottomlayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        mBottomRecycleView.setLayoutManager(bottomlayoutManager);

        //初始化一个自定义的Callback
        SimpleItemTouchHelperCallback bottomCallback = new SimpleItemTouchHelperCallback(mBottomAdapter);
        mBottomTouchHelper = new ItemTouchHelper(bottomCallback);
        //触摸helper和recycleView关联
        mBottomTouchHelper.attachToRecyclerView(mBottomRecycleView);
        mBottomAdapter.setmTouchHelper(mBottomTouchHelper);
        mBottomRecycleView.setAdapter(mBottomAdapter);
        initListners();
    }

    private void initListners() {
        // In the top grid, both a tap and the operate button remove the item; in the bottom grid,
        // both add it. Long clicks do nothing.
        mTopAdapter.setMenuOnClikListener(new OnMenuItemOnclikListener() {

            @Override
            public void OnItemClik(View itemView, int position) {
                doDeleteItemMethod(position);
            }

            @Override
            public void OnItemLongClik(View itemView, int position) {

            }

            @Override
            public void OnOperateClick(View itemView, int position) {
                doDeleteItemMethod(position);
            }
        });
        mBottomAdapter.setMenuOnClikListener(new OnMenuItemOnclikListener() {

            @Override
            public void OnItemClik(View itemView, int position) {
                doAddItemMethod(position);
            }

            @Override
            public void OnItemLongClik(View itemView, int position) {

            }

            @Override
            public void OnOperateClick(View itemView, int position) {
                doAddItemMethod(position);
            }
        });

    }

    private void doDeleteItemMethod(int position) {
        Log.e("Edward", "delete position = " + position);

        // The size guard keeps an empty top list from being indexed. The item is appended to the
        // end of the bottom list, and both adapters refresh because both lists changed.
        if (mTopData.size() > 0) {
            FunCodeModel temp = mTopData.get(position);
            temp.setShow(false);
            mBottomData.add(temp);
            mTopData.remove(temp);
            mBottomAdapter.setmData(mBottomData);
            mTopAdapter.setmData(mTopData);
            mTopAdapter.notifyDataSetChanged();
            mBottomAdapter.notifyDataSetChanged();

        }
    }

    private void doAddItemMethod(int position) {
        Log.e("Edward", "doAddItemMethod  position =" + position);
        // The cap is seven: with six entries an add is allowed, making seven, and the next one is
        // refused with a toast while both grids just refresh.
        if (mTopData.size() >= 7) {
            GciDialogManager.getInstance().showTextToast("首页菜单最多可容纳7个，请移除再添加", MenuManageActivity.this);
            mTopAdapter.notifyDataSetChanged();
            mBottomAdapter.notifyDataSetChanged();
        } else {
            // The moved item is appended to the end of the top list.
            FunCodeModel temp = mBottomData.get(position);
            temp.setShow(true);
            mTopData.add(temp);
            mBottomData.remove(temp);
            mBottomAdapter.setmData(mBottomData);
            mTopAdapter.setmData(mTopData);
            mTopAdapter.notifyDataSetChanged();
            mBottomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Data is saved before the sticky SaveMenuEvent is posted, so a receiver reading the
        // stored menu sees the new state.
        saveData();
        //本页关闭后发送一个sticky事件
        EventBus.getDefault().postSticky(new SaveMenuEvent());
    }

    private void saveData() {
        // The stored order is all top entries in their list order, then all bottom entries.
        mAllData.clear();
        mAllData.addAll(mTopData);
        mAllData.addAll(mBottomData);

        JPSharePreference.getInstance(this).saveUserMenu(this, mAllData);
    }

}
