/*
 * Lists reference course prices: the CorpInfoModel under extra "mDatas" supplies its courseInfo to
 * a LessonPriceAdapter. If the extra is missing, the activity finishes before any view is set up,
 * and initData does nothing.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.adapter.LessonPriceAdapter;

//学时费用
public class LessonPriceActivity extends MybaseActiviy {
	private ListView mListView;
	private CorpInfoModel mCorpModel = null;
	private LessonPriceAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
		
	}

	@Override
	protected void initViews() {
		setTitle("参考价格");
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
        if(mIntent!=null&&mBundle!=null){
        	mCorpModel = (CorpInfoModel)mBundle.getSerializable("mDatas");
        }
        
        // Returns before the ListView is looked up, so nothing else runs for a missing model.
        if (mCorpModel == null) {
            finish();
            return ;
        }
        
        mListView = (ListView) GetControl(R.id.listView);
        // The adapter is built only once, so later initViews calls reuse the first courseInfo
        // list.
        if (mAdapter == null) {
			mAdapter = new LessonPriceAdapter(this, mCorpModel.courseInfo);
		}
        mListView.setAdapter(mAdapter);
        
	}
	
	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_lesson_price;
	}

	@Override
	protected void initData() {
		

	}




}
