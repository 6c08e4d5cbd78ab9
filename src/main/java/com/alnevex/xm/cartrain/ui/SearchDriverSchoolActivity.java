/*
 * Activity that shows a paged, searchable list of driving schools, with an optional banner, a
 * search-and-filter header that scrolls with the list, and a pinned copy of that bar (mStickView)
 * that appears once the header scrolls out of view. Both search boxes share one TextWatcher that
 * keeps their text equal, and both rows of filter tabs open the same SearchDriverPopWindow, whose
 * confirm button relabels every tab and reloads the list. refreshData scrolls to the top and asks
 * the XListView to refresh; its listener then calls loadData for page 1, while load-more asks for
 * mPageNum + 1. loadData builds the request from mSearchTag, the popup's filters, location and the
 * optional corp id, and merges the response into mListData, the list the adapter also reads.
 */
package com.alnevex.xm.cartrain.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.ResponseCorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.SendDriveSchoolModel;
import com.alnevex.xm.cartrain.ui.adapter.SearchDriverSchoolAdapter;
import com.alnevex.xm.cartrain.ui.view.DrawableTextView;
import com.alnevex.xm.cartrain.ui.view.SearchDriverPopWindow;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;
import com.alnevex.xm.cartrain.utils.GaodeLocationUtil;
import com.alnevex.xm.cartrain.utils.KeyboardUtils;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The views are built from getActivityLayoutId and wired in initCotroler. The listing state
 * (mListData, hasNext, mPageNum, mSearchTag) is changed only in the UI-thread part of loadData's
 * callbacks and in resetSearchContent.
 */
public class SearchDriverSchoolActivity extends MybaseActiviy {
    public static final int Default_ACTION = -1;
    public static final int FORWARD_TO_SELECT_CROP = 0;

    private EditText mStickEditext, headEditext;
    private ViewGroup mStickView, errorLayout, emptyLayout;
    private ViewGroup mLayout_Area, mLayout_License, mLayout_Sort;
    private XListView mListView;
    private ViewGroup headlayoutChoice;
    private DrawableTextView mTvAreaLabel, mTvLicenseLabel, mTvSortLabel;//模拟tab
    /**
     * 吸顶栏开始显示时第一个可见项的位置
     */
    private int mTargetItemIndex;

    /**
     * 驾校列表adapter
     */
    private SearchDriverSchoolAdapter mAdapter;

    /**
     * 驾校列表数据
     */
    private ArrayList<CorpInfoModel> mListData = new ArrayList<>();
    /**
     * True while the last page that came back was full; it sets the list's end flag and is kept as
     * is when a response has no Items.
     */
    protected boolean hasNext = true;
    /**
     * Updated only after a response arrives, so a failed load-more asks for the same page again
     * next time.
     */
    private int mPageNum = 1; //当前页码
    /**
     * Page size sent as PageSize and used to decide hasNext: a page with fewer items than this
     * ends the list.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Keyword sent as corp_name. It is set only by resetSearchContent, so typing alone does not
     * change what loadData sends.
     */
    private String mSearchTag;

    public static final String KEY_TITLE_STR = "key_title_str";//通过Intent传递标题
    private String mTitleStr;

    /**
     * 横切popwindow
     */

    private SearchDriverPopWindow mPopWindows;
    public final int AREA_TYPE = 0;
    public final int LICENSE_TYPE = 1;
    public final int SORT_TYPE = 2;

