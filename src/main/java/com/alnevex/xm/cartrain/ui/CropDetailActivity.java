/*
 * Shows one driving school's details as a list of typed rows built from a CorpInfoModel passed in
 * the intent. initViews reads the model, grows a header mask by the status bar height and ties the
 * mask's opacity to list scrolling. It then calls initController, which builds the rows and
 * adapter once and wires row clicks. A click reads an ActionTag from the clicked view: type 1
 * opens the class detail for one course and type 2 opens SearchDriverSchoolActivity for the
 * school.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.ActionTag;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.layoutitems.CropDetailItem;
import com.alnevex.xm.cartrain.ui.adapter.CropDetailListAdapter;
import com.alnevex.xm.cartrain.ui.statusBar.OmgStatusBar;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:驾校培训详情
 */
public class CropDetailActivity extends MybaseActiviy {

    /**
     * Boolean extra that is passed on unchanged to EnrollClassDetailActivity when a course row is
     * clicked.
     */
    public static final String FROM_FUN_KEY = "from_fun_key";
    private XListView mListView;
    private CropDetailListAdapter mAdapter;//适配
    /**
     * Row list handed to the adapter; it is filled once, when the adapter is first created.
     */
    private ArrayList<CropDetailItem> mLayoutItems = new ArrayList<>();

    private CorpInfoModel mCorpInfoModel = null;
    private RelativeLayout rl_btn_left;//标题栏-left
    private TextView tvSubmit;
    private boolean mIsFromFun = false;
    /**
     * Screen width in pixels, measured in onCreate after the layout is set.
     */
    private int mScreenWidth;

