/*
 * Lets the logged-in user search for students in one XListView, which shows recent searches until
 * a query runs and then pages of server results. Pressing the keyboard's search action, or tapping
 * a history row or a result without a student name, writes the criteria into mTempSendModel and
 * calls refreshData. The list listener turns refresh and load-more into loadData calls for page 1
 * or for the next page. mLayoutItems is shared with the adapter and holds every row type: 1
 * heading, 2 history, 3 result without StuName, 4 result with StuName. History is read per user
 * from shared preferences in initData and written back in onDestroy.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.xm.cartrain.http.model.user.ResponseUserSearchInfoModel;
import com.alnevex.xm.cartrain.http.model.user.SearchUserResponse;
import com.alnevex.xm.cartrain.http.model.user.SendSearchUserModel;
import com.alnevex.xm.cartrain.layoutitems.SearchStudentItem;
import com.alnevex.xm.cartrain.ui.adapter.SearchStudentListAdapter;
import com.alnevex.xm.cartrain.ui.xlistview.XListView;
import com.alnevex.xm.cartrain.utils.NetworkAPIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @desc 学员查询搜索界面
 */
public class SearchStudentListActivity extends MybaseActiviy {
    /**
     * Base preference key; the current user id is appended to it, so each user keeps a separate
     * history JSON.
     */
    public static final String SEARCH_HISTORY_SHAREPREFKEY = "search_user_history_key";
    /**
     * Upper bound on history entries, kept by dealHistoryList dropping the oldest entry before it
     * inserts a new one.
     */
    public static final int MAX_HISTORY_SIZE = 10;

    private EditText editSearch;
    private ImageView mDeleteIcon;
    private XListView mListView;

    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place, and
     * each change must be followed by notifyListViewMethod.
     */
    private ArrayList<SearchStudentItem> mLayoutItems = new ArrayList<>();

    /**
     * Raw server results gathered alongside mLayoutItems; a page-1 load resets it and load-more
     * appends to it.
     */
    private ArrayList<SearchUserResponse> mListData = new ArrayList<>();

    private SearchStudentListAdapter mAdapter;

    /**
     * Whether the last page came back full; loadData sets it, and it decides whether the list
     * footer allows load-more.
     */
    protected boolean hasNext = true;

    private RelativeLayout errorLayout;
    private RelativeLayout emptyLayout;

    /**
     * Last page loaded successfully; onLoadMore asks for mPageNum + 1, and loadData stores the
     * requested page only after a response has been parsed.
     */
    private int mPageNum = 1;
    private final int PAGE_SIZE = 20;

