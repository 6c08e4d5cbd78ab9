/*
 * Search screen built around one main-thread Handler. The Handler takes message codes to run a
 * search, return to the default panel, and rebuild the history and hot-keyword tag views. initData
 * sets up a three-column grid, loads the saved history from preferences and requests hot keywords.
 * A search starts from the keyboard's search action or a tag tap; clearing the text posts a return
 * to the default panel. searchForKey updates and saves a history of up to five keys, then sends a
 * "Search" request. The handler puts the result into the adapter or shows the empty layout.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.UserController;
import com.alnevex.xm.cartrain.http.model.search.ResponseHotKeys;
import com.alnevex.xm.cartrain.http.model.search.ResponseSearch;
import com.alnevex.xm.cartrain.http.model.search.SendHotkey;
import com.alnevex.xm.cartrain.http.model.search.SendSearch;
import com.alnevex.xm.cartrain.http.model.search.searchhistory;
import com.alnevex.xm.cartrain.ui.adapter.SearchAdapter;
import com.alnevex.xm.cartrain.ui.view.WordWrapView.WordWrapView;
import com.alnevex.xm.cartrain.utils.ResourceUtils;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 搜索
 */
public class SearchActivity extends MybaseActiviy {
    public static final int REQUEST_SCAN = 100;

    /**
     * Holds the latest search result, replaced by each Search response and read when
     * UPDATE_SEARCHS is handled. It is null until the first response arrives.
     */
    private ResponseSearch datas;
    private SearchAdapter adapter;

    private RelativeLayout btn_lefts;
    private EditText edittext;
    private WordWrapView wordWrapView_hot;
    private ResponseHotKeys hotKeys;
    private WordWrapView wordWrapView_jl;

    private LinearLayout ll_defailt;
    private RecyclerView ll_list;

    private RelativeLayout search_emptyLayout;

    /**
     * Holds recent search keys, oldest first. gethistorylist loads it from preferences, and it
     * must be non-null before searchForKey runs.
     */
    private List<searchhistory> historylist = null;

    /**
     * Message codes for myhandler. Listeners and network callbacks make their UI changes by
     * posting these.
     */
    private final int SEARCH_KEY = 1000; // 搜索关键字
    private final int SEARCH_KEY_UP = 1001; // 关键字\文字改变
    private final int UPDATE_HISTORY = 1002; // 更新搜索历史列表
    private final int UPDATE_HOTKEYS = 1003; // 更新热点搜索列表
    private final int UPDATE_SEARCHS = 1004; // 更新搜索列表