    private View headMask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }

    @Override
    protected void initViews() {
        if (getIntent() == null) {
            finish();
            return;
        }
        // initLayoutItems reads this model's course list, so the "mDatas" extra must be present.
        mCorpInfoModel = (CorpInfoModel) getIntent().getSerializableExtra("mDatas");
        mIsFromFun = getIntent().getBooleanExtra(FROM_FUN_KEY, false);
        rl_btn_left = (RelativeLayout) GetControl(R.id.rl_btn_left);
        tvSubmit = (TextView) GetControl(R.id.tvSubmit);
        tvSubmit.setVisibility(View.INVISIBLE);
        headMask = findViewById(R.id.headMask);
        ViewGroup.LayoutParams layoutParams = headMask.getLayoutParams();
        // Adds the status bar height to the mask's layout height so that the mask's height
        // includes the status bar.
        layoutParams.height += OmgStatusBar.with(this).getStatusBarHeight();//+statusbar
        headMask.setLayoutParams(layoutParams);
        hideHeadView();
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setAutoLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i2, int i3) {
                // Past the second list position the mask is fully opaque. Nearer the top, its
                // alpha follows how far the first visible child has scrolled up.
                if (firstVisibleItem > 1) {
                    headMask.setAlpha(1);
                    return;
                }
                View item = mListView.getChildAt(0);
                if (item != null) {
                    // Example: with a 200 px mask and the first child's top at -50, itemTop is 50
                    // and alpha is 0.25; at -200 the mask is opaque. Offsets outside 0 to the mask
                    // height leave the alpha unchanged.
                    int itemTop = -item.getTop();
                    int mainBodyHeight = headMask.getHeight();
                    if (itemTop >= 0 && itemTop <= mainBodyHeight) {
                        float alpha = (float) itemTop / (float) mainBodyHeight;
                        headMask.setAlpha(alpha);
                    }
                }

            }
        });
        initController();
    }

    private void initController() {
        // The rows and adapter are built only on the first call, but the click listener and the
        // list's adapter are set again on every call.
        if (mAdapter == null) {
            mLayoutItems.clear();
            mLayoutItems.addAll(initLayoutItems());
            mAdapter = new CropDetailListAdapter(this, mLayoutItems);
        }
        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTag actionTag = (ActionTag) view.getTag();
                // A missing tag and type -1 do nothing. Types 1 and 2 navigate, and their tag
                // must be a CorpInfoModel.
                if (actionTag == null || actionTag.actionType == -1) {
                } else if (actionTag.actionType == 1) {
                    // 班型：打开报名班级详情
                    CorpInfoModel corpInfoModel = (CorpInfoModel) actionTag.tag;
                    Intent mIntent = new Intent(CropDetailActivity.this, EnrollClassDetailActivity.class);
                    mIntent.putExtra("crop_model_key", corpInfoModel);
                    // actionTag.index is used as a position in this model's courseInfo list, so it
                    // must be in range.
                    mIntent.putExtra("KEY_course", corpInfoModel.courseInfo.get(actionTag.index));
                    mIntent.putExtra(EnrollClassDetailActivity.FROM_FUN_KEY, mIsFromFun);
                    startActivity(mIntent);
                } else if (actionTag.actionType == 2) {
                    CorpInfoModel mCorpInfoModel = (CorpInfoModel) actionTag.tag;
                    Intent mIntent = new Intent(CropDetailActivity.this, SearchDriverSchoolActivity.class);
                    // Passes a fixed title and the school's corp_id to SearchDriverSchoolActivity.
                    mIntent.putExtra("key_title_str", "驾校训练场");
                    mIntent.putExtra("key_Corp_Id", mCorpInfoModel.corp_id);
                    startActivity(mIntent);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropDetailActivity.this.onBack();//头部的返回事件
            }
        });
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_crop_detail;
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the rows in display order: a type 0 row, a "驾校培训资源" label with a type 2 row, a "培训班型"
     * label followed by one type 3 row per course, then labelled type 4 and type 5 rows. Every row
     * points at the same model. Example: with 3 courses the list has 8 + 3 = 11 rows, and with a
     * null or empty course list it has 8.
     */
    public ArrayList<CropDetailItem> initLayoutItems() {
        ArrayList<CropDetailItem> mLayoutItems = new ArrayList<CropDetailItem>();
        CropDetailItem mCropDetailItem = new CropDetailItem(0);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mLayoutItems.add(mCropDetailItem);
        mCropDetailItem = new CropDetailItem(1);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mCropDetailItem.labelTitie = "驾校培训资源";
        mLayoutItems.add(mCropDetailItem);
        mCropDetailItem = new CropDetailItem(2);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mCropDetailItem.labelTitie = "驾校培训资源";
        mLayoutItems.add(mCropDetailItem);

        mCropDetailItem = new CropDetailItem(1);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mCropDetailItem.labelTitie = "培训班型";
        mLayoutItems.add(mCropDetailItem);
        // The model must be non-null here. A null course list just skips the per-course rows.
        List courseInfos = mCorpInfoModel.courseInfo;
        if (courseInfos != null && courseInfos.size() > 0) {
            for (int i = 0; i < courseInfos.size(); i++) {
                CropDetailItem mCropDetailItem2 = new CropDetailItem(3);
                mCropDetailItem2.corpInfoModel = mCorpInfoModel;
                // Stores the course's position so that each course row refers to its own entry in
                // courseInfo.
                mCropDetailItem2.index = i;
                mLayoutItems.add(mCropDetailItem2);
            }
        }

        mCropDetailItem = new CropDetailItem(1);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mCropDetailItem.labelTitie = "驾校简介";
        mLayoutItems.add(mCropDetailItem);

        mCropDetailItem = new CropDetailItem(4);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mLayoutItems.add(mCropDetailItem);


        mCropDetailItem = new CropDetailItem(1);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        mCropDetailItem.labelTitie = "驾校详情";
        mLayoutItems.add(mCropDetailItem);

        mCropDetailItem = new CropDetailItem(5);
        mCropDetailItem.corpInfoModel = mCorpInfoModel;
        // This type 5 row carries the same label text as the label row above it.
        mCropDetailItem.labelTitie = "驾校详情";
        mLayoutItems.add(mCropDetailItem);
        return mLayoutItems;
    }
}