    /**
     * When this extra is non-empty, loadData adds it as Corp_Id and sets type to 1.
     */
    public static final String KEY_CORP_ID = "key_Corp_Id";
    private String mCorp_id;
    private boolean mIsFromFun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initCotroler, because every findViewById there
        // searches this layout.
        setContentView(getActivityLayoutId());

    }

    @Override
    protected void initViews() {
        // The banner flag read here decides both whether a banner header is added and which index
        // shows the pinned bar.
        if (getIntent() != null) {
            mIsFromFun = getIntent().getBooleanExtra("from_fun_key", false);
            mTargetItemIndex = mIsFromFun ? 2 : 1;
            mCorp_id = getIntent().getStringExtra(KEY_CORP_ID);
        }
        initCotroler();
    }

    @Override
    protected void initData() {

        // Only triggers a refresh; the actual request runs through mIXListViewListener.onRefresh.
        refreshData();
    }

    private void initCotroler() {
        if (getIntent() != null) {
            mTitleStr = getIntent().getStringExtra(KEY_TITLE_STR);
        }
        //处理异常情况
        if (selectDrawbleWith == 0 || selectDrawbleHeight == 0) {
            // Both sizes start at 0, so this branch sets them to the px30 dimension;
            // reFreshArrowUI draws every tab arrow at this size.
            selectDrawbleWith = (int) getResources().getDimension(R.dimen.px30);
            selectDrawbleHeight = (int) getResources().getDimension(R.dimen.px30);
        }

        setTitle(mTitleStr);
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setFadingEdgeLength(0);
        // The list starts with its end flag set, and it is cleared only when a response reports
        // more pages.
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();
        errorLayout = (ViewGroup) findViewById(R.id.errorLayout);
        emptyLayout = (ViewGroup) findViewById(R.id.emptyLayout);

        mStickView = (ViewGroup) findViewById(R.id.mStickView);

        // mListData starts empty here, so this restores the end flag only if data is already
        // present when initCotroler runs.
        if (!mListData.isEmpty()) {//已有数据时
            mListView.setXListViewListEnd(!hasNext);
        }

        if(mIsFromFun){
            // The banner is added before the search header, so the search header moves one
            // position down; this matches mTargetItemIndex being 2 in this mode.
            View bannerView = View.inflate(this, R.layout.search_driver_school_banner_header, null);
            mListView.addHeaderView(bannerView, null, false);
        }

        View mCropHead = View.inflate(this, R.layout.search_driver_school_stick_action, null);
        mListView.addHeaderView(mCropHead, null, false);

        // The header's own search box and tabs are wired there, mirroring the pinned bar wired
        // below.
        initSecondHeadView(mCropHead);

        //同时 禁止listview先获得焦点
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mListView.setXListViewListener(mIXListViewListener);

        if (mAdapter == null) {

            mAdapter = new SearchDriverSchoolAdapter(this, mListData, mIsFromFun);
        }
        // The adapter holds mListData itself, so loadData changes that list in place and then only
        // calls notifyDataSetChanged.
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example with the banner: mTargetItemIndex is 2, so the pinned bar appears once
                // firstVisibleItem reaches 2. INVISIBLE makes isShown() false, and showPopWindow
                // and resetSearchContent use that to pick which bar to act on.
                if (firstVisibleItem >= mTargetItemIndex) {//banner  selectHead  head
                    mStickView.setVisibility(View.VISIBLE);
                } else {
                    mStickView.setVisibility(View.INVISIBLE);
                }
            }
        });


        mStickEditext = (EditText) mStickView.findViewById(R.id.stick_edit_search);
        mLayout_Area = (ViewGroup) mStickView.findViewById(R.id.layout_Area);
        mLayout_License = (ViewGroup) mStickView.findViewById(R.id.layout_License);
        mLayout_Sort = (ViewGroup) mStickView.findViewById(R.id.layout_Sort);
        mTvAreaLabel = (DrawableTextView) mStickView.findViewById(R.id.tvAreaLabel);
        mTvLicenseLabel = (DrawableTextView) mStickView.findViewById(R.id.tvLicenseLabel);
        mTvSortLabel = (DrawableTextView) mStickView.findViewById(R.id.tvSortLabel);

        // While the popup is open, a touch on the search box only closes the popup and consumes
        // the event, so the box does not take that touch.
        mStickEditext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mPopWindows && mPopWindows.isShowing()) {
                    mPopWindows.dismiss();
                    return true;
                }
                return false;
            }
        });
        mStickEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is also accepted, which is the action id an editor
                // reports when it has no explicit action, such as on an Enter key press.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // The keyword must be copied into mSearchTag before the refresh, because
                    // loadData reads mSearchTag and never the text boxes.
                    resetSearchContent();
                    refreshData();
                    return true;
                }
                return false;
            }
        });
        mStickEditext.addTextChangedListener(mTextWatcher);
        // The pinned bar and the header each have three tabs that call the same showPopWindow.
        // isFinishing stops a popup from being opened on a closing activity.
        mLayout_Area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }

                showPopWindow(AREA_TYPE);


            }
        });
        mLayout_License.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                showPopWindow(LICENSE_TYPE);


            }
        });

        mLayout_Sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                showPopWindow(SORT_TYPE);

            }
        });


    }

    private int selectDrawbleWith;
    private int selectDrawbleHeight;

    /**
     * The header's tab labels. reFreshArrowUI and updateTabLabelUI update these and the pinned-bar
     * labels together, so both rows always look the same.
     */
    DrawableTextView tvAreaLabel, tvLicenseLabel, tvSortLabel;//模拟tab

    /**
     * 横切布局的
     *
     * @param isOpen
     */
    private void reFreshArrowUI(boolean isOpen) {
        // When isOpen is true, the tab whose type equals the popup's current type gets the up
        // arrow and the other two get down arrows, in both rows. When isOpen is false, all six
        // tabs get down arrows. If isOpen is true but no popup exists yet, nothing is redrawn.
        Drawable drawableAppBack = getDrawable(R.mipmap.arrow_up_new_icon);
        Drawable drawableAppBack_down = getDrawable(R.mipmap.arrow_down_new_icon);
        if (isOpen) { //按当前类型显示向上箭头
            if(null != mPopWindows){
                if (mPopWindows.getmCurType() == AREA_TYPE) {
                    mTvAreaLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);


                    tvAreaLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);


                }else if (mPopWindows.getmCurType() == LICENSE_TYPE){
                    mTvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvLicenseLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);


                    tvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvLicenseLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);



                }else  {
                    mTvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    mTvSortLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);


                    tvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
                    tvSortLabel.drawDrawable(drawableAppBack, selectDrawbleWith, selectDrawbleHeight, 3);


                }
            }


        } else {
            mTvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
            mTvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
            mTvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);

            tvAreaLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
            tvLicenseLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
            tvSortLabel.drawDrawable(drawableAppBack_down, selectDrawbleWith, selectDrawbleHeight, 3);
        }

    }

    /**
     * The header view comes from the inflated stick-action layout, which uses the same ids as
     * mStickView. That is why the same ids are looked up again here, but under the header.
     */
    private void initSecondHeadView(View view) {

        headEditext = (EditText) view.findViewById(R.id.edit_search);
        headlayoutChoice = (ViewGroup) view.findViewById(R.id.layoutChoice);

        headEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    resetSearchContent();
                    refreshData();
                    return true;
                }
                return false;
            }
        });
        headEditext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mPopWindows && mPopWindows.isShowing()) {
                    mPopWindows.dismiss();
                    return true;
                }
                return false;
            }
        });

        headEditext.addTextChangedListener(mTextWatcher);

        ViewGroup layout_Area = (ViewGroup) view.findViewById(R.id.layout_Area);
        ViewGroup layout_License = (ViewGroup) view.findViewById(R.id.layout_License);
        ViewGroup layout_Sort = (ViewGroup) view.findViewById(R.id.layout_Sort);


        tvAreaLabel = (DrawableTextView) view.findViewById(R.id.tvAreaLabel);
        tvLicenseLabel = (DrawableTextView) view.findViewById(R.id.tvLicenseLabel);
        tvSortLabel = (DrawableTextView) view.findViewById(R.id.tvSortLabel);

        layout_Area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                showPopWindow(AREA_TYPE);
            }
        });
        layout_License.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                showPopWindow(LICENSE_TYPE);


            }
        });

        layout_Sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }

                showPopWindow(SORT_TYPE);

            }
        });

    }

    /**
     * 展示popwindow
     *
     * @param mType
     */
    private void showPopWindow(final int mType) {//使用何种类型的popwindow

        // The keyboard is hidden first so it is not left open under the popup.
        KeyboardUtils.hideKeyboard(SearchDriverSchoolActivity.this);
        // One popup is created, with the first requested type, and then reused for all tabs.
        // Confirming reads its selections again through updateTabLabelUI and loadData.
        if (null == mPopWindows) {
            mPopWindows = new SearchDriverPopWindow(SearchDriverSchoolActivity.this, mType);
            mPopWindows.setBtnClickCallBack(new SearchDriverPopWindow.BtnClickCallBack() {
                @Override
                public void clickSureBtn() {
                    updateTabLabelUI();
                    refreshData();
                }

                @Override
                public void clickCancelBtn() {

                }
            });
        }
        // On every close, all arrows go back to down, whether the close came from a button, the
        // back key, a touch on a search box or a repeat tap on the tab.
        mPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reFreshArrowUI(false);
            }
        });
        // The decision runs 200 ms later on the list's queue, so it reads the popup's showing
        // state at that moment, not at the time of the tap.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPopWindows.isShowing()) {
                    mPopWindows.showType(mType);
                    reFreshArrowUI(true);
                    // If the pinned bar is visible, the popup drops below it. Otherwise the list
                    // first jumps to mTargetItemIndex, and 100 ms later the popup is anchored to
                    // the header's filter row, giving the row time to move into place.
                    if (mStickView.isShown()) {//stickview是否展示的判断
                        mPopWindows.showAsDropDown(mStickView);
                    } else {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(mTargetItemIndex);
                            }
                        });
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPopWindows.showAsDropDown(headlayoutChoice);
                            }
                        }, 100);
                    }
                } else {

                    // Tapping the tab that is already open closes the popup. Tapping another tab
                    // switches the popup's content in place and moves the up arrow.
                    if (mPopWindows.isShowing() && mPopWindows.getmCurType() == mType) {
                        mPopWindows.dismiss();
                        return;
                    }

                    mPopWindows.showType(mType);
                    reFreshArrowUI(true);
                }
            }
        }, 200);
    }

    /**
     * The license label falls back to "驾照类型" when nothing is selected. The area and sort labels
     * are shown exactly as the popup returns them.
     */
    private void updateTabLabelUI() {
        //刷新tab标签
        if (null != mPopWindows) {
            mTvAreaLabel.setText(mPopWindows.getAreaTagStr());
            mTvLicenseLabel.setText(TextUtils.isEmpty(mPopWindows.getLicenseTagStr()) ? "驾照类型" : mPopWindows.getLicenseTagStr());
            mTvSortLabel.setText(mPopWindows.getSortTagStr());

            tvAreaLabel.setText(mPopWindows.getAreaTagStr());
            tvLicenseLabel.setText(!TextUtils.isEmpty(mPopWindows.getLicenseTagStr()) ?
                    mPopWindows.getLicenseTagStr() : "驾照类型");
            tvSortLabel.setText(mPopWindows.getSortTagStr());

        }
    }


    //点返回键也赶紧消失掉
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first and only finishes the activity when no popup is showing.
        // In both cases the event is consumed, so super is not called for back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != mPopWindows && mPopWindows.isShowing()) {
                    mPopWindows.dismiss();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //同步两个搜索框的内容
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher removes itself from both boxes before writing. Otherwise the setText
            // below would call it again for the other box, and the two boxes would keep updating
            // each other.
            String editable = s.toString();
            mStickEditext.removeTextChangedListener(this);
            headEditext.removeTextChangedListener(this);
            // s is the Editable of the box the user typed in, so the identity check rewrites only
            // the other box and puts its cursor at the end.
            if (s != mStickEditext.getText()) {
                mStickEditext.setText(editable);
                mStickEditext.setSelection(editable.length());
            }
            if (s != headEditext.getText()) {
                headEditext.setText(editable);
                headEditext.setSelection(editable.length());
            }
            mStickEditext.addTextChangedListener(this);
            headEditext.addTextChangedListener(this);
        }
    };

    /**
     * The box that is visible is taken as the source. Its text becomes mSearchTag and is written
     * back to both boxes, which can be an empty string.
     */
    private void resetSearchContent() {
        if (mStickEditext.isShown()) {
            mSearchTag = mStickEditext.getEditableText().toString();
            headEditext.setText(mSearchTag);
            mStickEditext.setText(mSearchTag);

        } else {
            mSearchTag = headEditext.getEditableText().toString();
            headEditext.setText(mSearchTag);
            mStickEditext.setText(mSearchTag);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isLoadNext, final int pageNum) {
        // Both overlays are cleared before the request, and they are set again from the result or
        // on a connectivity failure.
        hideErrorLayout();
        hideEmptyLayout();
        //根据tag 发送对应请求加载对应数据
        SendDriveSchoolModel params = new SendDriveSchoolModel();

        // The current location from GaodeLocationUtil is sent with every page.
        params.lat = GaodeLocationUtil.getInstance(this).getLat();
        params.lon = GaodeLocationUtil.getInstance(this).getLon();
        params.PageIndex = pageNum;
        params.PageSize = PAGE_SIZE;

        params.corp_name = mSearchTag;//搜索关键字

        if (null != mPopWindows) {
            // The area "全部" is sent as an empty string. If the popup has never been created, the
            // area, license and sort fields are left at the model's defaults.
            params.canton_name = "全部".equals(mPopWindows.getAreaTagStr()) ? "" : mPopWindows.getAreaTagStr();
        }
        if (null != mPopWindows) {
            params.business_scope = mPopWindows.getLicenses();
        }
        if (null != mPopWindows) {
            params.SortKey = mPopWindows.getSortType();
        }
        if (!TextUtils.isEmpty(mCorp_id)) {
            params.Corp_Id = mCorp_id;
            params.type = 1;
        }

        // When offline, no request is sent; the error layout and a toast are shown and the refresh
        // or load-more indicators are stopped.
        if (NetworkAPIUtil.isConnectivity(this)) {
            ZbxcAppCorpController.getInstance().doHttpTask("GetCorpEfenceMode", params, SearchDriverSchoolActivity.this, new OnHttpResponse<Object>() {

                @Override
                public void res(Object obj, final Object extra) {

                    // The untyped response object is serialised back to JSON and parsed again as
                    // ResponseCorpInfoModel to get typed Items.
                    final ResponseCorpInfoModel task = CommonTool.gson.fromJson(CommonTool.gson.toJson(obj),
                            ResponseCorpInfoModel.class);
                    // Everything that touches views or the adapter's list is done on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            stopLoading();
                            if (null != task) {
                                List<CorpInfoModel> list = task.Items;
                                // A refresh (isLoadNext false) clears the old rows before
                                // appending, and a load-more only appends.
                                if (!isLoadNext) {
                                    mListData.clear();
                                }
                                if (list != null) {
                                    mListData.addAll(list);
                                    // Example: 10 items with PAGE_SIZE 10 give hasNext true, and 7
                                    // items give false. A null Items list leaves hasNext as it
                                    // was.
                                    hasNext = (list != null && list.size() >= PAGE_SIZE);
                                }
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                            if (null != mListView) {
                                // An empty result shows the empty layout. Otherwise the list's end
                                // flag is set from hasNext.
                                if (mListData.isEmpty()) {
                                    showEmptyLayout();
                                } else {
                                    hideEmptyLayout();
                                    mListView.setXListViewListEnd(!hasNext);
                                }
                            }

                            // The page number is saved only here, on the UI thread after a
                            // response, so onLoadMore always asks for the page after the last one
                            // that arrived.
                            mPageNum = pageNum;
                            notifyListViewMethod();
                        }
                    });
                }

                // On a server error the indicators are stopped and the server message is shown in
                // a message box. mListData and mPageNum stay as they were.
                @Override
                public void onBillError(int code, String msg, Object extra) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            stopLoading();
                        }
                    });
                    GciDialogManager.getInstance().showMessageBox("提示", msg,
                            false, new OnMessageBoxClickListener() {

                                @Override
                                public void onClickOK() {

                                }
                            }, SearchDriverSchoolActivity.this, null);
                }

            }, null, "");
        } else {
            // Shown in place of the list when there is no network connection; hideErrorLayout at
            // the start of the next loadData clears it.
            showErrorLayout();
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
            stopLoading();
        }
    }

    /**
     * notifyDataSetChanged is posted to the list's message queue, so it runs after the work
     * already queued there, including the direct notify that loadData has just made.
     */
    public void notifyListViewMethod() {
        if (null != mListView) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns true and does nothing when the activity is finishing. Otherwise it stops both the
     * load-more and refresh indicators and returns false. None of the shown callers use the return
     * value.
     */
    public boolean stopLoading() {
        if (isFinishing()) {
            return true;
        }
        if (null != mListView) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
        return false;
    }

    /**
     * These four overrides only toggle the error and empty layouts found in initCotroler, so they
     * need initCotroler to have run first.
     */
    @Override
    protected void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }


    @Override
    protected void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * The list is scrolled to the first row, and then the refresh is posted. The load of page 1
     * with a cleared list happens in mIXListViewListener.onRefresh. Focus moves to the pinned
     * search box. Nothing happens if the list view is not yet created.
     */
    public void refreshData() {
        if (null != mListView) {
            mListView.setSelection(0);//每次都是从第一页开始开刷
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                    mStickEditext.requestFocus();
                }
            });
        }

    }

    /**
     * 下拉刷新、上拉加载监听
     */
    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh always asks for page 1, and loadData clears the rows once the response
            // comes back.
            loadData(false, 1);
        }

        @Override
        public void onLoadMore() {
            // Example: if page 3 was the last one received, this asks for page 4. After a failed
            // request mPageNum is unchanged, so the same page is asked for again.
            loadData(true, mPageNum + 1);
        }
    };


    @Override
    protected int getActivityLayoutId() {
        // onCreate passes this layout to setContentView.
        return R.layout.activity_search_driver_school;
    }


}