    /**
     * The Handler is created with the activity on the main thread, so every case runs on the UI
     * thread, even when posted from a network callback.
     */
    Handler myhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            final String key;
            switch (msg.what) {
                case SEARCH_KEY:// 搜索关键字
                    // Empty input is ignored, so pressing search with no text keeps the default
                    // panel.
                    if (TextUtils.isEmpty(edittext.getText().toString())) {
                        break;
                    }
                    ll_defailt.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    key = edittext.getText().toString();
                    // The key is read from the EditText, which is why tag clicks set the text
                    // before posting SEARCH_KEY.
                    searchForKey(key);
                    break;
                case SEARCH_KEY_UP:// 关键字\文字改变
                    // Posted when the text is cleared. It hides the results and shows the history
                    // and hot-keyword panel; the last results stay in the adapter.
                    ll_list.setVisibility(View.GONE);
                    ll_defailt.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_HISTORY:
                    if (historylist != null && historylist.size() > 0) {
                        // The history tags are rebuilt from scratch, so repeated UPDATE_HISTORY
                        // messages do not duplicate them. An empty historylist leaves the current
                        // tags as they are.
                        if (wordWrapView_jl.getChildCount() > 0) {
                            wordWrapView_jl.removeAllViews();
                        }
                        for (final searchhistory history : historylist) {
                            TextView textView = new TextView(SearchActivity.this);
                            textView.setTextSize(ResourceUtils.getDimen(R.dimen.px11));
                            textView.setTextColor(Color.parseColor("#999999"));
                            textView.setText(history.key);
                            textView.setBackgroundResource(R.drawable.bg_wordwrapview);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    edittext.setText(history.key);
                                    // Moves the cursor to the end of the inserted key before
                                    // searching.
                                    edittext.setSelection(edittext.getText().toString().length());
                                    Message msg = new Message();
                                    msg.what = SEARCH_KEY;
                                    myhandler.sendMessage(msg);
                                }
                            });
                            wordWrapView_jl.addView(textView); // 动态显示一个textView。
                        }
                    }
                    break;
                case UPDATE_HOTKEYS:
                    L.d("zcj-->UPDATE_HOTKEYS", hotKeys.KeyList);
                    // KeyList is one string of keywords separated by '|'. The bar is escaped
                    // because split takes a regex, so "a|b|c" yields three tags, each appended to
                    // the hot view.
                    for (final String str : hotKeys.KeyList.split("\\|")) {
                        L.d("zcj-->UPDATE_HOTKEYS", str);
                        TextView tag = new TextView(SearchActivity.this);
                        tag.setTextSize(ResourceUtils.getDimen(R.dimen.px11));
                        tag.setTextColor(Color.parseColor("#999999"));
                        tag.setText(str);
                        tag.setBackgroundResource(R.drawable.bg_wordwrapview);
                        tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edittext.setText(str);
                                Message msg = new Message();
                                msg.what = SEARCH_KEY;
                                myhandler.sendMessage(msg);
                            }
                        });
                        wordWrapView_hot.addView(tag); // 动态显示一个textView。
                    }
                    break;
                case UPDATE_SEARCHS:
                    AppUtil.closeSoftInput(SearchActivity.this);
                    // The empty layout is shown only when FunCode has no "1" and both TopsList and
                    // CorpList are null or empty. For example, FunCode "0" with an empty TopsList
                    // and one CorpList item still fills the adapter.
                    if (!datas.FunCode.contains("1")
                            && !((datas.TopsList != null && datas.TopsList.size() > 0) || (datas.CorpList != null && datas.CorpList
                            .size() > 0))) {
                        search_emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        search_emptyLayout.setVisibility(View.GONE);
                        adapter.setData(datas);
                    }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result returned for REQUEST_SCAN is shown as a toast from its "result" extra.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SCAN) {
            String result = data.getStringExtra("result");
            GciDialogManager.getInstance().showTextToast(result, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        btn_lefts = (RelativeLayout) GetControl(R.id.custom_btn_lefts);
        search_emptyLayout = (RelativeLayout) GetControl(R.id.search_emptyLayout);
        ll_defailt = (LinearLayout) GetControl(R.id.ll_defailt);
        ll_list = (RecyclerView) GetControl(R.id.ll_list);
        edittext = (EditText) GetControl(R.id.edittext);
        wordWrapView_hot = (WordWrapView) GetControl(R.id.wordWrapView_hot);
        wordWrapView_jl = (WordWrapView) GetControl(R.id.wordWrapView_jl);

        hideHeadView();
    }

    @Override
    protected void initData() {
        // datas is still null here; results reach the adapter later through setData.
        adapter = new SearchAdapter(this,datas);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Item view types 1 and 3 take one of the three columns; type 2 and any other type span
        // the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize=0;
                // Reads ll_list's adapter for each position, so ll_list must already be bound by
                // initViews.
                int type=ll_list.getAdapter().getItemViewType(position);
                if(type==1){
                    spanSize=1;
                }else if(type==2){
                    spanSize=3;
                }else if(type==3){
                    spanSize=1;
                }else{
                    spanSize=3;
                }
                return spanSize;
            }
        });
        ll_list.setLayoutManager(layoutManager);
        ll_list.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(ll_list, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ll_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing depends on the column. Index 0 gets 10 on the right, index 1 gets 10 on
                // both sides, any other index gets 10 on the left, and every item gets 20 below.
                // Full-width items sit at index 0, so they get only the right and bottom offsets.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                int margin = 10;
                outRect.bottom = 20;
                if(spanIndex == 0){
                    outRect.right = margin;
                }else if(spanIndex==1){
                    outRect.left = margin;
                    outRect.right = margin;
                }else {
                    outRect.left = margin;
                }
            }
        });

        // The screen starts on the default panel; results appear only after a search is posted.
        ll_defailt.setVisibility(View.VISIBLE);
        ll_list.setVisibility(View.GONE);
        wordWrapView_hot.setPadding_hor(23);
        wordWrapView_hot.setMargin_hor(13);
        wordWrapView_jl.setPadding_hor(23);
        wordWrapView_jl.setMargin_hor(13);
        // 初始化监听
        initControler();

        // History is loaded before hot keys are requested. Both paths post handler messages, so
        // their tag views are built after initData returns.
        gethistorylist();

        getHotdata();
    }

    private void initControler() {
        btn_lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.closeSoftInput(SearchActivity.this);
                finish();
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when the text becomes empty, closing the keyboard and returning to
                // the default panel. Edits that leave text do nothing until a search is triggered.
                if (s.length() == 0) {
                    AppUtil.closeSoftInput(SearchActivity.this);
                    Message msg = new Message();
                    msg.what = SEARCH_KEY_UP;
                    myhandler.sendMessage(msg);
                }
            }
        });

        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH comes from the keyboard's search key and IME_NULL from an
                // Enter key. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // 搜索功能
                    Message msg = new Message();
                    msg.what = SEARCH_KEY;
                    myhandler.sendMessage(msg);
                    return true;
                }
                return false;
            }
        });

    }

    private void getHotdata() {
        final SendHotkey sendhotkey = new SendHotkey();
        // With no logged-in user, an empty UserId is sent.
        sendhotkey.UserId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.UserId;
        UserController.getInstance().doHttpTask("HotKeys", sendhotkey, null, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object myTag) {
                if (response != null) {
                    // The callback hands over a generic Object, so it is turned back into JSON and
                    // parsed as ResponseHotKeys. A null response posts nothing, and the hot tags
                    // stay empty.
                    hotKeys = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseHotKeys.class);
                    L.d("zcj:", "ResponseHotKeys"+ hotKeys.KeyList);
                    Message msg = myhandler.obtainMessage();
                    msg.what = UPDATE_HOTKEYS;
                    myhandler.sendMessage(msg);
                }
            }

            @Override
            public void onBillError(int billErrorCode, String errStr, Object myTag) {
                // Errors go to UtilErrorBack.handleUserError, and no tags are added.
                UtilErrorBack.handleUserError(billErrorCode, errStr);
            }
        }, null, null);
    }

    private boolean isContainHistroy(String key) {
        // Uses an exact, case-sensitive match on key, so historylist must be non-null.
        for (searchhistory searchhistory : historylist) {
            if (searchhistory.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private void searchForKey(String key) {
        // The list is trimmed before the duplicate check, so it holds at most five keys. With keys
        // a to e, searching f drops a and appends f, while searching c drops a and adds nothing,
        // leaving four.
        if (historylist.size() > 4) {
            historylist.remove(0);
        }

        if (!isContainHistroy(key)) {
            historylist.add(new searchhistory(key));
            String str = new Gson().toJson(historylist);
            // Preferences are written only when a new key is added. A trim followed by a repeated
            // key changes the list in memory but not the stored copy.
            JPSharePreference.getInstance(SearchActivity.this).setkeyvalue(
                    "searchhistorylist", str);
        }
        // The history tags are rebuilt before the network request, so a new key shows up at once.
        Message msg = new Message();
        msg.what = UPDATE_HISTORY;
        myhandler.sendMessage(msg);

        SendSearch search = new SendSearch();
        search.UserId=GroupVarManager.getIntance().loginuser== null ? "" : GroupVarManager.getIntance().loginuser.UserId;
        search.Key=key;
        UserController.getInstance().doHttpTask("Search", search, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object myTag) {
                // The result is stored in datas and rendered on the main thread through
                // UPDATE_SEARCHS.
                datas = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseSearch.class);
                Message msg = new Message();
                msg.what = UPDATE_SEARCHS;
                myhandler.sendMessage(msg);
            }

            @Override
            public void onBillError(int billErrorCode, String errStr, Object myTag) {
                UtilErrorBack.handleUserError(billErrorCode, errStr);
            }
        }, null,null);

    }

    private void gethistorylist() {
        String str = JPSharePreference.getInstance(SearchActivity.this)
                .getkeyvalue("searchhistorylist");
        // When no string is saved, the history starts as an empty list. Otherwise the JSON array
        // written by searchForKey is parsed back into searchhistory objects.
        if (TextUtils.isEmpty(str)) {
            historylist = new ArrayList<>();
        } else {
            historylist = new Gson().fromJson(str, new TypeToken<List<searchhistory>>() {
            }.getType());
        }
        Message msg = new Message();
        msg.what = UPDATE_HISTORY;
        myhandler.sendMessage(msg);
    }

    public void startScan(Context context) {
    }
}