    /**
     * Current search criteria, reused for every page request until a new search overwrites them;
     * Type 0 is a typed search and Type 1 a follow-up search that also carries UserType and KeyNo.
     */
    private SendSearchUserModel mTempSendModel = new SendSearchUserModel();
    /**
     * Recent searches, newest first in memory; the stored JSON is oldest first, so loading and
     * saving each reverse the list.
     */
    private ArrayList<SearchUserResponse> mSearchHistoryList = new ArrayList<SearchUserResponse>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_search_student;
    }

    @Override
    protected void initViews() {
        setTitle("学员查询");

        editSearch = (EditText) findViewById(R.id.editSearch);
        mDeleteIcon = (ImageView) findViewById(R.id.deleteIcon);

        editSearch.requestFocus();
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setFadingEdgeLength(0);
        // The list starts in its end state, since it first shows history rather than paged
        // results.
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();
        mListView.setPullRefreshEnable(false); //取消下拉刷新

        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);

        // The footer follows hasNext only when rows already exist; otherwise the list stays in its
        // end state.
        if (!mLayoutItems.isEmpty()) {
            mListView.setXListViewListEnd(!hasNext);
        }

        mListView.setXListViewListener(mIXListViewListener);

        if (mAdapter == null) {
            mAdapter = new SearchStudentListAdapter(SearchStudentListActivity.this, mLayoutItems);
        }

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows are handled by viewType: history rows and results without a student name
                // start a follow-up search, and results with a student name open the
                // training-times screen.
                final SearchStudentItem tempItem = (SearchStudentItem) parent.getItemAtPosition(pos);

                //监听学员搜索历史列表
                if (tempItem.viewType == 2) {
                    SearchUserResponse tempData = tempItem.data;
                    // The criteria are built first, then the tapped entry moves to the top of
                    // history, and only then does resetSearchContent show its name and reload.
                    buildEditBySecondSearch(tempData);
                    dealHistoryList(tempItem.data);
                    resetSearchContent();
                } else if (tempItem.viewType == 4) {
                    SearchUserResponse data = tempItem.data;
                    Intent intent = new Intent(SearchStudentListActivity.this, LearnTimesActivity.class);
                    // Only the card id is passed on to LearnTimesActivity.
                    intent.putExtra("key_student_card_id", data.CardId);
                    startActivity(intent);
                } else if (tempItem.viewType == 3) {
                    SearchUserResponse data = tempItem.data;
                    buildEditBySecondSearch(data);
                    dealHistoryList(tempItem.data);
                    resetSearchContent();
                }
            }
        });

        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the input returns to the history view and puts the list in its end
                // state, so load-more can't ask for more pages of the old query.
                editSearch.setText("");
                mLayoutItems.clear();
                mLayoutItems.addAll(buildHistoryItems());
                notifyListViewMethod();
                mListView.setXListViewListEnd(true);
                mListView.resetFooterView();
            }
        });

        editSearch.addTextChangedListener(mTextWatcher);

        //软键盘回车
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search action and IME_ACTION_UNSPECIFIED start a search; returning true
                // consumes the event, even for empty input, which only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (editSearch.getText().length() > 0) {
                        // A typed query is a Type 0 search; any older UserType and KeyNo stay in
                        // mTempSendModel, but loadData sends them only for Type 1.
                        buildEditSearch(editSearch.getText().toString());
                        resetSearchContent();
                    } else {
                        Toast.makeText(SearchStudentListActivity.this, "输入内容不能为空", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //刷新editsearch的内容
    private void resetSearchContent() {
        // Writing the search word back keeps the box in line with the criteria; for example,
        // tapping a history entry replaces the typed text with that entry's Name.
        editSearch.setText(mTempSendModel.SearchWord);
        refreshData();
    }

    @Override
    protected void initData() {
        // History must be loaded before buildHistoryItems reads mSearchHistoryList; an empty
        // history yields no rows at all, not even the heading.
        loadHistorylist();
        //实时加载历史记录
        mLayoutItems.clear();
        mLayoutItems.addAll(buildHistoryItems());
        notifyListViewMethod();
    }

    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh always reloads page 1 and replaces the current rows.
            loadData(false, 1);
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the last one loaded, e.g. page 3 once pages 1 and 2 have
            // succeeded, and appends its rows.
            loadData(true, mPageNum + 1);
        }
    };

    //输入框变化
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // INVISIBLE keeps the clear icon's space in the layout while the box is empty.
            mDeleteIcon.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            // Keeps the cursor at the end, including after the setText in resetSearchContent.
            editSearch.setSelection(content.length());
        }
    };

    //构建搜索要传递的SendSearchUserModel
    public void buildEditSearch(String editString) {
        mTempSendModel.SearchWord = editString;
        mTempSendModel.Type = 0;
    }

    public void buildEditBySecondSearch(SearchUserResponse resonse) {
        // A Type 1 search uses the tapped entry's Name, its UserType turned into a string, and its
        // KeyNo.
        mTempSendModel.SearchWord = resonse.Name;
        mTempSendModel.UserType = resonse.UserType + "";
        mTempSendModel.KeyNo = resonse.KeyNo;
        mTempSendModel.Type = 1;
    }

    /**
     * 处理历史列表展示
     * @param resonse
     */
    private void dealHistoryList(SearchUserResponse resonse) {
        long times = System.currentTimeMillis();
        // "HH" is the 24-hour field, so 14:05 prints as 14:05.
        SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm", new Locale("zh"));
        String timeString = time.format(new Date(times));

        // Entries are matched by Name only, so two people with the same name share one history
        // slot.
        SearchUserResponse oldSendModel = null;
        for (SearchUserResponse tempModel : mSearchHistoryList) {
            if (tempModel.Name.equals(resonse.Name)) {
                oldSendModel = tempModel;
                break;
            }
        }

        //删除历史当中原来有的
        mSearchHistoryList.remove(oldSendModel);
        //保持10条快照
        if (mSearchHistoryList.size() >= MAX_HISTORY_SIZE) {
            mSearchHistoryList.remove(mSearchHistoryList.size() - 1);
        }

        // The timestamp is written onto the tapped response object itself, which is the object
        // stored in history.
        resonse.createTime = timeString;
        mSearchHistoryList.add(0, resonse);
    }

    /**
     * 加载历史按钮
     */
    private void loadHistorylist() {
        // The key includes the user id, so each account restores only its own history.
        String lastJson = JPSharePreference.getInstance(SearchStudentListActivity.this).getkeyvalue(SEARCH_HISTORY_SHAREPREFKEY + GroupVarManager.getIntance().getUserId());
        if (!TextUtils.isEmpty(lastJson)) {
            Gson gson = new Gson();
            // Gson builds an ArrayList for a List type, so the cast below holds.
            List<SearchUserResponse> lastHostoryList = gson.fromJson(lastJson, new TypeToken<List<SearchUserResponse>>() {
            }.getType());
            mSearchHistoryList.clear();
            mSearchHistoryList.addAll((ArrayList<SearchUserResponse>) lastHostoryList);
            //历史要倒序排列
            Collections.reverse(mSearchHistoryList);
        }
    }

    private void loadData(final boolean isLoadNext, final int pageNum) {
        Log.e("Taylor", "loadData(" + isLoadNext + ") , pageNum = " + pageNum);
        // Error and empty views left from the previous attempt are hidden before the new request.
        hideErrorLayout();
        hideEmptyLayout();
        // Each call builds a fresh request, taking session, user and paging from the login state
        // and the criteria from mTempSendModel.
        SendSearchUserModel sendNoticeModel = new SendSearchUserModel();
        sendNoticeModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sendNoticeModel.PageIndex = pageNum;
        sendNoticeModel.PageSize = PAGE_SIZE;
        sendNoticeModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        //以下字段赋值
        sendNoticeModel.SearchWord = mTempSendModel.SearchWord;
        sendNoticeModel.Type = mTempSendModel.Type;
        // UserType and KeyNo go out only for Type 1, so a typed search doesn't carry fields over
        // from an earlier follow-up search.
        if (mTempSendModel.Type == 1) {
            sendNoticeModel.UserType = mTempSendModel.UserType;
            sendNoticeModel.KeyNo = mTempSendModel.KeyNo;
        }

        if (NetworkAPIUtil.isConnectivity(SearchStudentListActivity.this)) {
            UserController.getInstance().doHttpTask("GetAppUnionUser", sendNoticeModel,
                    SearchStudentListActivity.this,
                    new OnHttpResponse<Object>() {
                        @Override
                        public void res(Object src, Object target) {
                            // The callback supplies an untyped object, so it is serialized back to
                            // JSON and parsed into ResponseUserSearchInfoModel.
                            final ResponseUserSearchInfoModel task = CommonTool.gson.fromJson(CommonTool.gson.toJson(src), ResponseUserSearchInfoModel.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopLoading();
                                    if (task != null) {
                                        List<SearchUserResponse> list = task.Items;
                                        // A page-1 load replaces the rows; load-more appends to
                                        // them.
                                        if (!isLoadNext) {
                                            mListData.clear();
                                            mLayoutItems.clear();
                                        }
                                        if (list != null) {
                                            mListData.addAll(list);
                                            mLayoutItems.addAll(buildSearchContentItems(list));
                                            // A short page ends paging: with PAGE_SIZE 20, a page
                                            // of 20 items keeps hasNext true and a page of 7 sets
                                            // it false; a null Items list leaves hasNext as it
                                            // was.
                                            hasNext = !(list == null || list.size() < SearchStudentListActivity.this.PAGE_SIZE);
                                        }
                                        if (mListView != null) {
                                            // An empty result shows the empty layout; otherwise
                                            // the footer follows hasNext.
                                            if (mLayoutItems.isEmpty()) {
                                                showEmptyLayout();
                                            } else {
                                                hideEmptyLayout();
                                                mListView.setXListViewListEnd(!hasNext);
                                            }
                                        }
                                        // The page number is committed only after a parsed
                                        // response, so a failed load-more asks for the same page
                                        // next time.
                                        mPageNum = pageNum;
                                        notifyListViewMethod();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBillError(final int Errorcode, final String Errname, Object src) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a server error the loading indicators stop and the
                                    // message is shown; rows and mPageNum stay as they were.
                                    stopLoading();
                                    Toast.makeText(SearchStudentListActivity.this, Errname, Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }, null, "");
        } else {
            // Without connectivity no request is sent; the error layout and a toast are shown, and
            // the loading indicators stop.
            showErrorLayout();
            GciDialogManager.getInstance().showTextToast("无网络连接", SearchStudentListActivity.this);
            stopLoading();
        }
    }

    public ArrayList<SearchStudentItem> buildSearchContentItems(List<SearchUserResponse> task) {
        ArrayList<SearchStudentItem> items = new ArrayList<>();
        for (SearchUserResponse tTask : task) {
            //切换未绑定与已绑定
            if (TextUtils.isEmpty(tTask.StuName)) {
                items.add(new SearchStudentItem(3, tTask));
            } else {
                items.add(new SearchStudentItem(4, tTask));
            }
        }
        return items;
    }

    public ArrayList<SearchStudentItem> buildHistoryItems() {
        ArrayList<SearchStudentItem> items = new ArrayList<SearchStudentItem>();
        if (mSearchHistoryList.size() > 0) {
            //构建“最近搜索”条目
            items.add(new SearchStudentItem(1));
            for (SearchUserResponse tcomentList : mSearchHistoryList) {
                items.add(new SearchStudentItem(2, tcomentList));
            }
        }
        return items;
    }

    public ArrayList<SearchStudentItem> buildSearchItems(List<KJVideoModel> task) {
        ArrayList<SearchStudentItem> items = new ArrayList<>();
        return items;
    }

    public boolean stopLoading() {
        // Once finishing, the list is left untouched and true is returned; otherwise both the
        // load-more and refresh indicators stop and false is returned.
        if (isFinishing()) {
            return true;
        }
        if (mListView != null) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
        return false;
    }


    public void notifyListViewMethod() {
        if (mAdapter != null) {
            // Notifies now, and again once the list's message queue reaches the posted task.
            mAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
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

    public void refreshData() {
        if (mListView != null) {
            // Scrolls to the top, then posts autoRefresh so that it runs after the list has
            // handled the current changes.
            mListView.setSelection(0);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved only here, so entries added on this screen are stored when it is
        // destroyed.
        saveSearchContent();
    }

    //保存最近搜索内容
    private void saveSearchContent(){
        if (mSearchHistoryList != null) {
            //历史要存储起来
            Collections.reverse(mSearchHistoryList);
            Gson gson = new Gson();
            String hostoryJson = gson.toJson(mSearchHistoryList);
            JPSharePreference.getInstance(this).setkeyvalue(SEARCH_HISTORY_SHAREPREFKEY + GroupVarManager.getIntance().getUserId(), hostoryJson);
        }
    }
}
